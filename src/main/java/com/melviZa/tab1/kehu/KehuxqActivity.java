/*
 * Shows one customer's detail screen. It reads the customer id from the launching intent and posts
 * it to /GetCustomerInfo to fill the text fields and build rows of extension fields. When that
 * request returns, it chains a second post to /GetActionList, which feeds the embedded list of
 * action records. A broadcast receiver, registered in onCreate and removed in onDestroy, takes a
 * staff name and id and posts /AssignCustomer to change the owner. A popup menu from the title bar
 * opens the contacts or edit screens, and returning from editing with a result intent reloads the
 * customer.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melviZa.tab1.xdjl.XdjlxqActivity;
import com.melviZa.tab3.LxrActivity;

import data.Customerdata;
import data.xdjldata;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.UILUtils;
import util.VolleyListener;
import util.popview.JiazPop;
import util.view.ListViewForScrollView;

public class KehuxqActivity extends BaseActivity implements View.OnClickListener {

	private TextView kehudetails_mc,kehudetails_lx,kehudetails_ly,kehudetails_sf;
	private TextView kehudetails_zlxr,kehudetails_zw,kehudetails_dh,kehudetails_sj;
	private TextView kehudetails_cz,kehudetails_yx,kehudetails_dz;
	private TextView kehudetails_bz,kehudetails_fzry,kehudetails_gxry;
	private TextView kehudetails_cjsj,kehudetails_zhsj;
	private TextView kehudetails_line;
	private TextView kehudetails_ywbq;
	private LinearLayout kehudetails_kz;
	private LinearLayout kehudetails_type,kehudetails_time;
	private PopupWindow popmenu;
	/**
	 * Customer id taken from the "id" extra in inittitlebar; it is sent as "id" or "customerId" in
	 * every request, so it must be set before qqdata runs.
	 */
	private String id;
	/**
	 * Replaced wholesale by the Gson parse in qqdata; only element 0 is ever displayed.
	 */
	private ArrayList<Customerdata> collection = new ArrayList<Customerdata>();
	/**
	 * Reassigned rather than mutated on each load; XdjlAdapter reads this field directly, so a
	 * reassignment followed by notifyDataSetChanged is enough to refresh the list.
	 */
	private ArrayList<xdjldata> collectionxdjl =  new ArrayList<xdjldata>();
	private JiazPop jiazPop;
	private String idname;
	private XdjlAdapter xdjlAdapter;
	private Borad borad;
	/**
	 * Holds the name from the last broadcast so the asynchronous assign response can write it into
	 * the owner label.
	 */
	private String renyuanname;
	/**
	 * Placeholder shown when the customer has no extension fields; hidden once any custom-field
	 * text arrives.
	 */
	private View addxdjl_kzxx_bs;
	/**
	 * Placeholder shown when the action-record list comes back empty.
	 */
	private View addxdjl_xdjl_bs;
	private ScrollView scrollView1;
	/**
	 * Content container made visible only when the load chain ends: after the action list returns,
	 * or after the customer request fails.
	 */
	private View kehuxqkj;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kehudetails);
		// Must run before qqdata, since it assigns id from the intent.
		inittitlebar();
		initview();
		// Depends on initview having assigned kehudetails_ywbq.
		jiazPop = new JiazPop(this, kehudetails_ywbq);
		qqdata();
		// Builds popmenu, which the title-bar button shows in onClick.
		tab1pop();
	    borad = new Borad();
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("www.111");
	    // From API 33 the receiver is registered as not exported, so only this app's broadcasts
	    // reach it; older versions take no flag.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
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
	private class Borad extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Kept in a field because only the later response callback in httpxgfzry uses it.
			renyuanname = intent.getStringExtra("renyuan");
			String renyuanid = intent.getStringExtra("renyuanid");
			Log.e("stringExtra111111111111",renyuanname);
			httpxgfzry(renyuanid);
		}
	}
	
	/**
	 * Posts the new owner id for this customer. Any non-empty response that contains the character
	 * "1" counts as success, and only then is the owner label set to renyuanname; an empty, null
	 * or other response shows the failure toast.
	 */
	private void httpxgfzry(String xgfzid){
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userid);
			params.put("customerId", id);
			params.put("assignUserId", xgfzid);
			Log.e("10101010101001", params.toString());
			ToastUtils.show(this, "正在保存...");
			HTTPUtils.postVolley(interfaceUrl + "/AssignCustomer", params,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.show(KehuxqActivity.this, "保存失败");
						}

						@Override
						public void onResponse(String response) {
							if (response != null && !response.equals("")) {
								if (response.contains("1")) {
									ToastUtils.show(KehuxqActivity.this,
											"保存成功");
									kehudetails_fzry.setText(renyuanname);
								} else {
									ToastUtils.show(KehuxqActivity.this,
											"保存失败");
								}
							}else{
								ToastUtils.show(KehuxqActivity.this,"保存失败");
							}
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	
	/**
	 * 获取客户的行动记录列表。
	 *
	 * 参数： 1、String: userId 2、String：customerId 3、String：top 4、String: filter
	 */
	private void httpxdjldata(){
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userid);
			params.put("customerId", id);
			params.put("top", "3");
			params.put("filter", "");
			Log.e("10101010101001", params.toString());
			HTTPUtils.postVolley(interfaceUrl + "/GetActionList", params,
					new VolleyListener() {

						// Failure is silent here, so kehuxqkj is not made visible by this path.
						@Override
						public void onErrorResponse(VolleyError error) {
							
						}

						@Override
						public void onResponse(String response) {
							if (response != null && !response.equals("")) {
								// Drops the first 8 and last 3 characters of the response and
								// parses the remainder as a JSON array; for a 20-character
								// response, characters 8 through 16 are kept.
								String jsondata = response.substring(8,response.length()-3);
								Log.e("5555555555555588888", response);
								Gson gson = new Gson();
								collectionxdjl = gson.fromJson(jsondata,
										new TypeToken<List<xdjldata>>() {
										}.getType());
								// Notified after the field is replaced, so getCount now reports
								// the new list size.
								xdjlAdapter.notifyDataSetChanged();
								if (collectionxdjl.size() > 0) {
									addxdjl_xdjl_bs.setVisibility(View.GONE);
								} else {
									addxdjl_xdjl_bs.setVisibility(View.VISIBLE);
								}
								// Scrolls back to the top because the list that just grew inside
								// the ScrollView can shift the visible position.
								scrollView1.smoothScrollTo(0, 0);
							}
							// Runs even for an empty response, so the screen content appears once
							// this second request answers.
							kehuxqkj.setVisibility(View.VISIBLE);
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}
	/**
	 * Rows come straight from collectionxdjl by position; getItem and getItemId return
	 * placeholders because the click handler also indexes the list itself.
	 */
	private class XdjlAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return collectionxdjl.size();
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
			xdjlViewHolder holder = null; 
			// Inflates a row and caches its views in a holder only for a fresh view; a recycled
			// convertView reuses the holder stored in its tag.
			if (convertView == null) {
		        holder = new xdjlViewHolder();
		        convertView = getLayoutInflater().inflate(R.layout.xsgcxq_xdjllistitem, null);
		        holder.xsgcxdjl_fzr = (TextView) convertView.findViewById(R.id.xsgcxdjl_fzr);
		        holder.xsgcxdjl_sj = (TextView) convertView.findViewById(R.id.xsgcxdjl_sj);
		        holder.xsgcxdjl_khmc = (TextView) convertView.findViewById(R.id.xsgcxdjl_khmc);
		        holder.xsgcxdjl_xq = (TextView) convertView.findViewById(R.id.xsgcxdjl_xq);
		        holder.xsgcxdjl_name = (TextView) convertView.findViewById(R.id.xsgcxdjl_name);
		        holder.xsgcxdjl_contact = (TextView) convertView.findViewById(R.id.xsgcxdjl_contact);
		        holder.xsgcxdjl_headimage = (ImageView) convertView.findViewById(R.id.xsgcxdjl_headimage);
		        convertView.setTag(holder);
			}else{
				holder = (xdjlViewHolder) convertView.getTag();
			}
			xdjldata xdjldata = collectionxdjl.get(position);
			holder.xsgcxdjl_khmc.setText(xdjldata.getCustomerName());
			holder.xsgcxdjl_fzr.setText(xdjldata.getUserName());
			// Date and time share one label, separated by two spaces.
			holder.xsgcxdjl_sj.setText(xdjldata.getActionDate()+"  " + xdjldata.getActionTime());
			holder.xsgcxdjl_name.setText(xdjldata.getCustomerName());
			holder.xsgcxdjl_contact.setText(xdjldata.getContactName());
			String memo = xdjldata.getMemo();
			// A null or empty memo hides the detail view, so recycled rows do not keep an earlier
			// row's memo visible.
			if (memo!=null&&!memo.equals("")) {
				holder.xsgcxdjl_xq.setVisibility(View.VISIBLE);
				holder.xsgcxdjl_xq.setText(memo);
			}else{
				holder.xsgcxdjl_xq.setVisibility(View.GONE);
			}
			// The avatar URL is built from the record's user id; for user id 42 it becomes
			// webFolder + "AppPhoto/42.jpg".
			String headimageurl = webFolder + "AppPhoto/"+xdjldata.getUserId()+".jpg";
			UILUtils.displayImagebx(headimageurl, holder.xsgcxdjl_headimage);
			return convertView;
		}
	}
	private class xdjlViewHolder{
		TextView xsgcxdjl_fzr,xsgcxdjl_sj,xsgcxdjl_khmc,xsgcxdjl_xq,xsgcxdjl_name,xsgcxdjl_contact;
		ImageView xsgcxdjl_headimage;
	}
	
	
	private void initview() {
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        kehudetails_mc = (TextView) findViewById(R.id.Kehudetails_mc);
        kehudetails_lx = (TextView) findViewById(R.id.Kehudetails_lx);
        kehudetails_ly = (TextView) findViewById(R.id.Kehudetails_ly);
        kehudetails_sf = (TextView) findViewById(R.id.Kehudetails_sf);
        kehudetails_zlxr = (TextView) findViewById(R.id.Kehudetails_zlxr);
        kehudetails_zw = (TextView) findViewById(R.id.Kehudetails_zw);
        kehudetails_dh = (TextView) findViewById(R.id.Kehudetails_dh);
        kehudetails_sj = (TextView) findViewById(R.id.Kehudetails_sj); 
        kehudetails_cz = (TextView) findViewById(R.id.Kehudetails_cz); 
        kehudetails_yx = (TextView) findViewById(R.id.Kehudetails_yx);
        kehudetails_dz = (TextView) findViewById(R.id.Kehudetails_dz);
        kehudetails_bz = (TextView) findViewById(R.id.Kehudetails_bz);
        kehudetails_fzry = (TextView) findViewById(R.id.Kehudetails_fzry);
        kehudetails_gxry = (TextView) findViewById(R.id.Kehudetails_gxry);
        kehudetails_cjsj = (TextView) findViewById(R.id.Kehudetails_cjsj);
        kehudetails_zhsj = (TextView) findViewById(R.id.Kehudetails_zhsj);
        kehudetails_line = (TextView) findViewById(R.id.Kehudetails_line);
        
        kehudetails_ywbq = (TextView) findViewById(R.id.Kehudetails_ywbq);
        kehudetails_kz = (LinearLayout) findViewById(R.id.kehudetails_kz);
        addxdjl_kzxx_bs = findViewById(R.id.addxdjl_kzxx_bs);
        
        kehuxqkj = findViewById(R.id.kehuxqkj);
        
        // The list sits inside scrollView1, so this ListView subclass is used instead of a plain
        // ListView.
        ListViewForScrollView addxdjl_listViewForScrollView1 = (ListViewForScrollView)findViewById(R.id.addxdjl_listViewForScrollView1);
        xdjlAdapter = new XdjlAdapter();
		addxdjl_listViewForScrollView1.setAdapter(xdjlAdapter);
		addxdjl_listViewForScrollView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// The position indexes collectionxdjl directly, matching how the adapter draws
				// each row.
				xdjldata data = collectionxdjl.get(position);
				Intent intent = new Intent(KehuxqActivity.this,XdjlxqActivity.class);
				intent.putExtra("id", data.getId());
				startActivity(intent);
			}
		});
		addxdjl_xdjl_bs = findViewById(R.id.addxdjl_xdjl_bs);
        
        findViewById(R.id.Kehudetails_khhk).setOnClickListener(this);
	}

	/**
	 * Loads the customer record, shows a loading popup while it waits, and in every response case
	 * then calls httpxdjldata, so action records always load after the customer fields.
	 */
	private void qqdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", id);
			params.put("userId", userid);
			// The loading popup is shown only while the activity is not finishing.
			if (this != null && !isFinishing()) {
				jiazPop.show();
			}
			HTTPUtils.postVolley(interfaceUrl + "/GetCustomerInfo", params,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// The dismiss is skipped once the activity is finishing, and kehuxqkj
							// is shown even on failure so the screen is not left blank.
							if (!KehuxqActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}
							kehuxqkj.setVisibility(View.VISIBLE);
							ToastUtils.show(KehuxqActivity.this, "加载失败");
						}

						@Override
						public void onResponse(String response) {
							if (response != null && !response.equals("")) {
								// Drops one character at each end of the response; the remainder
								// must parse as a JSON object with "data" and "customFields" keys,
								// or the JSONException is only printed.
								String jsondata = response.substring(1,response.length()-1);
								Log.e("1111111111111111", response);
								try {
									JSONObject objs = new JSONObject(jsondata);
									String data = objs.getString("data");
									String customFields = objs.getString("customFields");
									// customFields holds lines separated by "\n" with
									// tab-separated columns. Lines with fewer than 2 columns are
									// skipped, column 1 is the label, and column 5 is the value
									// only when there are exactly 6 columns. For example,
									// "a\tColour\tb\tc\td\tRed" gives the row "Colour:" / "
									// Red", while a 3-column line gives the label with a blank
									// value.
									if (!customFields.equals("")) {
										addxdjl_kzxx_bs.setVisibility(View.GONE);
										kehudetails_kz.setVisibility(View.VISIBLE);
										// Cleared first so a reload after editing does not append
										// duplicate rows.
										kehudetails_kz.removeAllViews();
										String[] custom = customFields.split("\n");
										/**
										 * 使用TextView 代码添加
										 */
										String text = custom[0];
										for (int i = 0; i < custom.length; i++) {
											String[] split = custom[i].split("\t");
											if (split.length < 2) {
												continue;
											}
											if (split.length == 6) {
												addview(split[1],split[5]);
											}else{
												addview(split[1],"");
											}
										}
									}
									Gson gson = new Gson();
									collection = gson.fromJson(data,
											new TypeToken<List<Customerdata>>() {
											}.getType());
									if (collection.size()>0) {
										Customerdata customerdata = collection.get(0);
										kehudetails_mc.setText(customerdata.getName());
										kehudetails_lx.setText(customerdata.getTypeName());
										kehudetails_ly.setText(customerdata.getOriginTypeName());
										kehudetails_sf.setText(customerdata.getProvince());
										kehudetails_zlxr.setText(customerdata.getContact());
										kehudetails_zw.setText(customerdata.getContactTitle());
										kehudetails_dh.setText(customerdata.getTel());
										kehudetails_sj.setText(customerdata.getMobile());
										kehudetails_cz.setText(customerdata.getFax());
										kehudetails_yx.setText(customerdata.getEmail());
										kehudetails_dz.setText(customerdata.getAddress());
										kehudetails_fzry.setText(customerdata.getUserName());
										kehudetails_gxry.setText(customerdata.getShareMembersName());
										kehudetails_cjsj.setText(customerdata.getCreateDate());
										kehudetails_zhsj.setText(customerdata.getLastActionDate());
										kehudetails_bz.setText(customerdata.getMemo());
										kehudetails_ywbq.setText(customerdata.getLabel());
										String bizLabel = customerdata.getBizLabel();
										// Full-width semicolons in the business label become "|"
										// for display.
										String replace = bizLabel.replace("；", "|");
										kehudetails_line.setText(replace);
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								
							}
							// Runs after every non-error response, including unparsable ones, and
							// then starts the action-record request.
							if (KehuxqActivity.this != null && !KehuxqActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}
							
							httpxdjldata();
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}
	/**
	 * Appends one horizontal label/value row to kehudetails_kz, followed by a 1-pixel gray
	 * divider, so each custom field adds two child views.
	 */
	private void addview(String key,String value) {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setPadding(10, 10, 10, 10);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(5, 5, 5, 5);
		linearLayout.setLayoutParams(layoutParams);
		TextView textView = new TextView(this);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		textView.setText(key+":");
		
		TextView textView2 = new TextView(this);
		textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		textView2.setText("    " + value);
		
		// The literal value "Now" is shown as today's date instead of the word.
		if (value.equals("Now")) {
			textView2.setText("    "+getStringDate(System.currentTimeMillis()));
		}
		linearLayout.addView(textView);
		linearLayout.addView(textView2);
		kehudetails_kz.addView(linearLayout);
		View view = new View(this);
		view.setBackgroundColor(getResources().getColor(R.color.gray));
		LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		layoutParams2.setMargins(10, 10, 10, 10);
		view.setLayoutParams(layoutParams2);
		kehudetails_kz.addView(view);
		
	}
	/**
	 * Formats epoch milliseconds as yyyy-MM-dd in the device's default time zone; a new formatter
	 * is made on each call.
	 */
	public static String getStringDate(Long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String date = formatter.format(time);
		return date;
	}
	/**
	 * 初始化titlebar
	 */
	private void inittitlebar() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		idname = intent.getStringExtra("idname");
		TextView titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("客户信息");

		// 返回
		View titlebar_back = findViewById(R.id.titlebar_back);
		titlebar_back.setOnClickListener(this);

		TextView tv_more_btn = (TextView) findViewById(R.id.titlebar_cz);
		tv_more_btn.setOnClickListener(this);
		tv_more_btn.setVisibility(View.VISIBLE);

	}
	@Override
	public void onClick(View v) {
		// Dispatches title-bar, popup-menu and body clicks, all of which register this activity as
		// their listener.
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_cz:
			popmenu.showAtLocation(kehudetails_zw, Gravity.CENTER, 0, 0);
			break;
		case R.id.main_menu_tab1_item1:
			Intent intent = new Intent(this,AddlxrActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("idname", idname);
			startActivity(intent);
			popmenu.dismiss();
			break;
		case R.id.main_menu_tab1_item2:
			Intent intent2 = new Intent(this,AddkehuActivity.class);
			intent2.putExtra("id", id);
			// Request code 1 is the one onActivityResult checks before reloading.
			startActivityForResult(intent2, 1);
			popmenu.dismiss();
			break;
		case R.id.main_menu_tab1_qx:
			popmenu.dismiss();
			break;
			
		case R.id.Kehudetails_khhk:
			Intent intent1 = new Intent(this,KehuxqhkActivity.class);
			intent1.putExtra("id", id);
			startActivity(intent1);
			break;
			
		case R.id.Kehudetails_fzry_dj:
			Intent intent_dj = new Intent(this,LxrActivity.class);
			intent_dj.putExtra("xztype", "ss");
			startActivity(intent_dj);
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads whenever the edit screen returns a data intent, whatever the resultCode.
		if (requestCode==1) {
			if (data != null) {
				qqdata();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Builds the full-screen, focusable popup with the contacts, edit and cancel items, all routed
	 * to onClick. The empty BitmapDrawable background lets the popup close on outside touches and
	 * the back key on older platform versions.
	 */
	private void tab1pop() {
		View inflate = getLayoutInflater().inflate(R.layout.kehupop, null);
		TextView main_menu_tab1_item1 = (TextView) inflate.findViewById(R.id.main_menu_tab1_item1);
		main_menu_tab1_item1.setText("查看联系人");
		main_menu_tab1_item1.setOnClickListener(this);
		TextView main_menu_tab1_item2 = (TextView) inflate.findViewById(R.id.main_menu_tab1_item2);
		main_menu_tab1_item2.setText("编辑");
		main_menu_tab1_item2.setOnClickListener(this);
		inflate.findViewById(R.id.main_menu_tab1_qx).setOnClickListener(this);
		popmenu = new PopupWindow(inflate, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT,true);
		popmenu.setBackgroundDrawable(new BitmapDrawable());
		popmenu.setFocusable(true);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.kehudetails, menu);
		return true;
	}
	

}
