/*
 * Loads, edits and saves one customer record. onCreate builds the form, then starts a chain of
 * network calls: customer source and type lists, then the record with its custom field
 * definitions, then area data that is cached for later. Province, city, type, source and option
 * pickers are full-screen PopupWindows built on the same list layout. The int fields type and
 * typelx decide which list the shared adapter shows and where a tapped row is written. Custom
 * fields are built at runtime into kehudata_bar3, and their value views are kept in viewdata, read
 * by index beside the definition lines in viewshuz when the form is saved. updata validates the
 * form, posts it and, on success, returns result code 2 and closes the screen.
 */
package com.melviZa.tab1.kehu;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.Customerdata;
import data.citydata;
import data.khlxdata;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import login.city.CityUtils;

import org.json.JSONException;
import org.json.JSONObject;

import util.HTTPUtils;
import util.NetUtils;
import util.SharePerefenceUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.dialog.DateTimePickerDialog;
import util.dialog.DateTimePickerDialog.OnDateTimeSetListener;
import util.popview.JiazPop;
import util.view.NoScrollGridView;

/**
 * interfaceUrl, userid and dip2px10 are used here but not declared, so they are inherited from
 * BaseActivity.
 */
public class AddkehuActivity extends BaseActivity implements OnClickListener {

	private EditText kehudata_name; // 客户名称
	private TextView kehudata_lx;// 类型
	private TextView kehudata_ly;// 来源
	private TextView kehudata_bq;// 标签
	private TextView kehudata_sf;// 省份
	private TextView kehudata_cs;// 城市
	private EditText kehudata_lxr;// 联系人
	private EditText kehudata_lxrzy;// 联系人职务
	private EditText kehudata_dh;// 联系电话
	private EditText kehudata_sj;// 手机
	private EditText kehudata_cz;// 传真
	private EditText kehudata_yx;// 邮箱
	private EditText kehudata_dz;// 地址
	/**
	 * kehudata_bar is also the anchor view for the JiazPop loading popup, so it must be found
	 * before that popup is built.
	 */
	private LinearLayout kehudata_bar;
	private LinearLayout kehudata_bar2;
	private LinearLayout kehudata_bar3;// 自定义字段布局
	/**
	 * Each of the three kehudata_barkj rows toggles the matching kehudata_bar section and sets its
	 * kehudata_barkj_t text.
	 */
	private LinearLayout kehudata_barkj;// 开关
	private LinearLayout kehudata_barkj2;// 开关
	private LinearLayout kehudata_barkj3;// 开关
	private TextView kehudata_barkj_t1;
	private TextView kehudata_barkj_t2;
	private TextView kehudata_barkj_t3;
	/**
	 * All three popups are full screen and focusable; popxz is rebuilt on every option-field tap.
	 */
	private PopupWindow popcity; // 选择省份城市
	private PopupWindow popview; // 客户类型、来源
	private PopupWindow popxz; // 选择
	/**
	 * regions holds only entries whose parentId is "0"; regions_city holds the children of the
	 * chosen province.
	 */
	private ArrayList<citydata> regions = new ArrayList<citydata>(); // 省份
	private ArrayList<citydata> regions_city = new ArrayList<citydata>(); // 城市
	/**
	 * kehulx is the one list behind KehuAdapter; it is refilled from collectionkhlx or
	 * collectionkhly each time a picker opens.
	 */
	private ArrayList<khlxdata> kehulx = new ArrayList<khlxdata>(); // 类型
	/**
	 * viewdata and viewshuz are read with the same index when saving, so each definition line is
	 * meant to have one value view at the same position.
	 */
	private ArrayList<TextView> viewdata = new ArrayList<TextView>(); // 存放view
	private ArrayList<String> viewshuz = new ArrayList<String>(); // 存放自定义字段定义
	private CityAdapter adapter;
	private KehuAdapter kehuadapter;
	/**
	 * These ids are what the save request sends; the TextViews only hold display names, and each
	 * id is sent only while its TextView is not empty.
	 */
	private String kehudata_cs_id;
	private String kehudata_sf_id;
	private String kehudata_lx_id;
	private String kehudata_ly_id;
	private JiazPop jiazPop;
	private View kehudata_kj; // 控件
	private TextView city_sf_name;
	private TextView city_cs_name;
	/**
	 * Index into regions of the last province picked in the popup; -1 means none. It is used to
	 * tell whether the province changed and which toast the city button shows.
	 */
	private int pos = -1;
	/**
	 * Full area list parsed from shared preferences; a city's parentId equals its province's id.
	 */
	private ArrayList<citydata> collection = new ArrayList<citydata>();
	private ArrayList<khlxdata> collectionkhlx = new ArrayList<khlxdata>();
	private ArrayList<khlxdata> collectionkhly = new ArrayList<khlxdata>();
	private ArrayList<Customerdata> collectionxq = new ArrayList<Customerdata>();
	/**
	 * Customer id from the launching Intent; the value "0" lets the save run without an
	 * edit-permission check.
	 */
	private String id;
	/**
	 * Stays "" until the customer-info response sets it; saving an existing record needs the value
	 * "1".
	 */
	private String canEdit = ""; // 编辑权限
	private String name;
	private CityUtils util_2;
	private GridAdapter adapter2;

	/**
	 * Labels shown in the grid, in order; on save they are joined with commas.
	 */
	private ArrayList<String> bqList = new ArrayList<String>();
	private String labelid;

	/**
	 * Order matters: initview must run before JiazPop is built, because that popup anchors on
	 * kehudata_bar. The pop builders must run before httpdataly, because its callbacks call
	 * notifyDataSetChanged on adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kehudata);
		inittitlebar();
		initview();
		jiazPop = new JiazPop(AddkehuActivity.this, kehudata_bar);
		initcitypop(); // 省市
		initpop(); // 客户类型来源
		httpdataly(); // 客户来源

	}

	private void initview() {
		// The same id is sent to GetCustomerInfo and SaveCustomer.
		id = getIntent().getStringExtra("id");
		Log.e("0000000", id);
		kehudata_kj = findViewById(R.id.kehudata_kj);
		kehudata_name = (EditText) findViewById(R.id.kehudata_name);
		kehudata_lx = (TextView) findViewById(R.id.kehudata_lx);
		kehudata_ly = (TextView) findViewById(R.id.kehudata_ly);
		kehudata_bq = (TextView) findViewById(R.id.kehudata_bq);
		kehudata_sf = (TextView) findViewById(R.id.kehudata_sf);
		kehudata_cs = (TextView) findViewById(R.id.kehudata_cs);
		kehudata_lxr = (EditText) findViewById(R.id.kehudata_lxr);
		kehudata_lxrzy = (EditText) findViewById(R.id.kehudata_lxrzy);
		kehudata_dh = (EditText) findViewById(R.id.kehudata_dh);
		kehudata_sj = (EditText) findViewById(R.id.kehudata_sj);
		kehudata_cz = (EditText) findViewById(R.id.kehudata_cz);
		kehudata_yx = (EditText) findViewById(R.id.kehudata_yx);
		kehudata_dz = (EditText) findViewById(R.id.kehudata_dz);
		findViewById(R.id.kehudata_lx_list).setOnClickListener(this);
		findViewById(R.id.kehudata_ly_list).setOnClickListener(this);
		findViewById(R.id.kehudata_bq_xz).setOnClickListener(this);
		kehudata_barkj = (LinearLayout) findViewById(R.id.kehudata_barkj);
		kehudata_barkj.setOnClickListener(this);
		kehudata_bar = (LinearLayout) findViewById(R.id.kehudata_bar);
		kehudata_barkj2 = (LinearLayout) findViewById(R.id.kehudata_barkj2);
		kehudata_barkj2.setOnClickListener(this);
		kehudata_bar2 = (LinearLayout) findViewById(R.id.kehudata_bar2);
		kehudata_barkj3 = (LinearLayout) findViewById(R.id.kehudata_barkj3);
		kehudata_barkj3.setOnClickListener(this);
		kehudata_bar3 = (LinearLayout) findViewById(R.id.kehudata_bar3);
		kehudata_barkj_t1 = (TextView) findViewById(R.id.kehudata_barkj_t1);
		kehudata_barkj_t2 = (TextView) findViewById(R.id.kehudata_barkj_t2);
		kehudata_barkj_t3 = (TextView) findViewById(R.id.kehudata_barkj_t3);

		findViewById(R.id.city_sf).setOnClickListener(this);
		findViewById(R.id.city_cs).setOnClickListener(this);

		// The label grid is bound to bqList through GridAdapter and refreshed by
		// notifyDataSetChanged when labels come back from the chooser or from the loaded record.
		NoScrollGridView noScrollGridView1 = (NoScrollGridView) findViewById(R.id.noScrollGridView1);
		adapter2 = new GridAdapter();
		noScrollGridView1.setAdapter(adapter2);

	}

	// 初始化titlebar
	private void inittitlebar() {
		TextView titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("客户信息");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		// titlebar_wz is shown as the save button; its click reaches the titlebar_wz case in
		// onClick.
		TextView titlebar_cz = (TextView) findViewById(R.id.titlebar_wz);
		titlebar_cz.setOnClickListener(this);
		titlebar_cz.setVisibility(View.VISIBLE);
		titlebar_cz.setText("保存");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request code 2 is matched in onActivityResult; the label chooser must answer with result
		// code 2 for the labels to be applied.
		case R.id.kehudata_bq_xz:
			Intent intent = new Intent(this, ChoosebqActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.kehudata_barkj:
			// The toggle text is "+" while the section is shown and "-" while it is hidden.
			int visibility = kehudata_bar.getVisibility();
			if (visibility == View.GONE) {
				kehudata_bar.setVisibility(View.VISIBLE);
				kehudata_barkj_t1.setText("+");
			} else {
				kehudata_bar.setVisibility(View.GONE);
				kehudata_barkj_t1.setText("-");
			}
			break;
		case R.id.kehudata_barkj2: // 开关2
			int visibility2 = kehudata_bar2.getVisibility();
			if (visibility2 == View.GONE) {
				kehudata_bar2.setVisibility(View.VISIBLE);
				kehudata_barkj_t2.setText("+");
			} else {
				kehudata_bar2.setVisibility(View.GONE);
				kehudata_barkj_t2.setText("-");
			}
			break;
		case R.id.kehudata_barkj3: // 开关3
			int visibility3 = kehudata_bar3.getVisibility();
			if (visibility3 == View.GONE) {
				kehudata_bar3.setVisibility(View.VISIBLE);
				kehudata_barkj_t3.setText("+");
			} else {
				kehudata_bar3.setVisibility(View.GONE);
				kehudata_barkj_t3.setText("-");
			}
			break;
		case R.id.city_sf:
			// type must be set before the popup shows, because CityAdapter reads it on every
			// getCount and getView call.
			type = 1;
			popcity.showAtLocation(kehudata_barkj, Gravity.CENTER, 0, 0);
			break;
		case R.id.city_cs:
			type = 2;
			// The city list opens only when regions_city has entries. It is filled by picking a
			// province or by loading a record that has a province. An empty list with pos at -1
			// means no province has been picked in the popup.
			if (regions_city.size() == 0) {
				if (pos == -1) {
					ToastUtils.show(AddkehuActivity.this, "请选择省份");
				} else {
					ToastUtils.show(AddkehuActivity.this, "该省份无城市数据");
				}
			} else {
				popcity.showAtLocation(kehudata_barkj, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.kehudata_lx_list: // 点击客户类型
			// Type and source share kehulx and one popup; typelx is set after the popup opens,
			// which is enough because it is read only when a row is tapped.
			kehulx.clear();
			kehulx.addAll(collectionkhlx);
			if (kehulx.size() == 0) {
				ToastUtils.show(this, "无数据");
			} else {
				kehuadapter.notifyDataSetChanged();
				popview.showAtLocation(kehudata_barkj, Gravity.CENTER, 0, 0);
			}
			typelx = 0;
			break;
		case R.id.kehudata_ly_list: // 点击客户来源
			kehulx.clear();
			kehulx.addAll(collectionkhly);
			if (kehulx.size() == 0) {
				ToastUtils.show(this, "无数据");
			} else {
				kehuadapter.notifyDataSetChanged();
				popview.showAtLocation(kehudata_barkj, Gravity.CENTER, 0, 0);
			}
			typelx = 1;
			break;
		case R.id.titlebar_wz: // 保存
			// A new customer ("0") is always saved; an existing one needs canEdit "1", so the save
			// is refused while the record request has not yet answered.
			if (id.equals("0")) {
				updata();
			} else {
				if (canEdit.equals("1")) {
					updata();
				} else {
					ToastUtils.show(this, "你没有编辑权限");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Label chooser path: a non-empty "label" extra such as "VIP,Old" replaces bqList with two
		// entries. An empty string leaves the current labels as they are, and String.split drops
		// trailing empty parts.
		if (requestCode == 2 && data != null) {
			if (resultCode == 2) {
				String stringExtra = data.getStringExtra("label");
				Log.e("111111", stringExtra);
				if (!stringExtra.equals("")) {
					String[] split = stringExtra.split(",");
					Log.e("111111", String.valueOf(split.length));
					bqList.clear();
					for (int i = 0; i < split.length; i++) {
						bqList.add(split[i]);
					}
					Log.e("111111222", String.valueOf(bqList.size()));
					adapter2.notifyDataSetChanged();
				}

			}
		}

		// Multi-select path: here requestCode is the viewdata index that addview passed as weiz,
		// so the returned text goes to that field's TextView.
		if (resultCode == 10 && data != null) {
			String stringExtra = data.getStringExtra("label");
			if (!stringExtra.equals("")) {
				Log.e("11111111", requestCode + "gggggggggggg");
				TextView textView = viewdata.get(requestCode);
				textView.setText(stringExtra);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// 初始化城市pop
	private void initcitypop() {
		// Reads the area JSON that httpcitydata cached under "citydata". If nothing is stored,
		// Gson returns null for the null input, so collection may be null and is checked before
		// use.
		String string = (String) SharePerefenceUtils.getBySp(AddkehuActivity.this, "userdata", "citydata").get("citydata");

		Gson gson = new Gson();
		collection = gson.fromJson(string, new TypeToken<List<citydata>>() {
		}.getType());
		if (collection != null) {
			for (int i = 0; i < collection.size(); i++) {
				citydata data = collection.get(i);
				String parentId = data.getParentId();
				// Top-level entries (parentId "0") are provinces; the others are cities found
				// later by their parentId.
				if (parentId.equals("0")) {
					regions.add(data);
				}
			}
		}
		View contentView = getLayoutInflater().inflate(R.layout.popup_city, null);
		ListView city_list = (ListView) contentView.findViewById(R.id.city_list);
		adapter = new CityAdapter();
		city_list.setAdapter(adapter);
		city_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (type == 1) { // 选择的是省份
					// Cities are rebuilt only when the province changes. Picking the same province
					// again keeps the chosen city. Clearing kehudata_cs keeps a stale city id from
					// being sent, since updata sends area2 only while that text is non-empty.
					if (pos != position) { // 选择了不同的省份
						regions_city.clear();
						String[] s = new String[1];
						s[0] = regions.get(position).getId();
						for (int i = 0; i < collection.size(); i++) {
							citydata data = collection.get(i);
							String parentId = data.getParentId();
							if (parentId.equals(s[0])) {
								regions_city.add(data);
							}
						}
						kehudata_cs.setText("");
					}
					pos = position; // 记录选择的省份
					citydata data = regions.get(position);
					kehudata_sf.setText(data.getName());
					kehudata_sf_id = data.getId();
				} else { // 选择的是城市
					citydata datacity = regions_city.get(position);
					kehudata_cs.setText(datacity.getName());
					kehudata_cs_id = datacity.getId();
				}
				popcity.dismiss();
			}
		});
		popcity = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// With a background drawable set, the focusable popup can be dismissed by touching outside
		// it or pressing back.
		popcity.setBackgroundDrawable(new BitmapDrawable());
		popcity.setFocusable(true);
	}

	/**
	 * One adapter serves both lists: type 1 shows regions and any other value shows regions_city.
	 */
	class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return type == 1 ? regions.size() : regions_city.size();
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
			// Rows are recycled through a ViewHolder kept in the view's tag, so findViewById runs
			// only when a row is inflated.
			ViewHolder holder = null;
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

	/**
	 * Row holder shared by CityAdapter, KehuAdapter and TyAdapter, all of which inflate
	 * city_listitem.
	 */
	public class ViewHolder {
		TextView city_listitem_name;
		ImageView city_listitem_xz;
	}

	// 选择类型、来源pop
	private void initpop() {
		View contentView = getLayoutInflater().inflate(R.layout.popup_city, null);
		ListView city_list = (ListView) contentView.findViewById(R.id.city_list);
		kehuadapter = new KehuAdapter();
		city_list.setAdapter(kehuadapter);
		city_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				khlxdata data = kehulx.get(position);
				if (typelx == 0) { // 类型
					kehudata_lx.setText(data.getName());
					kehudata_lx_id = data.getId();
				} else { // 来源
					kehudata_ly.setText(data.getName());
					kehudata_ly_id = data.getId();
				}
				popview.dismiss();
			}
		});
		popview = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popview.setBackgroundDrawable(new BitmapDrawable());
		popview.setFocusable(true);
	}

	class KehuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return kehulx.size();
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
				convertView = getLayoutInflater().inflate(R.layout.city_listitem, null);
				holder.city_listitem_name = (TextView) convertView.findViewById(R.id.city_listitem_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.city_listitem_name.setText(kehulx.get(position).getName());
			return convertView;
		}
	}

	/**
	 * type: 1 means provinces, 2 means cities. typelx: 0 means customer type, 1 means source.
	 */
	private int type;
	private int typelx;

	// 客户来源
	private void httpdataly() {
		// When offline, only a toast is shown and none of the chained requests run, so the record
		// is not loaded.
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("tableName", "Customer_OriginType");
			// The loading popup is shown only while the activity is not finishing; qqdata's
			// callbacks dismiss it.
			if (AddkehuActivity.this != null && !AddkehuActivity.this.isFinishing()) {
				jiazPop.show();
			}
			HTTPUtils.postVolley(interfaceUrl + "/GetDictData", map, new VolleyListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// A failed source request still moves on to the type request, so one failure
					// does not stop the chain.
					httpdatalx();
				}

				@Override
				public void onResponse(String result) {
					if (result != null && !result.equals("")) {
						// Drops 8 characters from the start and 3 from the end, then parses the
						// rest as a JSON list of khlxdata. An empty response keeps the previous
						// list.
						String substring = result.substring(8, result.length() - 3);
						Gson gson = new Gson();
						collectionkhly = gson.fromJson(substring, new TypeToken<List<khlxdata>>() {
						}.getType());
						adapter.notifyDataSetChanged();
					}
					// The start-up requests run one after another: source, type, customer record,
					// then area data. Each next call is made once the previous request returns or
					// fails. The loading popup shown above is dismissed only when the
					// customer-record request returns or fails.
					httpdatalx();
				}
			});
		} else {
			ToastUtils.show(this, "请连接网络");
		}

	}

	// 客户类型
	private void httpdatalx() {
		// Same dictionary request as httpdataly, for table "Customer_Type" into collectionkhlx; on
		// success or failure it goes on to qqdata.
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("tableName", "Customer_Type");
			HTTPUtils.postVolley(interfaceUrl + "/GetDictData", map, new VolleyListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					qqdata(id);
				}

				@Override
				public void onResponse(String result) {
					if (result != null && !result.equals("")) {
						String substring = result.substring(8, result.length() - 3);
						Gson gson = new Gson();
						collectionkhlx = gson.fromJson(substring, new TypeToken<List<khlxdata>>() {
						}.getType());
						adapter.notifyDataSetChanged();
					}
					qqdata(id);
				}
			});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	// 保存客户
	private void updata() {
		// Validation runs in this order: required custom fields, then customer name, contact name,
		// then phone. The first failure shows a toast and returns before any request is sent.
		if (NetUtils.isNetConnected(this)) {
			StringBuffer zd = new StringBuffer();

			// Each definition line is split on tabs with limit -1 so empty parts keep their
			// places. Part 0 is sent as the key, part 1 is the label used in messages, and part 4
			// equal to "1" marks a required field.
			for (int i = 0; i < viewdata.size(); i++) { // 添加自定义字段
				TextView textView = viewdata.get(i);
				String str = viewshuz.get(i);
				String[] split = str.split("\t", -1);

				zd.append(split[0]).append("\t");
				String string = textView.getText().toString();
				if (split[4].equals("1")) { // 必填项
					if (string.equals("")) { // 没有填写
						ToastUtils.show(this, split[1] + "为必填项");
						return;
					}
				}
				// Builds "key\tvalue" lines joined by "\n" with no trailing newline. For example,
				// keys 7 and 9 with values "30" and "" give "7\t30\n9\t".
				if (i == viewdata.size() - 1) {
					zd.append(string);
				} else {
					zd.append(string).append("\n");
				}
			}
			Log.e("ddddddd", zd.toString());

			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			String kehumc = kehudata_name.getText().toString().trim();
			if (kehumc.equals("")) {
				ToastUtils.show(this, "请填写客户名称");
				return;
			}
			map.put("name", kehumc); // 客户名称
			String lxrmc = kehudata_lxr.getText().toString().trim();
			if (lxrmc.equals("")) {
				ToastUtils.show(this, "请填写联系人名称");
				return;
			}
			map.put("contact", lxrmc);
			// Type, source, province and city send their stored ids only while their display text
			// is non-empty; otherwise an empty string is sent.
			String lxlx = kehudata_lx.getText().toString().trim(); // 类型
			if (!lxlx.equals("")) {
				map.put("type", kehudata_lx_id);
			} else {
				map.put("type", "");
			}
			String lxly = kehudata_ly.getText().toString().trim(); // 来源
			if (!lxly.equals("")) {
				map.put("originType", kehudata_ly_id);
			} else {
				map.put("originType", "");
			}

			StringBuffer sb = new StringBuffer();
			// Joins labels with commas and no trailing comma, for example ["VIP","Old"] gives
			// "VIP,Old"; an empty list gives "".
			for (int i = 0; i < bqList.size(); i++) { // 存放标签
				String readsendContent = bqList.get(i);
				if (i == bqList.size() - 1) {
					sb.append(readsendContent);
				} else {
					sb.append(readsendContent).append(",");
				}
			}
			String bq = sb.toString();
			if (!bq.equals("")) {
				map.put("label", bq);
			} else {
				map.put("label", "");
			}

			String sf = kehudata_sf.getText().toString().trim(); // 省份
			if (!sf.equals("")) {
				map.put("area1", kehudata_sf_id);
			} else {
				map.put("area1", "");
			}
			String cs = kehudata_cs.getText().toString().trim(); // 城市
			if (!cs.equals("")) {
				map.put("area2", kehudata_cs_id);
			} else {
				map.put("area2", "");
			}
			String zzy = kehudata_lxrzy.getText().toString().trim(); // 职务
			map.put("contactTitle", zzy);
			String lxdh = kehudata_dh.getText().toString().trim(); // 电话
			if (lxdh.equals("")) {
				ToastUtils.show(this, "请填写联系电话");
				return;
			}
			map.put("tel", lxdh);
			String sj = kehudata_sj.getText().toString().trim(); // 手机
			map.put("mobile", sj);
			String cz=kehudata_cz.getText().toString().trim();//传真
			map.put("fax", cz);
			
			String yx = kehudata_yx.getText().toString().trim(); // 邮箱
			map.put("email", yx);
			// wechat, qq and memo are always sent empty.
			map.put("wechat", ""); // 微信
			map.put("qq", ""); // qq
			String dz = kehudata_dz.getText().toString().trim(); // 地址
			map.put("address", dz);
			map.put("memo", "");
			map.put("userId", userid);
			map.put("customFieldData", zd.toString());
			Log.e("sssssssssss", map.toString());
			ToastUtils.show(AddkehuActivity.this, "正在上传数据中");
			HTTPUtils.postVolley(interfaceUrl + "/SaveCustomer", map, new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtils.show(AddkehuActivity.this, "保存失败");
				}

				@Override
				public void onResponse(String result) {

					if (result != null && !result.equals("")) {
						// Drops 9 characters from the start and 4 from the end, then reads "data".
						// "0" means the customer already exists. "1" means saved: the screen
						// returns result code 2 with extra bccg "1" and closes. Any other value
						// does nothing.
						String substring = result.substring(9, result.length() - 4);

						try {
							JSONObject jsonObject = new JSONObject(substring);
							String string = jsonObject.getString("data");
							Log.e("1111111111111111", string);
							if (string.equals("0")) {
								ToastUtils.show(AddkehuActivity.this, "该客户已经存在");
							} else if (string.equals("1")) {
								ToastUtils.show(AddkehuActivity.this, "保存成功");
								Intent zybcgintent = new Intent();
								zybcgintent.putExtra("bccg", "1");
								setResult(2, zybcgintent);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});

		} else {
			ToastUtils.show(this, "请连接网络");
		}

	}

	// 请求客户资料
	private void qqdata(String id) {
		// Sends id and userId to GetCustomerInfo. Both callbacks dismiss the loading popup and
		// make kehudata_kj visible, so the form appears even when the request fails.
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			map.put("userId", userid);
			HTTPUtils.postVolley(interfaceUrl + "/GetCustomerInfo", map, new VolleyListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					if (AddkehuActivity.this != null && !AddkehuActivity.this.isFinishing()) {
						jiazPop.dismiss();
					}
					kehudata_kj.setVisibility(View.VISIBLE);
				}

				@Override
				public void onResponse(String result) {
					if (AddkehuActivity.this != null && !AddkehuActivity.this.isFinishing()) {
						jiazPop.dismiss();
					}
					if (result != null && !result.equals("")) {
						// Drops one character from each end, then parses the rest as an object
						// with "data", "customFields" and "canEdit".
						String substring = result.substring(1, result.length() - 1);
						Log.e("22232", result);
						try {
							JSONObject jsonObject = new JSONObject(substring);
							String data = jsonObject.getString("data");
							String customFields = jsonObject.getString("customFields");
							canEdit = jsonObject.getString("canEdit");
							if (!customFields.equals("")) {
								kehudata_bar3.setVisibility(View.VISIBLE);
								// Definitions are separated by "\n" and their parts by tabs. Lines
								// with fewer than 3 parts are skipped and are not added to
								// viewshuz. A sixth part, when present, is the current value.
								String[] zdsplit = customFields.split("\n");
								for (int i = 0; i < zdsplit.length; i++) {
									Log.e("1111111111111111", i + "iiiiiiii");
									String str = zdsplit[i];
									String[] split = str.split("\t", -1);
									if (split.length < 3) {
										continue;
									}
									viewshuz.add(zdsplit[i]);
									// Type 8 gets no caption. addtext never adds to viewdata, so
									// captions do not shift the value indexes.
									if (!split[2].equals("8")) { // 类型8不显示名称
										addtext(split[1]); // 添加文字
									}
									// Type 1 is a single-line text box.
									if (split[2].equals("1")) {// 1文本框
										EditText addedittext = addedittext(0);
										if (split.length == 6) {
											addedittext.setText(split[5]);
										}
									} else if (split[2].equals("2") || split[2].equals("3")) { // 2单选
																																// 3下拉
										TextView addview = addview(split[3], 0, i);
										if (split.length == 6) {
											addview.setText(split[5]);
										}

									} else if (split[2].equals("4")) {// 多选
										TextView addview = addview(split[3], 1, viewdata.size());
										if (split.length == 6) {
											addview.setText(split[5]);
										}
									} else if (split[2].equals("5")) { // 多行文本
										if (split.length == 6) {
											addedit(2, split[5]);
										} else {
											addedit(2, "");
										}
									} else if (split[2].equals("6")) {// 数字
										EditText addedittext = addedittext(1);
										if (split.length == 6) {
											addedittext.setText(split[5]);
										}

									} else if (split[2].equals("7")) {// 日期
										if (split.length == 6) {
											addlable(split[5], 1);
										} else {
											addlable("", 1);
										}
									} else if (split[2].equals("8")) { // 只占位，不显示
										TextView textView = new TextView(
												AddkehuActivity.this);
										viewdata.add(textView);
									}
								}
							}
							// "data" holds a JSON array. Its brackets are removed and its single
							// object is parsed. "[]" means no record exists yet, and the fields
							// stay empty.
							String data2 = data.substring(1, data.length() - 1);
							if (!data.equals("[]")) {
								JSONObject js = new JSONObject(data2);
								String name = js.getString("name");
								String TypeName = js.getString("typeName");
								String type = js.getString("type");
								String OriginType = js.getString("originType");
								String originTypeName = js.getString("originTypeName");
								String Label = js.getString("label");
								String Area1 = js.getString("area1");
								String Area2 = js.getString("area2");
								String province = js.getString("province");
								String city = js.getString("city");
								String Contact = js.getString("contact");
								String ContactTitle = js.getString("contactTitle");
								String Phone = js.getString("tel");
								String Mobile = js.getString("mobile");
								String Fax = js.getString("fax");
								String Email = js.getString("email");
								String Address = js.getString("address");

								if (name != null && !name.equals("")) {
									kehudata_name.setText(name);
								}

								// The type id is taken only when typeName is non-empty; the source
								// is checked on its id instead of its name.
								if (TypeName != null && !TypeName.equals("")) {
									kehudata_lx.setText(TypeName);
									kehudata_lx_id = type;
								}
								if (OriginType != null && !OriginType.equals("")) {
									kehudata_ly.setText(originTypeName);
									kehudata_ly_id = OriginType;
								}
								if (Label != null && !Label.equals("")) {
									String[] split = Label.split(",");
									Log.e("111111", String.valueOf(split.length));
									bqList.clear();
									for (int i = 0; i < split.length; i++) {
										bqList.add(split[i]);
									}
									
									Log.e("111111", String.valueOf(bqList.size()));
									adapter2.notifyDataSetChanged();
								}

								// Loading a province fills regions_city so the city picker works
								// at once. pos stays -1, so the next province pick in the popup
								// always rebuilds the city list.
								if (province != null && !province.equals("")) {
									kehudata_sf.setText(province);
									kehudata_sf_id = Area1;
									for (int i = 0; collection != null && i < collection.size(); i++) {
										citydata data2city = collection.get(i);
										String parentId = data2city.getParentId();
										if (parentId.equals(kehudata_sf_id)) {
											regions_city.add(data2city);
										}
									}
								}
								if (city != null && !city.equals("")) {
									kehudata_cs.setText(city);
									kehudata_cs_id = Area2;
								}
								if (Contact != null) {
									kehudata_lxr.setText(Contact);
								}
								if (ContactTitle != null) {
									kehudata_lxrzy.setText(ContactTitle);
								}
								if (Phone != null) {
									kehudata_dh.setText(Phone);
								}
								if (Mobile != null) {
									kehudata_sj.setText(Mobile);
								}
								if (Fax != null) {
									kehudata_cz.setText(Fax);
								}
								if (Email != null) {
									kehudata_yx.setText(Email);
								}
								if (Address != null) {
									kehudata_dz.setText(Address);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// The area request runs after every successful response, whether or not it had
					// a body, and refreshes the cache for the next time this screen opens.
					httpcitydata();
					kehudata_kj.setVisibility(View.VISIBLE);
				}
			});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	/**
	 * Cached under "citydata" in "userdata", which initcitypop reads. The lists already built on
	 * this screen are not rebuilt, and failures are ignored.
	 */
	private void httpcitydata() { // 城市数据
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("filter", "");
			HTTPUtils.postVolley(interfaceUrl + "/GetArea", map, new VolleyListener() {

				@Override
				public void onErrorResponse(VolleyError error) {

				}

				@Override
				public void onResponse(String result) {
					if (result != null && !result.equals("")) {
						String substring = result.substring(8, result.length() - 3);
						Log.e("77777777777777", substring);
						Map<String, String> userdata = new HashMap<String, String>();
						userdata.put("citydata", substring);
						SharePerefenceUtils.saveBySp(AddkehuActivity.this, "userdata", userdata);
					}
				}
			});
		}
	}

	/**
	 * Multi-line box with hs lines, limited to 50 characters. It is added to viewdata, so it takes
	 * the next value index.
	 */
	private void addedit(int hs, String s) {

		EditText edittext = new EditText(this);
		edittext.setGravity(Gravity.CENTER);
		edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) }); // 输入框

		edittext.setLines(hs);
		edittext.setMaxLines(hs);
		edittext.setTextColor(getResources().getColor(R.color.shen_gray));
		edittext.setBackgroundResource(R.drawable.black_border);
		edittext.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
		edittext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		edittext.setText(s);
		LinearLayout.LayoutParams lp12 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		edittext.setLayoutParams(lp12);
		viewdata.add(edittext);
		kehudata_bar3.addView(edittext);
	}

	/**
	 * Caption only; it is not put in viewdata, so it does not affect the index alignment used on
	 * save.
	 */
	private void addtext(String s) {
		TextView textView = new TextView(this);
		textView.setText(s + ":");
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		textView.setPadding(0, dip2px10, dip2px10, dip2px10);
		kehudata_bar3.addView(textView);
	}

	/**
	 * Type 1 makes the label open a date-time picker that starts at the current time, not at the
	 * shown date. The chosen date replaces the text in yyyy-MM-dd form.
	 */
	private void addlable(String s, int type) {

		final TextView textView = new TextView(this);
		textView.setText(s);
		if (s.equals("Now")) {
			textView.setText(getStringDate(System.currentTimeMillis()));
		}
		textView.setBackgroundResource(R.drawable.black_border);
		textView.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		if (type == 1) {
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(AddkehuActivity.this, System.currentTimeMillis());
					dateTimePickerDialog.setOnDateTimeSetListener(new OnDateTimeSetListener() {
						@Override
						public void OnDateTimeSet(AlertDialog dialog, long date) {
							textView.setText(getStringDate(date));
						}
					});
					dateTimePickerDialog.show();
				}
			});
		}
		viewdata.add(textView);
		kehudata_bar3.addView(textView);
	}

	/**
	 * Formats epoch milliseconds with the default time zone, for example 0 gives "1970-01-01" in
	 * UTC. A new formatter is built on each call.
	 */
	public static String getStringDate(Long date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(date);
		return dateString;
	}

	/**
	 * Single-line box limited to 50 characters; type 1 switches to a number keyboard. It is added
	 * to viewdata and returned so the caller can fill its stored value.
	 */
	private EditText addedittext(int type) {
		EditText edittext = new EditText(this);
		edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) }); // 输入框
		edittext.setMaxLines(1);
		edittext.setGravity(Gravity.CENTER);
		edittext.setTextColor(getResources().getColor(R.color.shen_gray));
		edittext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		if (type == 1) {
			edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		edittext.setBackgroundResource(R.drawable.black_border);
		edittext.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
		viewdata.add(edittext);
		kehudata_bar3.addView(edittext);
		return edittext;
	}

	/**
	 * The bordered RelativeLayout takes the taps, and its centred TextView holds the value. Type 0
	 * opens the in-screen choice popup. Any other type starts ChooseStringbqActivity with the
	 * option string and uses weiz as the request code, so the chooser must answer with result code
	 * 10.
	 */
	private TextView addview(final String data, final int type, final int weiz) {
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setBackgroundResource(R.drawable.black_border);
		relativeLayout.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);

		final TextView textView = new TextView(this);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		textView.setText("");
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		textView.setLayoutParams(lp);
		viewdata.add(textView);
		relativeLayout.addView(textView);

		relativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 0) {
					popxz(data, textView); // 单选
				} else {
					Intent intent = new Intent(AddkehuActivity.this, ChooseStringbqActivity.class);
					intent.putExtra("data", data);
					Log.e("11111111", weiz + "gggggggggggg");

					startActivityForResult(intent, weiz);
				}
			}
		});
		kehudata_bar3.addView(relativeLayout);
		return textView;
	}

	/**
	 * A new popup is built on each tap from the comma-split options and replaces popxz; tapping a
	 * row writes that option into the field and closes the popup.
	 */
	private void popxz(String data, final TextView textView) {
		View contentView = getLayoutInflater().inflate(R.layout.popup_city, null);
		ListView city_list = (ListView) contentView.findViewById(R.id.city_list);

		String[] split = data.split(",");
		final ArrayList<String> s = new ArrayList<String>();
		for (int i = 0; i < split.length; i++) {
			s.add(split[i]);
		}
		TyAdapter TyAdapter = new TyAdapter(s);
		city_list.setAdapter(TyAdapter);
		city_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				textView.setText(s.get(position));
				popxz.dismiss();
			}
		});
		popxz = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popxz.setBackgroundDrawable(new BitmapDrawable());
		popxz.setFocusable(true);
		popxz.showAtLocation(kehudata_barkj, Gravity.CENTER, 0, 0);
	}

	/**
	 * Adapter over a fixed option list built by popxz.
	 */
	private class TyAdapter extends BaseAdapter {
		ArrayList<String> data;

		public TyAdapter(ArrayList<String> s) {
			data = s;
			Log.e("333333333", data.size() + "fffffff");
		}

		@Override
		public int getCount() {
			return data.size();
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
				convertView = getLayoutInflater().inflate(R.layout.city_listitem, null);
				holder.city_listitem_name = (TextView) convertView.findViewById(R.id.city_listitem_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.city_listitem_name.setText(data.get(position));
			return convertView;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.kehudata, menu);
		return true;
	}

	/**
	 * Shows one chip per label. Each remove button deletes the position captured when the row was
	 * bound; the following notifyDataSetChanged rebinds the rows, so the remaining buttons get
	 * their new positions.
	 */
	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bqList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolderbq holder = null;
			if (convertView == null) {
				holder = new ViewHolderbq();
				convertView = getLayoutInflater().inflate(R.layout.xzbq, null);
				holder.xzbq_bq = (TextView) convertView.findViewById(R.id.xzbq_bq);
				holder.xzbq_qx = (TextView) convertView.findViewById(R.id.xzbq_qx);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderbq) convertView.getTag();
			}
			holder.xzbq_bq.setText(bqList.get(position));
			holder.xzbq_qx.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					bqList.remove(position);
					adapter2.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	/**
	 * Row holder for a label chip: the label text and its remove button.
	 */
	public class ViewHolderbq {
		TextView xzbq_bq;
		TextView xzbq_qx;
	}

}
