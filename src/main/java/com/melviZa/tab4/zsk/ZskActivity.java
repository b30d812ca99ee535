package com.melviZa.tab4.zsk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.zskdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.UILUtils;
import util.VolleyListener;
import util.listview.hListView;
import util.popview.JiazPop;

public class ZskActivity extends BaseActivity implements View.OnClickListener,
		 hListView.IXListViewListener {

	private JiazPop jiazPop;

	private ZskAdapter adapter;

	private hListView xdjl_listview;

	/**
	 * Each successful reply replaces this list with a new one. The adapter and the click handler
	 * read this field directly.
	 */
	private ArrayList<zskdata> collection = new ArrayList<zskdata>();

	private EditText zskss_gjz_nr;

	/**
	 * Starts empty, so the first request sends an empty keyword.
	 */
	private String key = "";

	/**
	 * Defaults to "0" until the type picker returns an id.
	 */
	private String type = "0";

	private Borad borad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zsk);
		inittitlebar();
		initview();
		jiazPop = new JiazPop(this, xdjl_listview);
		if (this != null && !this.isFinishing()) {
			jiazPop.show();
		}
		// First load: empty keyword, type "0", 20 rows.
		httpdata(key, type, 20);
		borad = new Borad();
		IntentFilter filter = new IntentFilter();
		filter.addAction("www.zsk");
		// From API 33 the receiver is registered as not exported, so it takes only broadcasts sent
		// from inside the app, such as the one ZskssActivity sends.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(borad, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(borad, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(borad);
	}

	/**
	 * Takes the "key" extra as the new keyword, keeps the current type and reloads 20 rows. Unlike
	 * the search button, this path does not double single quotes in the keyword.
	 */
	private class Borad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String stringExtra = intent.getStringExtra("key");
			key = stringExtra;
			Log.e("111", key);
			httpdata(key, type, 20);
		}
	}

	private void initview() {
		xdjl_listview = (hListView) findViewById(R.id.xdjl_listview);
		xdjl_listview.setPullLoadEnable(true);
		adapter = new ZskAdapter();
		xdjl_listview.setAdapter(adapter);
		xdjl_listview.setXListViewListener(this);
		xdjl_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(ZskActivity.this,
						ZskxqActivity.class);
				// The click position is one greater than the collection index, so position 1 opens
				// item 0.
				intent.putExtra("id", collection.get(arg2 - 1).getId());
				startActivity(intent);
			}
		});
		zskss_gjz_nr = (EditText) findViewById(R.id.zskss_gjz_nr);
		findViewById(R.id.zskss_gjz_ss).setOnClickListener(this);
	}

	/**
	 * Sends the params. top is how many rows to return, newest first. Every path ends in onLoad so
	 * the list's refresh and load-more indicators stop.
	 */
	private void httpdata(String keyword, String type, int top) {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("keyword", keyword);
			map.put("type", type);
			map.put("sort", "CreateDate Desc");
			map.put("top", top + "");
			Log.e("sssssssss", map.toString());
			HTTPUtils.postVolley(interfaceUrl + "/GetKBList", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							if (ZskActivity.this != null
									&& !ZskActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}
							onLoad();
						}

						@Override
						public void onResponse(String arg0) {
							if (ZskActivity.this != null
									&& !ZskActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}
							onLoad();
							if (null == arg0 || arg0.equals("")) {
								return;
							} else {
								// Drops the first 8 and the last 3 characters of the reply and
								// parses the rest as a JSON array. For a 30-character reply this
								// keeps characters 8 through 26.
								String substring = arg0.substring(8,
										arg0.length() - 3);
								Log.e("hhhhhhhhhhhh", arg0);
								Gson gson = new Gson();
								// Replaces the list rather than appending to it, so load more
								// depends on the server returning every row up to top.
								collection = gson.fromJson(substring,
										new TypeToken<List<zskdata>>() {
										}.getType());
								adapter.notifyDataSetChanged();
							}
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
			if (this != null && !this.isFinishing()) {
				jiazPop.dismiss();
			}
			onLoad();
		}
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = null;
		boolean nextflag = false;
		switch (arg0.getId()) {

		case R.id.titlebar_back:
			finish();
			break;
		case R.id.zskss_gjz_ss:
			// Doubles each single quote before storing and sending the keyword; for example O'Neil
			// becomes O''Neil.
			key = zskss_gjz_nr.getText().toString().replace("'", "''");
			httpdata(key, type, 20);
			break;
		case R.id.titlebar_right:
			Intent intent2 = new Intent(this, ZsklxActivity.class);
			// onActivityResult checks neither this request code nor the result code. Any non-null
			// data is acted on.
			startActivityForResult(intent2, 1);
			break;
		}
		if (nextflag) {
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// The picked id becomes the type, and the current keyword is kept.
			type = data.getStringExtra("id");
			httpdata(key, type, 20);
		}
	}

	private void inittitlebar() {
		TextView title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("知识库");

		findViewById(R.id.titlebar_back).setOnClickListener(this);
		ImageView im = (ImageView) findViewById(R.id.titlebar_right);
		im.setVisibility(View.VISIBLE);
		im.setOnClickListener(this);
		im.setBackgroundResource(R.drawable.search);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.zsk, menu);
		return true;
	}

	private class ViewHolder {
		ImageView zsk_userimage;
		TextView zsk_username;
		TextView zsk_title;
		TextView zsk_text;
		TextView zsk_cjsj;
	}

	private class ZskAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return collection.size();
		}

		@Override
		public Object getItem(int arg0) {
			// getItem returns null and getItemId returns 0. The click handler reads collection
			// itself instead.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder vh;
			if (arg1 == null) {
				vh = new ViewHolder();
				arg1 = getLayoutInflater().inflate(R.layout.zsk_listitem, null);
				vh.zsk_username = (TextView) arg1
						.findViewById(R.id.zsk_username);
				vh.zsk_title = (TextView) arg1.findViewById(R.id.zsk_title);
				vh.zsk_text = (TextView) arg1.findViewById(R.id.zsk_text);
				vh.zsk_cjsj = (TextView) arg1.findViewById(R.id.zsk_cjsj);
				vh.zsk_userimage = (ImageView) arg1
						.findViewById(R.id.zsk_userimage);
				arg1.setTag(vh);
			} else {
				vh = (ViewHolder) arg1.getTag();
			}
			zskdata zskdata = collection.get(arg0);
			// The avatar URL is built from the user id; user 42 gives webFolder +
			// "AppPhoto/42.jpg".
			String s = webFolder + "AppPhoto/" + zskdata.getUserId() + ".jpg";
			UILUtils.displayImagebx(s, vh.zsk_userimage);
			// An empty author shows fixed placeholder text instead.
			if(zskdata.getAuthor().equals("")){
				vh.zsk_username.setText("公海客户");
			}else{
				vh.zsk_username.setText(zskdata.getAuthor());
			}
			vh.zsk_title.setText(zskdata.getTitle());
			vh.zsk_text.setText(zskdata.getText());
			// This line still uses the raw author, so an empty author gives text that starts with
			// the fixed suffix.
			vh.zsk_cjsj.setText(zskdata.getAuthor() + "创建于"
					+ zskdata.getCreateDate());
			return arg1;
		}

	}

	private void onLoad() {
		xdjl_listview.stopRefresh();
		xdjl_listview.stopLoadMore();
		xdjl_listview.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		httpdata(key, type, 20);
	}

	@Override
	public void onLoadMore() {
		// With 20 rows loaded this requests 40, and the reply replaces the whole list.
		int size = collection.size();
		httpdata(key, type, size + 20);
	}
}
