/*
 * Shows an explanation screen for either BMI or blood pressure, then passes the chosen item on to
 * BMIInputActivity. The item comes from the "item" extra. Only "PR" replaces the heading and texts
 * with blood-pressure ones; any other value keeps the layout's own texts. The activity adds itself
 * to ActivityList.activityListBMI so that BMIResultActivity can close it along with the input
 * screen.
 */
package com.zenretra.physicalreport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenretra.util.ActivityList;
import com.mobclick.android.MobclickAgent;

public class BMIInfoActivity extends Activity {

    private String item = "bmi";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bmiinfo);
        initViews();
        ActivityList.activityListBMI.add(this);
    }

    private void initViews() {
        TextView tvHead = (TextView) findViewById(R.id.tv_head);
        TextView tvYuanli = (TextView) findViewById(R.id.tv_yuanli);
        TextView tvHow = (TextView) findViewById(R.id.tv_how);
        // This replaces the default value; if the extra is absent it becomes null, and onNextClick
        // forwards it unchanged.
        item = getIntent().getStringExtra("item");
        if ("PR".equals(item)) {
            tvHead.setText("\t血压");
            tvYuanli.setText(getResources().getString(R.string.bloodpressure_info));
            tvHow.setText(getResources().getString(R.string.bloodpressure_how));
        }
        // Main.screenHeight below 480 hides the whole second section so the first one fits on the
        // screen.
        if (Main.screenHeight < 480)//屏幕较小时隐藏第二部分
        {
            findViewById(R.id.ll_second).setVisibility(View.GONE);
        }
    }

    /**
     * 下一步按钮事件，跳转到数据录入界面
     */
    public void onNextClick(View view) {
        Intent intent = new Intent(BMIInfoActivity.this, BMIInputActivity.class);
        intent.putExtra("item", item);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    public void OnBackClick(View view) {
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // This finishes the activity with the right-slide animation before the default key
            // handling runs.
            OnBackClick(findViewById(R.id.tv_how));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics resume call is paired with the onPause call below, so each visible period
        // of the screen is reported.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
