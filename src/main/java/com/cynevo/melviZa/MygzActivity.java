/*
 * Shows the current user's actions for today. onCreate sets up the title bar and the list, then
 * qqdata posts the user id to the GetTodayAction endpoint. The response is trimmed, parsed by Gson
 * into mygzdata objects and stored in collection. GridAdapter reads collection on every getCount
 * and getView call, so notifyDataSetChanged redraws the list from the new data. Nothing is
 * requested without a network, and a failed request only shows a toast.
 */
package com.cynevo.melviZa;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.mygzdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.VolleyListener;

public class MygzActivity extends BaseActivity implements View.OnClickListener {
	private GridAdapter adapter;
	/**
	 * Shared by the response callback and GridAdapter; it starts empty, so the list has no rows
	 * until a response arrives.
	 */
	private ArrayList<mygzdata> collection = new ArrayList<mygzdata>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygz);
		inittitlebar();
		initview();
		// initview must run before qqdata, because the response callback calls
		// adapter.notifyDataSetChanged and adapter is only created in initview.
		qqdata();
	}

	private void qqdata() {
		boolean netConnected = NetUtils.isNetConnected(this);
		if (netConnected) {
			Map<String, String> params = new HashMap<String, String>();
			// userid and interfaceUrl are not declared in this class, so they come from
			// BaseActivity.
			params.put("userId", userid);
			HTTPUtils.postVolley(interfaceUrl + "/GetTodayAction", params,
					new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Toast.makeText(MygzActivity.this, "加载失败",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(String response) {
							if (response != null && !response.equals("")) {
								// strip the wrapper around the JSON array
								String substring = response.substring(8,
										(response.length() - 3));
								Log.e("vvvvvvvvvvvvvvvv", substring);
								Gson gson = new Gson();
								collection.clear();
								// The field is replaced, not refilled. This still reaches the list
								// because GridAdapter reads the current collection field rather
								// than keeping its own reference.
								collection = gson.fromJson(substring,
										new TypeToken<List<mygzdata>>() {
										}.getType());
								adapter.notifyDataSetChanged();
							}
						}
					});
		}
	}

	private void initview() {
		ListView mygz_listView1 = (ListView) findViewById(R.id.mygz_listView1);
		adapter = new GridAdapter();
		mygz_listView1.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		}

	}

	private void inittitlebar() {
		TextView titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("我的工作");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mygz, menu);
		return true;
	}

	class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return collection.size();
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
			ViewHolder holder;
			// A recycled row brings its cached ViewHolder, so findViewById only runs when a new
			// row is inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.mygz_item, null);
				holder.mygz_time = (TextView) convertView
						.findViewById(R.id.mygz_time);
				holder.mygz_sctime = (TextView) convertView
						.findViewById(R.id.mygz_sctime);
				holder.mygz_kh = (TextView) convertView
						.findViewById(R.id.mygz_kh);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			mygzdata mygzdata = collection.get(position);

			String accessDate = mygzdata.getAccessDate();
			// Keeps characters 11 to 15, which is the HH:mm part of a timestamp shaped like
			// yyyy-MM-dd HH:mm:ss.
			String subaccessDate = accessDate.substring(11, 16);
			holder.mygz_time.setText(subaccessDate);
			
			String actionDate = mygzdata.getActionDate();
			String subactionDate = actionDate.substring(11, 16);
			holder.mygz_sctime.setText(subactionDate);
			
			String customerName = mygzdata.getCustomerName();
			holder.mygz_kh.setText(customerName);
			
			return convertView;
		}
	}

	public class ViewHolder {
		TextView mygz_time;
		TextView mygz_sctime;
		TextView mygz_kh;
	}
}
