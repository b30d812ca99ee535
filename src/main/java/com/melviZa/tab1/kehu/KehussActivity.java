/*
 * Builds a customer search screen where the user picks a name, a contact, a customer type and
 * origin, a province and city, labels and an owner, then hands a filter expression back to the
 * caller. On create it loads the origin and type dictionaries in a chained pair of POST requests,
 * and loads the area list, whose top-level entries become provinces. Two full-screen popups share
 * one list layout: one switches between provinces and cities via type, the other between customer
 * type and origin via typelx. Each popup writes a display name and an id field. Labels come back
 * through onActivityResult and the owner through a broadcast receiver. The confirm button joins
 * all non-empty ids and texts into an And-joined filter string and finishes with result code 2.
 */
package com.melviZa.tab1.kehu;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.ChooseallbqActivity;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melviZa.tab3.RenyuanActivity;

import data.citydata;
import data.khlxdata;
import data.labeldata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.SharePerefenceUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.popview.JiazPop;

public class KehussActivity extends BaseActivity implements OnClickListener{
	private TextView kehudata_sf,kehudata_cs,kehuss_mc,kehuss_lxr,kehuss_khlx,kehuss_khly,kehuss_kxss,kehuss_gsr;
	/**
	 * popview lists kehulx for either customer type or origin; popcity lists provinces or cities
	 * according to type.
	 */
	private PopupWindow popview,popcity;
	/**
	 * Full area list parsed from the server; entries are linked by parentId, with "0" marking a
	 * province.
	 */
	private ArrayList<citydata> collection = new ArrayList<citydata>();
	private ArrayList<khlxdata> collectionkhlx = new ArrayList<khlxdata>();
	private ArrayList<khlxdata> collectionkhly = new ArrayList<khlxdata>();
	/**
	 * regions holds the provinces taken from collection; regions_city holds the cities of the
	 * province at pos and is rebuilt whenever a different province is picked.
	 */
	private ArrayList<citydata> regions = new ArrayList<citydata>();
	private ArrayList<citydata> regions_city = new ArrayList<citydata>();
	private CityAdapter adapter;
	/**
	 * Working copy shown by KehuAdapter, refilled from collectionkhlx or collectionkhly each time
	 * one of the two pickers opens.
	 */
	private ArrayList<khlxdata> kehulx = new ArrayList<khlxdata>();
	private KehuAdapter kehuadapter;
	/**
	 * type selects what CityAdapter shows (1 for provinces, otherwise cities); typelx tells the
	 * shared list click whether it sets the customer type (0) or the origin (1).
	 */
	private int type,typelx;
	/**
	 * Index in regions of the chosen province, -1 until one is picked; used to skip rebuilding
	 * cities when the same province is re-selected, and to choose the city-picker toast.
	 */
	private int pos = -1;
	private Borad borad;
	/**
	 * Selected ids, where empty means the condition is left out of the filter; renyuanid is placed
	 * verbatim inside an In (...) list.
	 */
	private String kehudata_sf_id="",kehudata_cs_id="",kehudata_lx_id="",kehudata_ly_id="",renyuanid="";
	private JiazPop jiazPop;
	private PopupWindow xwpop,yjpop;
	private ArrayList<labeldata> collectionbq = new ArrayList<labeldata>();
	private List<String> yjname = new ArrayList<String>();
	private List<String> xwname = new ArrayList<String>();
	private String label="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kehuss);
		inittitlebar();
		initview();
		// JiazPop is anchored on kehuss_mc, so initview must run first.
		jiazPop = new JiazPop(KehussActivity.this, kehuss_mc);
		// The dictionary response handlers call adapter.notifyDataSetChanged, and adapter is
		// created in initcitypop below.
		httpdataly();
		initcitypop();
		initpop();
		// Borad updates the owner text and renyuanid. It is registered here and unregistered in
		// onDestroy, and on Android 13 and later it is registered as not exported, so other apps
		// cannot deliver to it.
		borad = new Borad();
		IntentFilter filter = new IntentFilter();
		filter.addAction("www.111");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(borad, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(borad, filter);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(borad);
	}
	/**
	 * Fetches the customer-origin dictionary after showing the loading popup. Its response handler
	 * then starts httpdatalx, whose response dismisses the popup, so the two requests run one
	 * after the other. When offline, a toast asks the user to connect and no request is sent; a
	 * failed request's error handler does nothing.
	 */
	private void httpdataly(){
		if(NetUtils.isNetConnected(KehussActivity.this)){
			Map<String, String> params = new HashMap<String, String>();
			params.put("tableName", "Customer_OriginType");
			if (KehussActivity.this != null && !isFinishing()) 
				jiazPop.show();
			HTTPUtils.postVolley(interfaceUrl+"/GetDictData", params, new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {}

				@Override
				public void onResponse(String arg0) {
					if(arg0!=null && !arg0.equals("")){
						// Drops the first eight and last three characters of the body, leaving the
						// JSON array that Gson parses into khlxdata entries.
						arg0 = arg0.substring(8, arg0.length()-3);
						Gson gson = new Gson();
						collectionkhly = gson.fromJson(arg0,new TypeToken<List<khlxdata>>(){}.getType());
						adapter.notifyDataSetChanged();
					}
					// Called even for an empty body, so the second request and the popup dismissal
					// still happen.
					httpdatalx();
				}
			});
		}else{
			ToastUtils.show(KehussActivity.this, "请连接网络");
		}
	}
	/**
	 * Fetches the customer-type dictionary into collectionkhlx; called only from httpdataly's
	 * response handler.
	 */
	private void httpdatalx(){
		if(NetUtils.isNetConnected(KehussActivity.this)){
			Map<String, String> params = new HashMap<String, String>();
			params.put("tableName", "Customer_Type");
			HTTPUtils.postVolley(interfaceUrl+"/GetDictData", params, new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {}

				@Override
				public void onResponse(String arg0) {
					if (KehussActivity.this != null && !KehussActivity.this.isFinishing()) 
						jiazPop.dismiss();
					if(arg0!=null && !arg0.equals("")){
						arg0 = arg0.substring(8, arg0.length()-3);
						Gson gson = new Gson();
						collectionkhlx = gson.fromJson(arg0,new TypeToken<List<khlxdata>>(){}.getType());
						adapter.notifyDataSetChanged();
					}
				}
			});
		}else{
			ToastUtils.show(KehussActivity.this, "请连接网络");
		}
	}
	private void initview(){
		// canUserPicker from the userdata preferences decides the owner field: "0" hides it, empty
		// hides it only when userRole is "3", and any other value leaves it visible.
		String canUserPicker = (String) SharePerefenceUtils.getBySp(KehussActivity.this, "userdata","canUserPicker").get("canUserPicker");
		kehudata_sf = (TextView) findViewById(R.id.kehudata_sf);
		kehudata_cs = (TextView) findViewById(R.id.kehudata_cs);
		findViewById(R.id.city_sf).setOnClickListener(this);
		findViewById(R.id.city_cs).setOnClickListener(this);
		kehuss_mc = (TextView) findViewById(R.id.kehuss_mc);
		kehuss_lxr = (TextView) findViewById(R.id.kehuss_lxr);
		kehuss_khlx = (TextView) findViewById(R.id.kehuss_khlx);
		kehuss_khly = (TextView) findViewById(R.id.kehuss_khly);
		kehuss_khlx.setOnClickListener(this);
		kehuss_khly.setOnClickListener(this);
		kehuss_kxss = (TextView) findViewById(R.id.kehuss_kxss);
		kehuss_kxss.setOnClickListener(this);
		kehuss_gsr = (TextView) findViewById(R.id.kehuss_gsr);
		kehuss_gsr.setOnClickListener(this);
		if(canUserPicker.equals("")){
			if(userRole.equals("3")){
				kehuss_gsr.setVisibility(View.GONE);
			}
		}else if(canUserPicker.equals("0")){//0:不能使用负责人控件
			kehuss_gsr.setVisibility(View.GONE);
		}
		Log.e("1111111111", canUserPicker+"userRole"+userRole);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.titlebar_back:finish();break;
			// The province popup opens only once regions has entries, which may still be loading
			// through httpcitydata.
			case R.id.city_sf://选择省份
				if(regions.size()==0){
					ToastUtils.show(KehussActivity.this, "无省份记录");
				}else{
					type = 1;
					popcity.showAtLocation(kehudata_cs, Gravity.CENTER, 0, 0);
				}
				break;
			case R.id.city_cs://选择城市
				// type is set before the empty check, so the city list is shown when the popup
				// opens; an empty city list instead gets a toast that depends on whether a
				// province has been picked yet.
				type = 2;
				if(regions_city.size()==0){
					if(pos==-1){
						ToastUtils.show(KehussActivity.this, "请选择省份");
					}else{
						ToastUtils.show(KehussActivity.this, "该省份无城市数据");
					}
				}else{
					popcity.showAtLocation(kehudata_cs, Gravity.CENTER, 0, 0);
				}
				break;
			case R.id.kehuss_khlx://选择客户类型
				// Copies the type dictionary into the shared list so one popup and adapter serve
				// both pickers; typelx records which field the next tap fills.
				kehulx.clear();
				kehulx.addAll(collectionkhlx);
				if(kehulx.size()==0){
					ToastUtils.show(KehussActivity.this, "无数据");
				}else{
					kehuadapter.notifyDataSetChanged();
					popview.showAtLocation(kehudata_cs, Gravity.CENTER, 0, 0);
				}
				typelx = 0;
				break;
			case R.id.kehuss_khly://选择客户来源
				kehulx.clear();
				kehulx.addAll(collectionkhly);
				if(kehulx.size()==0){
					ToastUtils.show(KehussActivity.this, "无数据");
				}else{
					kehuadapter.notifyDataSetChanged();
					popview.showAtLocation(kehudata_cs, Gravity.CENTER, 0, 0);
				}
				typelx = 1;
				break;
			// Joins each non-empty input with " And ". Text values have single quotes doubled so
			// they stay inside the quoted Like pattern, while ids are appended unquoted. For
			// example, name abc and type id 3 give (Name  Like '%abc%' Or Spell Like '%abc%') And
			// Type=3.
			case R.id.titlebar_wz://搜索筛选
				String andfilter = "";
				String ddbht = kehuss_mc.getText().toString();
				String xmbh = kehuss_lxr.getText().toString();
				if(!ddbht.equals("")){
					andfilter = "(Name  Like '%"+ddbht.replace("'", "''")+"%' Or Spell Like '%"+ddbht.replace("'", "''")+"%')";
				}
				if(!xmbh.equals("")){
					if(!andfilter.equals("")){
						andfilter+=" And Linkman Like '%"+xmbh.replace("'", "''")+"%'";
					}else{
						andfilter+="Linkman Like '%"+xmbh.replace("'", "''")+"%'";
					}
				}
				if(!kehudata_lx_id.equals("")){
					if(!andfilter.equals("")){
						andfilter+=" And Type="+kehudata_lx_id;
					}else{
						andfilter+="Type="+kehudata_lx_id;
					}
				}
				if(!kehudata_ly_id.equals("")){
					if(!andfilter.equals("")){
						andfilter+=" And OriginType="+kehudata_ly_id;
					}else{
						andfilter+="OriginType="+kehudata_ly_id;
					}
				}
				if(!kehudata_sf_id.equals("")){
					if(!andfilter.equals("")){
						andfilter+=" And Area1="+kehudata_sf_id;
					}else{
						andfilter+="Area1="+kehudata_sf_id;
					}
				}
				if(!kehudata_cs_id.equals("")){
					if(!andfilter.equals("")){
						andfilter+=" And Area2="+kehudata_cs_id;
					}else{
						andfilter+="Area2="+kehudata_cs_id;
					}
				}
				if(!renyuanid.equals("")){
					if(!andfilter.equals("")){
						andfilter+=" And Owner In ("+renyuanid+")";
					}else{
						andfilter+="Owner In ("+renyuanid+")";
					}
				}
				if(!label.equals("") && !label.equals("")){
					if(!andfilter.equals("")){
						andfilter += " And (Label  Like '%"+label.replace("'", "''")+"%'" +
								" Or Label Like '%"+label.replace("'", "''")+"%')";
					}else{
						andfilter += "(Label  Like '%"+label.replace("'", "''")+"%'" +
								" Or Label Like '%"+label.replace("'", "''")+"%')";
					}
				}
				// The caller receives the expression under andfilter with result code 2; an empty
				// string means no condition was set.
				Intent data=new Intent(); 
				data.putExtra("andfilter", andfilter);
				Log.e("5555555555", andfilter);
				setResult(2, data);
				finish();
				break;
			case R.id.kehuss_kxss://选择客户关键字
				// Request code 1 is matched in onActivityResult to read the chosen label.
				Intent i = new Intent(KehussActivity.this, ChooseallbqActivity.class);
				startActivityForResult(i, 1);
				break;
			case R.id.kehuss_gsr:
				// Started without requesting a result; kehuss_gsr and renyuanid are set only in
				// Borad.
				Intent intent = new Intent(KehussActivity.this, RenyuanActivity.class);
				intent.putExtra("xztype", "");
				startActivity(intent);
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1 is handled, and the label is replaced only when result data is present,
		// whatever the result code.
		if(requestCode==1){//选择客户关键字
			if (null != data) {
				label = data.getStringExtra("label");
				kehuss_kxss.setText(label);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void initcitypop(){
		String citydata =(String) SharePerefenceUtils.getBySp(KehussActivity.this, "userdata","citydata").get("citydata");
		Gson gson = new Gson();
		collection = gson.fromJson("", new TypeToken<List<citydata>>(){}.getType());
		// A null list triggers the network load, which fills regions asynchronously; otherwise
		// provinces are collected here.
		if(collection==null){
			httpcitydata();
		}else{
			for (int i = 0; i < collection.size(); i++) {
				citydata data = collection.get(i);
				String parentId = data.getParentId();
				if(parentId.equals("0")){
					regions.add(data);
				}
			}
		}
		View popuView = getLayoutInflater().inflate(R.layout.popup_city, null);
		ListView city_list = (ListView) popuView.findViewById(R.id.city_list);
		adapter = new CityAdapter();
		city_list.setAdapter(adapter);
		city_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// Picking a new province rebuilds regions_city from collection by parentId and
				// clears the city choice, since the old city belongs to another province;
				// re-picking the same province keeps the city.
				if(type==1){//选择省份
					if(pos!=position){//点击的不是同一个省份 需要清空城市数据和id
						regions_city.clear();
						String[] ids = new String[]{regions.get(position).getId()};
						for (int i = 0; i < collection.size(); i++) {
							citydata data = collection.get(i);
							String parentId = data.getParentId();
							if(parentId.equals(ids[0])){
								regions_city.add(data);
							}
						}
						kehudata_cs.setText("");
						kehudata_cs_id = "";
					}
					pos=position;
					citydata data = regions.get(position);
					kehudata_sf.setText(data.getName());
					kehudata_sf_id = data.getId();
				}else{//选择城市
					citydata data = regions_city.get(position);
					kehudata_cs.setText(data.getName());
					kehudata_cs_id = data.getId();
				}
				popcity.dismiss();
			}
		});
		// Full-screen focusable popup; the background drawable is set so taps outside and the back
		// key can dismiss it.
		popcity=new PopupWindow(popuView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popcity.setBackgroundDrawable(new BitmapDrawable());
		popcity.setFocusable(true);
	}
	private void initpop(){
		View popview2 = getLayoutInflater().inflate(R.layout.popup_city, null);
		ListView city_list = (ListView) popview2.findViewById(R.id.city_list);
		kehuadapter = new KehuAdapter();
		city_list.setAdapter(kehuadapter);
		// Writes to the type or origin field according to typelx, which onClick sets before the
		// popup can be tapped.
		city_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				khlxdata data = kehulx.get(position);
				if(typelx==0){//选中客户类型
					kehuss_khlx.setText(data.getName());
					kehudata_lx_id = data.getId();
				}else{//选中客户来源
					kehuss_khly.setText(data.getName());
					kehudata_ly_id = data.getId();
				}
				popview.dismiss();
			}
		});
		popview=new PopupWindow(popview2, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popview.setBackgroundDrawable(new BitmapDrawable());
		popview.setFocusable(true);
	}
	private void inittitlebar(){
		TextView titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("客户搜索");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		TextView titlebar_wz = (TextView) findViewById(R.id.titlebar_wz);
		titlebar_wz.setVisibility(View.VISIBLE);
		titlebar_wz.setText("确定");
		titlebar_wz.setOnClickListener(this);
	}
	/**
	 * Loads the whole area list with an empty filter and stores the stripped body under citydata
	 * in the userdata preferences. It then adds the top-level entries to regions, appending rather
	 * than clearing. Nothing happens when offline.
	 */
	private void httpcitydata(){
		if(NetUtils.isNetConnected(KehussActivity.this)){
			Map<String, String> params = new HashMap<String, String>();
			params.put("filter", "");
			HTTPUtils.postVolley(interfaceUrl+"/GetArea", params, new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {}

				@Override
				public void onResponse(String arg0) {
					if(arg0!=null & !arg0.equals("")){
						arg0 = arg0.substring(8, arg0.length()-3);
						Log.e("77777777777777", arg0);
						Map<String, String> usersp = new HashMap<String, String>();
						usersp.put("citydata", arg0);
						SharePerefenceUtils.saveBySp(KehussActivity.this, "userdata", usersp);
						if(arg0!=null && !arg0.equals("")){
							Gson gson = new Gson();
							collection = gson.fromJson(arg0,new TypeToken<List<citydata>>(){}.getType());
							for (int i = 0; i < collection.size(); i++) {
								citydata data = collection.get(i);
								String parentId = data.getParentId();
								if(parentId.equals("0")){
									regions.add(data);
								}
							}
						}
					}
				}
			});
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.kehuss, menu);
		return true;
	}
	class CityAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// The same adapter lists provinces when type is 1 and cities otherwise, so type must
			// be set before the popup is shown.
			return type==1?regions.size():regions_city.size();
		}
		/**
		 * Item lookups go unused; the click handlers index regions, regions_city and kehulx by
		 * position directly.
		 */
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
			// Recycles rows through ViewHolder so findViewById runs only when a row is first
			// inflated.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=getLayoutInflater().inflate(R.layout.city_listitem, null);
				holder.city_listitem_name=(TextView)convertView.findViewById(R.id.city_listitem_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			if(type==1){
				holder.city_listitem_name.setText(regions.get(position).getName());
			}else{
				holder.city_listitem_name.setText(regions_city.get(position).getName());
			}
			return convertView;
		}
	}
	private class KehuAdapter extends BaseAdapter{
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
			ViewHolder holder;
			if(convertView==null){
				holder=new ViewHolder();
				convertView=getLayoutInflater().inflate(R.layout.city_listitem, null);
				holder.city_listitem_name=(TextView)convertView.findViewById(R.id.city_listitem_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.city_listitem_name.setText(kehulx.get(position).getName());
			return convertView;
		}
	}
	/**
	 * Shared by both adapters; only city_listitem_name is filled.
	 */
	public class ViewHolder{
		TextView city_listitem_name;
		ImageView city_listitem_xz;
	}
	private class Borad extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects the display text in renyuan and the id list in renyuanid; renyuanid goes
			// straight into the Owner In (...) clause.
			String stringExtra = intent.getStringExtra("renyuan");
			renyuanid = intent.getStringExtra("renyuanid");
			Log.e("stringExtra111111111111", stringExtra);
			kehuss_gsr.setText(stringExtra);
		}
	}
}
