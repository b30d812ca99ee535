package com.cynevo.melviZa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.melviZa.tab3.RenyuanActivity;

import java.util.HashMap;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;

/**
 * Writes a daily report (日报, type "1"): three texts and the people it goes to, saved through
 * SaveTeamTaskLog. On success the result carries an Intent, so Mbitem2Fragment reloads.
 * MbaddzbActivity is the weekly twin.
 */
public class MbaddrbActivity extends BaseActivity implements View.OnClickListener {
	private EditText[] texts = new EditText[3];
	private TextView mbaddrb_jsr_text;
	private TextView titlebar_wz;
	/** Picked people: ids joined by "," and names joined by "|". */
	private String receiver = "";
	private String receiverName = "";
	private BroadcastReceiver picked = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// RenyuanActivity answers with "renyuan" = names and "renyuanid" = ids, both ",".
			receiver = intent.getStringExtra("renyuanid");
			// Example: names "A,B" are kept as "A|B" for the request, while the row shows "A,B".
			receiverName = intent.getStringExtra("renyuan").replace(",", "|");
			mbaddrb_jsr_text.setText(intent.getStringExtra("renyuan"));
		}
	};

	/** True for the weekly report. */
	protected boolean isWeekly() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mbaddrb);
		boolean week = isWeekly();
		((TextView) findViewById(R.id.titlebar_title)).setText(week ? "写周报" : "写日报");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		titlebar_wz = (TextView) findViewById(R.id.titlebar_wz);
		titlebar_wz.setVisibility(View.VISIBLE);
		titlebar_wz.setText("保存");
		titlebar_wz.setOnClickListener(this);
		((TextView) findViewById(R.id.mbaddrb_t1)).setText(week ? "本周完成工作" : "今日完成任务");
		((TextView) findViewById(R.id.mbaddrb_t2)).setText(week ? "本周工作总结" : "未完成任务");
		((TextView) findViewById(R.id.mbaddrb_t3)).setText(week ? "下周工作计划" : "需协调工作");
		texts[0] = (EditText) findViewById(R.id.mbaddrb_text1);
		texts[1] = (EditText) findViewById(R.id.mbaddrb_text2);
		texts[2] = (EditText) findViewById(R.id.mbaddrb_text3);
		mbaddrb_jsr_text = (TextView) findViewById(R.id.mbaddrb_jsr_text);
		findViewById(R.id.mbaddrb_jsr).setOnClickListener(this);

		IntentFilter filter = new IntentFilter("www.111");
		// Android 13 added the export flag for receivers registered at runtime.
		// RECEIVER_NOT_EXPORTED accepts broadcasts only from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(picked, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(picked, filter);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate. Without it, the receiver would stay registered
		// and keep the activity alive.
		unregisterReceiver(picked);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.mbaddrb_jsr:
			startActivity(new Intent(this, RenyuanActivity.class));
			break;
		case R.id.titlebar_wz:
			save();
			break;
		}
	}

	private void save() {
		String[] values = new String[3];
		for (int i = 0; i < 3; i++) {
			values[i] = texts[i].getText().toString().trim();
		}
		// Only the first text is required; the other two may be empty.
		if (values[0].equals("")) {
			ToastUtils.show(this, "请填写" + (isWeekly() ? "本周完成工作" : "今日完成任务"));
			return;
		}
		// receiver becomes null if a broadcast arrives without the "renyuanid" extra.
		if (receiver == null || receiver.equals("")) {
			ToastUtils.show(this, "请选择接收人");
			return;
		}
		if (!NetUtils.isNetConnected(this)) {
			ToastUtils.show(this, "请连接网络");
			return;
		}
		// Example: weekly posts weekTask1..3 with type "2"; daily posts dayTask1..3 with type "1".
		String key = isWeekly() ? "weekTask" : "dayTask";
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userid);
		map.put("type", isWeekly() ? "2" : "1");
		map.put(key + "1", values[0]);
		map.put(key + "2", values[1]);
		map.put(key + "3", values[2]);
		map.put("receiver", receiver);
		map.put("receiverName", receiverName);
		// Blocks a second tap from sending the report twice while the request runs.
		titlebar_wz.setClickable(false);
		ToastUtils.show(this, "正在保存...");
		HTTPUtils.postVolley(interfaceUrl + "/SaveTeamTaskLog", map, new VolleyListener() {
			@Override
			public void onResponse(String response) {
				titlebar_wz.setClickable(true);
				// Any reply that contains the character "1" counts as success.
				if (response != null && response.contains("1")) {
					ToastUtils.show(MbaddrbActivity.this, "保存成功");
					setResult(RESULT_OK, new Intent());
					finish();
				} else {
					ToastUtils.show(MbaddrbActivity.this, "保存失败");
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				titlebar_wz.setClickable(true);
				ToastUtils.show(MbaddrbActivity.this, "保存失败");
			}
		});
	}
}
