package com.zenretra.physicalreport;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the explanation of the "type" extra; "HBV" shows the string hbv_info.
 */
public class WebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		WebView webView = (WebView) findViewById(R.id.webview);
		if ("HBV".equals(getIntent().getStringExtra("type"))) {
			webView.loadDataWithBaseURL(null, getString(R.string.hbv_info), "text/html", "utf-8",
					null);
		}
	}
}
