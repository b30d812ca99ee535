/*
 * Builds a form for adding one cost entry: a cost type chosen from a server list plus an amount.
 * onCreate sets up the title bar and the views, then creates the JiazPop loading popup over the
 * type label. It requests the "Customer_Action_CostType" dictionary from GetDictData and builds a
 * full-screen list popup. The dictionary reply fills collection, preselects its first type and
 * shows addxdcb_kj. Picking a popup row replaces typeid and the label. Saving needs an amount and
 * posts userId, actionId, typeId and cost to AddCost; the screen closes only when the reply's JSON
 * has a "data" key.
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
import util.popview.JiazPop;

public class AddxdcbActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Cost types from the latest dictionary reply. The adapter and the row-click handler both
	 * index into this list, so popup positions match list positions.
	 */
	private ArrayList<labeldata> collection;
	private XdcbAdapter xdcbAdapter;
	private TextView addxdcb_xdlx_text;
	/**
	 * Loading popup, shown while the type list loads and dismissed on reply, on error and in
	 * onDestroy.
	 */
	private JiazPop jiazPop;
	private PopupWindow popview;
	private EditText addxdcb_cost;
	/**
	 * typeid stays null until the type list arrives or a row is picked; id is the "id" extra,
	 * later sent as actionId.
	 */
	private String typeid,id;
	/**
	 * View made visible once a non-empty type reply arrives.
	 */
	private View addxdcb_kj;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		collection= new ArrayList<labeldata>();
		setContentView(R.layout.activity_addxdcb);
		inittitlebar();
		initview();
		// Created after initview because it needs the type label as its anchor, and before
		// httpdata, which shows it at once.
		jiazPop=new JiazPop(this, addxdcb_xdlx_text);
		httpdata();
		initpop();
	}
	private void httpdata() {
		if(NetUtils.isNetConnected(this)){
			Map<String,String> params=new HashMap<String, String>();
			params.put("tableName", "Customer_Action_CostType");
			if (this != null && !this.isFinishing()) {
				jiazPop.show();
			}
			HTTPUtils.postVolley(interfaceUrl+"/GetDictData", params, new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					// When the screen is already finishing, both the dismissal and the toast are
					// skipped.
					if (!AddxdcbActivity.this.isFinishing()) {
						jiazPop.dismiss();
						ToastUtils.show(AddxdcbActivity.this, "加载失败");
					}
				}
				@Override
				public void onResponse(String response) {
					if (AddxdcbActivity.this != null && !AddxdcbActivity.this.isFinishing()) {
						jiazPop.dismiss();
					}
					if(response!=null&&!response.equals("")){
						// The reply must be at least 11 characters long; a 20-character reply, for
						// instance, keeps characters 8 through 19.
						String substring = response.substring(8,response.length()-3);
						Log.e("ggggggg", response);
						addxdcb_kj.setVisibility(View.VISIBLE);
						Gson gson=new Gson();
						collection=gson.fromJson(substring, new TypeToken<List<labeldata>>(){}.getType());
						// Taking the first entry as the default lets the user save without ever
						// opening the type popup.
						labeldata labeldata = collection.get(0);
						typeid=labeldata.getId();
						addxdcb_xdlx_text.setText(labeldata.getName());
					}
				}
			});
		}else {
			ToastUtils.show(this, "请连接网络");
		}
	}
	private void initview(){
		Intent intent = getIntent();
		// The "id" extra is read here rather than in inittitlebar; bcdata uses it as actionId.
		id=intent.getStringExtra("id");
		View addxdcb_bc = findViewById(R.id.addxdcb_bc);
		addxdcb_bc.setOnClickListener(this);
		addxdcb_kj = findViewById(R.id.addxdcb_kj);
		findViewById(R.id.addxdcb_xdlx).setOnClickListener(this);
		addxdcb_xdlx_text = (TextView) findViewById(R.id.addxdcb_xdlx_text);
		addxdcb_cost = (EditText) findViewById(R.id.addxdcb_cost);
	}
	private void inittitlebar(){
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		TextView titlebar_title=(TextView)findViewById(R.id.titlebar_title);
		titlebar_title.setText("新增行动成本");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Shows the full-screen type list centered in the window; the anchor only provides the
		// window token.
		case R.id.addxdcb_xdlx:
			popview.showAtLocation(addxdcb_xdlx_text, Gravity.CENTER, 0, 0);
			break;
		case R.id.addxdcb_bc:
			// Only the amount is checked here; the type always comes from typeid as it currently
			// stands.
			String cost = addxdcb_cost.getText().toString();
			if(cost.equals("")){
				ToastUtils.show(this, "请填写金额");
				return;
			}else {
				bcdata(cost);
			}
			break;
			//titlebar按钮
		case R.id.titlebar_back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * actionId falls back to "0" when the id extra is missing or empty. For example, with no extra
	 * the request carries actionId=0.
	 */
	private void bcdata(String cost) {
		if(NetUtils.isNetConnected(this)){
			Map<String,String> params=new HashMap<String, String>();
			params.put("userId", userid);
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
					ToastUtils.show(AddxdcbActivity.this, "添加失败");
				}
				@Override
				public void onResponse(String response) {
					if(response!=null&&!response.equals("")){
						// Cuts 9 leading and 4 trailing characters to reach the JSON object.
						// Success requires a "data" key; without it the screen stays open and a
						// failure message is shown.
						String substring = response.substring(9,response.length()-4);
						Log.e("ggggggg", response);
						try {
							JSONObject jsonObject = new JSONObject(substring);
							jsonObject.getString("data");
							ToastUtils.show(AddxdcbActivity.this, "添加成功");
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.show(AddxdcbActivity.this, "添加失败");
						}
					}
				}
			});
		}else {
			ToastUtils.show(this, "请连接网络");
		}
	}
	private void initpop(){
		// The type list reuses the generic popup_city and city_listitem layouts.
		View view = getLayoutInflater().inflate(R.layout.popup_city, null);
		ListView city_list=(ListView)view.findViewById(R.id.city_list);
		xdcbAdapter=new XdcbAdapter();
		city_list.setAdapter(xdcbAdapter);
		city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// arg2 is the tapped row's position, which is valid for collection because
				// XdcbAdapter lists that same list in the same order.
				labeldata labeldata = collection.get(arg2);
				addxdcb_xdlx_text.setText(labeldata.name);
				typeid=labeldata.getId();
				popview.dismiss();
			}
		});
		// The popup is full-screen and focusable; setting a background drawable lets outside
		// touches and the back key dismiss it on older Android versions.
		popview = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popview.setBackgroundDrawable(new BitmapDrawable());
		popview.setFocusable(true);
	}
	/**
	 * Reads the collection field on every call, so it always shows the most recently assigned
	 * list. getItem and getItemId return placeholders, because clicks work by position only.
	 */
	private class XdcbAdapter extends BaseAdapter{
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// New rows are inflated only when no recycled view is offered; the ViewHolder in the
			// tag saves repeated findViewById lookups.
			if (convertView==null) {
				viewHolder=new ViewHolder();
				convertView=getLayoutInflater().inflate(R.layout.city_listitem, null);
				viewHolder.city_listitem_name=(TextView)convertView.findViewById(R.id.city_listitem_name);
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder)convertView.getTag();
			}
			labeldata labeldata = collection.get(position);
			viewHolder.city_listitem_name.setText(labeldata.getName());
			return convertView;
		}
	}
	private class ViewHolder{
		TextView city_listitem_name;
	}

	@Override
	protected void onDestroy() {
		// Dismissing before destruction keeps the loading popup from outliving the activity's
		// window.
		jiazPop.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.addxdcb, menu);
		return true;
	}
	
}
