/*
 * Lets the user enter a competitor record for a project, or edit one passed in, and posts it to
 * the SaveCompete endpoint. onCreate runs inittitlebar and then initview. inittitlebar routes the
 * back and save views to onClick. initview binds the fields, keeps the threat-level label in step
 * with the seek bar and, when the launching intent carries a non-empty name, fills every field
 * from the intent extras. Saving checks the required fields in order, builds a parameter map and,
 * on a successful response, returns result code 2 to the caller and closes.
 */
package com.melviZa.tab1.xsgc;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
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

/*
 * 竞争对手添加修改
 */
public class AddjzdsActivity extends BaseActivity implements View.OnClickListener {
	private EditText addjzds_jzds, addjzds_jzcp, addjzds_dfys, addjzds_dfls,
			addjzds_knbj, addjzds_ydcl;
	/**
	 * Label showing the seek bar's progress; its text, not the seek bar, is what gets sent as
	 * threatLevel.
	 */
	private TextView addjzds_wxjb;
	/**
	 * Project id taken from the launching intent and sent with every save.
	 */
	private String projectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addjzds);
		inittitlebar();
		initview();
	}

	private void initview() {
		Log.e("kkkkkkkkkk", "lllllllll");
		addjzds_jzds = (EditText) findViewById(R.id.addjzds_jzds);
		addjzds_jzcp = (EditText) findViewById(R.id.addjzds_jzcp);
		addjzds_dfys = (EditText) findViewById(R.id.addjzds_dfys);
		addjzds_dfls = (EditText) findViewById(R.id.addjzds_dfls);
		addjzds_knbj = (EditText) findViewById(R.id.addjzds_knbj);
		addjzds_ydcl = (EditText) findViewById(R.id.addjzds_ydcl);
		addjzds_wxjb = (TextView) findViewById(R.id.addjzds_wxjb);

		// 威胁等级
		SeekBar addjzds_wxjb_seekBar = (SeekBar) findViewById(R.id.addjzds_wxjb_seekBar);
		addjzds_wxjb_seekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Mirrors progress as text, so a progress of 3 shows "3" and becomes the
						// saved threat level.
						addjzds_wxjb.setText(progress + "");
					}
				});
		Intent intent = getIntent();
		projectId = intent.getStringExtra("projectId");
		String name = intent.getStringExtra("name");
		Integer valueOf;
		// Only a non-empty name extra switches to edit mode; otherwise every field starts empty
		// and the seek bar keeps its layout default.
		if (name != null && !name.equals("")) {
			String product = intent.getStringExtra("product");
			String goodness = intent.getStringExtra("goodness");
			String badness = intent.getStringExtra("badness");
			String memo = intent.getStringExtra("memo");
			String threatLevel = intent.getStringExtra("threatLevel");
			String offer = intent.getStringExtra("offer");

			addjzds_jzds.setText(name);
			addjzds_jzcp.setText(product);
			addjzds_dfys.setText(goodness);
			addjzds_dfls.setText(badness);
			addjzds_knbj.setText(offer);
			addjzds_ydcl.setText(memo);
			addjzds_wxjb.setText(threatLevel);
			// The raw threatLevel string goes straight into the label, and its integer value
			// positions the seek bar. If that value differs from the current progress, the
			// listener above rewrites the label with the same number.
			valueOf = Integer.valueOf(threatLevel);
			addjzds_wxjb_seekBar.setProgress(valueOf);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_wz:// 保存
			bcdata();
			break;
		default:
			break;
		}
	}

	// 保存数据
	private void bcdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("projectId", projectId);
			map.put("id", "0");

			String jzds = addjzds_jzds.getText().toString();
			// Required fields are checked in the order name, product, advantage, disadvantage; the
			// first empty one shows a toast and returns before any request is made.
			if (jzds.equals("")) {
				ToastUtils.show(this, "请填写竞争对手");
				return;
			} else {
				map.put("name", jzds);
			}

			String jzcp = addjzds_jzcp.getText().toString();
			if (jzcp.equals("")) {
				ToastUtils.show(this, "请填写竞争产品");
				return;
			} else {
				map.put("product", jzcp);
			}

			String dfys = addjzds_dfys.getText().toString();
			if (dfys.equals("")) {
				ToastUtils.show(this, "请填写对方优势");
				return;
			} else {
				map.put("goodness", dfys);
			}

			String dfls = addjzds_dfls.getText().toString();
			if (dfls.equals("")) {
				ToastUtils.show(this, "请填写对方劣势");
				return;
			} else {
				map.put("badness", dfls);
			}

			String ydcl = addjzds_ydcl.getText().toString();

			// Memo is optional and is sent as typed, even when empty.
			map.put("memo", ydcl);
			String knbj = addjzds_knbj.getText().toString();
			// Offer is optional too, but an empty field is sent as "0" so the parameter always has
			// a value.
			if (knbj.equals("")) {
				knbj = "0";
			}
			map.put("offer", knbj);

			map.put("threatLevel", addjzds_wxjb.getText().toString());

			Log.e("nnnmmmmmmmm", map.toString());

			ToastUtils.show(this, "正在上传数据中");

			HTTPUtils.postVolley(interfaceUrl + "/SaveCompete", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.show(AddjzdsActivity.this, "保存失败");
						}

						@Override
						public void onResponse(String response) {
							Log.e("7777777", response);
							ToastUtils.show(AddjzdsActivity.this, "保存成功");
							Intent data=new Intent();
							// Result code 2 with an empty intent tells the launching screen the
							// save succeeded; on error the screen stays open with the input kept.
							setResult(2, data);
							finish();

						}
					});

		} else {
			ToastUtils.show(AddjzdsActivity.this, "请连接网络");
		}
	}

	/**
	 * Both the back and save views use this activity as their click listener and are told apart in
	 * onClick by view id.
	 */
	private void inittitlebar() {
		TextView titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("竞争对手");
		View view_back = findViewById(R.id.titlebar_back);
		view_back.setOnClickListener(this);
		TextView titlebar_wz = (TextView) findViewById(R.id.titlebar_wz);
		titlebar_wz.setVisibility(View.VISIBLE);
		titlebar_wz.setText("保存");
		titlebar_wz.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.addjzds, menu);
		return true;
	}

}
