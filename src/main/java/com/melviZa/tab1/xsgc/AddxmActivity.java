/*
 * Shows the products attached to a project and lets the user delete them or open AddcpActivity to
 * add one. inittitlebar reads the project id from the "id" extra, and onCreate runs it before any
 * request can use that id. onStart reloads the list from GetProjectProduct each time the screen
 * becomes visible, so coming back from the add screen refreshes it. A load replaces
 * collectionorder, which LcblAdapter reads directly by position. Each row's delete view asks for
 * confirmation and then calls httpxdjlsc, which on success removes that position locally rather
 * than reloading.
 */
package com.melviZa.tab1.xsgc;

import android.content.Intent;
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
import com.melviZa.tab1.dd.AddcpActivity;

import data.addorderdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.DialogUtils;
import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.popview.JiazPop;
import util.view.ListViewForScrollView;

/*
 * 新增项目
 */
public class AddxmActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Backing list for the adapter: replaced whole on each load and shrunk by index on delete.
	 */
	private ArrayList<addorderdata> collectionorder = new ArrayList<addorderdata>();// 产品服务中使用
	private LcblAdapter lcbladapter;
	private String id;
	private ListViewForScrollView workclxq_listViewForScrollView1;
	private JiazPop jiazPop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addxm);
		inittitlebar();
		initview();
	}

	private void initview() {

		workclxq_listViewForScrollView1 = (ListViewForScrollView) findViewById(R.id.addorder_listViewForScrollView1);
		lcbladapter = new LcblAdapter();
		workclxq_listViewForScrollView1.setAdapter(lcbladapter);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_wz:// 添加产品
			intent = new Intent(this, AddcpActivity.class);
			intent.putExtra("orderid", id);
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void inittitlebar() {
		Intent intent2 = getIntent();
		id = intent2.getStringExtra("id");
		TextView titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("产品列表");
		View view_back = findViewById(R.id.titlebar_back);
		view_back.setOnClickListener(this);
		TextView titlebar_cz = (TextView) findViewById(R.id.titlebar_wz);
		titlebar_cz.setOnClickListener(this);
		titlebar_cz.setVisibility(View.VISIBLE);
		titlebar_cz.setText("添加产品");

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loading here rather than in onCreate means the list is fetched again after returning
		// from AddcpActivity.
		httporsercpdata();
	}

	// 请求产品服务数据
	private void httporsercpdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("projectId", id);
			// A new popup is made for each request and dismissed when the request ends.
			if (jiazPop != null) {
				jiazPop.dismiss();
			}
			jiazPop = new JiazPop(this, workclxq_listViewForScrollView1);
			// The popup is shown only while the activity is not finishing, since a window cannot
			// be attached to a closing activity.
			if (this != null && !this.isFinishing()) {
				jiazPop.show();
			}
			HTTPUtils.postVolley(interfaceUrl
					+ "/GetProjectProduct", map, new VolleyListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					if (AddxmActivity.this != null
							&& !AddxmActivity.this.isFinishing()) {
						jiazPop.dismiss();
						ToastUtils.show(AddxmActivity.this, "加载失败");
					}
				}

				@Override
				public void onResponse(String response) {
					if (AddxmActivity.this != null
							&& !AddxmActivity.this.isFinishing()) {
						jiazPop.dismiss();
					}
					// A null or empty response leaves the previous list on screen.
					if (response != null && !response.equals("")) {
						// The first 8 and last 3 characters are dropped, and the rest is parsed by
						// Gson as a JSON array of addorderdata. The result replaces the old list
						// and notifyDataSetChanged redraws the rows.
						String resdata = response.substring(8,
								response.length() - 3);
						Log.e("bbbbbbbbbbbbbb", response);
						Gson gson = new Gson();
						collectionorder = gson
								.fromJson(resdata,
										new TypeToken<List<addorderdata>>() {
										}.getType());

						lcbladapter.notifyDataSetChanged();
					}
				}
			});
		} else {
			ToastUtils.show(AddxmActivity.this, "请连接网络");
		}

	}

	// 删除产品
	private void httpxdjlsc(String id, final int pos) {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			map.put("userId", userid);
			HTTPUtils.postVolley(interfaceUrl + "/DeleteOrderProduct",
					map, new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.show(AddxmActivity.this, "删除失败");
						}

						@Override
						public void onResponse(String response) {
							if (response != null && !response.equals("")) {
								// The reply is trimmed of its first 9 and last 4 characters and
								// parsed as a JSON object. Only a "data" value of "1" counts as
								// success; any other value or a parse error shows the failure
								// toast, and an empty reply does nothing.
								String resdata = response.substring(9,
										response.length() - 4);
								Log.e("jjjjjj", response);
								try {
									JSONObject jsonObject = new JSONObject(
											resdata);
									String string = jsonObject
											.getString("data");
									if (string.equals("1")) {
										// Removes by the position captured when the row was bound,
										// so the local list shrinks without a reload.
										collectionorder.remove(pos);
										lcbladapter.notifyDataSetChanged();
									} else {
										ToastUtils.show(AddxmActivity.this, "删除失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtils.show(AddxmActivity.this, "删除失败");
								}
							}
						}
					});
		} else {
			ToastUtils.show(AddxmActivity.this, "请连接网络");
		}

	}

	/**
	 * Caches a row's views so a recycled row skips the findViewById lookups.
	 */
	private class LcblViewHolder {
		TextView addorder_listitem_title, addorder_listitem_sl,
				addorder_listitem_jg, addorder_listitem_sc;
	}

	/**
	 * The row count comes from collectionorder. getItem and getItemId return fixed placeholders,
	 * so rows are built only from the list by position.
	 */
	private class LcblAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return collectionorder.size();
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
			final int pos = position;
			LcblViewHolder vHolder = null;
			// A new row is inflated only when there is no recycled view; otherwise the holder is
			// read back from the view's tag.
			if (convertView == null) {

				vHolder = new LcblViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.addorder_listitem, null);

				vHolder.addorder_listitem_title = (TextView) convertView
						.findViewById(R.id.addorder_listitem_title);
				vHolder.addorder_listitem_sl = (TextView) convertView
						.findViewById(R.id.addorder_listitem_sl);
				vHolder.addorder_listitem_jg = (TextView) convertView
						.findViewById(R.id.addorder_listitem_jg);

				vHolder.addorder_listitem_sc = (TextView) convertView
						.findViewById(R.id.addorder_listitem_sc);

				convertView.setTag(vHolder);
			} else {
				vHolder = (LcblViewHolder) convertView.getTag();
			}
			addorderdata order = collectionorder.get(position);
			final String orderProductId = order.getId();
			vHolder.addorder_listitem_title.setText(order.getProductName());
			vHolder.addorder_listitem_sl.setText(order.getAmount());
			vHolder.addorder_listitem_jg.setText(order.getPrice());

			// The listener is set again on every bind, so a recycled row deletes the product it
			// currently shows, using the id and position captured for this bind.
			vHolder.addorder_listitem_sc.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							DialogUtils.showDialog(AddxmActivity.this, "提示",
									"是否删除", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											httpxdjlsc(orderProductId, pos);
										}
									}, new DialogUtils.quxiaoListener() {

										// Cancelling sends no request and leaves the list
										// unchanged.
										@Override
										public void quxiao() {

										}
									});
						}
					});
			return convertView;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.addxm, menu);
		return true;
	}

}
