/*
 * Lets the user change their password. It reads the old password and two copies of the new one,
 * and checks that the two new ones match. It then posts userId, oldPwd and newPwd to the
 * ModifyPassword endpoint under interfaceUrl and reports the outcome with toasts. A successful
 * change closes the screen, as does the title-bar back button.
 */
package com.melviZa.tab4;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;

public class XgmmActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Submit button; it is also made unclickable while a change request is in flight.
	 */
	private View xgmm_ok;
	/** 旧密码 */
	private EditText xgmm_jiu;
	/** 新密码 */
	private EditText xgmm_xin1;
	/** 新密码 重复 */
	private EditText xgmm_xin2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before inittitlebar and initview look up their views, or
		// findViewById would find nothing.
		setContentView(R.layout.activity_xgmm);
		inittitlebar();
		initview();
	}

	private void initview() {
		xgmm_jiu = (EditText) findViewById(R.id.xgmm_jiu);
		xgmm_xin1 = (EditText) findViewById(R.id.xgmm_xin1);
		xgmm_xin2 = (EditText) findViewById(R.id.xgmm_xin2);
		xgmm_ok = findViewById(R.id.xgmm_ok);
		xgmm_ok.setOnClickListener(this);

	}

	private void inittitlebar() {
		((TextView) findViewById(R.id.titlebar_title)).setText("修改密码");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.xgmm, menu);
		return true;
	}

	/**
	 * One listener serves both the title-bar back button and the submit button, dispatching on the
	 * view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.xgmm_ok:
			bcdata();
			break;

		default:
			break;
		}

	}
	private void bcdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			String jiumm = xgmm_jiu.getText().toString();
			String xinmm1 = xgmm_xin1.getText().toString();
			String xinmm2 = xgmm_xin2.getText().toString();
			// Only the two new-password fields are compared here; two empty fields count as equal
			// and are sent as they are.
			if (!xinmm1.equals(xinmm2)) {
				ToastUtils.show(this, "两次密码输入不同");
			} else {
				map.put("userId", userid);
				map.put("oldPwd", jiumm);
				map.put("newPwd", xinmm1);
				// Stays unclickable until either callback re-enables it, so repeated taps cannot
				// post the same change twice.
				xgmm_ok.setClickable(false);
				ToastUtils.show(this, "保存数据...");
				HTTPUtils.postVolley(interfaceUrl + "/ModifyPassword", map, new VolleyListener() {
					@Override
					public void onResponse(String response) {
						if (response != null && !response.equals("")) {
							// The JSON sits inside a wrapper, so 9 leading and 4 trailing
							// characters are cut off; for a 30-character response this keeps
							// characters 9 through 25.
							String substring = response.substring(9,
									response.length() - 4);
							Log.e("hhhhhhhhhhhh", response);
							try {
								JSONObject jsonObject = new JSONObject(substring);
								// A "data" value of "1" means the change was accepted; any other
								// value is reported as a wrong old password.
								if (jsonObject.getString("data").equals("1")) {
									ToastUtils.show(XgmmActivity.this, "修改成功");
									finish();
								} else {
									ToastUtils.show(XgmmActivity.this, "输入旧密码不正确");
								}

							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.show(XgmmActivity.this, "修改失败");
							}
						} else {
							ToastUtils.show(XgmmActivity.this, "修改失败");
						}
						// Reached on every path through onResponse, including a JSON parse
						// failure, because the catch block does not return.
						xgmm_ok.setClickable(true);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						xgmm_ok.setClickable(true);
						ToastUtils.show(XgmmActivity.this, "修改失败");
					}
				});
			}
		}else{
			ToastUtils.show(this, "请连接网络");
		}
	}

}
