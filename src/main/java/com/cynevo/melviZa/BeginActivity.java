/*
 * Splash screen shown for two seconds: it sizes the logo from the screen width, stores the device
 * ID in the "companydata" preferences and reads "huanx" from "userdata". It then opens
 * MainActivity when that value is "1" or DengluActivity otherwise, and finishes itself so it is
 * not left on the back stack.
 */
package com.cynevo.melviZa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import util.SharePerefenceUtils;

public class BeginActivity extends Activity {
	private String huanx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_begin);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
		
		int width;
	    WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		width = display.getWidth();
		
		ImageView begin_img=(ImageView) findViewById(R.id.begin_img);
		LayoutParams layoutParams=begin_img.getLayoutParams();
		RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) layoutParams;
		// Logo size scales with the display width: on a 1080-pixel-wide screen the top margin is
		// 270 and the width is 540.
		params3.topMargin =width/4;
		params3.width = width / 2;
		begin_img.setLayoutParams(params3);
		
		TelephonyManager tm = ( TelephonyManager ) getSystemService(
				Context.TELEPHONY_SERVICE);	
		String DEVICE_ID = tm.getDeviceId();
		Log.e("1111111",DEVICE_ID+"kkkkkkk");
		
		// The device ID is written under the key DEVICE_ID in "companydata", the same preferences
		// CRMFragment reads interfaceUrl and webFolder from.
		Map<String, String> userdata=new HashMap<String, String>();
		userdata.put("DEVICE_ID", DEVICE_ID);
		SharePerefenceUtils.saveBySp(BeginActivity.this, "companydata", userdata);
		Map<String, String> userdata1 = SharePerefenceUtils.getBySp(BeginActivity.this, "userdata","huanx");
		huanx = userdata1.get("huanx");
		// The 2000 ms delay is posted on the logo view, and the next screen is chosen from the
		// huanx value read above.
		begin_img.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (huanx.equals("1")) {
					startActivity(new Intent(BeginActivity.this, MainActivity.class));
				}else {
					
					startActivity(new  Intent(BeginActivity.this, DengluActivity.class));
				}				
				finish();
			}
		}, 2000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	     switch (keyCode) {  
	     // Back is consumed during the splash, so the user cannot leave before the delayed switch
	     // runs.
	     case KeyEvent.KEYCODE_BACK: {  
	         return true;  
	     }  
	     }  
	  return super.onKeyDown(keyCode, event);  
	    }  
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.begin, menu);
		return true;
	}

}
