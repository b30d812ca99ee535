/*
 * Shows the user's order list and reloads it from the server whenever the sort column or a filter
 * condition changes. Every reload goes through httpdata, which posts userId, sort, a condition and
 * a row count to GetOrderList, replaces collection with the parsed reply, refreshes the adapter
 * and closes the loading popup and all menu popups. The condition is built from two fields:
 * filter, from the payment-state menu, and filter2, from the search screen. They are joined with "
 * And " when both are set. Four popup menus, the pull-to-refresh list, results from child screens
 * and a broadcast all lead to that same reload.
 */
package com.melviZa.tab1.dd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.orderdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shanc.XlSwipeMenu;
import shanc.XlSwipeMenuItem;
import shanc.XlwipeMenuCreator;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.UILUtils;
import util.VolleyListener;
import util.listview.XListView;
import util.listview.XListView.IXListViewListener;
import util.listview.XListView.OnMenuItemClickListener;
import util.listview.XListView.OnSwipeListener;
import util.popview.JiazPop;

/**
 * 
 *         订单模块
 * 
 */
public class OrderActivity extends BaseActivity implements OnClickListener,
		IXListViewListener {

	/**
	 * Loading indicator shown at start-up; it is dismissed when a request finishes or when there
	 * is no network.
	 */
	private JiazPop jiazPop;
	private XListView mListView;
	private kehuAdapter adapter;
	/**
	 * Rows shown by the adapter. getView and the click handlers read this field, so a reply that
	 * reassigns it is seen by the next notifyDataSetChanged.
	 */
	private ArrayList<orderdata> collection = new ArrayList<orderdata>();
	/**
	 * Menu opened from titlebar_cz; it offers adding an order or viewing products.
	 */
	private PopupWindow pop1;
	/**
	 * Menu opened from the search icon; it opens the search screen or clears all conditions.
	 */
	private PopupWindow pop2;
	/**
	 * Sort menu; each item sets sort and reloads.
	 */
	private PopupWindow pop3;
	/**
	 * Payment-state menu; each item sets filter and reloads.
	 */
	private PopupWindow pop4;
	/**
	 * Payment-state condition chosen in pop4, or empty for all orders.
	 */
	private String filter = "";
	/**
	 * Condition returned by the search screen under the "andfilter" extra, or empty.
	 */
	private String filter2 = "";
	/**
	 * Column name sent as "sort": CreateDate, SubmitDate or OrderPrice. Removing conditions resets
	 * it to CreateDate.
	 */
	private String sort = "CreateDate";
	/**
	 * Receiver that reloads the list; it is registered in onCreate and unregistered in onDestroy.
	 */
	private Borad borad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		// initview must run before JiazPop is built, because the popup is given mListView.
		inittitlebar();
		initview();
		jiazPop = new JiazPop(this, mListView);
		if (this != null && !this.isFinishing()) {
			jiazPop.show();
		}
		// The four menus are built before the first request, because onResponse dismisses pop1 to
		// pop4 and would fail on a null field.
		tab1pop();
		tab2pop();
		tab3pop();
		tab4pop();
		// Requests the first 20 rows. Both conditions are still empty here, so the condition sent
		// is empty.
		httpdata("20", filter + filter2);

		borad = new Borad();
		IntentFilter filter = new IntentFilter();
		// Any broadcast with this action reloads the list with the current conditions.
		filter.addAction("www.hk");
		// 注册
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From API 33 a receiver must state whether it is exported; this one is registered as
			// not exported.
			registerReceiver(borad, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(borad, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(borad);
	}

	/**
	 * Here s is the row count sent as "top", and the filter parameter is the already-joined
	 * condition, hiding the field of the same name. Without a network the method only stops the
	 * list indicators, hides the loading popup and shows a toast.
	 */
	private void httpdata(String s, String filter) {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("sort", sort);
			map.put("filter", filter);
			map.put("top", s);
			// Both callbacks end with onLoad, so the refresh header and the load-more footer stop
			// whatever the outcome.
			HTTPUtils.postVolley(interfaceUrl + "/GetOrderList", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							if (OrderActivity.this != null
									&& !OrderActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}
							ToastUtils.show(OrderActivity.this, "加载失败");
							onLoad();
						}

						@Override
						public void onResponse(String response) {
							if (OrderActivity.this != null
									&& !OrderActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}
							if (response != null && !response.equals("")) {
								// Drops the first 8 and the last 3 characters of the reply and
								// parses the rest as a JSON array of orderdata. For a
								// 100-character reply that keeps characters 8 through 96. A null
								// or empty reply leaves the list as it was.
								String substring = response.substring(8,
										response.length() - 3);
								Log.e("11111", response);
								collection.clear();
								Gson gson = new Gson();
								// Gson returns a new list, so collection is replaced rather than
								// refilled; the clear above only empties the old list.
								collection = gson
										.fromJson(
												substring,
												new TypeToken<List<orderdata>>() {
												}.getType());
								adapter.notifyDataSetChanged();
							}
							onLoad();
							// Closes all four menus, whichever one started the reload.
							pop1.dismiss();
							pop2.dismiss();
							pop3.dismiss();
							pop4.dismiss();
						}
					});

		} else {
			onLoad();
			if (this != null && !this.isFinishing()) {
				jiazPop.dismiss();
			}
			ToastUtils.show(this, "请连接网络");
		}
	}

	/**
	 * 初始化
	 */
	private void initview() {
		findViewById(R.id.work_type).setOnClickListener(this);
		findViewById(R.id.order_time).setOnClickListener(this);
		mListView = (XListView) findViewById(R.id.hListView1);

		// Turns on the footer so the list can call onLoadMore.
		mListView.setPullLoadEnable(true);
		adapter = new kehuAdapter();
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses one less than the clicked position as the collection index, so position 1
				// opens the first order. The detail screen runs under request code 10, and its
				// result code 1 triggers a reload.
				orderdata data = collection.get(position - 1);
				Intent intent = new Intent(OrderActivity.this,
						OrderxqActivity.class);
				intent.putExtra("id", data.getId());
				startActivityForResult(intent, 10);
			}

		});

		// step 1. create a MenuCreator
		XlwipeMenuCreator creator = new XlwipeMenuCreator() {

			@Override
			public void create(XlSwipeMenu menu) {
				// Each row gets one swipe button at menu index 0: 80dp wide, on a light grey
				// background.
				XlSwipeMenuItem openItem = new XlSwipeMenuItem(
						getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
						0xCE)));
				openItem.setWidth(dp2px(80));
				openItem.setTitle("编辑");
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);

			}
		};
		// set creator
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, XlSwipeMenu menu,
					int index) {
				// Only index 0 exists, so the single button opens the row for editing.
				switch (index) {
				case 0:
					open(position);
					break;
				}

			}
		});
		mListView.setOnSwipeListener(new OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
				Log.e("555", "99999999" + position);
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return false;
			}
		});
	}

	/**
	 * Converts density-independent pixels to whole pixels for this screen, truncating the result.
	 * At density 2.0, 80dp becomes 160px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Opens the edit screen for the order at this collection index and passes its id. Request code
	 * 2 lets onActivityResult reload when the screen returns result code 2.
	 */
	private void open(int position) {
		orderdata data = collection.get(position);
		Intent intent = new Intent(OrderActivity.this, AddorderActivity.class);
		intent.putExtra("orderid", data.getId());
		startActivityForResult(intent, 2);
	}

	/**
	 * Caches a row's child views so a recycled row needs no findViewById calls.
	 */
	private class ViewHolder {
		TextView kehu_user;
		TextView kehu_name;
		TextView kehu_phone;
		TextView kehu_count;
		ImageView kehu_userimage;
	}

	// adapter
	private class kehuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows whatever list the last reply left in collection.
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
			// Inflates and tags a new row only when there is no view to recycle; otherwise the
			// cached holder is reused, and every field is overwritten below.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.order_listitem, null);
				holder.kehu_user = (TextView) convertView
						.findViewById(R.id.kehu_user);
				holder.kehu_name = (TextView) convertView
						.findViewById(R.id.kehu_name);
				holder.kehu_phone = (TextView) convertView
						.findViewById(R.id.kehu_phone);
				holder.kehu_count = (TextView) convertView
						.findViewById(R.id.kehu_count);
				holder.kehu_userimage = (ImageView) convertView
						.findViewById(R.id.kehu_userimage);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			orderdata data = collection.get(position);
			// The avatar path is the submitting user's id under AppPhoto, with a .jpg suffix.
			String contractUrl = webFolder + "AppPhoto/"
					+ (data.getSubmitUser()) + ".jpg";
			UILUtils.displayImagebx(contractUrl, holder.kehu_userimage);
			String userName = data.getSubmitUserName();
			// A null or empty submitter name shows a fixed label, so a recycled row never keeps an
			// older name.
			if (userName != null && !userName.equals("")) {
				holder.kehu_user.setText(userName);
			} else {
				holder.kehu_user.setText("公海客户");
			}
			holder.kehu_name.setText(data.getCustomerName());
			holder.kehu_phone.setText(data.getCreateDate());
			holder.kehu_count.setText(data.getMoney2());

			return convertView;
		}

	}

	/**
	 * Called on every outcome of httpdata, including the offline path.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {

		// With filter "Money2=0" and filter2 empty, the condition sent is just "Money2=0".
		if (!(filter.equals("")) && !(filter2.equals(""))) {
			httpdata("20", filter + " And " + filter2);
		} else {
			httpdata("20", filter + filter2);
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more requests all rows again with a larger count instead of the next page. With 20
		// rows loaded it sends top "40", and the reply replaces the whole list.
		String s = (collection.size() + 20) + "";
		if (!(filter.equals("")) && !(filter2.equals(""))) {
			httpdata(s, filter + " And " + filter2);
		} else {
			httpdata(s, filter + filter2);
		}

	}

	/**
	 * 初始化标题栏
	 */
	private void inittitlebar() {

		((TextView) findViewById(R.id.titlebar_title)).setText("我的订单");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		ImageView titlebar_right = (ImageView) findViewById(R.id.titlebar_right);
		titlebar_right.setVisibility(View.VISIBLE);
		titlebar_right.setOnClickListener(this);
		titlebar_right.setBackgroundResource(R.drawable.search);
		TextView titlebar_cz = (TextView) findViewById(R.id.titlebar_cz);
		titlebar_cz.setOnClickListener(this);
		titlebar_cz.setVisibility(View.VISIBLE);
		// 返回
		findViewById(R.id.titlebar_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Serves the title bar, the two header buttons and every popup item that registered the
		// activity. pop1's first two items use their own listeners.
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_right:
			pop2.showAtLocation(mListView, Gravity.CENTER, 0, 0);
			break;
		case R.id.work_type:
			pop4.showAtLocation(mListView, Gravity.CENTER, 0, 0);
			break;
		case R.id.order_time:
			pop3.showAtLocation(mListView, Gravity.CENTER, 0, 0);
			break;
		case R.id.titlebar_cz:
			pop1.showAtLocation(mListView, Gravity.CENTER, 0, 0);
			break;
		// Opens the search screen with request code 1; onActivityResult reads its "andfilter"
		// result.
		case R.id.kehupop2_item1:
			Intent intent = new Intent(OrderActivity.this,
					OrderssActivity.class);
			startActivityForResult(intent, 1);
			pop2.dismiss();
			break;
		case R.id.kehupop2_item2:
			// 清除过滤条件 筛选 重载页面
			filter = "";
			filter2 = "";
			// Removing conditions also resets the sort to creation date before reloading.
			sort = "CreateDate";
			changeview();
			pop2.dismiss();
			break;
		// pop1 and pop2 share one layout and one cancel id, so this case closes whichever of them
		// is open.
		case R.id.kehupop2_qx:
			pop2.dismiss();
			pop1.dismiss();
			break;
		case R.id.kehupop3_item1:
			sort = "CreateDate";
			changeview();
			pop3.dismiss();
			break;
		case R.id.kehupop3_item2:
			sort = "SubmitDate";
			changeview();
			pop3.dismiss();
			break;
		case R.id.kehupop3_item3:
			sort = "OrderPrice";
			changeview();
			pop3.dismiss();
			break;
		case R.id.kehupop3_qx:
			pop3.dismiss();
			break;
		case R.id.kehupop4_item1:
			// 所有订单
			filter = "";
			changeview();
			pop4.dismiss();
			break;
		// Each payment-state item replaces filter with a fixed condition and keeps filter2, so the
		// two are combined on reload.
		case R.id.kehupop4_item2:
			// 尚未回款
			filter = "Money1=0";
			changeview();
			pop4.dismiss();
			break;
		case R.id.kehupop4_item3:
			// 未尽回款
			filter = "Money1<>0 And Money2>=1";
			changeview();
			pop4.dismiss();
			break;
		case R.id.kehupop4_item4:
			// 已回回款
			filter = "Money2=0";
			changeview();
			pop4.dismiss();
			break;
		case R.id.kehupop4_qx:
			pop4.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Joins filter and filter2 with " And " when both are set; otherwise it concatenates them, so
	 * whichever is set is sent alone. Then it reloads the first 20 rows.
	 */
	private void changeview() {
		// 拼接筛选条件后重新加载
		if (!(filter.equals("")) && !(filter2.equals(""))) {
			httpdata("20", filter + " And " + filter2);
		} else {
			httpdata("20", filter + filter2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only result code 2 with an intent. Request code 1 means the search screen
		// returned; any other request code reloads with the current conditions.
		if (resultCode == 2 && data != null) {
			// 1代表搜索返回数据
			if (requestCode == 1) {
				String stringExtra = data.getStringExtra("andfilter");
				// A non-empty condition goes into filter2 and is joined to filter. For filter
				// "Money2=0" and condition X, the request uses "Money2=0 And X". An empty one
				// clears filter2 and reloads with filter alone.
				if (!(stringExtra.equals(""))) {
					filter2 = stringExtra;
					String s;
					if (!(filter.equals(""))) {
						s = filter + " And " + stringExtra;
					} else {
						s = filter + stringExtra;
					}
					httpdata("20", s);
					Log.e("mmmmmmmmmmmmmm", s);
				} else {
					filter2 = stringExtra;
					httpdata("20", filter);
				}
			} else {
				if (!(filter.equals("")) && !(filter2.equals(""))) {
					httpdata("20", filter + " And " + filter2);
				} else {
					httpdata("20", filter + filter2);
				}
			}
		}
		// The detail screen started with request code 10 returns result code 1 to ask for a
		// reload.
		if (resultCode == 1 && requestCode == 10) {
			httpdata("20", filter + filter2);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds pop1 from kehupop2 with its own listeners. Adding an order starts AddorderActivity
	 * with order id "0" and request code 2; viewing products starts XzcpActivity without expecting
	 * a result.
	 */
	private void tab1pop() {
		View vView1 = getLayoutInflater().inflate(R.layout.kehupop2, null);
		TextView kehupop2_item1 = (TextView) vView1
				.findViewById(R.id.kehupop2_item1);
		kehupop2_item1.setText("新增订单");
		kehupop2_item1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderActivity.this,
						AddorderActivity.class);
				intent.putExtra("orderid", "0");
				startActivityForResult(intent, 2);
				pop1.dismiss();
			}
		});

		TextView kehupop2_item2 = (TextView) vView1
				.findViewById(R.id.kehupop2_item2);
		kehupop2_item2.setText("查看产品");
		kehupop2_item2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderActivity.this,
						XzcpActivity.class);
				startActivity(intent);
				pop1.dismiss();
			}
		});

		vView1.findViewById(R.id.kehupop2_qx).setOnClickListener(this);
		pop1 = new PopupWindow(vView1, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		pop1.setBackgroundDrawable(new BitmapDrawable());
		pop1.setFocusable(true);
	}

	/**
	 * Uses the same layout as pop1, relabelled for search and removing conditions; its items reach
	 * onClick under the kehupop2 ids.
	 */
	private void tab2pop() {
		View vView1 = getLayoutInflater().inflate(R.layout.kehupop2, null);
		TextView kehupop2_item1 = (TextView) vView1
				.findViewById(R.id.kehupop2_item1);
		kehupop2_item1.setText("搜索订单");
		kehupop2_item1.setOnClickListener(this);

		TextView kehupop2_item2 = (TextView) vView1
				.findViewById(R.id.kehupop2_item2);
		kehupop2_item2.setText("移除条件");
		kehupop2_item2.setOnClickListener(this);

		vView1.findViewById(R.id.kehupop2_qx).setOnClickListener(this);
		pop2 = new PopupWindow(vView1, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		pop2.setBackgroundDrawable(new BitmapDrawable());
		pop2.setFocusable(true);
	}

	/**
	 * Sort menu; onClick maps its three items to CreateDate, SubmitDate and OrderPrice.
	 */
	private void tab3pop() {
		View vView1 = getLayoutInflater().inflate(R.layout.kehupop3, null);
		TextView kehupop3_item1 = (TextView) vView1
				.findViewById(R.id.kehupop3_item1);
		kehupop3_item1.setText("创建时间");
		kehupop3_item1.setOnClickListener(this);

		TextView kehupop3_item2 = (TextView) vView1
				.findViewById(R.id.kehupop3_item2);
		kehupop3_item2.setText("促成时间");
		kehupop3_item2.setOnClickListener(this);

		TextView kehupop3_item3 = (TextView) vView1
				.findViewById(R.id.kehupop3_item3);
		kehupop3_item3.setText("订单金额");
		kehupop3_item3.setOnClickListener(this);
		vView1.findViewById(R.id.kehupop3_qx).setOnClickListener(this);
		pop3 = new PopupWindow(vView1, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		pop3.setBackgroundDrawable(new BitmapDrawable());
		pop3.setFocusable(true);
	}

	/**
	 * Payment-state menu; onClick maps its four items to no condition, Money1=0, "Money1<>0 And
	 * Money2>=1" and Money2=0.
	 */
	private void tab4pop() {
		View vView1 = getLayoutInflater().inflate(R.layout.kehupop4, null);
		TextView kehupop4_item1 = (TextView) vView1
				.findViewById(R.id.kehupop4_item1);
		kehupop4_item1.setText("所有订单");
		kehupop4_item1.setOnClickListener(this);

		TextView kehupop4_item2 = (TextView) vView1
				.findViewById(R.id.kehupop4_item2);
		kehupop4_item2.setText("尚未回款");
		kehupop4_item2.setOnClickListener(this);

		TextView kehupop4_item3 = (TextView) vView1
				.findViewById(R.id.kehupop4_item3);
		kehupop4_item3.setText("未尽回款");
		kehupop4_item3.setOnClickListener(this);

		TextView kehupop4_item4 = (TextView) vView1
				.findViewById(R.id.kehupop4_item4);
		kehupop4_item4.setText("已回回款");
		kehupop4_item4.setOnClickListener(this);

		vView1.findViewById(R.id.kehupop4_qx).setOnClickListener(this);

		pop4 = new PopupWindow(vView1, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		pop4.setBackgroundDrawable(new BitmapDrawable());
		pop4.setFocusable(true);
	}

	/**
	 * Reloads the first 20 rows with the current conditions, joined as in changeview.
	 */
	private class Borad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!(filter.equals("")) && !(filter2.equals(""))) {
				httpdata("20", filter + " And " + filter2);
			} else {
				httpdata("20", filter + filter2);
			}
		}
	}

	/**
	 * Inflates the order menu resource; returning true shows it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.order, menu);
		return true;
	}

}
