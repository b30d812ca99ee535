package com.melviZa.tab4.rili;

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
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.rilidata;
import data.rilifiledata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.DialogUtils;
import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.popview.JiazPop;
import util.view.ListViewForScrollView;

public class EventxqActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Every event returned by the last fetch; each parse replaces it wholesale.
	 */
	private ArrayList<rilidata> collection = new ArrayList<rilidata>();
	/**
	 * The events of the shown day; the adapter and row clicks index into this list, so it should
	 * change only right before notifyDataSetChanged.
	 */
	private ArrayList<rilidata> dqcollection = new ArrayList<rilidata>();
	private String title;
	private TextView eventxq_title;
	private Borad borad;
	private ArrayList<rilifiledata> cha;
	private EventAdapter eventAdapter;
	private JiazPop jiazPop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eventxq);
		// inittitlebar must run first because it sets title, which initview uses for the heading.
		inittitlebar();
		initview();
		// Created after initview because it is anchored to eventxq_title; httpdata's callbacks or
		// its offline branch dismiss it.
		jiazPop = new JiazPop(this, eventxq_title);
		if (!this.isFinishing()&& this != null) {
			jiazPop.show();
		}
		httpdata();
		borad = new Borad();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("www.data");
		// From API 33 a dynamic receiver must declare whether it is exported; marking it not
		// exported keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(borad, intentfilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(borad, intentfilter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(borad);
	}

	private class Borad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("1111", "Borad");
			httpdata();
		}
	}

	private void httpdata() {
		if (NetUtils.isNetConnected(EventxqActivity.this)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userid);
			params.put("top", "0");
			HTTPUtils.postVolley(interfaceUrl + "/GetEvents", params,
					new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							if (!EventxqActivity.this.isFinishing() && EventxqActivity.this != null) {
								jiazPop.dismiss();
							}
							ToastUtils.show(EventxqActivity.this, "加载失败");
						}

						@Override
						public void onResponse(String response) {
							if (!EventxqActivity.this.isFinishing() && EventxqActivity.this != null) {
								jiazPop.dismiss();
							}
							if(response != null && !response.equals("")){
								// Drops the first 8 and last 3 characters of the reply, and the
								// rest must be a JSON array of rilidata; a 20-character reply, for
								// example, yields characters 8 through 16.
								String substring = response.substring(8,
										response.length() - 3);
								Log.e("ggggggg", response);
								Gson gson = new Gson();
								collection = gson.fromJson(substring,
										new TypeToken<List<rilidata>>() {
										}.getType());
								// Cleared before refilling so a refetch after a save or delete
								// does not append duplicates.
								dqcollection.clear();
								for (int i = 0; i < collection.size(); i++) {
									rilidata rilidata = collection.get(i);
									String startDay = rilidata.getStartDate();
									String substring2 = startDay.substring(0, 10);
									// The first 10 characters of a start date such as "yyyy-MM-dd
									// HH:mm" are its day, and the event is kept when that day
									// appears in the title.
									if (title.contains(substring2)) {
										dqcollection.add(rilidata);
									}
								}
								eventAdapter.notifyDataSetChanged();
							}

						}
					});
		} else {
			if (!this.isFinishing()) {
				jiazPop.dismiss();
			}
			ToastUtils.show(this, "请连接网络");
		}

	}

	private void initview() {
		ListViewForScrollView eventxq_listViewForScrollView1 = (ListViewForScrollView) findViewById(R.id.eventxq_listViewForScrollView1);
		eventAdapter = new EventAdapter();
		eventxq_listViewForScrollView1.setAdapter(eventAdapter);
		eventxq_listViewForScrollView1
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent intent = new Intent(EventxqActivity.this,
								EventbcActivity.class);
						// arg2 is the row position, which matches dqcollection because the adapter
						// renders that list in order.
						rilidata rilidata = dqcollection.get(arg2);
						intent.putExtra("id", rilidata.getId());
						intent.putExtra("startDate", rilidata.getStartDate());
						intent.putExtra("endDate", rilidata.getEndDate());
						intent.putExtra("title", rilidata.getTitle());
						intent.putExtra("audioFile", rilidata.getAudioFile());
						// remind is sent as a string because EventbcActivity reads it as one and
						// compares it with "1".
						intent.putExtra("remind", rilidata.getRemind() + "");
						EventxqActivity.this.startActivityForResult(intent, 2);
					}
				});
		eventxq_title = (TextView) findViewById(R.id.eventxq_title);
		// Requires the data extra to hold at least 10 characters, as inittitlebar does too.
		eventxq_title.setText(title.substring(0, 10) + "的工作安排");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.titlebar_back:
			finish();
			break;
		}

	}

	private class EventAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dqcollection.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 ViewHolder holder = null;
			 if (convertView == null) {
			 convertView = getLayoutInflater().inflate(R.layout.event_listitem, null);
			 holder = new ViewHolder();
			 holder.event_listitem__time = (TextView)
			 convertView.findViewById(R.id.event_listitem__time);
			 holder.event_listitem__memo = (TextView)
			 convertView.findViewById(R.id.event_listitem__memo);
			 holder.event_listitem__sc = (TextView)
			 convertView.findViewById(R.id.event_listitem__sc);
			 holder.event_listitem_xian = convertView.findViewById(
			 R.id.event_listitem_xian);
			 convertView.setTag(holder);
			 } else {
			 holder = (ViewHolder) convertView.getTag();
			 }
			rilidata rilidata = dqcollection.get(position);
			// The divider line is hidden only under the last row.
			if (position == dqcollection.size() - 1) {
				holder.event_listitem_xian.setVisibility(View.GONE);
			} else {

				holder.event_listitem_xian.setVisibility(View.VISIBLE);

			}
			// Captured on each bind, and recycled rows get a new click listener each time, so a
			// delete targets the event the row currently shows.
			final String riliid = rilidata.getId();
			holder.event_listitem__time.setText(rilidata.getStartDate());
			holder.event_listitem__memo.setText(rilidata.getTitle());
			holder.event_listitem__sc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//判断是否删除事件
					DialogUtils.showDialog(EventxqActivity.this, "提示", "是否删除",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Runs only on the dialog's confirm button; cancel does
									// nothing.
									scdata(riliid);
								}
							}, new DialogUtils.quxiaoListener() {
								@Override
								public void quxiao() {
								}
							});
				}
			});
			return convertView;
		}

	}
	private class ViewHolder {
		TextView event_listitem__time;
		TextView event_listitem__memo;
		TextView event_listitem__sc;
		View event_listitem_xian;
	}

	private void scdata(String riliid) {
		if (NetUtils.isNetConnected(EventxqActivity.this)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userid);
			params.put("id", riliid);
			HTTPUtils.postVolley(interfaceUrl + "/DeleteEvent", params,
					new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							ToastUtils.show(EventxqActivity.this, "删除失败");
						}

						@Override
						public void onResponse(String response) {
							Log.e("ggggggg", response);
							//刷新数据
							httpdata();
							ToastUtils.show(EventxqActivity.this, "删除成功");
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	private void inittitlebar() {
		// The same "data" extra also drives the day filter in httpdata.
		title = getIntent().getStringExtra("data");
		TextView titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText(title.substring(0, 10));
		findViewById(R.id.titlebar_back).setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.eventxq, menu);
		return true;
	}

}
