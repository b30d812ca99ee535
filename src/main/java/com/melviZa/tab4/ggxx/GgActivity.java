/*
 * Shows the signed-in user's announcements in a list and opens the detail screen for a tapped row.
 * onCreate sets up the title bar, the list and its adapter. onStart then posts userId to the
 * GetCallboardList endpoint every time the screen starts. A non-empty response is trimmed, parsed
 * by Gson into ggdata items and stored in the collection field, and the adapter is notified. The
 * adapter reads that field on every call, so replacing the field is enough to refresh the rows. A
 * row tap sends only that item's id to GgxqActivity.
 */
package com.melviZa.tab4.ggxx;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.ggdata;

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

//公告信息
public class GgActivity extends BaseActivity implements View.OnClickListener {
	private ListView mListView;
	/**
	 * Backing data for the adapter. Each non-empty response replaces it as a whole. The row
	 * position in getView and in the click handler indexes straight into it.
	 */
	private ArrayList<ggdata> collection = new ArrayList<ggdata>();
	private kehuAdapter adapter;
	/**
	 * Loading popup, created again by each httpdata call and anchored to the list view.
	 */
	private JiazPop jiazPop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gg);
		inittitlebar();
		initview();
	}

	@Override
	protected void onStart() {
		// Runs on every start, not just the first, so coming back from the detail screen fetches
		// the list again.
		httpdata();
		super.onStart();
	}

	private void httpdata() {
		// Without a connection no request is made and the list keeps whatever it showed before.
		if (NetUtils.isNetConnected(GgActivity.this)) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", userid);
			// mListView is already set here because onCreate runs initview before onStart.
			jiazPop = new JiazPop(this, mListView);
			if (this != null && !this.isFinishing()) {
				jiazPop.show();
			}
			HTTPUtils.postVolley(interfaceUrl + "/GetCallboardList", param,
					new VolleyListener() {
						@Override
						public void onResponse(String response) {
							// The popup is only dismissed while the activity is alive; a reply
							// that arrives after finish leaves it untouched.
							if (GgActivity.this != null
									&& !GgActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}
							if (response != null && !response.equals("")) {
								// Cuts the first 8 and last 3 characters to reach the JSON array
								// inside the reply wrapper. For example, a 30-character reply
								// keeps characters 8 through 26. The reply needs at least 11
								// characters for this call.
								String men = response.substring(8,
										response.length() - 3);
								Log.e("hhhhhhhhhhhh", response);
								Gson gson = new Gson();
								// Assigns a new list to the field instead of changing the old one.
								// notifyDataSetChanged still works because getCount and getView
								// read collection directly.
								collection = gson
										.fromJson(
												men,
												new TypeToken<List<ggdata>>() {
												}.getType());
								adapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							if (GgActivity.this != null
									&& !GgActivity.this.isFinishing()) {
								jiazPop.dismiss();
								// The failure toast is also skipped once the activity is
								// finishing.
								ToastUtils.show(GgActivity.this, "加载失败，请稍后重试");
							}
						}
					});
		} else {
			// Offline case: only a toast is shown, and no popup appears.
			ToastUtils.show(GgActivity.this, "请连接网络");
		}
	}

	private void initview() {
		mListView = (ListView) findViewById(R.id.gg_hListView1);
		adapter = new kehuAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the clicked row position, which equals the index in collection because
				// getView maps position to element one to one.
				ggdata data = collection.get(arg2);
				Intent in = new Intent(GgActivity.this, GgxqActivity.class);
				// The detail screen receives just the id and fetches the full record itself.
				in.putExtra("id", data.getId());
				startActivity(in);
			}
		});
	}

	// 适配器
	private class kehuAdapter extends BaseAdapter {
		/**
		 * One row per element of the current collection; an empty or replaced list changes the
		 * count on the next layout.
		 */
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
			// ViewHolder pattern: views are looked up once per inflated row and reused through the
			// tag when the list recycles convertView.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.gg_listitem, null);
				holder.kehu_user = (TextView) convertView
						.findViewById(R.id.kehu_user);
				holder.kehu_name = (TextView) convertView
						.findViewById(R.id.kehu_name);
				holder.kehu_phone = (TextView) convertView
						.findViewById(R.id.kehu_phone);
				holder.kehu_count = (TextView) convertView
						.findViewById(R.id.kehu_count);
				holder.kehu_isread = (TextView) convertView
						.findViewById(R.id.kehu_isread);
				holder.kehu_userimage = (ImageView) convertView
						.findViewById(R.id.kehu_userimage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ggdata data = collection.get(position);
			// 显示头像
			String contractUrl = webFolder + "AppPhoto/"
					+ data.getCreateUser() + ".jpg";
			// The avatar URL is webFolder + "AppPhoto/" + creator id + ".jpg". For example,
			// creator 42 gives webFolder + "AppPhoto/42.jpg".
			UILUtils.displayImagebx(contractUrl, holder.kehu_userimage);

			String phone = data.getCreateUserName();
			// A null or empty creator name falls back to the fixed label instead of leaving the
			// previous recycled text.
			if (phone != null && !phone.equals("")) {
				holder.kehu_user.setText(phone);
			} else {
				holder.kehu_user.setText("公海客户");
			}
			holder.kehu_name.setText(data.getName());
			holder.kehu_phone.setText(data.getTypeName());
			holder.kehu_count.setText(data.getDatetime());
			// The unread marker is hidden only when isRead is exactly "1"; any other value shows
			// it. Both branches set visibility because the row view is recycled.
			if (data.getIsRead().equals("1")) {
				holder.kehu_isread.setVisibility(View.GONE);
			} else {
				holder.kehu_isread.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Caches the row's child views so that getView avoids a findViewById for every bind.
	 */
	private class ViewHolder {
		TextView kehu_user, kehu_name, kehu_phone, kehu_count, kehu_isread;
		ImageView kehu_userimage;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back arrow in the title bar closes the screen.
		case R.id.titlebar_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the title text and routes the back arrow to this activity's onClick.
	 */
	private void inittitlebar() {
		TextView biaoti = (TextView) findViewById(R.id.titlebar_title);
		biaoti.setText("公告信息");
		View myjl_back = findViewById(R.id.titlebar_back);
		myjl_back.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.gg, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

}
