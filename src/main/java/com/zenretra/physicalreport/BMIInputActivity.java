/*
 * Collects two readings, height and weight for BMI or the two blood-pressure values for "PR", and
 * opens BMIResultActivity with them. Tapping either row opens DataInputActivity for result, and
 * the returned string is written into the matching field. When both fields are filled, onNextClick
 * stores the pair as an "a/b" history record through CbbUserDataAdapter and sends analytics
 * events, then starts the result screen. Like the info screen, it registers in
 * ActivityList.activityListBMI so the result screen can close it.
 */
package com.zenretra.physicalreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenretra.data.CommonData;
import com.zenretra.data.HistoryData;
import com.zenretra.database.CbbUserDataAdapter;
import com.zenretra.util.ActivityList;
import com.mobclick.android.MobclickAgent;

public class BMIInputActivity extends Activity {
    private String item = "BMI";
    private TextView tvHeight, tvWeight, tvHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bmiinput);
        findViews();
        ActivityList.activityListBMI.add(this);
    }

    private void findViews() {
        item = getIntent().getStringExtra("item");
        tvHead = (TextView) findViewById(R.id.tv_head);
        tvHeight = (TextView) findViewById(R.id.tv_height);
        tvWeight = (TextView) findViewById(R.id.tv_weight);
        TextView tvMark1 = (TextView) findViewById(R.id.tv_mark1);
        TextView tvMark2 = (TextView) findViewById(R.id.tv_mark2);
        TextView tvUnit1 = (TextView) findViewById(R.id.tv_unit1);
        TextView tvUnit2 = (TextView) findViewById(R.id.tv_unit2);

        // In PR mode the first mark and unit pair reads 高压 and the second reads 低压. The height and
        // weight fields keep their names and carry the two pressure values.
        if ("PR".equals(item)) {
            tvHead.setText("\t血压");
            tvMark1.setText("高压");
            tvMark2.setText("低压");
            tvUnit1.setText("mmHg");
            tvUnit2.setText("mmHg");
        }
    }

    /**
     * The id 1 stands for the height field and 2 for the weight field; DataInputActivity receives
     * it as the "id" extra.
     */
    public void onRlHeightClick(View view) {
        showDataPicker(1);
    }

    public void onRlWeightClick(View view) {
        showDataPicker(2);
    }

    public void onNextClick(View view) {
        Intent intent = new Intent(BMIInputActivity.this, BMIResultActivity.class);
        String strH = tvHeight.getText().toString();
        String strW = tvWeight.getText().toString();
        String strToast;
        // Both fields must be non-empty. Float.valueOf throws NumberFormatException if either
        // field holds non-numeric text.
        if (strH.length() != 0 && strW.length() != 0) {
            intent.putExtra("height", Float.valueOf(strH));
            intent.putExtra("weight", Float.valueOf(strW));
            intent.putExtra("item", item);
            // The record is saved before the result screen opens, and again on every tap that gets
            // this far.
            SaveData2Db();

            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        } else {
            // Only "BMI" gets the height/weight prompt; every other item, "PR" included, gets the
            // blood-pressure prompt.
            if ("BMI".equals(item)) {
                strToast = "请输入你的身高和体重!";
            } else {
                strToast = "请输入你的血压!";
            }
            Toast.makeText(this, strToast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示数据箱选择框，选择身高体重
     */
    private void showDataPicker(int id) {
        Intent intent = new Intent(BMIInputActivity.this, DataInputActivity.class);
        intent.putExtra("itemName", item);
        intent.putExtra("id", id);
        // Request code 0 is the only code onActivityResult acts on.
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    /**
     * 数据是否设置成功
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {
            // The result code picks the field: 1 fills height from the "height" extra and 2 fills
            // weight from the "weight" extra. Any other code, such as a cancelled picker (0),
            // changes nothing.
            switch (resultCode) {
                case 1: {
                    String height = data.getStringExtra("height");
                    tvHeight.setText(height);
                    break;
                }
                case 2: {
                    String weight = data.getStringExtra("weight");
                    tvWeight.setText(weight);
                    break;
                }
            }
        }
    }

    public void OnBackClick(View view) {
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OnBackClick(tvHead);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void SaveData2Db() {
        // Nothing is stored unless CommonData.mMainTable has at least one entry; the record uses
        // its first element.
        if (CommonData.mMainTable.length > 0) {

            CbbUserDataAdapter db = new CbbUserDataAdapter(this);
            db.open();

            //获取储存数据
            String itemName, value;
            if ("BMI".equals(item)) {
                itemName = "体重指数";

            } else {
                itemName = "血压";
            }
            // This builds the pair in "first/second" form, e.g. "170/65" or "120/80". That is the
            // same form BMIResultActivity splits at "/" when it is opened with history data.
            value = tvHeight.getText().toString() + "/" + tvWeight.getText().toString();
            SharedPreferences preferences = this.getSharedPreferences("user", Context.MODE_PRIVATE);
            // The name saved under "user" in the "user" preferences is used, or "我" when none is
            // stored.
            String userName = preferences.getString("user", "我");
            //保存数据到CbbUserDatabase数据库中
            HistoryData historyData = new HistoryData();
            historyData.userName = userName;
            historyData.mainTable = CommonData.mMainTable[0];
            historyData.categoryName = itemName;
            historyData.subName = itemName;
            historyData.value = value;
            historyData.time = CommonData.GetCurrentTime();
            db.addData2TableUser(historyData);
            // The adapter is opened for this single insert and closed right after it.
            db.close();

            //友盟统计
            MobclickAgent.onEvent(this, "category", itemName);
            MobclickAgent.onEvent(this, "item", itemName);
            MobclickAgent.onEvent(this, "itemAndValue", itemName + ":" + value);
        }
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
