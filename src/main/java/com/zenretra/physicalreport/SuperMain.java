/*
 * Shows the entries of lstDate as a horizontally paged set of grids inside a ScrollLayout, with a
 * row of dot indicators below and a search field above. initLayoutParam picks the page size from
 * the screen height, setGrid builds one GridView per page, and setCurPage redraws the dots for a
 * page index. Item taps and searches first check the "user" preference and send the user to
 * UserSelect when no name is saved.
 */
package com.zenretra.physicalreport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenretra.adapter.DateAdapter;
import com.zenretra.alertdialog.AlertDialogManager;
import com.zenretra.util.Info;
import com.zenretra.util.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

public class SuperMain extends Activity {
	/**
	 * Static, so the density values stored by initLayoutParam can be read without an instance of
	 * this activity.
	 */
	public static float density;
	public static int densityDPI ;
	public static int screenHeight;
	protected ScrollLayout curPage;
	protected LinearLayout layoutBottom;
	protected ImageView imgCur;
	protected GridView gridView;
	protected int gridID = -1;
	/**
	 * PageCurrent is re-read from the ScrollLayout on each item tap. PageCount is set by setGrid
	 * and also bounds the indicator loop in setCurPage.
	 */
	protected int PageCurrent,PageCount;
	protected int PAGE_SIZE = 9;
	protected int nColumnNum = 3;
	protected List<Info> lstDate = new ArrayList<Info>();
	
	EditText editText;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.main);
        editText = (EditText) findViewById(R.id.et_search);
        editText.setOnKeyListener(new View.OnKeyListener()
        {

           public boolean onKey(View v, int keyCode, KeyEvent event) {

                boolean isKeyHandled = false;
                // onKey fires for both key down and key up, so matching only ACTION_DOWN runs the
                // search once per Enter press. Returning true stops that press from going on to
                // the field.
                if (KeyEvent.KEYCODE_ENTER == keyCode  && 
                		event.getAction() == KeyEvent.ACTION_DOWN) {
                	OnSearchClick(editText);
                    isKeyHandled = true;
                }
                return isKeyHandled;
           }
        });
    }  
	protected void initLayoutParam()
    {
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();  // 获取屏幕高度
		// Example: an 800-pixel-high screen fails the first test and passes the second, giving 9
		// items per page. Heights of 1280 and above give 12.
		if (screenHeight < 480) {
			PAGE_SIZE = 6; // 一页显示的数量
		} 
		else if(screenHeight < 1280)
			PAGE_SIZE = 9;
		else
			PAGE_SIZE = 12;
		DisplayMetrics dm = getResources().getDisplayMetrics();  
        density = dm.density;
         densityDPI = dm.densityDpi;
    }
	private void findViews()
    {
	
    }
	
	// 设置用户数据
    @SuppressLint("NewApi")
	protected void setGrid()
    {        	
    	// The count rounds up so a partial last page still gets a grid. For example, 20 items at 9
    	// per page gives ceil(2.22) = 3 pages, with 2 items on the last.
    	PageCount = (int)Math.ceil((float)lstDate.size() / PAGE_SIZE);
    	// gridView is null only before the first build. Later calls therefore clear the old pages
    	// before adding new ones, instead of appending a second set.
    	if (null != gridView)
    		curPage.removeAllViews();
        for(int i=0;i<PageCount;i++)
        {
        	 gridView = new GridView(this);
        	 gridView.setAdapter(new DateAdapter(this, lstDate, i, PAGE_SIZE));
        	 gridView.setNumColumns(nColumnNum);    	            
        	 gridView.setHorizontalSpacing(20);
             gridView.setVerticalSpacing(20);    
             gridView.setSelector(android.R.color.background_light);
             gridView.setOnItemClickListener(gridListener);
             curPage.addView(gridView);
        } 
    } 
    public void setCurPage(int page)
    {
    	// The dots are rebuilt from scratch on each call. Their ids run from 0 to PageCount-1, so
    	// a page outside that range leaves every dot unselected.
    	layoutBottom.removeAllViews();
		for(int i=0;i<this.PageCount;i++)
		{
			imgCur = new ImageView(this);
			imgCur.setBackgroundResource(R.drawable.ic_focus_select);
			imgCur.setId(i);
			// After the loop, imgCur points at the last dot, which OnHistoryClick uses as the
			// popup anchor.
			if(imgCur.getId()==page)
			{
				imgCur.setBackgroundResource(R.drawable.ic_focus);
				
			}
			layoutBottom.addView(imgCur);
		}
    }
    public AdapterView.OnItemClickListener gridListener = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE); 
			String user = settings.getString("user", "");
			if(user == null || user.length() == 0)
			{
				StartUserSelectIntent();
				return;
			}
			PageCurrent = curPage.getCurScreen();
			// Turns a position within the visible page into an index over the whole list. For
			// example, item 4 on page 1 with 9 per page gives 13.
			gridID = PageCurrent * PAGE_SIZE + position;
			StartNewIntent(gridID);
		}
    };
    void StartNewIntent(int id)
    {
    }
    public void StartUserSelectIntent(){
    	Toast.makeText(this, "请设置个人信息！", Toast.LENGTH_LONG).show();
    	Intent intent = new Intent(this, UserSelect.class);
		startActivity(intent);
		overridePendingTransition(R.anim.alpha_scale_in, R.anim.my_alpha_action);
    }
    public void OnHistoryClick(View view){
    	SharedPreferences settings = getSharedPreferences("password", MODE_PRIVATE); 
		String pw_perfer = settings.getString("password", null);
		
		// With a stored password, history is reached through a password popup. Without one,
		// UserSelect opens in history mode and this screen finishes.
		if(pw_perfer != null) {
			AlertDialogManager.HistoryPasswordPopUpWindow(this, imgCur, pw_perfer);
		}
		else
		{
			Intent intent = new Intent(this, UserSelect.class);
			intent.putExtra("isHistory", true);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_down_out);
		}
	
		
    }
    public void OnMoreClick(View view){
    	AlertDialogManager.TabMorePopUpWindow(this, findViewById(R.id.im_more));
    	overridePendingTransition(R.anim.slide_down_in, R.anim.slide_down_out);
    }   
    public void OnUserClick(View view){
		Intent intent = new Intent(this, UserSelect.class);
		startActivity(intent);
		finish();
    }
    /**
     * Needs a saved user, like item taps do. The text of editText is sent as the "search" extra,
     * whichever view triggered the call.
     */
    public void OnSearchClick(View view){
    	SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE); 
		String user = settings.getString("user", "");
		if(user == null || user.length() == 0)
		{
			StartUserSelectIntent();
			return;
		}
		Intent intent = new Intent(this, SearchActivity.class);
		intent.putExtra("search", editText.getText().toString());
		startActivity(intent);
    }
}
