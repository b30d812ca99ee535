/*
 * Shows a paged list of leads fetched from the server, with pull-to-refresh, load-more and a popup
 * filter. httpdata replaces collection with the first 20 rows for the current filter. getmoredata
 * appends the next rows, starting at collection.size(). Both call onLoad on every outcome to stop
 * the list's indicators. ZskAdapter reads collection directly, so each response reassigns or
 * extends it and then notifies the adapter. Picking a filter in pop4 reloads from the start, and
 * tapping a row opens XsxqActivity with that lead's id and Callback.
 */
package com.melviZa.tab4;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.xsdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.UILUtils;
import util.VolleyListener;
import util.listview.hListView;
import util.popview.JiazPop;

public class XsActivity extends BaseActivity implements View.OnClickListener,
		hListView.IXListViewListener {

	private hListView xs_listview;
	/**
	 * Rows drawn by the adapter. A full reload reassigns it and load-more extends it, and its size
	 * is the offset for the next page.
	 */
	private ArrayList<xsdata> collection = new ArrayList<xsdata>();
	/**
	 * Filter expression sent verbatim to the server; empty means no filtering. It changes only
	 * through the popup choices in onClick.
	 */
	private String filter = "";
	private ZskAdapter adapter;
	/**
	 * Holds only the latest load-more page until it is appended to collection.
	 */
	private ArrayList<xsdata> datacollection = new ArrayList<xsdata>();
	/**
	 * Loading popup, dismissed by httpdata's callbacks or by its offline branch.
	 */
	private JiazPop jiazPop;
	private PopupWindow pop4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xs);
		inittitlebar();
		initview();
		// The popup is anchored to xs_listview, so initview must already have run.
		jiazPop = new JiazPop(this, xs_listview);
		if (this != null && !this.isFinishing()) {
			jiazPop.show();
		}
		httpdata();
		tab4pop();
	}
	/**
	* 功  能：数据更新
	* 返  回：void
	 */
	private void httpdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("filter", filter);
			// A page size of 20, matching moreCount in getmoredata so pages line up.
			map.put("top", "20");
			Log.e("sssssssss", map.toString());
			HTTPUtils.postVolley(interfaceUrl + "/GetClueList", map,
					new VolleyListener() {
						@Override
						public void onResponse(String response) {
							if (XsActivity.this != null
									&& !XsActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}
							// Called on success and failure alike so the refresh indicator never
							// keeps spinning.
							onLoad();
							if (response != null && !response.equals("")) {
								Log.e("hhhhhhhhhhhh", response);
								// Strips 8 leading and 3 trailing characters to reach the JSON
								// array; a 50-character response keeps characters 8 through 46.
								// The trim differs from the one used for the password response.
								String substring = response.substring(8,response.length() - 3);
								Gson gson = new Gson();
								// Replaces the list reference rather than clearing it. The adapter
								// reads the field on every call, so notifying is enough.
								collection = gson.fromJson(substring,
										new TypeToken<List<xsdata>>() {
										}.getType());
								adapter.notifyDataSetChanged();
							}

						}

						@Override
						public void onErrorResponse(VolleyError error) {
							if (XsActivity.this != null
									&& !XsActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}
							onLoad();
						}
					});

		} else {
			ToastUtils.show(this, "请连接网络");
			if (!this.isFinishing()) {
				jiazPop.dismiss();
			}
			onLoad();
		}
	}
	/**
	* 功  能：加载更多数据
	* 返  回：void
	 */
	private void getmoredata(String size) {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("filter", filter);
			// Number of rows already loaded; after one full page this is "20", so the server
			// continues after the first 20.
			map.put("currentRow", size);
			map.put("moreCount", "20");
			Log.e("sssssssss", map.toString());
			HTTPUtils.postVolley(interfaceUrl + "/GetMoreClue", map,
					new VolleyListener() {
						@Override
						public void onResponse(String response) {
							onLoad();
							if (response != null && !response.equals("")) {
								Log.e("hhhhhhhhhhhh", response);
								String substring = response.substring(8,response.length() - 3);
								Gson gson = new Gson();
								datacollection = gson.fromJson(substring,
										new TypeToken<List<xsdata>>() {
										}.getType());
								// Appended, so each successful load-more grows the list by at most
								// 20 rows.
								collection.addAll(datacollection);
								adapter.notifyDataSetChanged();
							}

						}

						@Override
						public void onErrorResponse(VolleyError error) {
							onLoad();
						}
					});

		} else {
			ToastUtils.show(this, "请连接网络");
			onLoad();
		}
	}

	/**
	* 功  能：初始化
	* 返  回：void
	 */
	private void initview() {
		xs_listview = (hListView) findViewById(R.id.xs_listview);
		// Enables the pull-up footer that triggers onLoadMore.
		xs_listview.setPullLoadEnable(true);
		adapter = new ZskAdapter();
		xs_listview.setAdapter(adapter);
		xs_listview.setXListViewListener(this);
		xs_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// Position is reduced by one before indexing collection, so list position 1
					// maps to the first lead.
					xsdata xsdata = collection.get(position - 1);
					Intent intent = new Intent(XsActivity.this,
							XsxqActivity.class);
					intent.putExtra("id", xsdata.getId());
					intent.putExtra("Callback", xsdata.getCallback());
					startActivity(intent);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.kehupop4_item1:
			pop4.dismiss();
			// Each filter choice runs httpdata, which replaces collection and so drops any pages
			// loaded earlier.
			filter = "";
			httpdata();
			break;
		case R.id.kehupop4_item2:
			pop4.dismiss();
			filter = "Callback=0";
			httpdata();
			break;
		case R.id.kehupop4_item3:
			pop4.dismiss();
			filter = "UserId=0";
			httpdata();
			break;
		case R.id.kehupop4_item4:
			pop4.dismiss();
			filter = "CustomerId<>0";
			httpdata();
			break;
		case R.id.kehupop4_qx:
			pop4.dismiss();
			break;
		case R.id.titlebar_cz:
			pop4.showAtLocation(xs_listview, Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
	}
	/**
	 * Stops both indicators whichever one started the request, and sets the last-refresh label.
	 */
	private void onLoad() {
		xs_listview.stopRefresh();
		xs_listview.stopLoadMore();
		xs_listview.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {
       //刷新数据
         httpdata();
	}
	@Override
	public void onLoadMore() {
			// The current row count, as a string, becomes currentRow for the next page.
			getmoredata(collection.size() + "");
		 }
	private class ZskAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return collection.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are not exposed through getItem; the click listener indexes collection itself.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Child views are inflated and looked up only when no recycled row is given; after
			// that the holder is taken from the view's tag.
			if (null == convertView) {

				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.xs_listitem, null);
				holder.zsk_username = (TextView) convertView.findViewById(R.id.zsk_username);
				holder.zsk_title = (TextView) convertView.findViewById(R.id.zsk_title);
				holder.zsk_lxr = (TextView) convertView.findViewById(R.id.zsk_lxr);
				holder.zsk_lxdh = (TextView) convertView.findViewById(R.id.zsk_lxdh);
				holder.zsk_cjsj = (TextView) convertView.findViewById(R.id.zsk_cjsj);
				holder.zsk_userimage = (ImageView) convertView.findViewById(R.id.zsk_userimage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			xsdata xsdata = collection.get(position);
			// The avatar URL is built from the creator id; for creator 42 it is webFolder +
			// "AppPhoto/42.jpg".
			String contractUrl = webFolder + "AppPhoto/"
					+ xsdata.getCreateUser() + ".jpg";
			UILUtils.displayImagebx(contractUrl, holder.zsk_userimage);
			String author = xsdata.getCreateUserName();
			// A null or empty creator name shows a fixed label in place of the author.
			if (author == null || author.equals("")) {
				holder.zsk_username.setText("公海客户");
			} else {
				holder.zsk_username.setText(author);
			}
			holder.zsk_title.setText(xsdata.getCustomerName());
			String linkman = xsdata.getLinkman();
			// A null or empty contact name shows a fixed placeholder text.
			if (linkman != null && !linkman.equals("")) {
				holder.zsk_lxr.setText(linkman);
			} else {
				holder.zsk_lxr.setText("无");
			}
			holder.zsk_lxdh.setText(xsdata.getTel());
			holder.zsk_cjsj.setText(xsdata.getCallInDate());
			return convertView;
		}

	private class ViewHolder {
		TextView zsk_username,zsk_title,zsk_lxr,zsk_lxdh,zsk_cjsj;
		ImageView zsk_userimage;
	}
	}
	
	private void tab4pop() {
		View tab1popView = getLayoutInflater()
				.inflate(R.layout.kehupop4, null);
		//全部
		TextView kehupop4_item1 = (TextView) tab1popView.findViewById(R.id.kehupop4_item1);
		kehupop4_item1.setText("全部");
		kehupop4_item1.setOnClickListener(this);
		//未回访的
		TextView kehupop4_item2 = (TextView) tab1popView.findViewById(R.id.kehupop4_item2);
		kehupop4_item2.setText("未回访的");
		kehupop4_item2.setOnClickListener(this);
		//未指派具体负责人的
		TextView kehupop4_item3 = (TextView) tab1popView.findViewById(R.id.kehupop4_item3);
		kehupop4_item3.setText("未指派具体负责人的");
		kehupop4_item3.setOnClickListener(this);
		//已转为客户的
		TextView kehupop4_item4 = (TextView) tab1popView.findViewById(R.id.kehupop4_item4);
		kehupop4_item4.setText("已转为客户的");
		kehupop4_item4.setOnClickListener(this);
		//取消
		tab1popView.findViewById(R.id.kehupop4_qx).setOnClickListener(this);
		// Full-screen focusable popup. Setting a background drawable lets outside touches and the
		// back key dismiss it.
		pop4 = new PopupWindow(tab1popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		pop4.setBackgroundDrawable(new BitmapDrawable());
		pop4.setFocusable(true);
	}
	private void inittitlebar() {
		((TextView) findViewById(R.id.titlebar_title)).setText("线索");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		// The title-bar action button is shown on this screen and opens the filter popup.
		TextView titlebar_cz = (TextView) findViewById(R.id.titlebar_cz);
		titlebar_cz.setVisibility(View.VISIBLE);
		titlebar_cz.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.xs, menu);
		return true;
	}

}
