/*
 * Shows a pull-to-refresh, pageable list of projects fetched over HTTP, filtered by a stage or
 * category grid and by extra conditions returned from a search screen. Startup runs a chain: a
 * loading popup shows, the stage dictionary loads into the category grid, then the first 20
 * projects load. The grid choice sets filter and the search result sets filter2; refresh,
 * load-more, grid clicks and returning screens all join them with " And " when both are non-empty.
 * Rows open a detail screen, and a swipe "edit" button opens the add/edit screen for that project.
 */
package com.melviZa.tab1.xsgc;

import adapter.PopupAdapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.gzldata;
import data.xsgcdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shanc.XlSwipeMenu;
import shanc.XlSwipeMenuItem;
import shanc.XlwipeMenuCreator;

import util.HTTPUtils;
import util.NetUtils;
import util.SharePerefenceUtils;
import util.ToastUtils;
import util.UILUtils;
import util.VolleyListener;
import util.listview.XListView;
import util.popview.JiazPop;

public class XsgcActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {
	/**
	 * Reads the collection field on every call, so replacing that list in httpdata still shows the
	 * new rows.
	 */
	private kehuAdapter adapter;
	private XListView mListView;
	/**
	 * Rows currently shown; its size is the paging offset sent by getmoredata.
	 */
	private ArrayList<xsgcdata> collection = new ArrayList<xsgcdata>();
	private ArrayList<xsgcdata> datacollection = new ArrayList<xsgcdata>();
	/**
	 * Categories shown in the stage grid, indexed the same way as the grid positions used in
	 * popding.
	 */
	private ArrayList<gzldata> collectiondata=new ArrayList<gzldata>();
	private PopupWindow pop1, pop2;
	private boolean bos;
	private PopupWindow popjiaz;
	private PopupAdapter popadapter;
	/**
	 * Condition from the stage grid; "" means no stage restriction.
	 */
	private String filter="";
	/**
	 * Current user id from shared preferences, inserted into the "Audit" filter.
	 */
	private String yhid;
	/**
	 * Condition returned by the search screen (request code 1); "" when none.
	 */
	private String filter2="";
	private GridView popup_work_gridView;
	private TextView work_type_text;
	private JiazPop jiazPop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xsgc);
		inittitlebar();
		initview();
		jiazPop=new JiazPop(XsgcActivity.this, mListView);
		if (this != null && !this.isFinishing()) {
			jiazPop.show();
		}
		popding();
		tab1pop();
		tab2pop();
		httpbar();
	}

	/**
	 * Appends the next page; currentRow is the number of rows already shown, e.g. with 20 rows it
	 * asks for rows starting at 20, up to 20 more.
	 */
	private void getmoredata(String str) {
		Log.e("hhhhhhhhhhfffffffffffffhh",filter);
		if (NetUtils.isNetConnected(XsgcActivity.this)) {
			Map<String, String> httpParams = new HashMap<String, String>();
			httpParams.put("userId", userid);
			httpParams.put("filter", str);
			httpParams.put("estimate", "");
			httpParams.put("currentRow", collection.size() + "");
			httpParams.put("moreCount", "20");
			HTTPUtils.postVolley(interfaceUrl + "/GetMoreProject",
					httpParams, new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							onLoad();
						}

						@Override
						public void onResponse(String s) {
							if (s != null && !s.equals("")) {
								int length = s.length();
								// The response wraps the JSON list, so a fixed 8 characters are
								// cut from the front and 3 from the end before Gson parses it; a
								// 20-character reply keeps characters 8 to 16.
								String json = s.substring(8, length - 3);
								Gson gson = new Gson();
								Log.e("fffff", s);
								datacollection = gson.fromJson(
										json,
										new TypeToken<List<xsgcdata>>() {
										}.getType());
								// New rows are added after existing ones, so the offset grows for
								// the next load-more.
								collection.addAll(datacollection);
								adapter.notifyDataSetChanged();
							}
							// Runs on both empty and non-empty replies so the footer spinner
							// always stops.
							onLoad();
						}
					});
		} else {
			ToastUtils.show(XsgcActivity.this, "请连接网络");
			onLoad();
		}
	}

	/**
	 * Replaces the whole list with the first 20 matches for the given condition; str "" requests
	 * all projects.
	 */
	private void httpdata(String str) {
		Log.e("hhhhhhhhhhfffffffffffffhh",str);
		if (NetUtils.isNetConnected(XsgcActivity.this)) {
			Map<String, String> httpParams = new HashMap<String, String>();
			httpParams.put("userId", userid);
			httpParams.put("estimate", "");
			httpParams.put("filter", str);
			httpParams.put("top", "20");
			HTTPUtils.postVolley(interfaceUrl + "/GetProjectList",
					httpParams, new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							onLoad();
						}

						@Override
						public void onResponse(String s) {
							if (s != null && !s.equals("")) {
								int length = s.length();
								String json = s.substring(8, length - 3);
								Log.e("hhhhhhhhhhhh", s);
								collection.clear();
								Gson gson = new Gson();
								// collection is reassigned rather than filled; the adapter reads
								// the field, so it sees the new list.
								collection = gson.fromJson(json,
										new TypeToken<List<xsgcdata>>() {
										}.getType());
								adapter.notifyDataSetChanged();
							}
							onLoad();
							// Closes the stage grid popup, so a grid click shows its result with
							// the popup gone.
							popjiaz.dismiss();
						}
					});
		} else {
			onLoad();
			ToastUtils.show(XsgcActivity.this, "请连接网络");
		}
	}
	/**
	 * Loads the project-stage dictionary into the grid, then always chains to httpdata("") on
	 * success or error; offline, only a toast is shown and no list loads.
	 */
	private void httpbar() {
		if (NetUtils.isNetConnected(XsgcActivity.this)) {
			Map<String, String> httpParams = new HashMap<String, String>();
			httpParams.put("tableName", "Project_Stage");
			HTTPUtils.postVolley(interfaceUrl + "/GetDictData",
					httpParams, new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (XsgcActivity.this != null && !XsgcActivity.this.isFinishing()) {
								// Success and error both dismiss the loading popup, but only while
								// the activity is not finishing.
								jiazPop.dismiss();
							}
							httpdata("");
						}

						@Override
						public void onResponse(String s) {
							if (XsgcActivity.this != null && !XsgcActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}
							if (s != null && !s.equals("")) {
								int length = s.length();
								String json = s.substring(8, length - 3);
								Log.e("nnnnnnnnnn", s);
								Gson gson = new Gson();
								collectiondata = gson.fromJson(
										json,
										new TypeToken<List<gzldata>>() {
										}.getType());
								// Fixed status categories are appended after the server stages;
								// their ids are matched in popding to build filters.
								collectiondata.add(new gzldata("Audit", "等待我审批的", ""));
								collectiondata.add(new gzldata("Happy", "非常乐观的", ""));
								collectiondata.add(new gzldata("Spy", "有内线联系人", ""));
								collectiondata.add(new gzldata("Processing", "进行中", ""));
								collectiondata.add(new gzldata("Auditing", "审批环节中", ""));
								collectiondata.add(new gzldata("Success", "成功结束", ""));
								collectiondata.add(new gzldata("End", "终止的", ""));
								// "All" is inserted at index 0 so it is the first grid cell and
								// clears the stage filter.
								collectiondata.add(0,new gzldata("All", "所有的", ""));
								Log.e("hhhhhhhhh", "fff"+collectiondata.toString());
								popadapter = new PopupAdapter(XsgcActivity.this, collectiondata);
								popup_work_gridView.setAdapter(popadapter);
							}
							httpdata("");
						}
					});
		} else {
			if (XsgcActivity.this != null && !XsgcActivity.this.isFinishing()) {
				jiazPop.dismiss();
			}
			ToastUtils.show(XsgcActivity.this, "请连接网络");
		}
	}

	private void initview() {
		work_type_text=(TextView) findViewById(R.id.work_type_text);
		work_type_text.setOnClickListener(this);
		mListView = (XListView) findViewById(R.id.hListView1);
		// 设置可以加载更多
		mListView.setPullLoadEnable(true);
		// 初始化adapter
		adapter = new kehuAdapter();
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);
		// Click positions are one above collection indexes, so 1 is subtracted: position 1 opens
		// collection item 0.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, View view,
					final int position, long id) {
				xsgcdata ncus = collection.get(position - 1);
				Intent intent = new Intent(XsgcActivity.this, XsgcxqActivity.class);
				intent.putExtra("id", ncus.getId());
				intent.putExtra("customerId", ncus.getCustomerId());
				startActivity(intent);
			}
		});
//========================侧滑listview==========================//	
		XlwipeMenuCreator creator = new XlwipeMenuCreator() {

			@Override
			public void create(XlSwipeMenu menu) {
				// Builds the single swipe button per row; its index 0 is handled in the menu click
				// listener below.
				XlSwipeMenuItem openItem = new XlSwipeMenuItem(
						getApplicationContext());

				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
						0xC9, 0xCE)));
				// set item width
				openItem.setWidth(dp2px(80));
				// set item title
				openItem.setTitle("编辑");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);
			}
		};
		mListView.setMenuCreator(creator);

		mListView.setOnMenuItemClickListener(new XListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, XlSwipeMenu menu,
					int index) {
				// Only index 0 (the edit button) has an action.
				switch (index) {
				case 0:
					open(position);
					break;
				}
			}

		});
		mListView.setOnSwipeListener(new XListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				Log.e("555", "99999999" + position);
			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});
		// Returning false leaves the long press unconsumed.
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				return false;
			}
		});

	}

	/**
	 * Converts dp to pixels for the current screen density; at density 2.0, 80 dp gives 160 px,
	 * truncated by the int cast.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Opens the add/edit screen for the row at this index with request code 2, so returning
	 * reloads the list with current filters.
	 */
	private void open(int position) {
		xsgcdata ncus = collection.get(position);
			Intent intent = new Intent(XsgcActivity.this, AddxsgcActivity.class);
			intent.putExtra("orderid", ncus.getId());
			startActivityForResult(intent, 2);
	}

	/**
	 * Stops both the refresh header and load-more footer and sets the refresh-time label; called
	 * after every request path, success, error or offline.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Example: filter "Status=1" and filter2 "X" give "Status=1 And X"; when one is "", plain
		// concatenation passes the other alone, and both "" give "".
		if(!filter.equals("")&&!filter2.equals("")){
			httpdata(filter+" And "+filter2);
		}else{
			httpdata(filter+filter2);
		}
	}

	@Override
	public void onLoadMore() {
		// Same filter joining as onRefresh, used for paging.
		if(!filter.equals("")&&!filter2.equals("")){
			getmoredata(filter+" And "+filter2);
		}else{
			getmoredata(filter+filter2);
		}
	}
	/**
	 * Caches a row's views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView kehu_user;
		TextView kehu_name;
		TextView kehu_phone;
		TextView kehu_count;
		ImageView kehu_userimage;
	}

	private class kehuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count follows the current collection, including after it is replaced.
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

		/**
		 * Inflates a row only when convertView is null and otherwise reuses its tagged holder,
		 * then fills it from collection at the same index.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.xsgc_listitem, null);
				viewHolder.kehu_user = (TextView) convertView
						.findViewById(R.id.kehu_user);
				viewHolder.kehu_name = (TextView) convertView
						.findViewById(R.id.kehu_name);
				viewHolder.kehu_phone = (TextView) convertView
						.findViewById(R.id.kehu_phone);
				viewHolder.kehu_count = (TextView) convertView
						.findViewById(R.id.kehu_count);
				viewHolder.kehu_userimage = (ImageView) convertView
						.findViewById(R.id.kehu_userimage);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			xsgcdata ncus = collection.get(position);

			// The avatar URL is built from the row's user id, e.g. user 15 gives webFolder +
			// "AppPhoto/15.jpg".
			String contractUrl = webFolder + "AppPhoto/"
					+ ncus.getUserId() + ".jpg";
			UILUtils.displayImagebx(contractUrl, viewHolder.kehu_userimage);

			String userName = ncus.getUserName();
			// A null or empty owner name shows the fixed "公海客户" label.
			if (userName != null && !userName.equals("")) {
				viewHolder.kehu_user.setText(userName);
			} else {
				viewHolder.kehu_user.setText("公海客户");
			}
			viewHolder.kehu_name.setText("[" + ncus.getNumber() + "]"
					+ ncus.getName());
			viewHolder.kehu_phone.setText(ncus.getCustomerName());
			viewHolder.kehu_count.setText(ncus.getStatusText());
			return convertView;
		}

	}
	private void inittitlebar() {
		// Reads userId from the "userdata" preferences; the cast assumes a String value is stored.
		yhid = (String) (SharePerefenceUtils.getBySp(this, "userdata", "userId")
				.get("userId"));
		TextView title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("项目列表");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		ImageView spread = (ImageView) findViewById(R.id.titlebar_right);
		spread.setVisibility(View.VISIBLE);
		spread.setOnClickListener(this);
		spread.setBackgroundResource(R.drawable.search);
		TextView cz = (TextView) findViewById(R.id.titlebar_cz);
		cz.setOnClickListener(this);
		cz.setVisibility(View.VISIBLE);
		findViewById(R.id.titlebar_back).setOnClickListener(this);
	}
	/**
	 * Only runs when the returning screen sends data; a null Intent triggers no reload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// Request code 1 comes from the search screen: its "andfilter" extra becomes filter2
			// and is joined to the current grid filter.
			if (requestCode == 1) {
				String andfilter = data.getStringExtra("andfilter");
				if (!andfilter.equals("")) {
					filter2 = andfilter;
					String str;
					if(!filter.equals("")){
						str = filter + " And "+andfilter;
					}else{
						str = filter + andfilter;
					}
					httpdata(str);
					Log.e("mmmmmmmmmmmmmm", str);
				}else{
					filter2 = andfilter;
					httpdata(filter);
				}
			}else{
				if(!filter.equals("")&&!filter2.equals("")){
					httpdata(filter+" And "+filter2);
				}else{
					httpdata(filter+filter2);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Builds the stage grid popup; its adapter is attached later by httpbar, and each cell click
	 * turns the category id into a filter and reloads.
	 */
	private void popding() {
		View view = getLayoutInflater().inflate(R.layout.popup_work, null);
		popup_work_gridView = (GridView) view.findViewById(R.id.popup_work_gridView);
		popup_work_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Marks the tapped cell as selected in the adapter before the reload.
				popadapter.setdata(position);
				gzldata collection2=collectiondata.get(position);
				String type=collection2.getId();
				if(type.equals("Audit")){
					// The "Audit" condition embeds yhid to keep projects with an active workflow
					// that includes this user.
					filter="Id In (Select RecordId From WorkFlow_List Where Stop=0 And Status=1 And Category Like 'Sales.Project.%' AND (Id IN (SELECT FlowId FROM WorkFlow_Node WHERE UserId="+yhid+")))";	
				}else if(type.equals("End")){
					filter="Status=2";
				}else if(type.equals("Happy")){
					filter="Status=1 And Possibility>=8";
				}else if(type.equals("Processing")){
					filter="Status=1";
				}else if(type.equals("Spy")){
					filter="Id In (Select ProjectId From Project_Linkman_List Where Decision=5)";
				}else if(type.equals("Auditing")){
					filter="AuditStatus=1";
				}else if(type.equals("Success")){
					filter="Status=3";
				}else if(type.equals("All")){
					filter="";
				}else{
					// Any id not listed above is treated as a server stage, e.g. id "3" gives
					// "Stage=3".
					filter="Stage="+type+"";
				}
				// filter2 from the search screen is kept, so choosing a stage narrows the current
				// search instead of replacing it.
				if(!filter.equals("")&&!filter2.equals("")){
					httpdata(filter+" And "+filter2);
				}else{
					httpdata(filter+filter2);
				}
			}
		});
		// Full-width, content-height dropdown shown under work_type_text; not focusable, closed by
		// outside touches or by httpdata's response.
		popjiaz = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popjiaz.setBackgroundDrawable(new BitmapDrawable());
		popjiaz.setFocusable(false);
		popjiaz.setOutsideTouchable(true);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.xsgc, menu);
		return true;
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Routes clicks from the title bar, the category header and both action popups.
		case R.id.work_type_text:
			popjiaz.showAsDropDown(work_type_text);
			break;
		case R.id.kehupop1_item1:
			// orderid "0" opens the add/edit screen for a new project, with request code 2 so
			// returning reloads the list.
			intent = new Intent(XsgcActivity.this, AddxsgcActivity.class);
			intent.putExtra("orderid", "0");
			startActivityForResult(intent, 2);
			pop1.dismiss();
			break;
		case R.id.kehupop1_qx:
			pop1.dismiss();
			break;
		case R.id.kehupop2_item1:
			// Request code 1 marks the search screen, so onActivityResult treats its result as
			// filter2.
			intent = new Intent(XsgcActivity.this, XmssActivity.class);
			startActivityForResult(intent, 1);
			pop2.dismiss();
			break;
		case R.id.kehupop2_item2:
			// Clears both conditions, so later refresh and paging also run unfiltered.
			filter = "";
			filter2 = "";
			filter="";
			httpdata("");
			pop2.dismiss();
			break;
		case R.id.kehupop2_qx:
			pop2.dismiss();
			break;
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_right:
			pop2.showAtLocation(mListView, Gravity.CENTER, 0, 0);
			break;
		case R.id.titlebar_cz:
			pop1.showAtLocation(mListView, Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
	}
	/**
	 * Builds the full-screen "add" popup opened from the title-bar text; its buttons route through
	 * onClick.
	 */
	private void tab1pop() {
		View view = getLayoutInflater().inflate(R.layout.kehupop1, null);
		TextView kehupop1_item1 = (TextView) view
				.findViewById(R.id.kehupop1_item1);
		kehupop1_item1.setText("新增");
		kehupop1_item1.setOnClickListener(this);
		view.findViewById(R.id.kehupop1_qx).setOnClickListener(this);
		pop1 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		pop1.setBackgroundDrawable(new BitmapDrawable());
		pop1.setFocusable(true);
	}

	/**
	 * Builds the full-screen search popup opened from the title-bar search icon, with search,
	 * clear-conditions and cancel buttons.
	 */
	private void tab2pop() {
		View view2 = getLayoutInflater().inflate(R.layout.kehupop2, null);
		TextView kehupop2_item1 = (TextView) view2
				.findViewById(R.id.kehupop2_item1);
		kehupop2_item1.setText("搜索项目");
		kehupop2_item1.setOnClickListener(this);
		TextView kehupop2_item2 = (TextView) view2
				.findViewById(R.id.kehupop2_item2);
		kehupop2_item2.setText("清除搜索条件");
		kehupop2_item2.setOnClickListener(this);
		view2.findViewById(R.id.kehupop2_qx).setOnClickListener(this);
		pop2 = new PopupWindow(view2, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		pop2.setBackgroundDrawable(new BitmapDrawable());
		pop2.setFocusable(true);
	}
}
