/*
 * Shows a pull-to-refresh list of products loaded from the server's GetProduct endpoint,
 * optionally filtered by the name typed into the search box, and opens XzcpxqActivity with the id
 * of a tapped row. Startup, the search button, pull-to-refresh and load-more all go through
 * httpcplb, which posts the query and swaps in a freshly parsed list. CpAdapter has no data of its
 * own and reads the shared collection field on each call. onLoad closes the list's refresh and
 * load-more indicators after success, network error or no connection alike.
 */
package com.melviZa.tab1.dd;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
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

import data.cpdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.UILUtils;
import util.VolleyListener;
import util.listview.XListView;

public class XzcpActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private XListView mListView;
	private CpAdapter adapter;
	private EditText xzcp_nr;

	/**
	 * Replaced wholesale by each successful response and read directly by both CpAdapter and the
	 * item click handler, so those two always see the latest list.
	 */
	private ArrayList<cpdata> collection = new ArrayList<cpdata>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xzcp);
		initbar();
		initview();
		// Must run after initview, because httpcplb reads the search box and notifies the adapter
		// that initview creates.
		httpcplb("0", "20");
	}

	private void initbar() {
		TextView mTitle = (TextView) findViewById(R.id.titlebar_title);
		mTitle.setText("产品列表");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
	}

	private void initview() {
		mListView = (XListView) findViewById(R.id.nbkh_xListView1);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		adapter = new CpAdapter();
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// One is subtracted from the list position before indexing, so the row at position
				// 1 maps to collection index 0.
				cpdata cpdata = collection.get(position - 1);
				Intent intent = new Intent(XzcpActivity.this, XzcpxqActivity.class);
				intent.putExtra("id", cpdata.getId());
				startActivity(intent);
			}
		});

		xzcp_nr = (EditText) findViewById(R.id.xzcp_nr);
		findViewById(R.id.xzcp_ss).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.xzcp_ss:
			httpcplb("0", "20");
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * xx is sent as currentRow and ss as top; every caller passes row "0".
	 */
	private void httpcplb(final String xx, final String ss) {
		boolean connected = NetUtils.isNetConnected(this);
		if (connected) {
			String nr = xzcp_nr.getText().toString();

			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userid);
			// An empty box sends an empty filter; otherwise single quotes are doubled inside a
			// Like pattern, so typing O'Neil sends Name Like '%O''Neil%'.
			if (nr.equals("")) {
				params.put("filter", "");
			} else {
				nr = nr.replace("'", "''");
				params.put("filter", "Name Like '%" + nr + "%'");
			}
			params.put("sort", "Name");
			params.put("currentRow", xx);
			params.put("top", ss);
			Log.e("kkkkk", params.toString());
			HTTPUtils.postVolley(interfaceUrl + "/GetProduct", params, new VolleyListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("kkkk", "sssssss");
					// Still calls onLoad so the spinner stops even when the request fails.
					onLoad();
				}

				@Override
				public void onResponse(String response) {
					if (response != null && !response.equals("")) {
						Log.e("kkkkkkkkhhhh", response + "111");
						// Drops the first 8 and the last 3 characters of the body and parses what
						// remains as a JSON array of cpdata.
						String substring = response.substring(8, response.length() - 3);
						Gson gson = new Gson();
						// The field is given a new list object rather than filled in place; the
						// adapter picks it up because it reads the field, not a saved reference.
						collection = gson.fromJson(substring, new TypeToken<List<cpdata>>() {
						}.getType());
						adapter.notifyDataSetChanged();
					}
					onLoad();
				}
			});
		} else {
			onLoad();
			ToastUtils.show(XzcpActivity.this, "请连接网络");
		}
	}

	private class CpAdapter extends BaseAdapter {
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
			ViewHolder holder = null;
			// Recycles row views by keeping their child views in a ViewHolder stored as the view's
			// tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.xzcp_listitem, null);
				holder.xzcp_listitem_name = (TextView) convertView.findViewById(R.id.xzcp_listitem_name);
				holder.xzcp_listitem_lx = (TextView) convertView.findViewById(R.id.xzcp_listitem_lx);
				holder.xzcp_listitem_jg = (TextView) convertView.findViewById(R.id.xzcp_listitem_jg);
				holder.xzcp_listitem_img = (ImageView) convertView.findViewById(R.id.xzcp_listitem_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			cpdata cpdata = collection.get(position);
			String name = cpdata.getName();
			String price = cpdata.getPrice();
			String picture = cpdata.getPicture();
			String typeName = cpdata.getTypeName();
			holder.xzcp_listitem_name.setText(name);
			holder.xzcp_listitem_lx.setText(typeName);
			holder.xzcp_listitem_jg.setText(price);

			// The image URL is webFolder with "melviZa_WebFolder/" removed, followed by the
			// product's picture path.
			String replace = webFolder.replace("melviZa_WebFolder/", "");
			UILUtils.displayImage(replace + picture, holder.xzcp_listitem_img);
			return convertView;
		}
	}

	private class ViewHolder {
		public TextView xzcp_listitem_name;
		public TextView xzcp_listitem_lx;
		public TextView xzcp_listitem_jg;
		public ImageView xzcp_listitem_img;

	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		httpcplb("0", "20");
	}

	@Override
	public void onLoadMore() {
		int size = collection.size();
		// Load-more does not page: it re-requests from row 0 with a larger top, so with 20 items
		// shown it asks for 40 and replaces the whole list.
		httpcplb("0", (size + 20) + "");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
