/*
 * Presents a cost-entry form in which a cost type is chosen from a server list and an amount is
 * entered. onCreate reads the "id" extra and wires its click handlers inline: the type label opens
 * the popup, save posts the amount and cancel closes the screen. It then builds the list popup
 * and, when online, requests the "Customer_Action_CostType" dictionary from GetDictData. The
 * dictionary reply fills collectionlx, which the popup adapter reads, and preselects its first
 * type. The save request goes to AddCost, and the screen closes only when the reply's JSON
 * contains a "data" key.
 */
package com.melviZa.tab1.xdjl;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

import data.labeldata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;

public class AddxdcbpopActivity extends BaseActivity{
	private EditText addxdcb_cost;
	/**
	 * typeid is null until the type list arrives or a row is picked; id comes from the "id" extra
	 * and becomes actionId.
	 */
	private String typeid,id;
	/**
	 * Cost types from the dictionary reply; popup row positions index straight into this list.
	 */
	private ArrayList<labeldata> collectionlx;
	private TextView addxdcb_xdlx_text;
	private PopupWindow popview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		collectionlx= new ArrayList<labeldata>();
		setContentView(R.layout.activity_addxdcbpop);
		Intent intent = getIntent();
		id=intent.getStringExtra("id");
		addxdcb_xdlx_text = (TextView) findViewById(R.id.addxdcb_xdlx_text);
		addxdcb_xdlx_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A zero delay still queues the show on the view's message queue, so it runs after
				// this click event has returned.
				addxdcb_xdlx_text.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						popview.showAtLocation(addxdcb_xdlx_text, Gravity.CENTER, 0, 0);
					}
				}, 0);
			}
		});
		addxdcb_cost=(EditText)findViewById(R.id.addxdcb_cost);
		findViewById(R.id.addxdcb_bc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String cost = addxdcb_cost.getText().toString();
				// Only the amount is validated; the type is whatever typeid holds at that moment.
				if(cost.equals("")){
					ToastUtils.show(AddxdcbpopActivity.this, "请填写金额");
					return;
				}else {
					bcdata(cost);
				}
			}
		});
		// Cancel closes the screen without saving anything.
		findViewById(R.id.addxdcb_qx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Builds popview before the type request so the label click always has a popup to show;
		// the reply does not touch the popup.
		initpop();
		httplx();
	}
	
	private void bcdata(String cost) {
		if(NetUtils.isNetConnected(this)){
			Map<String,String> params=new HashMap<String, String>();
			params.put("userId", userid);
			// A missing or empty id becomes "0"; for example, launching without the extra posts
			// actionId=0.
			if (id!=null&&!id.equals("")) {
				params.put("actionId",id);
			}else {
				params.put("actionId","0");
			}
			params.put("typeId",typeid);
			params.put("cost",cost);
			HTTPUtils.postVolley(interfaceUrl+"/AddCost", params, new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					ToastUtils.show(AddxdcbpopActivity.this, "添加失败");
				}
				@Override
				public void onResponse(String response) {
					if(response!=null&&!response.equals("")){
						// Cuts 9 leading and 4 trailing characters to reach the JSON object. The
						// screen closes only if it has a "data" key; otherwise a failure message is shown.
						String substring = response.substring(9,response.length()-4);
						Log.e("ggggggg", response);
						try {
							JSONObject jsonObject = new JSONObject(substring);
							jsonObject.getString("data");
							ToastUtils.show(AddxdcbpopActivity.this, "添加成功");
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.show(AddxdcbpopActivity.this, "添加失败");
						}
					}
				}
			});
		}else {
			ToastUtils.show(this, "请连接网络");
		}
	}
	private void initpop(){
		View view = getLayoutInflater().inflate(R.layout.popup_city, null);
		ListView city_list=(ListView)view.findViewById(R.id.city_list);
		// The adapter reads the collectionlx field on each call, so it follows whichever list was
		// assigned last.
		XdcblxAdapter xdcbAdapter=new XdcblxAdapter();
		city_list.setAdapter(xdcbAdapter);
		city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// arg2 is the row position, valid for collectionlx because the adapter lists it in
				// the same order.
				labeldata labeldata = collectionlx.get(arg2);
				addxdcb_xdlx_text.setText(labeldata.name);
				typeid=labeldata.getId();
				popview.dismiss();
			}
		});
		// A full-screen focusable popup; the background drawable lets outside touches and the back
		// key close it on older Android versions.
		popview = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popview.setBackgroundDrawable(new BitmapDrawable());
		popview.setFocusable(true);
	}
	/**
	 * Unlike bcdata, this request does nothing at all when offline, with no toast, leaving the
	 * label empty and typeid null.
	 */
	private void httplx() {
		if(NetUtils.isNetConnected(this)){
			Map<String,String> params=new HashMap<String, String>();
			params.put("tableName", "Customer_Action_CostType");
			HTTPUtils.postVolley(interfaceUrl+"/GetDictData", params, new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					ToastUtils.show(AddxdcbpopActivity.this, "获取类型失败");
				}
				@Override
				public void onResponse(String response) {
					if(response!=null&&!response.equals("")){
						// The reply must be at least 11 characters long; a 30-character reply
						// keeps characters 8 through 26.
						String substring = response.substring(8,response.length()-3);
						Log.e("ggggggg", response);
						Gson gson=new Gson();
						collectionlx=gson.fromJson(substring, new TypeToken<List<labeldata>>(){}.getType());
						// The first entry becomes the default type, so saving works without
						// opening the popup.
						labeldata labeldata = collectionlx.get(0);
						typeid=labeldata.getId();
						addxdcb_xdlx_text.setText(labeldata.getName());
					}
				}
			});
		}
	}
	/**
	 * getItem and getItemId return placeholders, because the row-click handler works by position
	 * alone.
	 */
	private class XdcblxAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return collectionlx.size();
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
			ViewHolder viewHolder;
			// Rows are inflated only when no recycled view is passed in; the ViewHolder kept in
			// the tag caches the name TextView.
			if (convertView==null) {
				viewHolder=new ViewHolder();
				convertView=getLayoutInflater().inflate(R.layout.city_listitem, null);
				viewHolder.city_listitem_name=(TextView)convertView.findViewById(R.id.city_listitem_name);
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder)convertView.getTag();
			}
			labeldata labeldata = collectionlx.get(position);
			viewHolder.city_listitem_name.setText(labeldata.getName());
			return convertView;
		}
	}
	private class ViewHolder{
		TextView city_listitem_name;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.addxdcbpop, menu);
		return true;
	}

}
