/*
 * Shows a location image and opens a map screen for a stored point. The image address comes from
 * the intent's "url" extra and the point from its "pt" extra. Both are read in initview, and the
 * point is used later when the OK button is tapped.
 */
package com.melviZa.tab4.qd;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import com.cynevo.melviZa.MapckActivity;
import com.cynevo.melviZa.R;

import util.UILUtils;

public class MyaddressActivity extends BaseActivity implements View.OnClickListener {
	private String pt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaddress);
		inittitlebar();
		initview();
	}
	private void initview() {
		ImageView myaddress_map=(ImageView)findViewById(R.id.myaddress_map);
		Intent i=getIntent();
		String stringExtra = i.getStringExtra("url");
		pt=i.getStringExtra("pt");
		Log.e("22222", stringExtra+"fffff");
		// k is -1 only when "http" occurs nowhere in the string; the path is then treated as
		// relative and prefixed with the web folder root.
		int k=stringExtra.indexOf("http");
		if (k==-1) {
			int indexOf = webFolder.indexOf("melviZa_WebFolder");
			// This keeps webFolder up to one character before "melviZa_WebFolder", e.g.
			// "A/melviZa_WebFolder" gives "A". If the marker is absent, the index is -1 and
			// substring throws.
			String sub = webFolder.substring(0, indexOf-1);
			UILUtils.displayImage(sub+stringExtra, myaddress_map);
			Log.e("111111111", sub+stringExtra);
		} else {
			UILUtils.displayImage(stringExtra, myaddress_map);
			Log.e("111111111", stringExtra);
		}
		findViewById(R.id.myaddress_ok).setOnClickListener(this);
	}
	private void inittitlebar() {
		((TextView) findViewById(R.id.titlebar_title)).setText("地图信息");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.myaddress_ok:
			// pt must contain a comma; for example, "31.2,121.4" passes "31.2" as jingdu and
			// "121.4" as weidu, while a string without a comma makes split[1] throw.
			String[] split = pt.split(",");
            //跳转地图定位
			 Intent intent = new Intent(this,
			 MapckActivity.class)
			 .putExtra("jingdu", split[0])
			 .putExtra("weidu",split[1]);
			 startActivity(intent);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.myaddress, menu);
		return true;
	}

}
