/*
 * Lists the products in one leaf category and returns the tapped one to the waiting add-product
 * screen. The category id, title and token come from the intent. The id filters the table request,
 * and the response replaces the collection the adapter draws from. A tap sends an app-local
 * broadcast with the product's name, id and the same token. It then finishes and calls
 * popAllActivityExceptOne on the ScreenManager that the category screens registered with.
 */
package com.melviZa.tab1.dd;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.gzldata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.ScreenManager;
import util.ToastUtils;
import util.VolleyListener;

public class ChoosecpnextActivity extends BaseActivity implements
		View.OnClickListener {

	private List<gzldata> collection = new ArrayList<gzldata>();
	private MyAdapter signAdapter;
	/**
	 * Category id, used as the Type filter value.
	 */
	private String id;
	private String title;
	/**
	 * Token from the add-product screen, returned as-is so that screen's receiver accepts the
	 * result.
	 */
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosecpnext);

		// inittitlebar runs first because the request below reads id. findView runs before the
		// request because it creates the adapter the response refreshes.
		inittitlebar();
		findView();
		httpcplb();
	}

	private void findView() {
		ListView txl_list = (ListView) this.findViewById(R.id.txl_list);
		signAdapter = new MyAdapter();
		txl_list.setAdapter(signAdapter);
		txl_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gzldata gzldata = collection.get(position);
				Intent intent = new Intent();
				intent.putExtra("renyuan", gzldata.getName());
				intent.putExtra("renyuanid", gzldata.getId());
				intent.putExtra("token", token);
				// The action must match the add-product receiver's filter, and setPackage limits
				// delivery to this app.
				intent.setAction("www.222");
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				finish();
				ScreenManager.getScreenManager().popAllActivityExceptOne();
			}
		});
	}

	private void inittitlebar() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		id = intent.getStringExtra("id");
		token = intent.getStringExtra("token");
		TextView title_ = (TextView) this.findViewById(R.id.titlebar_title);
		title_.setText(title);
		this.findViewById(R.id.titlebar_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void httpcplb() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("tableName", "Sales_Product_List");
			// Asks for the Id and Name fields of rows whose Type equals the category id; for
			// example, id "12" sends the filter Type=12. The top value is sent as "0".
			map.put("filter", "Type=" + id);
			map.put("fields", "Id,Name");
			map.put("top", "0");
			Log.e("gggggggg", map.toString());
			HTTPUtils.postVolley(interfaceUrl + "/GetTableData", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							ToastUtils.show(ChoosecpnextActivity.this, "加载失败，请重试");
						}

						@Override
						public void onResponse(String arg0) {
							if (arg0 != null && !arg0.equals("")) {
								// The first eight and last three characters are dropped and the
								// rest is parsed as a JSON array of products.
								String list = arg0.substring(8,
										arg0.length() - 3);
								Log.e("fffffff", list);
								Gson gson = new Gson();
								collection = gson
										.fromJson(
												list,
												new TypeToken<List<gzldata>>() {
												}.getType());
								signAdapter.notifyDataSetChanged();
							}
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.choosecpnext, menu);
		return true;
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count follows the collection field, which each response replaces.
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.choosecp_listitem, null);
				holder.choosecp_text = (TextView) convertView
						.findViewById(R.id.choosecp_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			gzldata gzldata = collection.get(position);
			holder.choosecp_text.setText(gzldata.getName());
			return convertView;
		}
	}

	private class ViewHolder {
		TextView choosecp_text;
	}
}
