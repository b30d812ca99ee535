/*
 * Requests the order's payment records once in onCreate, then replaces the list field and
 * repaints. HkAdapter keeps no list of its own and reads the activity's collection field on every
 * call, so assigning a new list and notifying is enough. Until a reply fills it, the list's empty
 * view shows.
 */
package com.melviZa.tab1.dd;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.Customerhkdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;

/**
 * The payments (回款) of one order: GetImprestList filtered by the order, shown with the rows of
 * the customer's payment list (KehuxqhkActivity). Extras "orderId" and "customerId".
 */
public class HuikxqActivity extends BaseActivity implements View.OnClickListener {
	private List<Customerhkdata> collection = new ArrayList<Customerhkdata>();
	private HkAdapter adapter = new HkAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huikxq);
		((TextView) findViewById(R.id.titlebar_title)).setText("回款信息");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		ListView list = (ListView) findViewById(R.id.huikxq_listview);
		list.setEmptyView(findViewById(R.id.huikxq_empty));
		list.setAdapter(adapter);
		// The extras are passed on exactly as received, including null.
		httpdata(getIntent().getStringExtra("orderId"), getIntent().getStringExtra("customerId"));
	}

	private void httpdata(String orderId, String customerId) {
		if (!NetUtils.isNetConnected(this)) {
			ToastUtils.show(this, "请连接网络");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userid);
		// The "top" field is fixed at "100", and filter and sort are sent empty.
		map.put("top", "100");
		map.put("dataFilter", "");
		map.put("customerId", customerId);
		map.put("orderId", orderId);
		map.put("sort", "");
		HTTPUtils.postVolley(interfaceUrl + "/GetImprestList", map, new VolleyListener() {
			@Override
			public void onResponse(String obj) {
				// Skips replies too short to hold anything between the wrapper: 8 characters of
				// prefix plus 3 of suffix make 11, so a reply of 11 characters would leave
				// nothing. A skipped reply keeps the old list and shows no message.
				if (obj != null && obj.length() > 11) {
					// Strips {"data": and the closing } with the two characters after it, leaving the array.
					collection = new Gson().fromJson(obj.substring(8, obj.length() - 3),
							new TypeToken<List<Customerhkdata>>() {
							}.getType());
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.show(HuikxqActivity.this, "获取回款信息失败");
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titlebar_back) {
			finish();
		}
	}

	private class HkAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return collection.size();
		}

		@Override
		public Object getItem(int position) {
			return collection.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows use the customer payment list's layout and its view ids; a recycled row
				// keeps its views and only gets new text.
				convertView = getLayoutInflater().inflate(R.layout.kehuxqhk_listitem, parent, false);
			}
			Customerhkdata d = collection.get(position);
			((TextView) convertView.findViewById(R.id.kehuxqhk_listitem_cjr)).setText(d.getCreateUserName());
			((TextView) convertView.findViewById(R.id.kehuxqhk_listitem_sj)).setText(d.getPayDate());
			((TextView) convertView.findViewById(R.id.kehuxqhk_listitem_je)).setText(d.getPay());
			// A null or empty memo shows a placeholder instead. The other three fields are shown
			// as they are, null included.
			String memo = d.getMemo();
			((TextView) convertView.findViewById(R.id.kehuxqhk_listitem_bz))
					.setText(memo == null || memo.equals("") ? "暂无记录" : memo);
			return convertView;
		}
	}
}
