package com.melviZa.tab1.dd;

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
import com.melviZa.tab3.LxrActivity;

import data.khlxdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.popview.JiazPop;

public class OrderssActivity extends BaseActivity implements View.OnClickListener{
	private TextView orderss_ddzt_text;
	private PopupWindow popview;
	private TextView orderss_czry_text;
	private EditText orderss_ddbh,orderss_khmc,orderss_bhcp;
	private  XdcbAdapter xdcbAdapter;
	 //数据源
	private ArrayList<khlxdata> collection=new ArrayList<khlxdata>();
	/**
	 * Id of the status picked in the popup; stays null until a row is clicked.
	 */
	private String orderss_ddzt_id;
	private Borad borad;
	/**
	 * Set only by Borad.onReceive and inserted unchanged inside the SubmitUser In (...) clause.
	 */
	private String renyuanid;
	private JiazPop jiazPop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderss);
		inittitlebar();
		initview();
		// Must exist before httpdata(), which shows it while the request runs.
		jiazPop=new JiazPop(OrderssActivity.this, orderss_ddzt_text);
		// Must run before httpdata(), because the response handler calls notifyDataSetChanged on
		// the adapter created here.
		initpop();
		httpdata();
		borad=new Borad();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("www.111");
		// From API 33, receivers registered at runtime need an export flag; not exported limits
		// delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(borad, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(borad, intentFilter);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(borad);
	}
	/**
	 * With no connection only a toast is shown, and the status picker stays empty.
	 */
	private void httpdata() {
		if(NetUtils.isNetConnected(this)){
			Map<String,String> map=new HashMap<String, String>();
			map.put("tableName", "Sales_Order_Status");
			//联网加载数据弹出提示
			if(OrderssActivity.this != null && !OrderssActivity.this.isFinishing()){
				jiazPop.show();
			}
			HTTPUtils.postVolley(interfaceUrl+"/GetDictData", map,new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					if(OrderssActivity.this != null && !OrderssActivity.this.isFinishing()){
						jiazPop.dismiss();
						ToastUtils.show(OrderssActivity.this, "加载失败");
					}
				}
	
				@Override
				public void onResponse(String content) {
					if(OrderssActivity.this != null && !OrderssActivity.this.isFinishing()){
						jiazPop.dismiss();
					}
					// An empty or null response leaves the previous list in place.
					if(content==null||content.equals("")){
						return;
					}
					// Drops the first 8 and last 3 characters; for a 20-character response this
					// keeps indices 8 through 16 for Gson to parse as a list.
					String result = content.substring(8,
							content.length()-3);
					Log.e("ggggggg", content);
					Gson gson = new Gson();
					// Replaces the list reference; the adapter reads the outer field on each call,
					// so notifying it is enough.
					collection = gson.fromJson(result, new TypeToken<List<khlxdata>>() {}.getType());
					xdcbAdapter.notifyDataSetChanged();
				}
			});	
		}else{
			ToastUtils.show(OrderssActivity.this, "请连接网络");
		}
	
	}
	private void initview() {
		//订单状态
		findViewById(R.id.orderss_ddzt).setOnClickListener(this);
		orderss_ddzt_text=(TextView) findViewById(R.id.orderss_ddzt_text);
		//操作人员
		View orderss_czry = findViewById(R.id.orderss_czry);
		orderss_czry.setOnClickListener(this);
		// For role "3" the operator picker is hidden, so its text stays empty and no SubmitUser
		// clause is built.
		if(userRole.equals("3")){
			orderss_czry.setVisibility(View.GONE);
		}
		orderss_czry_text=(TextView) findViewById(R.id.orderss_czry_text);
		orderss_ddbh=(EditText) findViewById(R.id.orderss_ddbh);
		orderss_khmc=(EditText) findViewById(R.id.orderss_khmc);
		orderss_bhcp=(EditText) findViewById(R.id.orderss_bhcp);
		
	}
	private void inittitlebar() {
		//标题
		((TextView)findViewById(R.id.titlebar_title)).setText("搜索订单");
		//返回
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		// 文字按钮
		TextView titlebar_cz=(TextView) findViewById(R.id.titlebar_wz);
		titlebar_cz.setOnClickListener(this);
		titlebar_cz.setVisibility(View.VISIBLE);
		titlebar_cz.setText("搜索");
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderss_czry:
			Intent intent=new Intent(OrderssActivity.this, LxrActivity.class);
			startActivity(intent);
			break;
		case R.id.orderss_ddzt:
			// Shows whatever statuses httpdata() has loaded so far.
			popview.showAtLocation(orderss_ddzt_text, Gravity.CENTER, 0, 0);
			break;
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_wz:
			// Each clause gets a leading " And " only when where already holds one, and typed text
			// has single quotes doubled. For order number A'B and a status with id 5, this gives
			// "Title Like '%A''B%' And Status=5".
			String where="";
			String ddbh=orderss_ddbh.getText().toString();
			String khmc=orderss_khmc.getText().toString();
			String czry=orderss_czry_text.getText().toString();
			String bhcp=orderss_bhcp.getText().toString();
			String ddzt=orderss_ddzt_text.getText().toString();
			if(!ddbh.equals("")){
				where="Title Like '%"+ddbh.replace("'", "''")+"%'";
			}
			if(!khmc.equals("")){
				if(!where.equals("")){
					where+=" And CustomerName Like '%"+khmc.replace("'", "''")+"%'";
				}else{
					where+="CustomerName Like '%"+khmc.replace("'", "''")+"%'";
				}
			}
			// The displayed name only decides whether the clause is added; the clause itself uses
			// renyuanid.
			if(!czry.equals("")){
				if(!where.equals("")){
					where+=" And SubmitUser In ("+renyuanid+")";
				}else{
					where+="SubmitUser In ("+renyuanid+")";
				}
			}
			if(!bhcp.equals("")){
				if(!where.equals("")){
					where+=" And (Id In (Select OrderId From Sales_Order_Product_View Where OrderId>0 And ProductName Like '%"+bhcp.replace("'", "''")+"%'))";
				}else{
					where+="(Id In (Select OrderId From Sales_Order_Product_View Where OrderId>0 And ProductName Like '%"+bhcp.replace("'", "''")+"%'))";
				}
			}
			// The status text gates the clause, while the value comes from orderss_ddzt_id.
			if(!ddzt.equals("")){
				if(!where.equals("")){
					where+=" And Status="+orderss_ddzt_id;
				}else{
					where+="Status="+orderss_ddzt_id;
				}
			}
			Intent intent2=new Intent();
			intent2.putExtra("andfilter", where);
			Log.e("5555555555", where);
			// If every field is blank, the caller receives an empty filter.
			setResult(2, intent2);
			finish();
			break;
		default:
			break;
		}
	}
	private void initpop() {
		View contentView = getLayoutInflater().inflate(R.layout.popup_city, null);
		 ListView city_list=(ListView) contentView.findViewById(R.id.city_list);
		 xdcbAdapter = new XdcbAdapter();
		 city_list.setAdapter(xdcbAdapter);
		 city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 //订单状态
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes the same collection that getView renders, so the clicked row maps
				// to the matching entry.
				khlxdata data=collection.get(arg2);
				orderss_ddzt_text.setText(data.getName());
				orderss_ddzt_id = data.getId();
				popview.dismiss();
				
			}
		});
		//创建popupWindow的对象
		 popview=new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		//设置点击popupWindow外屏幕其它地方消失
		 popview.setBackgroundDrawable(new BitmapDrawable());  
		 popview.setFocusable(true);
		
	}

	 // 数据适配器
	private class XdcbAdapter extends  BaseAdapter{

		@Override
		public int getCount() {
			// Tracks the current collection, so the count follows each reload.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then reused via the ViewHolder tag, so only the text is
			// rebound.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.city_listitem, null);
				holder.city_listitem_name = (TextView) convertView
						.findViewById(R.id.city_listitem_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			khlxdata data=collection.get(position);
			holder.city_listitem_name.setText(data.getName());
			return convertView;
		}
		
	}
	private class ViewHolder {
		TextView city_listitem_name;
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.orderss, menu);
		return true;
	}
	private class Borad extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Expects a "renyuan" display name and a "renyuanid" value; the name is shown in the
			// operator field.
			String renyuan=arg1.getStringExtra("renyuan");
			renyuanid=arg1.getStringExtra("renyuanid");
			Log.e("stringExtra111111111111", renyuan);
			orderss_czry_text.setText(renyuan);
		}
		
	}

}
