/*
 * Lets the user write a comment on a team task and send it. The task id arrives as the "id" intent
 * extra. Tapping the title bar's right-hand text posts the user id, task id and comment text to
 * SaveTeamTaskComment. On a non-empty response the screen hands the comment back to the caller
 * with result code 2 and closes; otherwise it stays open.
 */
package com.cynevo.melviZa;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;

public class PlrwActivity extends BaseActivity implements View.OnClickListener {
	private TextView titlebar_cz;
	private String id;
	private EditText pl_ly;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plrw);
		initbar();
		initview();
	}

	private void initbar() {
		Intent intent = getIntent();
		// If the caller supplied no "id" extra, this stays null and is placed into the request
		// parameters as taskId unchanged.
		id = intent.getStringExtra("id");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		TextView titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("评论");
		titlebar_cz = (TextView) findViewById(R.id.titlebar_wz);
		titlebar_cz.setText("确定");
		titlebar_cz.setVisibility(View.VISIBLE);
		titlebar_cz.setOnClickListener(this);
	}

	private void initview() {
		pl_ly = (EditText) findViewById(R.id.pl_ly);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_wz:
			bcdata();
			break;
		}
		if (intent != null)
			startActivity(intent);
	}

	private void bcdata() {
		boolean netConnected = NetUtils.isNetConnected(this);
		if (netConnected) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userid);
			params.put("taskId", id);
			params.put("comment", pl_ly.getText().toString());
			Log.e("hhhhhhhhh", params.toString());
			// Disabling the button blocks repeat taps while the request is in flight; both
			// callbacks turn it back on.
			titlebar_cz.setClickable(false);
			ToastUtils.show(this, "保存中...");
			HTTPUtils.postVolley(interfaceUrl + "/SaveTeamTaskComment", params,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							Log.e("httpcstpgggggg", "sssssss");
							titlebar_cz.setClickable(true);
							ToastUtils.show(PlrwActivity.this, "保存失败");
						}

						@Override
						public void onResponse(String response) {
							titlebar_cz.setClickable(true);
							// A null or empty body counts as neither success nor failure: no toast
							// is shown and the screen stays open.
							if (response != null && !response.equals("")) {
								Log.e("yudingpgggggg", response + "111");
								ToastUtils.show(PlrwActivity.this, "保存成功");
								Intent data = new Intent();
								data.putExtra("nr", pl_ly.getText().toString());
								// The caller gets the comment text from the "nr" extra, together
								// with result code 2, in onActivityResult.
								setResult(2, data);
								finish();
							}
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}
}
