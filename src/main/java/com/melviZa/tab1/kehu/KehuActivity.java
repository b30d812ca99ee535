/*
 * Shows the signed-in user's customer list in a pull-to-refresh, load-more list and lets the user
 * open, edit, dial or filter customers. httpdata fetches the first 20 rows into collection,
 * replacing what was there, and getmoredata appends further pages, using collection's size as the
 * offset. Both requests send the current filter and finish through onLoad, which stops the list's
 * spinners. Title-bar buttons open two full-screen popups that start the add-customer and filter
 * screens. Results from those screens come back through onActivityResult and trigger a reload.
 */
package com.melviZa.tab1.kehu;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.kehudata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shanc.XlSwipeMenu;
import shanc.XlSwipeMenuItem;
import shanc.XlwipeMenuCreator;

import util.DialogUtils;
import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.UILUtils;
import util.VolleyListener;
import util.listview.XListView;
import util.popview.JiazPop;

public class KehuActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	private XListView mListView;
	private View relativeLayout1;
	private PopupWindow popmenu;
	private PopupWindow popmenuss;
	private kehuAdapter adapter;
	/**
	 * Rows backing the adapter, and also the paging offset for getmoredata; each position here
	 * matches a swipe-menu position.
	 */
	private ArrayList<kehudata> collection = new ArrayList<kehudata>();
	/**
	 * Holds only the most recently parsed page and is copied into collection after each response.
	 */
	private ArrayList<kehudata> datacollection = new ArrayList<kehudata>();
	private JiazPop jiazPop;
	private LinearLayout kehu_view;
	private boolean kexuan;
	/**
	 * Selected row positions stored as decimal strings, such as "3". The adapter tests membership
	 * with contains, so each position appears at most once.
	 */
	private ArrayList<String> xzkehu = new ArrayList<String>();
	/**
	 * Current dataFilter value sent with every list request. The filter screen replaces it, and
	 * the reset item clears it back to "".
	 */
	private String filter = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kehu);
		inittitlebar();
		initview();
		// relativeLayout1 is assigned in initview, so initview must run before this loading popup
		// is built.
		jiazPop = new JiazPop(this, relativeLayout1);
		if (this != null && !this.isFinishing()) {
			jiazPop.show();
		}
		httpdata(filter);
		// The popups are created here, and onClick dereferences popmenu and popmenuss without null
		// checks.
		tab1pop();
		sousuopop();

	}

	/**
	 * Requests the next page of up to 20 customers after the rows already loaded. For example,
	 * with 20 rows shown it sends currentRow "20" and appends the reply to collection.
	 */
	private void getmoredata(String filter) {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("dataFilter", filter);
			map.put("sort", "");
			map.put("currentRow", collection.size()+"");
			map.put("moreCount", "20");
			HTTPUtils.postVolley(interfaceUrl+ "/GetMoreCustomer",
					map, new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							onLoad();
						}

						@Override
						public void onResponse(String response) {
							if (response != null && !response.equals("")) {
								// Drops a fixed 8-character prefix and 3-character suffix before
								// parsing. A response shorter than 11 characters would make
								// substring throw.
								String json = response.substring(8,
										response.length() - 3);
								Gson gson = new Gson();
								datacollection = (ArrayList<kehudata>) gson
										.fromJson(
												json,
												new TypeToken<List<kehudata>>() {
												}.getType());
								// Appends rather than replaces, so repeated load-more calls grow
								// the list in place.
								collection.addAll(datacollection);
								adapter.notifyDataSetChanged();
							}
							// Runs whether or not the response was empty, so the load-more footer
							// always stops.
							onLoad();
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
			// Without a connection no request is sent, but the footer still has to be stopped.
			onLoad();
		}
	}

	/**
	 * Loads the first page (top 20) for the given filter and replaces collection with it. It is
	 * used on start, pull-to-refresh, after a save and after the filter changes.
	 */
	private void httpdata(String filter) {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("dataFilter", filter);
			map.put("sort", "");
			map.put("top", 20 + "");
			HTTPUtils.postVolley(interfaceUrl+ "/GetCustomerList",
					map, new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// The loading popup is dismissed only while the activity is still
							// live, because dismissing a window after the activity finishes can
							// fail.
							if (KehuActivity.this != null&& !KehuActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}
							onLoad();
						}

						@Override
						public void onResponse(String response) {
							if (KehuActivity.this != null&& !KehuActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}
							if (response != null && !response.equals("")) {
								String json = response.substring(8,response.length() - 3);
								Log.e("ssss", response);
								Gson gson = new Gson();
								datacollection = (ArrayList<kehudata>) gson
										.fromJson(
												json,
												new TypeToken<List<kehudata>>() {
												}.getType());
								// Clearing before addAll makes a refresh replace the old rows
								// instead of duplicating them.
								collection.clear();
								collection.addAll(datacollection);
								adapter.notifyDataSetChanged();
							}
							onLoad();
						}
					});
		} else {
			onLoad();
			if (KehuActivity.this != null && !KehuActivity.this.isFinishing()) {
				jiazPop.dismiss();
			}
			ToastUtils.show(this, "请连接网络");
		}
	}

	private void initview() {
		relativeLayout1 = findViewById(R.id.RelativeLayout1);
		kehu_view = (LinearLayout) findViewById(R.id.kehu_view);
		mListView = (XListView) findViewById(R.id.kehu_xListView1);
		// Turns on the load-more footer, whose trigger calls onLoadMore and then getmoredata.
		mListView.setPullLoadEnable(true);
		mListView.setDividerHeight(0);
		adapter = new kehuAdapter();
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(KehuActivity.this,
						KehuxqActivity.class);
				// The click position is shifted down by one to index collection, so row positions
				// count one ahead of data indices here. The swipe-menu callback below uses its
				// position unshifted.
				intent.putExtra("id", collection.get(arg2 - 1).getId());
				intent.putExtra("idname", collection.get(arg2 - 1).getName());
				startActivity(intent);
			}
		});
		// Builds two 80dp swipe buttons per row. Index 0 is the grey edit button and index 1 is
		// the red-orange dial button, and these indices are what the menu click switch below
		// relies on.
		XlwipeMenuCreator creator = new XlwipeMenuCreator() {

			@Override
			public void create(XlSwipeMenu menu) {
				XlSwipeMenuItem openItem = new XlSwipeMenuItem(
						getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
						0xCE)));
				openItem.setWidth(dp2px(80));
				openItem.setTitle("编辑");
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
				XlSwipeMenuItem deleteItem = new XlSwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 63,
						0x25)));
				deleteItem.setWidth(dp2px(80));
				deleteItem.setTitle("拨号");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(creator);
		mListView
				.setOnMenuItemClickListener(new XListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, XlSwipeMenu menu,
							int index) {
						switch (index) {
						case 0:
							// Opens the edit screen for this row with request code 1.
							open(position);
							break;
						case 1:
							// Despite its name, delete starts the dialing flow; nothing is removed
							// from collection.
							delete(position);
							adapter.notifyDataSetChanged();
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
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Returning false leaves the long press unconsumed, so no long-press action is
				// taken here.
				return false;
			}
		});
	}

	/**
	 * Converts dp to pixels using the screen density; at density 2.0, dp2px(80) gives 160.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Asks for confirmation, then places a call to the row's phone number with ACTION_CALL, which
	 * needs the CALL_PHONE permission. Rows with a null or empty phone show a toast instead of a
	 * dialog.
	 */
	private void delete(int item) {
		final kehudata data = collection.get(item);
		final String phone = data.getPhone();
		Log.e("phone11111111",String.valueOf(phone));
		if (phone!=null&&!phone.equals("")) {
			DialogUtils.showDialog(this, "提示", "是否拨打电话?",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:" + phone));
							startActivity(intent);
						}
					}, new DialogUtils.quxiaoListener() {
						@Override
						public void quxiao() {
						}
					});
		}else {
			ToastUtils.show(this, "该客户没有预留电话");
		}
	}

	/**
	 * Passes the customer's id to the edit screen. Request code 1 routes the result to the reload
	 * branch of onActivityResult.
	 */
	private void open(int position) {
		kehudata data = collection.get(position);
		Intent intent = new Intent(this, AddkehuActivity.class);
		Log.e("nishishui", "asdasd" + data.getId());
		intent.putExtra("id", data.getId());
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("tian", "ffffffffffff");
		// Request 1 covers both editing (open) and adding (id "0" in onClick). A returned intent
		// must carry "bccg", otherwise equals is called on null; only the value "1" triggers a
		// reload.
		if (requestCode == 1 && data != null) {
			if (data.getStringExtra("bccg").equals("1")) {
				httpdata(filter);
				Log.e("tian", "gggggggggggggg");
			}
		}
		// Request 2 comes from the filter screen. Its "andfilter" value becomes the stored filter,
		// so later refreshes and load-more calls keep using it.
		if (requestCode == 2 && data != null) {
			String stringExtra = data.getStringExtra("andfilter");
			filter=stringExtra;
			Log.e("andfilter","stringExtra");
			httpdata(stringExtra);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void inittitlebar() {
		((TextView) findViewById(R.id.titlebar_title)).setText("我的客户");
		TextView titlebar_cz = (TextView) findViewById(R.id.titlebar_cz);
		titlebar_cz.setOnClickListener(this);
		titlebar_cz.setVisibility(View.VISIBLE);
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		ImageView titlebar_right = (ImageView) findViewById(R.id.titlebar_right);
		titlebar_right.setVisibility(View.VISIBLE);
		titlebar_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Add customer: id "0" is passed instead of a real customer id, and the popup is closed
		// after the screen starts.
		case R.id.main_menu_tab1_item1:
			Intent intent = new Intent(KehuActivity.this, AddkehuActivity.class);
			intent.putExtra("id", "0");
			startActivityForResult(intent, 1);
			popmenu.dismiss();
			break;
		case R.id.main_menu_tab1_qx:
			popmenu.dismiss();
			break;
		case R.id.kehupop2_item1:
			popmenuss.dismiss();
			Intent intent2 = new Intent(KehuActivity.this,
					KehussActivity.class);
			startActivityForResult(intent2, 2);
			break;
		case R.id.kehupop2_item2:
			// Resets to the unfiltered list and reloads from the first page.
			filter="";
			httpdata(filter);
			popmenuss.dismiss();
			break;
		case R.id.kehupop2_qx:
			popmenuss.dismiss();
			break;
		case R.id.titlebar_back: // 返回
			finish();
			break;
		case R.id.titlebar_right: // 搜索
			popmenuss.showAtLocation(mListView, Gravity.CENTER, 0, 0);
			break;
		case R.id.titlebar_cz:
			popmenu.showAtLocation(mListView, Gravity.CENTER, 0, 0);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.kehu, menu);
		return true;
	}

	/**
	 * Binds each kehudata row in collection to a recycled kehu_listitem view. getItem and
	 * getItemId return fixed values, so callers must read collection directly.
	 */
	private class kehuAdapter extends BaseAdapter {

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
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new view is inflated only when none is recycled; its looked-up children are cached
			// in a ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.kehu_listitem, null);
				holder.kehu_username = (TextView) convertView
						.findViewById(R.id.kehu_username);
				holder.kehu_name = (TextView) convertView
						.findViewById(R.id.kehu_name);
				holder.kehu_phone = (TextView) convertView
						.findViewById(R.id.kehu_phone);
				holder.kehu_count = (TextView) convertView
						.findViewById(R.id.kehu_count);
				holder.kehu_lastata = (TextView) convertView
						.findViewById(R.id.kehu_lastata);
				holder.kehu_xz = (ImageView) convertView
						.findViewById(R.id.kehu_xz);
				holder.kehu_userimage = (ImageView) convertView.findViewById(R.id.kehu_userimage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			kehudata data = collection.get(pos);
			String yuname = data.getUserName();
			// An empty or null owner name falls back to a fixed label.
			if (yuname!=null&&!yuname.equals("")) {
				holder.kehu_username.setText(data.getUserName());
			}else {
				holder.kehu_username.setText("公海客户");
			}
			// The avatar URL is built from the row's user id, such as webFolder +
			// "AppPhoto/42.jpg" for user 42.
			String contractUrl = webFolder + "AppPhoto/" + data.getUserId() + ".jpg";
			UILUtils.displayImagebx(contractUrl, holder.kehu_userimage);
			holder.kehu_name.setText(data.getName());
			holder.kehu_phone.setText(data.getPhone());
			holder.kehu_count.setText(data.getActionCount());
			holder.kehu_lastata.setText(data.getLastActionDate());
			// When kexuan is true, the per-row selection icon is shown and its click toggles the
			// position in xzkehu. notifyDataSetChanged then redraws every row so the icons match
			// the set.
			if (kexuan) {
				holder.kehu_xz.setVisibility(View.VISIBLE);
				if (xzkehu.contains(pos + "")) {
					holder.kehu_xz.setImageResource(R.drawable.unchoose);
				} else {
					holder.kehu_xz.setImageResource(R.drawable.choose);
				}
				holder.kehu_xz.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (xzkehu.contains(pos + "")) {
							xzkehu.remove(pos + "");
						} else {
							xzkehu.add(pos + "");
						}
						adapter.notifyDataSetChanged();
					}
				});
			} else {
				holder.kehu_xz.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	public class ViewHolder {
		ImageView kehu_userimage;
		TextView kehu_username;
		TextView kehu_name;
		/**
		 * fwsj is never assigned in getView, so it stays null.
		 */
		TextView fwsj;
		TextView kehu_phone;
		TextView kehu_count;
		TextView kehu_lastata;
		ImageView kehu_xz;
	}

	/**
	 * Stops both the refresh header and the load-more footer whichever one started the request, so
	 * one helper serves every completion path.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		httpdata(filter);
	}

	@Override
	public void onLoadMore() {
		getmoredata(filter);
	}

	private void tab1pop() {
		View view = getLayoutInflater().inflate(R.layout.kehupop, null);
		view.findViewById(R.id.main_menu_tab1_item1).setOnClickListener(this);
		// The second menu item and its divider are hidden, so only add and cancel remain.
		view.findViewById(R.id.main_menu_tab1_item2).setVisibility(View.GONE);
		view.findViewById(R.id.View1).setVisibility(View.GONE);
		view.findViewById(R.id.main_menu_tab1_qx).setOnClickListener(this);
		popmenu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// PopupWindow needs a background drawable for outside touches and the back key to dismiss
		// it on older platform versions.
		popmenu.setBackgroundDrawable(new BitmapDrawable());
		popmenu.setFocusable(true);
	}

	private void sousuopop() {
		View view = getLayoutInflater().inflate(R.layout.kehupop2, null);
		view.findViewById(R.id.kehupop2_item1).setOnClickListener(this);
		view.findViewById(R.id.kehupop2_item2).setOnClickListener(this);
		view.findViewById(R.id.kehupop2_qx).setOnClickListener(this);
		popmenuss = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popmenuss.setBackgroundDrawable(new BitmapDrawable());
		popmenuss.setFocusable(true);
	}
}
