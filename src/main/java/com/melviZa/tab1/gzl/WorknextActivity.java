/*
 * Activity screen for picking the next step of a flow and its handlers. onCreate fills two contact
 * maps (userId to name, and name back to userId), either from the "lxrdata" JSON cached in shared
 * preferences under "userdata" or, if that is empty, from GetUserList. It then calls
 * SelectNextNode to load condition names and candidate handlers. The maps must be filled before
 * this call because every returned id is turned into a display name through them. Picking another
 * condition reloads candidates via GetNextNodeUsers; picking handlers uses a multi-select popup or
 * a broadcast. Submitting maps the shown names back to ids and posts SubmitWorkFlow.
 */
package com.melviZa.tab1.gzl;

import adapter.DanxAdapter;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melviZa.tab3.LxrActivity;

import data.lxrdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.HTTPUtils;
import util.NetUtils;
import util.ScreenManager1;
import util.SharePerefenceUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.popview.JiazPop;

public class WorknextActivity extends BaseActivity implements View.OnClickListener {

	private String flowId;
	private String typeid;
	private String settingid;
	private TextView worknext_jd_text;
	private TextView worknext_blr_text;
	private JiazPop jiazPop;
	private String condition;  //节点
	private String pickerUsers;  //可选的办理人
	private String nextUser;
	private PopupWindow popxz;
	/**
	 * Only the value "2" lets the handler row open a chooser. It starts as "2" and is overwritten
	 * by each node response.
	 */
	private String canPicker="2";
	private DxAdapter tyAdapter;
	private String nextUsersName;
	private View worknext_kj;
	private LinearLayout worknext_bc;
	/**
	 * Holds the second comma field of each condition entry, filled by httpdata and shown in the
	 * type 0 popup.
	 */
	private ArrayList<String> jiedian = new ArrayList<String>();
	/**
	 * Display names of candidate handlers, rebuilt by httpjiedian whenever the condition changes.
	 */
	private ArrayList<String> blry = new ArrayList<String>();
	private ArrayList<lxrdata> collection = new ArrayList<lxrdata>();
	/**
	 * Maps userId to name. usernameid is the reverse map; if two contacts share a name, the later
	 * one wins there.
	 */
	private HashMap<String, String> username = new HashMap<String, String>();
	private HashMap<String, String> usernameid = new HashMap<String, String>();
	private Borad borad;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worknext);
		inittitlebar();
		initview();
		jiazPop = new JiazPop(this, worknext_jd_text);
		// An empty string means no cached contacts, so the list is fetched from the server
		// instead.
		String lxrdata2 = (String) SharePerefenceUtils.getBySp(this, "userdata", "lxrdata").get("lxrdata");
		if(!lxrdata2.equals("")){
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the List<lxrdata> element type, which erasure
			// would otherwise lose, so Gson builds lxrdata objects.
			collection = gson.fromJson(lxrdata2, new TypeToken<List<lxrdata>>() {  
			}.getType());  
			for(int i=0;i<collection.size();i++){
				lxrdata data = collection.get(i);
				username.put(data.getUserId(), data.getName());	
				usernameid.put(data.getName(), data.getUserId());
			}
			// Runs only after both maps are filled, since httpdata resolves ids to names through
			// username.
			httpdata();
		}else{
			qqdata();
		}
		
		borad = new Borad();
		IntentFilter filter = new IntentFilter(); 

		// The receiver gets only this action; onReceive writes the "renyuan" extra into the
		// handler text.
		filter.addAction("www.111"); 

		// From API 33, the overload with RECEIVER_NOT_EXPORTED keeps broadcasts from other apps
		// from reaching this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(borad, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(borad, filter);
		}
		
	}
	
	

	private class Borad extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String stringExtra = arg1.getStringExtra("renyuan");
			// Replaces any shown handler names; updata later splits this text on commas and looks
			// each part up in usernameid.
			worknext_blr_text.setText(stringExtra);
			
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(borad);
	}



	private void qqdata() {
		if(NetUtils.isNetConnected(this)){  //联网
			Map<String, String> map = new HashMap<String, String>();
			map.put("filter", "");
			map.put("showAll", "1");
			map.put("userId", userid);
			if(this!=null  &&  !this.isFinishing()){   //先判断页面是否已经销毁  ，再启动加载框
				jiazPop.show();
			}
			// Success and failure both go on to httpdata, so the node request always runs. After a
			// failure the maps stay empty and no ids resolve to names.
			HTTPUtils.postVolley(interfaceUrl+"/GetUserList", map, new VolleyListener() {
				
				@Override
				public void onResponse(String response) {
					try {
						if(WorknextActivity.this!=null  &&  !WorknextActivity.this.isFinishing()){    //先判断页面是否已经销毁  ，再去关掉加载框
							jiazPop.dismiss();
						}
						if(response!=null && !response.equals("")){
							// Drops the first and last characters before parsing, so a body such
							// as [{...}] becomes {...}.
							String substring = response.substring(1, response.length()-1);
							JSONObject joson = new JSONObject(substring);
							// "data" holds the contact array as a JSON string, which Gson then
							// parses.
							String lxrdata2 = joson.getString("data");
							
							Gson gson = new Gson();
							collection= gson.fromJson(lxrdata2, new TypeToken<List<lxrdata>>() {  
							}.getType());  
							for(int i=0;i<collection.size();i++){
								lxrdata datas = collection.get(i);
								username.put(datas.getUserId(), datas.getName());	
								usernameid.put(datas.getName(), datas.getUserId());
							}
						}
						httpdata();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					if(WorknextActivity.this!=null  &&  !WorknextActivity.this.isFinishing()){    //先判断页面是否已经销毁  ，再去关掉加载框
						jiazPop.dismiss();
						ToastUtils.show(WorknextActivity.this, "加载失败");
					}
					httpdata();
				}
			});							 
		}else{
			ToastUtils.show(this, "请连接网络");
		}
	}


	//下一个节点
	private void httpdata() {
		// Loads the next-step conditions, the candidate ids, the preset next users and the picker
		// flag. The response is handled only when it is non-null and non-empty.
		if(NetUtils.isNetConnected(this)){   //联网
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("archiveId", "0");
			map.put("flowId", flowId);
			map.put("typeid", typeid);
			if(this!=null  &&  !this.isFinishing()){   //先判断页面是否已经销毁  ，再启动加载框
				jiazPop.show();
			}
			HTTPUtils.postVolley(interfaceUrl+"/SelectNextNode", map, new VolleyListener() {
				
				@Override
				public void onResponse(String response) {
					if(WorknextActivity.this!=null  &&  !WorknextActivity.this.isFinishing()){   //先判断页面是否已经销毁  ，再去关掉加载框
						jiazPop.dismiss();
					}
					if(response!=null && !response.equals("")){
						String substring = response.substring(1, response.length()-1);
						Log.e("hhhhhhhhh", response);
						// The hidden container is shown only once a non-empty node response
						// arrives.
						worknext_kj.setVisibility(View.VISIBLE);
						try {
							JSONObject josn = new JSONObject(substring);
							condition = josn.getString("condition");
							// Entries are split on ";" and their fields on ","; an entry without a
							// comma is skipped. For example, "a,B;c" adds only "B".
							String[] split = condition.split(";");
							for(int i=0;i<split.length;i++){
								String[] split2 = split[i].split(",");
								if(split2.length>1){
									jiedian.add(split2[1]);
								}
							}    //添加节点数据
							if(!jiedian.isEmpty()){
								// The first condition becomes the shown default, and updata sends
								// it as conditionName.
								worknext_jd_text.setText(jiedian.get(0));
							}
							pickerUsers = josn.getString("pickerUsers");
							String[] split7 = pickerUsers.split(",");
							for(int i=0;i<split7.length;i++){ //添加可备选的办理人
								// Empty ids, ids missing from the contact map and ids with empty
								// names are all dropped. For example, "7,,9" with only 7 known
								// yields one name.
								if(!split7[i].equals("")){
									String string = username.get(split7[i]);
									if(string!=null && !string.equals("")){
										blry.add(string);
									}
								}								
							} //添加可备选的办理人
							nextUser = josn.getString("nextUsersId");
							nextUsersName = josn.getString("nextUsersName");
							StringBuffer sb = new StringBuffer();
							// Ids without a known name are skipped before the comma is added, so
							// no empty slots appear. For example, "3,8" with only 8 known gives
							// just that name.
							if(!nextUser.equals("")){
								String[] split2 = nextUser.split(",");
								for(int i=0;i<split2.length;i++){  //处理下一节点人员
									String string = username.get(split2[i]);
									if(string!=null){
										if(sb.length()>0){
											sb.append(",");
										}
										sb.append(string);
									}
								}    //处理下一节点人员									
							}
							worknext_blr_text.setText(sb.toString());
							canPicker = josn.getString("canPicker");
							Log.e("hhhhhhhhh", canPicker+"000000000");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					if(WorknextActivity.this!=null  &&  !WorknextActivity.this.isFinishing()){   //先判断页面是否已经销毁  ，再去关掉加载框
						jiazPop.dismiss();
						ToastUtils.show(WorknextActivity.this, "加载失败");
					}
				}
			});
		}else{   //没网
			ToastUtils.show(this, "请连接网络");
		}
	}

	private void initview() {
		// flowId, typeid and settingid from the intent are sent with every later request; lcmc is
		// only displayed.
		Intent intent = getIntent();
		flowId = intent.getStringExtra("flowId");
		typeid = intent.getStringExtra("typeid");
		settingid = intent.getStringExtra("settingid");
		String lcmc = intent.getStringExtra("lcmc");
		findViewById(R.id.worknext_jd).setOnClickListener(this);
		findViewById(R.id.worknext_blr).setOnClickListener(this);
		worknext_jd_text = (TextView) findViewById(R.id.worknext_jd_text);
		worknext_blr_text = (TextView) findViewById(R.id.worknext_blr_text);
		TextView worknext_jcmc = (TextView) findViewById(R.id.worknext_jcmc);
		worknext_jcmc.setText(lcmc);
		worknext_kj = findViewById(R.id.worknext_kj);
	}

	private void inittitlebar() {
		((TextView)findViewById(R.id.titlebar_title)).setText("选择办理人");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		// worknext_bc acts as the submit button; updata disables it while a submission is pending.
		worknext_bc = (LinearLayout) findViewById(R.id.worknext_bc);
		worknext_bc.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.worknext_jd:
			popxz(jiedian,0);
			break;
		case R.id.worknext_blr:
			// If there are no candidates, LxrActivity opens instead of the popup. With any other
			// picker value, tapping does nothing.
			if(canPicker.equals("2")){
				if(blry.size()==0){
					Intent intent = new Intent(this, LxrActivity.class);
					startActivity(intent);
				}else{
					popxz(blry,1);
				}				
			}			
			break;
		case R.id.worknext_bc:
			updata();
			break;
		case R.id.titlebar_back:
			finish();
			break;
		}
	}



	/**
	 * Submits the shown handler names and condition. Each comma-separated name is turned back into
	 * an id in the same order, so "Ann,Bob" becomes "12,34" when the map holds those pairs.
	 */
	private void updata() {
		if(NetUtils.isNetConnected(this)){  //联网
			StringBuffer sb = new StringBuffer();
			String string = worknext_blr_text.getText().toString();
			if(!string.equals("")){
				String[] split = string.split(",");
				for(int i=0;i<split.length;i++){
					String string2 = usernameid.get(split[i]);
					if(i==split.length-1){
						sb.append(string2);
					}else{
						sb.append(string2+",");
					}
				}    
				Log.e("rrrrrrrrrrrr", sb.toString());
				ToastUtils.show(this, "正在提交...");
				// Disabling the button stops repeated taps from sending duplicate submissions;
				// both callbacks enable it again.
				worknext_bc.setClickable(false);
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", userid);
				map.put("flowId", flowId);
				map.put("typeId", typeid);
				map.put("settingId", settingid);
				map.put("nextUsersId", sb.toString());
				map.put("nextUsersName", worknext_blr_text.getText().toString());
				map.put("conditionName", worknext_jd_text.getText().toString());
				
				HTTPUtils.postVolley(interfaceUrl+"/SubmitWorkFlow", map, new VolleyListener() {
					
					@Override
					public void onResponse(String response) {
						Log.e("hhhhhhhhh", response);
						worknext_bc.setClickable(true);
						ToastUtils.show(WorknextActivity.this, "提交成功");
						// On success the screen closes itself first, then calls ScreenManager1.
						finish();
						ScreenManager1.getScreenManager().popAllActivityExceptOne();
					}
					
					@Override
					public void onErrorResponse(VolleyError error) {
						worknext_bc.setClickable(true);
						ToastUtils.show(WorknextActivity.this, "提交失败");
					}
				});
			}else{
				ToastUtils.show(this, "请选择下一步办理人");
			}
		}else{   //没网
			ToastUtils.show(this, "请连接网络");
		}
	}



	//弹出选择框 - type为0处理节点
	private void popxz(final ArrayList<String> s,int type) {
		View popupView = this.getLayoutInflater().inflate(R.layout.popup_city,null);
		ListView city_list = (ListView) popupView.findViewById(R.id.city_list);
		if(type==0){
			DanxAdapter tyAdapter = new DanxAdapter(this, s);
			city_list.setAdapter(tyAdapter);
			city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Reads jiedian rather than s; for type 0 the caller passes jiedian, so both
					// are the same list.
					String string = jiedian.get(arg2);
					String string2 = worknext_jd_text.getText().toString();
					// Nothing happens when the same condition is tapped again. Otherwise
					// candidates are reloaded and the handler text is cleared, so names picked for
					// the old condition are not submitted.
					if(!string.equals(string2)){
						httpjiedian(string);
						worknext_jd_text.setText(s.get(arg2));
						worknext_blr_text.setText("");						
					}					
					popxz.dismiss();
				}
			});
		}else{
			tyAdapter = new DxAdapter(s);
			city_list.setAdapter(tyAdapter);
			// With more than four entries the list height is fixed at 800; LayoutParams heights
			// are in pixels.
			if(s.size()>4){
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) city_list.getLayoutParams();
				layoutParams.height=800;
				city_list.setLayoutParams(layoutParams);	
			}
			popupView.findViewById(R.id.popuo_city_bar).setVisibility(View.VISIBLE);
			popupView.findViewById(R.id.popuo_city_qx).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					popxz.dismiss();
				}
			});
			popupView.findViewById(R.id.popuo_city_ok).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Replaces the handler text with the checked names joined by commas, in list
					// order.
					String getstring = tyAdapter.getstring();
					worknext_blr_text.setText(getstring);
					popxz.dismiss();
				}
			});
		}						
		// Setting a background drawable is what lets a touch outside or the back key dismiss a
		// focusable PopupWindow on older platforms.
		popxz = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		popxz.setBackgroundDrawable(new BitmapDrawable());
		popxz.setFocusable(true);
		popxz.showAtLocation(worknext_jd_text, Gravity.CENTER, 0, 0);		
	}
	
	//选择节点后，获取对应的可选办理人
	private void httpjiedian(String conditionName) {
		// Unlike httpdata, this shows no loading popup and ignores errors. On success it rebuilds
		// blry and sets the handler text and the picker flag.
		if(NetUtils.isNetConnected(this)){    //联网
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId",userid);
			map.put("flowId", flowId);
			map.put("conditionName", conditionName);
			HTTPUtils.postVolley(interfaceUrl+"/GetNextNodeUsers", map, new VolleyListener() {
				
				@Override
				public void onResponse(String response) {
					if(response!=null && !response.equals("")){
						String substring = response.substring(1, response.length()-1);
						Log.e("hhhhhhhhh", response);
						try {
							JSONObject josn = new JSONObject(substring);
							pickerUsers = josn.getString("pickerUsers");
							blry.clear();
							String[] split2 = pickerUsers.split(",");
							for(int i=0;i<split2.length;i++){ //添加可备选的办理人
								if(!split2[i].equals("")){
									String string = username.get(split2[i]);
									if(string!=null && !string.equals("")){
										blry.add(string);
									}
								}								
							} //添加可备选的办理人
							nextUser = josn.getString("NextUser");
							nextUsersName = josn.getString("nextUsersName");
							// The "NextUser" value is shown as it comes, not mapped through
							// username as in httpdata. updata still looks up each of its comma
							// parts in usernameid.
							worknext_blr_text.setText(nextUser);
							canPicker = josn.getString("canPicker");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					
				}
			});
		}else{    //没网
			ToastUtils.show(this, "请连接网络");
		}
	}

	class  DxAdapter extends BaseAdapter{
		/**
		 * Holds one flag per entry of data, created false in the constructor, so index i in both
		 * lists refers to the same person.
		 */
		private ArrayList<Boolean> xzdata = new ArrayList<Boolean>();
		ArrayList<String> data;
		public DxAdapter(ArrayList<String> data) {  //data为原始数据，xzdata为各项的选择状态
			this.data = data;
			for(int i=0;i<data.size();i++){  //先创建多选框选择状态数据，并且初始化为false
				xzdata.add(false);
			}
			Log.e("333333333", data.size()+"fffffff");
		}

		/**
		 * Example: data [A, B, C] with flags [true, false, true] gives "A,C". With nothing checked
		 * it returns "".
		 */
		public String getstring() {
			StringBuffer labelString = new StringBuffer();
			for (int i = 0; i < xzdata.size(); i++) {
				Boolean selected = xzdata.get(i);
				if (selected) {
					String s = data.get(i);
					labelString.append(s + ",");
				}
			}
			String tagstring;
			if (labelString.length() != 0) {
				labelString = labelString.delete(labelString.length() - 1,
						labelString.length());
				tagstring = labelString.toString();
			} else {
				tagstring = "";
			}
			return tagstring;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int pos = position;
			ViewHolder viewHolder=null;
			// Rows are inflated once and reused; the holder stored in the tag avoids repeated
			// findViewById calls.
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=getLayoutInflater().inflate(R.layout.city_listitem, null);
				viewHolder.city_listitem_name=(TextView) convertView.findViewById(R.id.city_listitem_name);
				viewHolder.city_listitem_xz = (ImageView) convertView.findViewById(R.id.city_listitem_xz);
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder) convertView.getTag();
			}
			// Each bind captures the current flag. A click stores its inverse, and
			// notifyDataSetChanged rebinds the row, so the next click reads the updated value.
			final Boolean selected = xzdata.get(pos); //当前点击是否选中
			if (selected) {
				viewHolder.city_listitem_xz.setBackgroundResource(R.drawable.choose);
			} else {
				viewHolder.city_listitem_xz.setBackgroundResource(R.drawable.unchoose);
			}
			viewHolder.city_listitem_xz.setVisibility(View.VISIBLE);
			// Only the check image toggles the selection; tapping the name does nothing.
			viewHolder.city_listitem_xz.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					xzdata.set(pos, !selected);  //集合取反
					notifyDataSetChanged();			
				}
			});
			viewHolder.city_listitem_name.setText(data.get(position));
			return convertView;
		}
		
	}

	
	/**
	 * Holds the two child views of a city_listitem row for reuse by DxAdapter.getView.
	 */
	public class ViewHolder {
		TextView city_listitem_name;
		ImageView city_listitem_xz;
	}
	
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.worknext, menu);
		// Returning true shows the menu inflated from R.menu.worknext.
		return true;
	}



}
