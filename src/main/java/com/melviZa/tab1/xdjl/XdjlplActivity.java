/*
 * Lets the user write a comment on an action record and posts it to SaveActionComment with the
 * action id from the starting intent and the current user id. Tapping the save view runs httppl,
 * which rejects an empty comment and disables the save view while the request is pending. The
 * screen finishes after a non-empty reply.
 */
package com.melviZa.tab1.xdjl;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;

import java.util.HashMap;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;

/**
 * 行动记录点评
 */
public class XdjlplActivity extends BaseActivity implements View.OnClickListener{

	private TextView xdjlpl_memo;
	private View xdjlpl_bc;
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xdjlpl);
		inittitlebar();
		initview();
	}
	private void httppl() {
		
		if (NetUtils.isNetConnected(XdjlplActivity.this)) {

			Map<String, String> params = new HashMap<String, String>();
			params.put("actionId", id);
			
			String memo=xdjlpl_memo.getText().toString();
			// An empty comment is rejected with a toast and no request is sent; the text is not
			// trimmed, so whitespace alone passes.
			if (memo.equals("")) {
				ToastUtils.show(XdjlplActivity.this, "评论不能为空");
			}else {
				params.put("memo", memo);
				params.put("userId", userid);
				// Disabling the save view blocks duplicate submissions while the request is in
				// flight; the error callback and a non-empty reply make it clickable again.
				xdjlpl_bc.setClickable(false);
				
				HTTPUtils.postVolley(interfaceUrl + "/SaveActionComment", params,
						new VolleyListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								ToastUtils.show(XdjlplActivity.this, "评论失败");
								xdjlpl_bc.setClickable(true);
							}

							@Override
							public void onResponse(String s) {
								if (s != null && !s.equals("")) {
									// Strips the first and last character of the reply; the result
									// is only logged, and any non-empty reply is treated as
									// success.
									String str = s.substring(1, s.length() - 1);
									Log.e("woshi", str);
									xdjlpl_bc.setClickable(true);
									ToastUtils.show(XdjlplActivity.this, "评论成功");
									finish();
								}
							}
						});

			}

		} else {
			ToastUtils.show(XdjlplActivity.this, "请连接网络");
		}

	}
	private void initview() {
		xdjlpl_memo=(TextView)findViewById(R.id.xdjlpl_memo);
		xdjlpl_bc=findViewById(R.id.xdjlpl_bc);
		xdjlpl_bc.setOnClickListener(this);
	}
	private void inittitlebar() {
		// The action id comes from the intent extra id, and httppl sends it as actionId.
		id=getIntent().getStringExtra("id");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		TextView titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("点评内容");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xdjlpl_bc:
			httppl();
			break;
		case R.id.titlebar_back:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.xdjlpl, menu);
		return true;
	}

}
