/*
 * Shows a screen that waits for a shake gesture: onCreate builds a ShakeListener bound to this
 * activity and registers the inner handler, which writes a success message into the text view on
 * the first shake.
 */
package com.melviZa.tab3;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.cynevo.melviZa.R;

import util.ShakeListener;

public class YaoActivity extends Activity {
	private ShakeListener mShakeListener;
	private TextView tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yao);
		tv = (TextView) findViewById(R.id.yao_text);
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new shakeLitener());
	}

	public void goback(View v) {
		this.finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.yao, menu);
		return true;
	}
	
	private class shakeLitener implements ShakeListener.OnShakeListener{
		public void onShake() {
			tv.setText("摇一摇成功啦！");
			// Stopping the listener here makes the message appear once and ignores later shakes.
			mShakeListener.stop();
		}
	}
	

}
