/*
 * Shows the comments for one action. onCreate reads the action id from the launching Intent,
 * builds the list and its adapter, then posts that id and the user id to the GetActionComment
 * endpoint. The reply is trimmed and parsed by Gson into pllbdata items, which are stored in the
 * collection field. The inner adapter reads that field on every call, so replacing it and
 * notifying is enough to redraw. A loading popup covers the request and is dismissed on success,
 * on error and on destroy.
 */
package com.melviZa.tab1.xdjl;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.pllbdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.listview.hListView;
import util.popview.JiazPop;

/**
 * 点评列表
 */
public class PllbActivity extends BaseActivity implements View.OnClickListener, hListView.IXListViewListener {
	private hListView mListView;
	private LcblAdapter adapter;
	/**
	 * Replaced wholesale by each successful response rather than changed in place; the adapter
	 * reads this field directly, so it sees the new list.
	 */
	private ArrayList<pllbdata> collection = new ArrayList<pllbdata>();
	private JiazPop jiazPop;
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pllb);
		inittitlebar();
		// initview must run before the popup is built and before the request, because it sets both
		// mListView and id.
		initview();
		jiazPop = new JiazPop(this, mListView);
		httppljl();
	}

	private void httppljl() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			// id comes from the Intent extra "id", read in initview.
			map.put("actionId", id);
			map.put("userId", userid);
			// The popup is shown only while the activity is not finishing.
			if (this != null && !this.isFinishing())
				jiazPop.show();
			HTTPUtils.postVolley(interfaceUrl + "/GetActionComment", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							if (PllbActivity.this != null
									&& !PllbActivity.this.isFinishing()) {
								jiazPop.dismiss();
								ToastUtils.show(PllbActivity.this, "加载失败，请稍后重试");
							}
						}

						@Override
						public void onResponse(String response) {
							if (PllbActivity.this != null
									&& !PllbActivity.this.isFinishing())
								jiazPop.dismiss();
							if (response != null && !response.equals("")) {
								// strip the wrapper around the JSON array
								String substring = response.substring(8,response.length()-3);
								Log.e("jjjjjj",response);
								Gson gson = new Gson();
								collection = gson
										.fromJson(
												substring,
												new TypeToken<List<pllbdata>>() {
												}.getType());
								// This works because getCount and getView read the collection
								// field, which was just replaced.
								adapter.notifyDataSetChanged();
							}
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	/**
	 * Ends both pull indicators and labels the last refresh time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// No data is fetched here; pulling to load more only closes the indicators.
		onLoad();
	}

	private void initview() {
		id = getIntent().getStringExtra("id");
		mListView = (hListView) findViewById(R.id.pllb_listview);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		adapter = new LcblAdapter();
		mListView.setAdapter(adapter);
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
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.titlebar_title)).setText("点评记录");
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so the popup does not outlive the activity window.
		jiazPop.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pllb, menu);
		return true;
	}

	private class LcblViewHolder {
		TextView workclxq_listitem_nr;
		TextView workclxq_listitem_yj;
		TextView workclxq_listitem_blyj;
	}

	private class LcblAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled: a view is inflated only when convertView is null, and its holder
			// is kept as the view's tag for reuse.
			LcblViewHolder holder = null;
			if (convertView == null) {
				holder = new LcblViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.workclxq_listitem, null);
				holder.workclxq_listitem_nr = (TextView) convertView
						.findViewById(R.id.workclxq_listitem_nr);
				holder.workclxq_listitem_yj = (TextView) convertView
						.findViewById(R.id.workclxq_listitem_yj);

				convertView.setTag(holder);
			} else {
				holder = (LcblViewHolder) convertView.getTag();
			}
			pllbdata data = collection.get(position);
			// For example, user name "A" and date "D" show as "A    D", separated by four spaces.
			String str = data.getUserName()+"    "+data.getCreateDate();
			holder.workclxq_listitem_nr.setText(str);
			holder.workclxq_listitem_yj.setText(data.getMemo());
			return convertView;
		}
	}
}
