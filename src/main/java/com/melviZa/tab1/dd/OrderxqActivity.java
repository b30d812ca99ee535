package com.melviZa.tab1.dd;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melviZa.tab1.TpllActivity;

import data.addorderdata;

import java.text.SimpleDateFormat;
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

public class OrderxqActivity extends BaseActivity implements OnClickListener{
	/**
	 * Summary text views, written only by httpdata and only with non-empty values, so a missing
	 * value leaves the layout's own text in place.
	 */
	private TextView orderxq_ddbh, orderxq_xdkh, orderxq_ddje, orderxq_hkje,
			orderxq_qkje, orderxq_ddzt, orderxq_ccry, orderxq_ccrq, orderxq_ddxq;
	/**
	 * The adapter reads collectionorder directly, so any reassignment or removal on that list must
	 * be followed by notifyDataSetChanged.
	 */
	private LcblAdapter lcbladapter;

	/**
	 * pop2 is the full-screen edit, delete and cancel menu that tab2pop builds and the title bar's
	 * right button opens.
	 */
	private PopupWindow pop2,jzz;
	/**
	 * Set visible only after every field of the GetOrderInfo response has parsed without a
	 * JSONException.
	 */
	private View orderxq_kj;
	private Borad borad;
	/**
	 * canDelete enables deletion only when it equals "1". contractUrl feeds the contract photo
	 * viewer, and customerId is passed on to HuikxqActivity.
	 */
	private String id,canDelete,contractUrl,customerId;
	private LinearLayout orderxq_bar;
	private JiazPop jiazPop;
	private TextView orderxq_pz_text;
	/**
	 * Product lines of the order: httporsercpdata replaces this list with a new one, and
	 * httpxdjlsc removes single items from it.
	 */
	private ArrayList<addorderdata> collectionorder =new ArrayList<addorderdata>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderxq);
		
		// initview must run before httpdata, because it reads the order id and binds the views
		// that httpdata fills. JiazPop is also anchored on orderxq_xdkh, which initview binds.
		inittitlebar();
		initview();
		jiazPop = new JiazPop(this,orderxq_xdkh);
		// onStart follows onCreate, so the first display sends both the order-info request and the
		// product-list request.
		httpdata();
		tab2pop();
		borad = new Borad();
		IntentFilter filter = new IntentFilter();
		filter.addAction("www.hk");
		// On Android 13 and later, RECEIVER_NOT_EXPORTED stops broadcasts from other apps from
		// reaching this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(borad, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(borad, filter);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver is not left registered after
		// the activity is gone.
		unregisterReceiver(borad);
	}
	
	@Override
		protected void onStart() {
			super.onStart();
			// onStart runs on every return to the foreground, so the product list is reloaded each
			// time, for example after coming back from the edit screen.
			httporsercpdata();
		}

		/**
		 * Posts the user id and order id to GetOrderProduct and replaces the product list with the
		 * parsed result. Network errors are ignored.
		 */
		private void httporsercpdata() {
			if (NetUtils.isNetConnected(this)) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", userid);
				map.put("orderId", id);
				HTTPUtils.postVolley(interfaceUrl+"/GetOrderProduct", map,
						new VolleyListener() {
					@Override
					public void onResponse(String json) {
						// An empty response leaves the current list and the rows on screen
						// unchanged.
						if (json == null || json.equals("")) {
						} else {
							// Cuts 8 characters from the front and 3 from the end before parsing
							// the rest as a JSON array. For a 100-character reply this keeps
							// indices 8 to 96. A reply shorter than 11 characters makes substring
							// throw.
							String substring = json.substring(8, json.length()-3);
							
							Log.e("bbbbbbbbbbbbbb", json);
							Gson g = new Gson();
							collectionorder = g.fromJson(substring, new TypeToken<List<addorderdata>>() {
							}.getType());
							lcbladapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
			} else {
				ToastUtils.show(this, "请连接网络");
			}
		
		}
	/**
	 * Posts the user id and order id to GetOrderInfo while the loading popup is shown. The popup
	 * is dismissed on both success and failure.
	 */
	private void httpdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("id", id);
			if (OrderxqActivity.this != null && !isFinishing()) {
				jiazPop.show();
			}
			HTTPUtils.postVolley(interfaceUrl+"/GetOrderInfo", map,
					new VolleyListener() {
				@Override
				public void onResponse(String json) {
					if (OrderxqActivity.this != null && !isFinishing()) {
						jiazPop.dismiss();
					}
					if (json == null || json.equals("")) {
					} else {
						// Drops the first and last character, and the remaining text is parsed as
						// a JSON object.
						String substring = json.substring(1, json.length()-1);
						Log.e("hhhhhhhhh",substring);
						JSONObject js;
						try {
							js = new JSONObject(substring);
							// getString throws JSONException when a key is missing. The catch
							// below then stops the parse, so later fields stay unset and
							// orderxq_kj stays hidden.
							String  customFields =js.getString("customFields");
							canDelete =js.getString("canDelete");
							// canDelete controls whether each product row shows its delete button,
							// so the list is redrawn as soon as canDelete changes.
							lcbladapter.notifyDataSetChanged();
							if(!customFields.equals("")){
								// Custom fields are lines separated by newlines, with
								// tab-separated parts. Part 1 is the label, and part 5 is the
								// value when there are exactly 6 parts. For
								// "a\tColor\tb\tc\td\tRed" the row reads "Color:" and "    Red".
								// Lines with fewer than 2 parts are skipped, and other lengths
								// show the label with an empty value.
								String[] zdsplit = customFields.split("\n");
								Log.e("1111111111111111",substring);
								// Clears the old rows first, so a reload from the broadcast or the
								// edit result does not add the same rows twice.
								orderxq_bar.removeAllViews();
								for (int i = 0; i < zdsplit.length; i++) {
									String[] split = zdsplit[i].split("\t");
									if(split.length<2){
										continue;
									}
									if(split.length== 6){
										addview(split[1], split[5]);
									}else{
										addview(split[1], "");
									}
									
								}
							}
							String data =js.getString("data");
							
							// The data field holds text that is trimmed by one character at each
							// end and then parsed as the order object.
							String sub = data.substring(1, data.length()-1);
							JSONObject jo = new JSONObject(sub);
							
							jo.getString("id");
							String title = jo.getString("title");
							if(title != null&&! title.equals("")){
								orderxq_ddbh.setText(title);
							}
							// Saved for the orderxq_xq click. Until this line runs, customerId is
							// null and HuikxqActivity receives no customer id.
							customerId = jo.getString("customerId");
							String customerName = jo.getString("customerName");
							if(customerName != null&&! customerName.equals("")){
								orderxq_xdkh.setText(customerName);
							}
							String submitDate = jo.getString("submitDate");
							if(submitDate != null&&! submitDate.equals("")){
								orderxq_ccrq.setText(submitDate);
							}
							jo.getString("createDate");
							jo.getString("submitUser");
							String submitUserName = jo.getString("submitUserName");
							if(submitUserName != null&&! submitUserName.equals("")){
								orderxq_ccry.setText(submitUserName);
							}
							jo.getString("createUser");
							String orderPrice = jo.getString("orderPrice");
							if(orderPrice != null&&! orderPrice.equals("")){
								orderxq_ddje.setText(orderPrice);
							}
							jo.getString("canDelete");
							jo.getString("status");
							String statusName = jo.getString("statusName");
							if(statusName != null&&! statusName.equals("")){
								orderxq_ddzt.setText(statusName);
							}
							jo.getString("attachment");
							String money1 = jo.getString("money1");
							if(money1 != null&&! money1.equals("")){
								orderxq_hkje.setText(money1);
							}
							String money2 = jo.getString("money2");
							if(money2 != null&&! money2.equals("")){
								orderxq_qkje.setText(money2);
							}
							jo.getString("isAudit");
							// Kept for the photo click. When it is empty, the label shows a
							// placeholder instead and the click does nothing.
							contractUrl = jo.getString("contractUrl");
							if(contractUrl== null||contractUrl.equals("")){
								orderxq_pz_text.setText("未拍照上传");
							}
							String memo = jo.getString("memo");
							if(memo != null&&! memo.equals("")){
								orderxq_ddxq.setText(memo);
							}
							orderxq_kj.setVisibility(View.VISIBLE);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
						
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError arg0) {
					// On a network error the loading popup is closed and a failure toast is shown.
					if (OrderxqActivity.this != null && !isFinishing()) {
						jiazPop.dismiss();
						ToastUtils.show(OrderxqActivity.this, "加载失败");
					}
				}
			});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}
	/**
	 * Appends one row to orderxq_bar: the label followed by a colon, and the value indented by
	 * four spaces. A value of exactly "Now" is shown as today's date instead. Each row is followed
	 * by a gray divider, so rows appear in the order they are called.
	 */
	private void addview(String t1, String t2) {
		LinearLayout Ll = new LinearLayout(this);
		Ll.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
		TextView tv_newkh_gpmcxx_text1 = new TextView(this);
		tv_newkh_gpmcxx_text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		tv_newkh_gpmcxx_text1.setText(t1+":");
		TextView tv_newkh_gpmcxx_text2 = new TextView(this);
		tv_newkh_gpmcxx_text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		tv_newkh_gpmcxx_text2.setText("    " + t2);
		if (t2.equals("Now")) {
			tv_newkh_gpmcxx_text2.setText("    " + getStringDate(System.currentTimeMillis()));
		}
		
		Ll.addView(tv_newkh_gpmcxx_text1);
		Ll.addView(tv_newkh_gpmcxx_text2);
		orderxq_bar.addView(Ll);
		View view  = new View(this);
		view.setBackgroundColor(getResources().getColor(R.color.gray));
		// The divider is one pixel high and spans the full width of the bar.
		LayoutParams Lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		view.setLayoutParams(Lp);
		orderxq_bar.addView(view );
		
	}

	private void initview() {
		// If the intent has no "id" extra, id is null and is sent as null in every request map.
		id= getIntent().getStringExtra("id");
		orderxq_bar = (LinearLayout) findViewById(R.id.orderxq_bar);
		orderxq_ddbh = (TextView) findViewById(R.id.orderxq_ddbh);
		orderxq_xdkh = (TextView) findViewById(R.id.orderxq_xdkh);
		orderxq_ddje = (TextView) findViewById(R.id.orderxq_ddje);
		orderxq_hkje = (TextView) findViewById(R.id.orderxq_hkje);
		orderxq_qkje = (TextView) findViewById(R.id.orderxq_qkje);
		orderxq_ddzt = (TextView) findViewById(R.id.orderxq_ddzt);
		orderxq_ccry = (TextView) findViewById(R.id.orderxq_ccry);
		orderxq_ccrq = (TextView) findViewById(R.id.orderxq_ccrq);
		orderxq_ddxq = (TextView) findViewById(R.id.orderxq_ddxq);
		findViewById(R.id.orderxq_pz).setOnClickListener(this);
		 orderxq_pz_text = (TextView) findViewById(R.id.orderxq_pz_text);
		ListViewForScrollView workclxq_listViewForScrollView1 = (ListViewForScrollView) findViewById(R.id.addorder_listViewForScrollView1);
		lcbladapter = new LcblAdapter();
		workclxq_listViewForScrollView1.setAdapter(lcbladapter);
		findViewById(R.id.orderxq_xq).setOnClickListener(this);

		orderxq_kj = findViewById(R.id.orderxq_kj);

	}
	/**
	 * Posts a product line's id to DeleteOrderProduct. Only a data value of "1" removes the line,
	 * and only locally, matching the first item with that id.
	 */
	private void httpxdjlsc(final String id,final int pos) {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			map.put("userId", userid);
			HTTPUtils.postVolley(interfaceUrl+"/DeleteOrderProduct", map,
					new VolleyListener() {
				@Override
				public void onResponse(String json) {
					if (json == null || json.equals("")) {
						
					} else {
						// Cuts 9 characters from the front and 4 from the end, leaving a JSON
						// object whose "data" value reports the result.
						String substring = json.substring(9, json.length()-4);
						Log.e("jjjjjj",json);
						
						try {
							
							JSONObject js = new JSONObject(substring);
						String jg =	js.getString("data");
						if(jg.equals("1")){
							// The item with the deleted id is looked up in the current list and
							// removed locally only after the server confirms the deletion.
							for (int i = 0; i < collectionorder.size(); i++) {
								if (id.equals(collectionorder.get(i).getId())) {
									collectionorder.remove(i);
									break;
								}
							}
							lcbladapter.notifyDataSetChanged();
						}else{
							// Any data value other than "1" keeps the line in the list and shows a
							// failure toast.
							ToastUtils.show(OrderxqActivity.this, "删除失败");
						}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError arg0) {
				}
			});
		} else {
			ToastUtils.show(OrderxqActivity.this, "请连接网络");
		}
		
	}


	@Override
	public void onClick(View v) {
		// Handles clicks from the title bar, the layout's links and the pop2 menu items. Every one
		// of these views registers this activity as its listener.
		switch (v.getId()) {
		case R.id.titlebar_back:
			this.finish();
			break;
		case R.id.orderxq_xq:
			// Opens HuikxqActivity for this order. customerId is still null if GetOrderInfo has
			// not been parsed yet.
			Intent intent = new Intent(OrderxqActivity.this, HuikxqActivity.class);
			intent.putExtra("orderId", id);
			intent.putExtra("customerId", customerId);
			startActivity(intent);
			break;
		case R.id.orderxq_pz:
			if(contractUrl != null &&!contractUrl.equals("")){
				Intent intent1 = new Intent(OrderxqActivity.this,TpllActivity.class);
				
				if(contractUrl.indexOf("http") == -1){
					int w = webFolder.indexOf("melviZa_WebFolder");
					String substring = webFolder.substring(0, w-1);
					intent1.putExtra("tpurl", substring+contractUrl);
				}else{
					intent1.putExtra("tpurl", contractUrl);
				}
				
				startActivity(intent1);
			}
			
			break;
		case R.id.titlebar_cz:
			pop2.showAtLocation(orderxq_xdkh, Gravity.CENTER, 0, 0);
			break;
		case R.id.kehupop2_item1:
			// Request code 2 makes onActivityResult reload the order info when the edit screen
			// returns.
			Intent intent2 = new Intent(OrderxqActivity.this,AddorderActivity.class);
			intent2.putExtra("orderid", id);
			startActivityForResult(intent2, 2);
			pop2.dismiss();
			break;
		case R.id.kehupop2_item2:
			pop2.dismiss();
			// canDelete is null until GetOrderInfo has parsed, so before that the delete is
			// refused with a toast.
			if("1".equals(canDelete)){
				DialogUtils.showDialog(OrderxqActivity.this, "提示", "是否删除", new OnClickListener() {
					@Override
					public void onClick(View v) {
					//删除
						httpscdd();
					}
				}, new DialogUtils.quxiaoListener() {
					@Override
					public void quxiao() {
					//取消
					}
				});
			}else{
				ToastUtils.show(OrderxqActivity.this, "你没有权限删除该订单");
			}
			break;
		case R.id.kehupop2_qx:
			pop2.dismiss();
			
			break;
		default:
			break;
	}
}

	/**
	 * Posts the order id to DeleteOrder. Any successful HTTP response closes the screen, whatever
	 * its body says.
	 */
	private void httpscdd() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("id", id);
			HTTPUtils.postVolley(interfaceUrl+"/DeleteOrder", map,
					new VolleyListener() {
				@Override
				public void onResponse(String json) {
					
					Log.e("bbbbbbbbbbbbbb", json);
					Intent data = new Intent();
					// Returns result code 1 with an empty intent to a caller that started this
					// screen for a result.
					OrderxqActivity.this.setResult(1, data);
					OrderxqActivity.this.finish();
					
				}
				
				@Override
				public void onErrorResponse(VolleyError arg0) {
					ToastUtils.show(OrderxqActivity.this, "删除失败");
				}
			});
		} else {
			ToastUtils.show(this, "请连接网络");
		}

		
	}

	private class Borad extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			httpdata();
			Log.e("kkkk", "555555");
		}
		
	}
	/**
	 * Draws one row per entry of collectionorder. getItem and getItemId return fixed values, so
	 * rows are looked up by position.
	 */
	private class LcblAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return collectionorder.size();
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
		public View getView(final int position, View convertView, ViewGroup arg2) {
			LcblViewHolder holder;
			final int pos = position;
			// A new row inflates the layout and keeps its text views in a holder. A recycled row
			// takes the holder from its tag.
			if (convertView == null) {
				holder = new LcblViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.addorder_listitem, null);
				holder.addorder_listitem_title = (TextView) convertView.findViewById(R.id.addorder_listitem_title);
				holder.addorder_listitem_sl = (TextView) convertView.findViewById(R.id.addorder_listitem_sl);
				holder.addorder_listitem_jg = (TextView) convertView.findViewById(R.id.addorder_listitem_jg);
				holder.addorder_listitem_sc = (TextView) convertView.findViewById(R.id.addorder_listitem_sc);
				
				

				convertView.setTag(holder);

			} else {
				holder = (LcblViewHolder) convertView.getTag();
			}
			addorderdata ado = collectionorder.get(position);
			holder.addorder_listitem_title.setText(ado.getProductName());
			holder.addorder_listitem_sl.setText(ado.getAmount());
			holder.addorder_listitem_jg.setText(ado.getPrice());
			// The GONE branch matters because a recycled row keeps the visibility of the row it
			// last showed.
			if("1".equals(canDelete)){
				// The product id is captured when the row is bound, so the confirm dialog deletes
				// the product this row showed at that moment.
				final String id = ado.getId();
				holder.addorder_listitem_sc.setVisibility(View.VISIBLE);
				holder.addorder_listitem_sc.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DialogUtils.showDialog(OrderxqActivity.this, "提示", "是否删除产品", new OnClickListener() {
							@Override
							public void onClick(View v) {
							//删除
								httpxdjlsc(id, pos);
							}
						}, new DialogUtils.quxiaoListener() {
							@Override
							public void quxiao() {
							//取消
							}
						});
						
					}
				});
			}else{
				holder.addorder_listitem_sc.setVisibility(View.GONE);
			}
			

			
			
			
			return convertView;
		}

	}

	
		

	private class LcblViewHolder {
		TextView addorder_listitem_title,addorder_listitem_sl,addorder_listitem_jg,addorder_listitem_sc;
	}
	private void inittitlebar() {
		((TextView) findViewById(R.id.titlebar_title)).setText("订单信息");
		// The back button and the right-hand action button both send their clicks to onClick. The
		// action button is made visible here so that it can open pop2.
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		TextView titlebar_right = (TextView) findViewById(R.id.titlebar_cz);
		titlebar_right.setVisibility(View.VISIBLE);
		titlebar_right.setOnClickListener(this);

	}
	/** 
	* 将时间戳转为字符串 
	* @param cc_time 毫秒时间戳
	* @return yyyy-MM-dd 格式的日期
	*/ 
	public static String getStringDate(Long cc_time) { 
	 // The formatter uses the device's default time zone, so 0 milliseconds gives "1970-01-01"
	 // only in zones at or ahead of UTC.
	 String re_StrTime = null; 
	 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
	    String times = sdf.format(cc_time);  
	    re_StrTime = times;
	    return re_StrTime; 
}
	private void tab2pop() {
		View tab2pop = getLayoutInflater().inflate(R.layout.kehupop2, null);
		TextView kehupop2_item2 = (TextView) tab2pop
				.findViewById(R.id.kehupop2_item2);
		kehupop2_item2.setText("删除");
		kehupop2_item2.setOnClickListener(this);
		TextView kehupop2_item1 = (TextView) tab2pop
				.findViewById(R.id.kehupop2_item1);
		kehupop2_item1.setText("编辑");
		kehupop2_item1.setOnClickListener(this);

		tab2pop.findViewById(R.id.kehupop2_qx).setOnClickListener(this);

		// Both dimensions are MATCH_PARENT, so the menu covers the screen. onClick shows it
		// centred on orderxq_xdkh.
		pop2 = new PopupWindow(tab2pop, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		// 点击屏幕，使popupwindow消失，需要给popupwindow设置背景。
		pop2.setBackgroundDrawable(new BitmapDrawable());

		pop2.setFocusable(true);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.orderxq, menu);
		return true;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The reload runs only when the request code is 2 and the returned intent is not null. The
		// result code is not checked.
		if(data != null){
			if (requestCode == 2) {
				
				httpdata();

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
