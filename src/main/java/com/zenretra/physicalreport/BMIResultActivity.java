/*
 * Turns two readings into a result screen, either a BMI with a one-decimal value and category
 * text, or a blood-pressure pair with its class. The readings come either from the
 * "height"/"weight" float extras or, when "history" is true, from a stored "a/b" value string. In
 * that case the item is chosen from the ReportData subName. GetPressDetail sets pressId as a side
 * effect, so it must run before bmiView.SetPressId. The home action restarts Main and closes every
 * activity registered in ActivityList.activityListBMI.
 */
package com.zenretra.physicalreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenretra.data.CommonData;
import com.zenretra.data.ReportData;
import com.zenretra.util.ActivityList;
import com.zenretra.util.BMIView;
import com.mobclick.android.MobclickAgent;

import java.text.DecimalFormat;

public class BMIResultActivity extends Activity {

    TextView tvDetail, tvBMI, tvGuild, tvHead;
    float bmi;
    BMIView bmiView;
    String item;
    int pressId;//*血压类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bmiresult);
        initView();
        Intent intent = getIntent();
        item = intent.getStringExtra("item");
        // Both readings default to 1 when the extra is missing.
        float height = intent.getFloatExtra("height", 1);
        float weight = intent.getFloatExtra("weight", 1);

        if (intent.getBooleanExtra("history", false)) {
            // 其他界面过来的数据
            if ("体重指数".equals(
                    ((ReportData) intent.getSerializableExtra(CommonData.DATA_KEY)).subName)) {
                item = "BMI";

            } else {
                item = "PR";
            }
            String valueHistroy = intent.getStringExtra("value");
            if (valueHistroy != null && valueHistroy.contains("/")) {
                int index = valueHistroy.indexOf("/");
                // index > 0 rejects a string with nothing before the "/", e.g. "/80". "170/65"
                // splits into "170" and "65". Height is parsed first, so "170/x" keeps height 170
                // and leaves the earlier weight in place after the error is logged.
                if (index > 0 && index < valueHistroy.length()) {
                    String strHeight = valueHistroy.substring(0, index);
                    String strWeight = valueHistroy.substring(index + 1, valueHistroy.length());
                    try {
                        height = Float.valueOf(strHeight);
                        weight = Float.valueOf(strWeight);
                    } catch (NumberFormatException e) {
                        Log.e("data", "String to float error!");
                    }
                }
            }
        }
        DecimalFormat f = new DecimalFormat("#0.0");
        if ("BMI".equals(item)) {
            bmiView.SetDrawId(1);
            // Height is in centimetres and the divisor evaluates to h²/10000. For example, 170 cm
            // gives 2.89, so 65 kg gives 22.49, which the #0.0 format shows as "22.5".
            bmi = weight / (height / 100 * height / 100);
            tvDetail.setText(GetBmiDetail(bmi));
            tvBMI.setText(f.format(bmi));
            bmiView.SetBMI(bmi);

        } else if ("PR".equals(item)) {
            bmiView.SetDrawId(2);  //*血压坐标系
            tvHead.setText("血压");
            tvGuild.setText("你的血压为:");
            // The weight slot is shown first and passed as the low value, with height as the high
            // value, e.g. weight 82 and height 125 display "82/125".
            tvBMI.setText((int) weight + "/" + (int) height);
            tvDetail.setText(GetPressDetail(weight, height));
            bmiView.SetPressId(pressId);  //*血压类型
        }
        // This runs after either branch; an item that is neither "BMI" nor "PR" reaches it with no
        // draw id set here.
        bmiView.reFresh();
    }

    private void initView() {
        bmiView = (BMIView) findViewById(R.id.bmiview);
        tvHead = (TextView) findViewById(R.id.tv_head);
        tvGuild = (TextView) findViewById(R.id.tv_guild);
        tvBMI = (TextView) findViewById(R.id.tv_bmi);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
    }

    private String GetBmiDetail(float bmi) {
        String result;
        // The bands are below 18.5 thin, 18.5 to under 25 normal, 25 to under 28 overweight, and
        // anything else obese; e.g. 22.5 → normal.
        if (bmi < 18.5) {
            result = "你处于偏瘦状态，根据世卫组织标准，BMI小于18.5为偏瘦。";
        } else if (bmi >= 18.5 && bmi < 25) {
            result = "你处于正常状态。";
        } else if (bmi >= 25 && bmi < 28) {
            result = "你处于偏胖状态，根据世卫组织标准，BMI大于25为偏胖。";
        } else {
            result = "你处于肥胖状态，根据世卫组织标准，BMI大于35为肥胖。";
        }
        return result;
    }

    /**
     * The first matching band wins, and pressId is set alongside the text. For example, 82/125
     * fails the first two tests and matches the third (pressId 2). 95/135 fits no band, so it gets
     * -1.
     */
    public String GetPressDetail(float lowPr, float highPr) {

        String result;
        if (lowPr < 60 && highPr < 90) {
            result = "你的血压偏低，根据WHO/ISH分类标准，高压小于90，低压小于60为偏低。";
            pressId = 0;//*血压类型
        } else if (lowPr < 80 && highPr < 120) {
            result = "你的血压为理想血压";
            pressId = 1;
        } else if (lowPr < 85 && highPr < 130) {
            result = "你的血压为正常血压";
            pressId = 2;
        } else if (lowPr >= 85 && lowPr < 90 && highPr >= 130 && highPr < 140) {
            result = "你的血压为正常高值，根据WHO/ISH分类标准，130—139／85—89mmHg为正常高值。";
            pressId = 3;
        } else if (lowPr >= 90 && lowPr < 100 && highPr >= 140 && highPr < 160) {
            result = "你的血压为1级高血压，根据WHO/ISH分类标准，140—159／90—99mmHg为1级高血压。";
            pressId = 4;
        } else if (lowPr >= 100 && lowPr < 110 && highPr >= 160 && highPr < 180) {
            result = "你的血压为2级高血压，根据WHO/ISH分类标准，160—179／100—109mmHg为2级高血压。";
            pressId = 5;
        } else if (lowPr >= 110 && highPr >= 180) {
            result = "你的血压为3级高血压，根据WHO/ISH分类标准，≥180／110mmHg为3级高血压。";
            pressId = 6;
        } else if (lowPr < 90 && highPr >= 140) {
            result = "你的血压为单纯收缩期高血压，根据WHO/ISH分类标准，收缩压≥140／舒张压＜90mmHg为单纯收缩期高血压。";
            pressId = 7;
        } else {
            result = "无此类型血压组合。";
            pressId = -1;

        }
        return result;
    }

    public void OnHomeClick(View view) {
        Intent intent = new Intent(BMIResultActivity.this, Main.class);
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_in, R.anim.scale_rotate_out);
        finish();
        // After Main is started, this closes the info and input screens that registered in
        // activityListBMI.
        ActivityList.killall(ActivityList.activityListBMI);
    }

    /**
     * 文字详情弹出框
     */
    public void OnDetailClick(View view) {
        DetailPopUpWindow(this, tvBMI);
    }

    public void OnBackClick(View view) {
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * 弹出膨胀布局的PopupWindow窗
     */
    public void DetailPopUpWindow(Context context, View parent) {

        //膨胀弹出框布局
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.detailpopup, null, false);
        dialogView.setBackgroundResource(R.drawable.rounded_corners_view);

        //初始化PopupWindow窗口
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        // The popup is 90% of the screen width by 80% of its height, e.g. 972×1536 on a 1080×1920
        // display. It is focusable so it takes key and touch input.
        final PopupWindow popw = new PopupWindow(dialogView, width * 9 / 10, height * 4 / 5, true);
        popw.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_corners_pop));

        //初始化PopupWindow控件
        TextView tvDetail = (TextView) dialogView.findViewById(R.id.tv_detail);
        Button btnOk = (Button) dialogView.findViewById(R.id.btn_ok);
        if ("BMI".equals(item)) {
            tvDetail.setText(context.getResources().getString(R.string.bmi_detail));
        } else if ("PR".equals(item)) {
            tvDetail.setText(context.getResources().getString(R.string.bloodpressure_detail));
        }

        //PopupWindow按钮
        View.OnClickListener listenerOk = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popw.dismiss();
            }
        };
        btnOk.setOnClickListener(listenerOk);

        //显示PopupWindow窗口
        popw.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 75);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // This finishes the activity with the right-slide animation before the default key
            // handling runs.
            OnBackClick(tvBMI);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
