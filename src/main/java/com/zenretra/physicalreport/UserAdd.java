/*
 * Collects a name, birth date and sex into a UserInfo and checks that a name and a birth date were
 * filled in. It then stores the user through CbbUserDataAdapter, makes it the current user in the
 * "user" preferences and returns to UserSelect. When started with the "edit" extra and a
 * "userName", the name is preset and its row made unclickable. Each entry updates m_user as soon
 * as it is made, while CheckInput inspects the text views instead.
 */
package com.zenretra.physicalreport;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretra.data.UserInfo;
import com.zenretra.database.CbbUserDataAdapter;
import com.mobclick.android.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UserAdd extends Activity {
	Button m_BtnLogin;
	RadioGroup m_RadioGroup;
	RadioButton m_RadioBoy,m_RadioGirl;
	TextView m_tvBirthDay,m_tvName; 
	/**
	 * Starts as 1 January 1985 with sex 1 until changed, and these values seed the date picker.
	 */
	UserInfo m_user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
					
		super.onCreate(savedInstanceState);
		m_user = new UserInfo("", 1, 1985, 1, 1);	
		setContentView(R.layout.useradd);	
		initView();
		initData();
		m_RadioGroup.setOnCheckedChangeListener(onCheckedGroup);	
	}	
	
	RadioGroup.OnCheckedChangeListener onCheckedGroup = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any checked id other than the male button maps to 2, so m_user's sex is always 1 or
			// 2.
			if (checkedId == m_RadioBoy.getId()) {
				m_user. SetSex(1);
			}
			else {
				m_user.SetSex(2);
			}
		}
	};
	private void initView() {
		m_tvName = (TextView)findViewById(R.id.tvName);
		m_tvBirthDay = (TextView) findViewById(R.id.tvBirth);
		m_RadioGroup = (RadioGroup ) findViewById(R.id.rgSex);
		m_RadioBoy = (RadioButton) findViewById(R.id.rbrgMale);
		m_RadioGirl = (RadioButton) findViewById(R.id.rbrgFemale);
	}
	private void initData() {
		boolean isEdit = getIntent().getBooleanExtra("edit", false);
		if(isEdit)
		{
			String user = getIntent().getStringExtra("userName");
			if(user != null && user.length() > 0)
			{
				m_tvName.setText(user);
				m_user.SetName(user);
				RelativeLayout rl = (RelativeLayout)findViewById(R.id.rlName);
				// The row becomes unclickable and takes the plain input background, which keeps
				// the preset name from being re-entered while editing.
				rl.setClickable(false);
				rl.setBackgroundResource(R.drawable.bg_input_nor);
			}
			((TextView)findViewById(R.id.tv_title)).setText("编辑用户");
		}
	}
	
	public void rlBirthDayOnClick(View view)
	{
		// DatePickerDialog takes a 0-based month while UserInfo holds 1 to 12, hence the minus
		// one. The default 1985-01-01 opens at month index 0.
		new DatePickerDialog(this, listener,
				m_user.GetYear(),
				m_user.GetMonth()-1,
				m_user.GetDay()).show();
	}
	
	public void rlNameOnClick(View view)
	{
		showNameInputDlg(view);
	}
	
	public void showNameInputDlg(View parent)
	{
		int width = getWindowManager().getDefaultDisplay().getWidth();   
		int height = getWindowManager().getDefaultDisplay().getHeight(); 
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View vLogin = inflater.inflate(R.layout.pop_name_edit, null,false);
		vLogin.setBackgroundResource(R.drawable.rounded_corners_view);
		// The popup is the screen width minus 40 pixels wide and focusable, so the EditText inside
		// can take input. It is shown near the top, one-sixth of the screen height down.
		final PopupWindow pw = new PopupWindow(vLogin, width - 40, LayoutParams.WRAP_CONTENT, true);
		pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_pop));
		
		final EditText edtUsername = (EditText)vLogin.findViewById(R.id.username_edit);
		Button btnOK = (Button)vLogin.findViewById(R.id.BtnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				String edtNameString = edtUsername.getText().toString();
				// Any text is accepted here, including an empty one. An empty name is caught later
				// by CheckInput.
				m_tvName.setText(edtNameString);
				m_user.SetName(edtNameString);
				pw.dismiss();	
			}
		});
		Button btnCancel = (Button)vLogin.findViewById(R.id.BtnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				pw.dismiss();	
			}
		});
		pw.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, height/6);
		
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(m_tvName.getWindowToken(), 0);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {
			// 月份需要加1，java 月份从0 - 11。比较正常理解。
			// 创建日期
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			// Calendar.set also takes a 0-based month, so monthOfYear is passed straight through.
			// Only the copy kept in m_user gets the +1: picking March arrives as 2 and is saved as
			// 3.
			cal.set(year, monthOfYear, dayOfMonth);
			m_tvBirthDay.setText(df.format(cal.getTime()));
			m_user.SetYear(year);
			m_user.SetMonth(monthOfYear + 1);
			m_user.SetDay(dayOfMonth);
		}
	};
	private boolean CheckInput()
	{
		boolean bRet = false;
		// 1. 判断姓名
		String username = m_tvName.getText().toString();
		if(username==null || username.length()==0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this); 
	        builder.setIcon(R.drawable.icon).setTitle("体检报告").setMessage("姓名未设置！"); 
	        builder.show();
		}
		else
		{
			// 2. 判断是否设置生日
			String date = m_tvBirthDay.getText().toString();
			if(date==null || date.length()==0)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		        builder.setIcon(R.drawable.icon).setTitle("体检报告").setMessage("出生日期未设置！"); 
		        // The dialog's OK button reopens the date picker at m_user's current date, leading
		        // straight from the error to the missing entry.
		        builder.setPositiveButton("OK",new DialogInterface.OnClickListener()
		        { 
		            public void onClick(DialogInterface dialog, int whichButton) 
		            {  
		            	new DatePickerDialog(UserAdd.this, listener,
		        				m_user.GetYear(),
		        				m_user.GetMonth()-1,
		        				m_user.GetDay()).show();
		            } 
		        }); 
		        builder.show();
			}
			else
				bRet = true;
		}
		
		// The alert dialogs do not block, so false comes back at once and OnOKClick simply does
		// nothing.
		return bRet;	
	}
	public void OnOKClick(View view){
		if(CheckInput())
		{
			CbbUserDataAdapter db = new CbbUserDataAdapter(this);
			db.open();
			// The database is opened, written and closed around this single call. The preferences
			// written next use the same keys that UserSelect writes when a user is picked.
			db.addUserInfo(m_user);
			db.close();
			SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("user", m_user.GetName());
			editor.putInt("birthYear", m_user.GetYear());
			editor.putInt("sex", m_user.GetSex());
			editor.commit(); //提交修改
			Intent intent=new Intent();
			intent.setClass(this,UserSelect.class); 
			startActivity(intent); 
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			finish();
		}
		
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always leads to UserSelect and finishes this screen, and the event is still passed
		// to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent(this,UserSelect.class); 
			startActivity(intent); 
			finish(); 
		}
		return super.onKeyDown(keyCode, event);
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
