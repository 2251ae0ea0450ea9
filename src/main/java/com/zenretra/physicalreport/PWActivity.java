/*
 * Sets or clears the app password kept in the "password" preferences file. initData checks whether
 * a password is stored and picks the mode. With none, both fields are shown and onClickOKListener
 * saves the first entry when the two match. With one, the second field is hidden and
 * onClickCancleListener clears the file when the entry matches. The mode is fixed when the screen
 * is created, so it reflects the stored state at that moment.
 */
package com.zenretra.physicalreport;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;

public class PWActivity extends Activity {

	TextView tvPWTitle;
	EditText etPassword1,etPassword2;
	Button btnPwOK;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_more);
		
		initViews();
		initData();
	}

	private void initViews(){
		tvPWTitle=(TextView) findViewById(R.id.tvSubTitle);
		etPassword1=(EditText) findViewById(R.id.et_password1);
		etPassword2=(EditText) findViewById(R.id.et_password2);
		btnPwOK=(Button) findViewById(R.id.btn_PWOK);
	}
	
	// 已设置密码时进入清除密码模式，否则进入设置密码模式
	private void initData(){
		SharedPreferences preferences=getSharedPreferences("password", MODE_PRIVATE);
		// A null default separates "never set" from any stored value.
		String pwPerfer=preferences.getString("password", null);
		if(pwPerfer!=null){
			etPassword2.setVisibility(View.GONE);
			tvPWTitle.setText("清除密码");
			btnPwOK.setOnClickListener(onClickCancleListener);
		}else{
			etPassword2.setVisibility(View.VISIBLE);
			tvPWTitle.setText("设置密码");
			btnPwOK.setOnClickListener(onClickOKListener);
		}
	}
	
	/**
	 * Set mode saves only when both entries are equal and non-empty: "1234" and "1234" are saved,
	 * while "1234" and "123", or two empty fields, show the mismatch message.
	 */
	View.OnClickListener onClickOKListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String pw1=etPassword1.getText().toString();
			String pw2=etPassword2.getText().toString();
			if(pw1.equals(pw2)&&pw1!=null&&pw1.length()>0){
				SharedPreferences preferences=getSharedPreferences("password", MODE_PRIVATE);
				SharedPreferences.Editor editor=preferences.edit();
				editor.putString("password", pw1);
				// commit writes synchronously, so the new password is stored before the screen
				// closes.
				editor.commit();
				
				etPassword1.setText("");
				etPassword2.setText("");
				Toast.makeText(PWActivity.this, "密码设置成功!", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(PWActivity.this, "两次输入密码不一致，请重新输入!", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Clear mode compares the single visible entry with the stored password.
	 */
	View.OnClickListener onClickCancleListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String pwconfirm=etPassword1.getText().toString();
			SharedPreferences preferences=getSharedPreferences("password", MODE_PRIVATE);
			String pwOld=preferences.getString("password", "cbb");
			if(!pwconfirm.equals(pwOld)){
				Toast.makeText(PWActivity.this, "您输入的密码不正确!", Toast.LENGTH_SHORT).show();
			}else{
				SharedPreferences.Editor editor=preferences.edit();
				// clear removes every key in the "password" file, not only the password entry, so
				// initData finds no password next time.
				editor.clear();
				editor.commit();
				Toast.makeText(PWActivity.this, "密码清除成功!", Toast.LENGTH_SHORT).show();
			    finish();
			}
		}
	};
	
	public void OnBackClick(View view){
		finish();
		this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	/** 按键响应 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// etPassword1 only fills the View argument; OnBackClick does not use it.
			this.OnBackClick(etPassword1);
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
