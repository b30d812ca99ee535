/*
 * Shows one message in detail and lets the user reply to its sender. The message id arrives as an
 * intent extra read in inittitlebar, which runs in onCreate and therefore before onStart sends
 * that id to GetMessageInfo. The response is trimmed and parsed into a list, and its first entry
 * fills the time, name, text and photo views and is kept in data. Tapping the reply view posts the
 * typed text to SendMessage, addressed to that entry's sender, and a successful reply closes the
 * screen. A loading popup covers the fetch and is dismissed on either outcome while the activity
 * is still running.
 */
package com.melviZa.tab4.ggxx;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.myxxdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.UILUtils;
import util.VolleyListener;
import util.popview.JiazPop;

public class MyxxxqActivity extends BaseActivity implements View.OnClickListener{
	private ArrayList<myxxdata> collection=new ArrayList<>();
	private String id;
	/**
	 * Holds the displayed message once a non-empty result arrives; httphf reads its sender as the
	 * reply receiver.
	 */
	private myxxdata data;
	private JiazPop jiazPop;
	private View myxxxq_hf;
	private TextView myxxxq_time;
	private TextView myxxxq_name;
	private TextView myxxxq_nr;
	private LinearLayout myxxxq_kj;
	private EditText myxxxq_memo;
	private ImageView myxxxq_image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myxxxq);
		inittitlebar();
		initview();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Fetching on every start means the content is reloaded each time the activity becomes
		// visible again.
		httpdata();
	}
	@SuppressWarnings("unchecked")
	private void httpdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("id", id);
			// A new popup is created for each fetch and is anchored on the message text view.
			jiazPop = new JiazPop(this, myxxxq_nr);
			// The popup is shown only while the activity is not finishing.
			if (this!=null&&!isFinishing()) {
				jiazPop.show();
			}
			HTTPUtils.postVolley(interfaceUrl+"/GetMessageInfo", map, new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					if (MyxxxqActivity.this!=null&&!isFinishing()) {
						jiazPop.dismiss();
						ToastUtils.show(MyxxxqActivity.this, "加载失败");
					}
				}
				@Override
				public void onResponse(String arg0) {
					// The popup is dismissed only while the activity is running, but the response
					// is parsed either way.
					if (MyxxxqActivity.this!=null&&!isFinishing()) {
						jiazPop.dismiss();
					}
					if (arg0==null||arg0.equals("")) {
					}else {
						// strip the wrapper around the JSON array
						int start=8;
						// Same wrapper strip as the list screen. Only the first element is used,
						// so an empty array is ignored.
						int end=arg0.length()-3;
						String substring = arg0.substring(start, end);
						Log.e("hhhhhhhhhhhh", arg0);
						Gson son=new Gson();
						collection = son.fromJson(substring, new TypeToken<List<myxxdata>>(){}.getType());
						// On an empty or null result the views keep their previous contents, and
						// data stays as it was.
						if (collection == null || collection.isEmpty()) {
							return;
						}
						data = collection.get(0);
						myxxxq_time.setText(data.getDate());
						myxxxq_name.setText(data.getSenderName());
						myxxxq_nr.setText(data.getMessage());
						// The section is made visible only after the fields have been filled.
						myxxxq_kj.setVisibility(View.VISIBLE);
						String myurl=webFolder+"AppPhoto/"+data.getSender()+".jpg";
						UILUtils.displayImagebx(myurl, myxxxq_image);
					}
				}
			});
		}else {
			ToastUtils.show(this, "请连接网络");
		}
	}
	private void initview() {
		myxxxq_kj = (LinearLayout) findViewById(R.id.myxxxq_kj);
		myxxxq_time = (TextView) findViewById(R.id.myxxxq_time);
		myxxxq_name = (TextView) findViewById(R.id.myxxxq_name);
		myxxxq_nr = (TextView) findViewById(R.id.myxxxq_nr);
		myxxxq_memo = (EditText) findViewById(R.id.myxxxq_memo);
		myxxxq_image = (ImageView) findViewById(R.id.myxxxq_image);
		myxxxq_hf = findViewById(R.id.myxxxq_hf);
		// The back button is wired in inittitlebar, and both clicks go through the same onClick
		// switch.
		myxxxq_hf.setOnClickListener(this);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.myxxxq_hf:
			httphf();
			break;
		default:
			break;
		}
	}
	@SuppressWarnings("unchecked")
	private void httphf() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			String memo = myxxxq_memo.getText().toString();
			// Empty text produces a toast and sends no request.
			if (memo.equals("")) {
				ToastUtils.show(this, "请填写回复内容");
			}else {
				map.put("content", memo);
				// The reply goes to the sender of the message that is currently shown.
				map.put("receiver", data.getSender());
				// timer is sent as an empty string and visible as 1, the same on every reply.
				map.put("timer", "");
				map.put("visible", "1");
				// The reply view is disabled while the request is in flight, so repeated taps do
				// not send duplicates; both callbacks enable it again.
				myxxxq_hf.setClickable(false);
				ToastUtils.show(this, "正在上传数据中");
				HTTPUtils.postVolley(interfaceUrl+"/SendMessage", map, new VolleyListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						myxxxq_hf.setClickable(true);
						ToastUtils.show(MyxxxqActivity.this, "回复失败");
					}
					@Override
					public void onResponse(String arg0) {
						Log.e("hhhhhhhhhhhh", arg0);
						ToastUtils.show(MyxxxqActivity.this, "回复成功");
						// A successful reply closes the screen.
						finish();
						myxxxq_hf.setClickable(true);
					}
				});
			}
		}else {
			ToastUtils.show(this, "请连接网络");
		}
	}
	private void inittitlebar() {
		// The id is read here, before initview runs and before the fetch in onStart uses it.
		id = getIntent().getStringExtra("id");
		TextView textview=(TextView) findViewById(R.id.titlebar_title);
		textview.setText("消息内容");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.myxxxq, menu);
		return true;
	}

}
