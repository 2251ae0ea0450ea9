package com.zenretra.physicalreport;

import android.app.Activity;
import android.os.Bundle;

/**
 * 帮助: shows the strings help and help2.
 */
public class Help extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
