/*
 * Lets the user walk a product-category tree one level per screen. The first instance, started
 * without a list extra, fetches the whole tree, keeps the JSON text of its data array and shows
 * the roots, those whose parent id is "0". Each tap collects the tapped node's children from the
 * full collection. If the node has children, a new instance of this screen starts with the same
 * tree text and the node's id, and lists those children without another request. If it has none,
 * the product screen for that category opens. The token extra is forwarded unchanged at every
 * step.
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

import data.bumendata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.HTTPUtils;
import util.NetUtils;
import util.ScreenManager;
import util.ToastUtils;
import util.VolleyListener;
import util.popview.JiazPop;

public class ChoosecpActivity extends BaseActivity implements View.OnClickListener {

	private MyAdapter signAdapter;
	private ArrayList<bumendata> collection = new ArrayList<bumendata>();// 获取的所有数据
	/**
	 * Nodes shown at this level. The adapter and the click handler both index into it.
	 */
	private ArrayList<bumendata> listarray = new ArrayList<bumendata>();
	/**
	 * Scratch list of the tapped node's children, cleared on each tap. Only its size decides which
	 * screen opens next.
	 */
	private ArrayList<bumendata> listarraynext = new ArrayList<bumendata>();
	/**
	 * JSON text of the tree's data array, taken from the list extra or from the response, and
	 * handed on to deeper screens.
	 */
	private String list;
	private String id;
	private String token;
	private JiazPop jiazPop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosecp);

		// 获取产品分类
		inittitlebar();
		initview();
		// Each instance registers with ScreenManager here and unregisters in onDestroy. The
		// product screen calls popAllActivityExceptOne on that manager after a choice.
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ScreenManager.getScreenManager().popActivity(this);
	}

	private void httpcp() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("table", "Sales_Product_Type");
			map.put("filter", "");
			if (this != null && !this.isFinishing()) {
				jiazPop.show();
			}
			HTTPUtils.postVolley(interfaceUrl + "/GetTreeData", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							if (ChoosecpActivity.this != null
									&& !ChoosecpActivity.this.isFinishing()) {
								jiazPop.dismiss();
								ToastUtils.show(ChoosecpActivity.this, "获取产品分类失败");
							}
						}

						@Override
						public void onResponse(String arg0) {
							try {
								if (ChoosecpActivity.this != null
										&& !ChoosecpActivity.this.isFinishing()) {
									jiazPop.dismiss();
								}
								if (arg0 != null && !arg0.equals("")) {

									// Removes the first and last character of the body, parses the
									// rest as a JSON object and keeps its data field as text. A
									// JSONException is only printed, which leaves the list empty.
									String json = arg0.substring(1,
											arg0.length() - 1);
									Log.e("fffffff", json);
									JSONObject jsonObject = new JSONObject(json);
									list = jsonObject.getString("data");

									Gson gson = new Gson();
									collection = gson
											.fromJson(
													list,
													new TypeToken<List<bumendata>>() {
													}.getType());
									// Only top-level nodes, with parent id "0", are shown on the
									// first screen. Deeper nodes stay in collection for later
									// taps.
									for (int i = 0; i < collection.size(); i++) {
										bumendata bumendata = collection
												.get(i);
										String parentId = bumendata
												.getParentId();
										if (parentId.equals("0")) {
											listarray.add(bumendata);
										}
									}

									signAdapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	private void initview() {
		ListView txl_list = (ListView) this.findViewById(R.id.txl_list);
		// inittitlebar must run first, since it sets list and id from the intent. With a list,
		// this level is built at once from the parent id. Otherwise the popup is created and the
		// tree is requested, so jiazPop exists only on the first screen, the only one that calls
		// httpcp.
		if (list != null) {
			Gson gson = new Gson();
			collection = gson.fromJson(list,
					new TypeToken<List<bumendata>>() {
					}.getType());
			for (int i = 0; i < collection.size(); i++) {
				bumendata bumendata = collection.get(i);
				String parentId = bumendata.getParentId();
				if (parentId.equals(id)) {
					listarray.add(bumendata);
				}
			}
		} else {
			jiazPop = new JiazPop(this, txl_list);
			httpcp();
		}
		signAdapter = new MyAdapter();
		txl_list.setAdapter(signAdapter);
		txl_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				bumendata bumendata = listarray.get(position);
				// Children are found by a linear scan of the full collection, matching each parent
				// id to the tapped node's id. For example, tapping a node with id "5" gathers
				// every node whose parent id is "5".
				listarraynext.clear();
				for (int i = 0; i < collection.size(); i++) {
					bumendata bumendata2 = collection.get(i);
					String parentId = bumendata2.getParentId();
					if (parentId.equals(bumendata.getId())) {
						listarraynext.add(bumendata2);
					}
				}
				Log.e("44444444444444444", listarraynext.size() + "999");
				// No children means a leaf category, so its products are listed; otherwise one
				// level deeper is shown. Both targets get the node's name as title, its id and the
				// token.
				if (listarraynext.size() == 0) {
					Intent intent = new Intent(ChoosecpActivity.this,
							ChoosecpnextActivity.class);
					intent.putExtra("title", bumendata.getName());
					intent.putExtra("id", bumendata.getId());
					intent.putExtra("token", token);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ChoosecpActivity.this,
							ChoosecpActivity.class);
					intent.putExtra("title", bumendata.getName());
					intent.putExtra("list", list);
					intent.putExtra("id", bumendata.getId());
					intent.putExtra("token", token);
					startActivity(intent);
				}
			}
		});
	}

	private void inittitlebar() {
		Intent intent = getIntent();
		list = intent.getStringExtra("list");
		String stringExtra = intent.getStringExtra("title");
		id = intent.getStringExtra("id");
		token = intent.getStringExtra("token");
		TextView title = (TextView) this.findViewById(R.id.titlebar_title);
		// Without a title extra, as on the first screen, a default title is shown.
		if (stringExtra != null) {
			title.setText(stringExtra);
		} else {
			title.setText("选择产品");
		}
		this.findViewById(R.id.titlebar_back).setOnClickListener(this);
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listarray.size();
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
			bumendata bumendata = listarray.get(position);
			holder.choosecp_text.setText(bumendata.getName());
			return convertView;
		}
	}

	private class ViewHolder {
		TextView choosecp_text;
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
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.choosecp, menu);
		return true;
	}

}
