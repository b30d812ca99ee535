package com.cynevo.melviZa;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.bumendata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;

/**
 * 员工组织结构
 * 
 */
public class ChoosebumenActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Backs both the adapter and the click handler. It starts empty, so the list shows nothing
	 * until the request succeeds, and row positions index straight into it.
	 */
	private ArrayList<bumendata> collection = new ArrayList<bumendata>();
	private MyAdapter signAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosebumen);
		inittitlebar();
		// initview must run before the request, because the response callback calls
		// notifyDataSetChanged on the adapter that initview creates.
		initview();
		httpuserdata();
		
	}
	

	private void httpuserdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> postParams = new HashMap<String, String>();
			postParams.put("userId", userid);
			// Asks for the Team_UserGroups table with an empty filter. A failed request only shows
			// a toast and leaves the list empty.
			postParams.put("table", "Team_UserGroups");
			postParams.put("filter", "");
			HTTPUtils.postVolley(interfaceUrl + "/GetTreeData", postParams, new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							ToastUtils.show(ChoosebumenActivity.this, "加载部门失败，请稍后重试");
						}
						@Override
						public void onResponse(String arg0) {
							if (arg0 != null && !arg0.equals("")) {
								try {
									// Drops the first and last character before parsing, so a body
									// such as [{"data":[...]}] becomes a single JSON object. A
									// one-character body makes substring throw, and the
									// JSONException catch below does not cover that.
									String data = arg0.substring(1,arg0.length()-1);
						            JSONObject jun = new JSONObject(data);
						            String strarr = jun.getString("data");
						            Gson gson = new Gson();
						            // Replaces the list object rather than adding to it. This
						            // works because getCount and getView read the field on every
						            // call, not a copy taken earlier.
						            collection = gson.fromJson(strarr, new TypeToken<List<bumendata>>() {}.getType());
									signAdapter.notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								} 
							}
						}
					});
		}else{
			ToastUtils.show(ChoosebumenActivity.this, "请连接网络");
		}
	}


	private void initview() {
		ListView txl_list = (ListView) findViewById(R.id.txl_list);
		signAdapter = new MyAdapter();
		txl_list.setAdapter(signAdapter);
		txl_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's position, which is the same index in collection.
				bumendata itme = collection.get(arg2);
				Intent intent = new Intent();
				intent.putExtra("bumen", itme.getName());
				intent.putExtra("bumenid", itme.getId());
				// The choice goes out as a broadcast rather than an activity result, so any
				// receiver registered for this action gets the bumen and bumenid extras.
				intent.setAction("www.bumen");
				ChoosebumenActivity.this.sendBroadcast(intent);
				finish();
			}
		});
	}

	private void inittitlebar() {
		TextView  titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("选择部门");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.choosebumen, menu);
		return true;
	}
	
	private class MyAdapter extends BaseAdapter {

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
			// Rows are recycled. A new row is inflated and its TextView cached in a ViewHolder tag
			// only when convertView is null; otherwise the cached holder is reused and only the
			// text is rebound.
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
			bumendata data = collection.get(position);
			holder.choosecp_text.setText(data.getName());
			return convertView;
		}

	}

	private class ViewHolder {
		TextView choosecp_text;
	}
}
