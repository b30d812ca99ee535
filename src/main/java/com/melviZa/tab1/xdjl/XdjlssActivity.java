/*
 * Collects search criteria for action records and returns them as one filter string. On start it
 * requests date options from GetDateOptions for a popup list and registers a receiver that fills
 * in the chosen staff names and ids. Tapping the staff row opens RenyuanActivity, and picking a
 * date option stores its value in shijian. The start-search button joins customer name, linkman
 * name, staff ids and the date condition with And, then returns the result in the extra andfilter
 * under result code 2.
 */
package com.melviZa.tab1.xdjl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melviZa.tab3.RenyuanActivity;

import data.webdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;

/**
 * 行动记录搜索
 * 
 */
public class XdjlssActivity extends BaseActivity implements View.OnClickListener {

	private KehuAdapter kehuadapter;
	private PopupWindow popview;
	private ArrayList<webdata> collection = new ArrayList<webdata>();
	private TextView xdjl_ywry_text;
	private EditText xdjl_khmc,xdjl_lxr;
	private TextView xdjl_xdjl_text;
	private String renyuanid="";
	private String shijian="";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_xdjlss);
		inittitlebar();
		initview();
		// The request starts before initpop creates kehuadapter; Volley delivers responses on the
		// main thread, so the callback cannot run until onCreate has returned and the adapter
		// exists.
		httpdata();
		initpop();
		borad = new Borad();
		IntentFilter fi = new IntentFilter();
		// Only broadcasts with this action reach the receiver; from Android 13 it is registered as
		// not exported, so other apps cannot send to it.
		fi.addAction("www.111");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(borad, fi, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(borad, fi);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver is not left registered after
		// the activity is gone.
		unregisterReceiver(borad);
	}

	private class Borad extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// The display names go to the staff text view, while renyuanid is kept for the UserId
			// In clause of the filter.
			String renyuan = arg1.getStringExtra("renyuan");
			renyuanid =  arg1.getStringExtra("renyuanid");
			Log.e("stringExtra111111111111", renyuan);
			xdjl_ywry_text.setText(renyuan);
		}
	}

	private Borad borad;

	private void httpdata() {
		if (NetUtils.isNetConnected(XdjlssActivity.this)) {

			Map<String, String> params = new HashMap<String, String>();
			params.put("dateField", "ActionDate");
			params.put("future", "0");
			params.put("caption", "全部时间");

			HTTPUtils.postVolley(interfaceUrl + "/GetDateOptions", params,
					new VolleyListener() {

						@Override
						public void onResponse(String s) {
							if (s != null && !s.equals("")) {
								// The reply loses a fixed 8-character prefix and 3-character
								// suffix before Gson parses the rest as a list of webdata.
								String str = s.substring(8, s.length() - 3);
								Log.e("hhhhhhhhhhhh", s);
								Gson gson = new Gson();
								collection = (ArrayList<webdata>) gson
										.fromJson(str,//
												new TypeToken<List<webdata>>() {
												}.getType());
								// Notifying is enough even though collection now points at a new
								// list, because KehuAdapter reads the field on every call.
								kehuadapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onErrorResponse(VolleyError arg0) {
							ToastUtils.show(XdjlssActivity.this, "时间选项加载失败");
						}
					});

		} else {
			ToastUtils.show(XdjlssActivity.this, "请连接网络");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xdjl_ywry:
			Intent intent1 = new Intent(XdjlssActivity.this,
					RenyuanActivity.class);
			startActivity(intent1);
			break;
		case R.id.xdjl_xdjl:
			popview.showAtLocation(xdjl_xdjl_text, Gravity.CENTER, 0, 0);
			break;
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_wz:
			String ddbht=xdjl_khmc.getText().toString();
			String xmbh=xdjl_lxr.getText().toString();
			String filter="";
			// Each non-empty criterion is appended, with And inserted only when filter already has
			// content. For example, customer Li, no linkman, renyuanid 5,7 and no date yield
			// CustomerName Like '%Li%' And UserId In (5,7). With all criteria empty, the returned
			// filter is empty.
			if (!ddbht.equals("")) {
				// Doubling single quotes keeps typed text inside the quoted Like pattern.
				filter=filter+"CustomerName Like '%"+ddbht.replace("'", "''")+"%'";

			}
			if (!xmbh.equals("")) {
				if (!filter.equals("")) {
					filter=filter+" And LinkmanName Like '%"+xmbh.replace("'", "''")+"%'";
				}else {
					filter=filter+"LinkmanName Like '%"+xmbh.replace("'", "''")+"%'";
				}
			}
			if (!renyuanid.equals("")) {
				if (!filter.equals("")) {
					// renyuanid is inserted as received, so it must already be a comma-separated
					// id list for the In clause.
					filter=filter+" And UserId In ("+renyuanid+")";
				}else {
					filter=filter+"UserId In ("+renyuanid+")";
				}
			}
			// shijian holds the value of the chosen date option and is appended as a complete
			// condition.
			if (!shijian.equals("")) {
				if (!filter.equals("")) {
					filter=filter+" And "+shijian;
				}else {
					filter=filter+shijian;
				}
			}
			Intent data=new Intent();
			data.putExtra("andfilter", filter);
			Log.e("5555555555", filter);
			setResult(2,data);
			finish();
			break;
		default:
			break;
		}
	}

	private void initview() {
		xdjl_khmc = (EditText) findViewById(R.id.xdjl_khmc);
		xdjl_lxr= (EditText) findViewById(R.id.xdjl_lxr);
		xdjl_ywry_text = (TextView) findViewById(R.id.xdjl_ywry_text);
		View xdjl_ywry = findViewById(R.id.xdjl_ywry);
		xdjl_ywry.setOnClickListener(this);
		// Hides the staff picker row for role 3, so these users cannot open RenyuanActivity from
		// this screen.
		if (userRole.equals("3")) {
			xdjl_ywry.setVisibility(View.GONE);
		}
		xdjl_xdjl_text = (TextView) findViewById(R.id.xdjl_xdjl_text);
		View xdjl_xdjl = findViewById(R.id.xdjl_xdjl);
		xdjl_xdjl.setOnClickListener(this);
	}

	private void initpop() {
		View view = getLayoutInflater().inflate(R.layout.popup_city, null);

		ListView city_list = (ListView) view.findViewById(R.id.city_list);
		kehuadapter = new KehuAdapter();
		city_list.setAdapter(kehuadapter);
		city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped position indexes collection: the option's value becomes the date
				// condition, and its text labels the date row.
				webdata city = collection.get(arg2);
				shijian=city.getValue();
				xdjl_xdjl_text.setText(city.getText());
				popview.dismiss();
			}
		});

		popview = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		// A background drawable is set so that touching outside the popup or pressing back
		// dismisses it.
		popview.setBackgroundDrawable(new BitmapDrawable());
		popview.setFocusable(true);
	}

	private void inittitlebar() {
		TextView titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("搜索行动记录");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		TextView titlebar_wz = (TextView) findViewById(R.id.titlebar_wz);
		titlebar_wz.setVisibility(View.VISIBLE);
		titlebar_wz.setText("开始搜索");
		titlebar_wz.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.xdjlss, menu);
		return true;
	}

	/**
	 * Backs the date-option popup. getItem and getItemId return placeholders, so the click
	 * listener reads collection by position instead.
	 */
	private class KehuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return collection.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {

			ViewHolder holder;
			if (arg1 == null) {
				holder = new ViewHolder();
				arg1 = getLayoutInflater().inflate(R.layout.city_listitem, null);
				holder.city_listitem_name = (TextView) arg1
						.findViewById(R.id.city_listitem_name);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}

			webdata city = collection.get(arg0);
			holder.city_listitem_name.setText(city.getText());

			return arg1;
		}

	}

	private class ViewHolder {
		TextView city_listitem_name;
	}
}
