/*
 * Lets the user pick a province and then one of its cities, showing each choice in its own label.
 * CityUtils loads the lists and returns them through the Handler hand, which stores them in
 * regions (what 1) or regions_city (what 2) and refreshes the one CityAdapter. A single
 * full-screen popup list serves both levels: the type field decides which list the adapter draws
 * and which list a tapped row is read from. Picking a province requests its cities, so the city
 * button only opens the popup once that second list has arrived.
 */
package com.melviZa.tab1;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynevo.melviZa.R;

import java.util.ArrayList;

import login.city.CityUtils;
import login.city.MyRegion;
import login.city.UserInfo;

import util.ToastUtils;

public class ChoosekehuActivity extends Activity implements View.OnClickListener {

	private ArrayList<UserInfo> UseruserInfos = new ArrayList<UserInfo>();
	private ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();

	private TextView city_sf_name;
	private TextView city_cs_name;
	private PopupWindow popjiaz;
	private ArrayList<MyRegion> regions = new ArrayList<MyRegion>();
	private ArrayList<MyRegion> regions_city = new ArrayList<MyRegion>();
	private CityAdapter adapter;
	private CityUtils cityUtils;
	/**
	 * Set by onClick before the popup opens: 1 means the popup shows and selects from regions, 2
	 * from regions_city.
	 */
	private int type;// 省份=1城市=2
	/**
	 * Index of the last chosen province; it starts at 0, so a first pick of row 0 counts as
	 * unchanged and leaves the city label as it is.
	 */
	private int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosekehu);
		inittitlebar();
		initview();
		// handleMessage calls notifyDataSetChanged on the adapter created here, so no list message
		// may be handled before this runs.
		initcitypop();
	}

	private void initview() {
		cityUtils = new CityUtils(this, hand);
		cityUtils.initProvince();
		findViewById(R.id.city_sf).setOnClickListener(this);
		findViewById(R.id.city_cs).setOnClickListener(this);
		city_sf_name = (TextView) findViewById(R.id.city_sf_name);
		city_cs_name = (TextView) findViewById(R.id.city_cs_name);
	}

	private void inittitlebar() {
		((TextView) findViewById(R.id.titlebar_title)).setText("客户筛选");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.city_sf:// 省份
			type = 1;
			popjiaz.showAtLocation(city_sf_name, Gravity.CENTER, 0, 0);
			break;
		case R.id.city_cs:// 城市
			type = 2;
			// Cities exist only after a province row was tapped and its list came back through
			// hand with what 2, so until then the user is asked to choose a province.
			if (regions_city.size() == 0) {
				ToastUtils.show(this, "请选择省份");
				return;
			}
			popjiaz.showAtLocation(city_sf_name, Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
	}

	Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// 省份列表
				System.out.println("省份列表what======" + msg.what);

				// The whole list is replaced by the one CityUtils sent; the adapter below is
				// refreshed for every message, whatever its what.
				regions = (ArrayList<MyRegion>) msg.obj;
				break;
			case 2:// 城市列表
				System.out.println("城市列表what======" + msg.what);

				regions_city = (ArrayList<MyRegion>) msg.obj;
				break;
			default:
				break;
			}
			adapter.notifyDataSetChanged();
		}
	};

	private void initcitypop() {
		View contentView = getLayoutInflater().inflate(R.layout.popup_city, null);
		ListView city_list = (ListView) contentView.findViewById(R.id.city_list);
		this.adapter = new CityAdapter();
		city_list.setAdapter(adapter);
		city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (type == 1) {
					// Cities are requested for this one province id; they arrive later through
					// hand as what 2 and replace regions_city.
					String[] ids = { regions.get(position).getId() };
					cityUtils.initCities(ids);
					// Choosing a different province row clears the city label; choosing the same
					// row again keeps the city.
					if (pos != position) {
						city_cs_name.setText("请选择城市");
					}
					pos = position;
					city_sf_name.setText(regions.get(position).getName());
				} else {
					city_cs_name.setText(regions_city.get(position).getName());
				}
				popjiaz.dismiss();
			}
		});
		popjiaz = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// A background drawable lets the focusable popup close on a touch outside it or on the
		// back key.
		popjiaz.setBackgroundDrawable(new BitmapDrawable());
		popjiaz.setFocusable(true);
	}

	/**
	 * getCount and getView both branch on type, so the same ListView shows provinces or cities
	 * depending on the last button pressed.
	 */
	class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (type == 1) {
				return regions.size();
			} else {
				return regions_city.size();

			}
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
			// A row is inflated only when none is offered for recycling; its TextView is kept in a
			// ViewHolder tag so reuse skips findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.city_listitem, null);
				holder.city_listitem_name = (TextView) convertView.findViewById(R.id.city_listitem_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (type == 1) {
				holder.city_listitem_name.setText(regions.get(position).getName());
			} else {
				holder.city_listitem_name.setText(regions_city.get(position).getName());
			}
			return convertView;
		}
	}

	public class ViewHolder {
		TextView city_listitem_name;
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.choosekehu, menu);
		return true;
	}

}
