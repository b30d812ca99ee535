/*
 * Shows a pull-to-refresh list of action records that it fetches from GetActionList, and lets the
 * user praise a record, comment on it, edit it, add a new one or filter the list. Every list reply
 * goes through paix, which replaces lsdata, orders the records newest first into datacollection
 * and refreshes XdjlAdapter. The fields filter, lsdata, datacollection and hangshu are shared by
 * the request methods, the click handlers and the adapter. The popups are built in onCreate before
 * the first request. Child activities report back through onActivityResult, which resets or sets
 * filter and reloads.
 */
package com.melviZa.tab1.xdjl;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.MapckActivity;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melviZa.tab1.TpllActivity;

import data.xdjldata;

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
import util.listview.hListView;
import util.listview.hListView.IXListViewListener;
import util.popview.JiazPop;

public class XdjlActivity extends BaseActivity implements OnClickListener,IXListViewListener {
	/**
	 * Three full-screen popups: popmenu is the add menu, popmenuss is the search menu and pop is
	 * the comment box; onClick both opens and dismisses them.
	 */
	private PopupWindow popmenu,popmenuss,pop;
	private hListView xdjl_listview;
	private XdjlAdapter adapter;
	private EditText userdatapop_nr;
	/**
	 * Index into datacollection of the row whose comment button was tapped last; the comment
	 * popup's OK button reads it.
	 */
	private int hangshu;
	/**
	 * Backing list for XdjlAdapter, holding lsdata ordered newest first; item clicks and row
	 * buttons index into it.
	 */
	private ArrayList<xdjldata> datacollection=new ArrayList<xdjldata>();
	/**
	 * Records of the latest reply exactly as parsed; paix clears it before refilling, so it never
	 * accumulates pages.
	 */
	private ArrayList<xdjldata> lsdata=new ArrayList<xdjldata>();
	/**
	 * Sent with every GetActionList request; an empty string asks for the list without a filter.
	 */
	private String filter="";
	private ImageView xdjl_type_image;
	private JiazPop jiazPop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xdjl);
		inittitlebar();
		initview();
		// The loading popup is shown only for the first load. It is dismissed on the first reply,
		// on a failed request or when there is no network, and getmoredata never touches it.
		jiazPop = new JiazPop(XdjlActivity.this, xdjl_listview);
		if(XdjlActivity.this != null && !XdjlActivity.this.isFinishing()){
            jiazPop.show();
		}
		// The popups must exist before any click reaches onClick, because onClick calls
		// showAtLocation on them.
		tab1pop();
		sousuopop();
		pop();
		httpdata();
		
	}



	/**
	 * Ends both the refresh and the load-more animation on the list; each success, failure and
	 * no-network path calls it so the list never stays in a loading state.
	 */
	private void onLoad() {
		xdjl_listview.stopRefresh();
		xdjl_listview.stopLoadMore();
		xdjl_listview.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {
		// Clearing lsdata first means that a later load-more computes top from zero, so paging
		// restarts at 20.
		lsdata.clear();
		httpdata();
		
	}
	@Override
	public void onLoadMore() {
		getmoredata();
		
	}
	/**
	 * Requests the first 20 records for the current filter, or shows a toast and ends loading when
	 * there is no network.
	 */
	private void httpdata() {
		if(NetUtils.isNetConnected(XdjlActivity.this)){
			Map<String, String> map=new HashMap<String, String>();
			map.put("customerId", "0");
			map.put("filter", filter);
			map.put("userId", userid);
			map.put("top", "20");
			HTTPUtils.postVolley(interfaceUrl+"/GetActionList", map, new VolleyListener() {
				
				@Override
				public void onResponse(String response) {
					if(XdjlActivity.this != null && !XdjlActivity.this.isFinishing()){
						
							jiazPop.dismiss();
					
						}
					if (response!=null&&!response.equals("")) {
						
						if (response != null&&!response.equals("")) {
							
							// Drops 8 characters from the front and 3 from the end of the reply
							// before parsing; paix expects the rest to be a JSON array.
							String nr = response.substring(8,response.length()-3);
							
							paix(nr);
						
						}	
					}
					
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					if(XdjlActivity.this != null && !XdjlActivity.this.isFinishing()){
						jiazPop.dismiss();
					}
					// A failed request leaves datacollection as it was and only stops the list's
					// loading indicators.
					onLoad();
				}
			});
		}else{
			

			if(XdjlActivity.this != null && !XdjlActivity.this.isFinishing()){
				jiazPop.dismiss();
				
			}
			ToastUtils.show(XdjlActivity.this, "请连接网络");
			onLoad();
		}
		
	}


	/**
	 * Pages by asking for the whole list again with a larger top instead of an offset, so each
	 * reply replaces the earlier records.
	 */
	private void getmoredata() {
		if (NetUtils.isNetConnected(XdjlActivity.this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("customerId", "0");
			map.put("filter", filter);
			map.put("userId", userid);
			// With 20 records loaded this sends top=40; after a refresh has cleared lsdata it
			// sends 20 again.
			map.put("top", (lsdata.size()+20)+"");
			Log.e("rrrrrrrrrr", (lsdata.size()+20)+"");
			HTTPUtils.postVolley(interfaceUrl + "/GetActionList", map,
					new VolleyListener() {

						@Override
						public void onResponse(String response) {
							// Unlike httpdata this path never touches jiazPop, and an empty reply
							// leaves the list spinning until the next call to onLoad.
							if (response!=null&&!response.equals("")) {
								
								String nr = response.substring(8,response.length()-3);
								Log.e("hhhhhhhh", nr);
								paix(nr);
								
							}
							
							
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							onLoad();

						}
					});
		} else {

			ToastUtils.show(XdjlActivity.this, "请连接网络");
			onLoad();
		}
	}


	
	/**
	 * Parses the JSON array with Gson into lsdata, orders an index array by action timestamp and
	 * copies the records into datacollection in that order. For an empty array the loops do
	 * nothing and the list is cleared.
	 */
	private void paix(String nr) {
		Gson gs=new Gson();
		ArrayList<xdjldata> data=new ArrayList<xdjldata>();
		data=gs.fromJson(nr, new TypeToken<List<xdjldata>>() {
		}.getType());
		Log.e("bbbb", nr);
		lsdata.clear();
		lsdata.addAll(data);
		//创建数组下标号
		int[] a=new int[lsdata.size()];
		// a holds positions into lsdata; only these indices are swapped, and lsdata keeps the
		// order of the reply.
		for( int i=0;i<lsdata.size();i++)
		{
			a[i]=i;
		}
		//冒泡排序
		for(int i=0;i<a.length-1;i++)
		{
				// Each record gets a long key made of actionDate with dashes removed followed by
				// actionTime with colons removed. If positions i and j give keys 5 and 9, then
				// 5<9, so the indices swap and the newer record moves to i; the result is newest
				// first.
				for(int j=i+1;j<a.length;j++)
				{
					xdjldata xdjlkdata = lsdata.get(a[i]);
					String actionDate = xdjlkdata.getActionDate();
					String actionDate2 = actionDate.replace("-", "");
					String actionTime = xdjlkdata.getActionTime();
					String actionTime2 = actionTime.replace(":", "");
					long dqjid=Long.parseLong(actionDate2+actionTime2);

					xdjldata xdjlkdata2 = lsdata.get(a[j]);
					String actionDate1 = xdjlkdata2.getActionDate();
					String actionDate22= actionDate1.replace("-", "");
					String actionTime1 = xdjlkdata2.getActionTime();
					String actionTime22 = actionTime1.replace(":", "");
					long dqjid2=Long.parseLong(actionDate22+actionTime22);
					if(dqjid<dqjid2)
					{
						int t=a[j];
						a[j]=a[i];
						a[i]=t;
					}
				}				
		}
		//将数据按照数组下标排序集合中
		datacollection.clear();
		// Rebuilds datacollection in sorted order, then notifies the adapter and stops the loading
		// animations.
		for(int j=0;j<lsdata.size();j++)
		{
			datacollection.add(lsdata.get(a[j]));
		}
		adapter.notifyDataSetChanged();
		onLoad();	
	}
	
	/**
	 * Turns on pull-to-load so that onLoadMore fires, and sets this activity as the refresh
	 * listener.
	 */
	private void initview() {
		xdjl_listview = (hListView) findViewById(R.id.xdjl_listview);
		xdjl_listview.setPullLoadEnable(true);
		adapter = new XdjlAdapter();
		xdjl_listview.setAdapter(adapter);
		xdjl_listview.setXListViewListener(this);
		xdjl_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(XdjlActivity.this,
						XdjlxqActivity.class);
				// The click position is one ahead of the datacollection index, so arg2-1 picks the
				// record that was tapped.
				intent.putExtra("id", datacollection.get(arg2-1).getId());
				intent.putExtra("customerName", datacollection.get(arg2-1).getCustomerName());
				// Request code 3; onActivityResult reloads only when the detail screen returns
				// result code 1 with data.
				startActivityForResult(intent, 3);
			}

		});
	}
	/**
	 * 点赞
	 * @param data2
	 */
	private void httpdz(final xdjldata data2) {
		// Sends the record id and the user id to ActionPraise and updates data2 in place from the
		// reply, so only a redraw is needed and no reload.
		if(NetUtils.isNetConnected(XdjlActivity.this)){
			Map<String, String> map=new HashMap<String, String>();
			map.put("id", data2.getId());
			map.put("userId", userid);
			HTTPUtils.postVolley(interfaceUrl+"/ActionPraise", map,new VolleyListener() {
				
				@Override
				public void onResponse(String response) {
					if (response!=null&&!response.equals("")) {
						// Trims 9 characters from the front and 4 from the end so that the
						// remainder parses as a JSON object.
						String nr = response.substring(9, response.length()-4);
						//改变对象
						try {
                               JSONObject json=new JSONObject(nr);
                                String zz = json.getString("data");
                                // The first character of data gives the user's praise state and
                                // everything from index 2 on gives the new count. If data starts
                                // with "1" and its characters from index 2 are "12", myPraise
                                // becomes "1" and praiseCount becomes "12".
                                String ab = zz.substring(0, 1);
                                String cd = zz.substring(2,zz.length());
                                if(ab.equals("1")){
                                	data2.setMyPraise("1");
                                }else{
                                	
                                	data2.setMyPraise("0");
                                }
                               data2.setPraiseCount(cd);
                               adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                                e.printStackTrace();
                        }	
						Log.e("nihao", nr);
						
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					
					
				}
			});
		}else{
			ToastUtils.show(XdjlActivity.this, "请连接网络");
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes match the startActivityForResult calls: 3 is detail, 0 is add, 1 is edit
		// and 2 is search.
		if (requestCode == 3 && resultCode == 1 && data != null) {
			httpdata();
		}
		// Returning from add or edit clears any search filter before reloading.
		if ((requestCode == 0 || requestCode == 1) && data != null) {
			filter = "";
			httpdata();
		}
		if (requestCode == 2 && data != null) {
			// The search screen's "andfilter" extra becomes the new filter and is used by every
			// later request until something resets it.
			String filter2 = data.getStringExtra("andfilter");
			filter = filter2;
			Log.e("22222222", filter);
			httpdata();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * The right image opens the search popup, and the titlebar_cz text opens the add menu.
	 */
	private void inittitlebar() {
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("行动记录");
		ImageView rightimage = (ImageView) findViewById(R.id.titlebar_right);
		rightimage.setVisibility(View.VISIBLE);
		rightimage.setOnClickListener(this);
		rightimage.setBackgroundResource(R.drawable.search);
		TextView right1 = (TextView) findViewById(R.id.titlebar_cz);
		right1.setOnClickListener(this);
		right1.setVisibility(View.VISIBLE);
		findViewById(R.id.titlebar_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One handler serves the title bar and the buttons in all three popups, told apart by view
		// id.
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_right:
			popmenuss.showAtLocation(xdjl_listview, Gravity.CENTER, 0, 0);
			break;
		case R.id.titlebar_cz:
			popmenu.showAtLocation(xdjl_listview, Gravity.CENTER, 0, 0);
			break;
		case R.id.main_menu_tab1_item1:
			Intent intent = new Intent(XdjlActivity.this, AddxdjlActivity.class);
			intent.putExtra("id", "0");
			startActivityForResult(intent, 0);
			popmenu.dismiss();
			break;
		case R.id.main_menu_tab1_item2:
			filter = "";
			popmenu.dismiss();
			break;
		case R.id.main_menu_tab1_qx:
			popmenu.dismiss();
			break;
		case R.id.kehupop2_item1:
			popmenuss.dismiss();
			Intent intents = new Intent(XdjlActivity.this,
					XdjlssActivity.class);
			startActivityForResult(intents, 2);
			break;
		case R.id.kehupop2_item2:
			filter = "";
			httpdata();
			popmenuss.dismiss();
			break;
		case R.id.kehupop2_qx:
			popmenuss.dismiss();
			break;
		case R.id.userdatapop_qx:
			pop.dismiss();
			break;
		case R.id.userdatapop_ok:
			// hangshu was set by the row's comment button just before pop was shown, so the
			// comment goes to that record.
			String id = datacollection.get(hangshu).getId();
			httppl(id);
			pop.dismiss();
			break;
	
		default:
			break;
		}
	}
	/**
	 * Posts the comment text for the given action id; an empty text only shows a toast and sends
	 * nothing.
	 */
	private void httppl(String id) {
		if(NetUtils.isNetConnected(XdjlActivity.this)){
			Map<String, String> map=new HashMap<String, String>();
			map.put("actionId", id);
			String memo = userdatapop_nr.getText().toString();
			if (memo.equals("")) {

				ToastUtils.show(XdjlActivity.this, "评论不能为空");

			} else {
				map.put("memo", memo);
				map.put("userId", userid);
				HTTPUtils.postVolley(interfaceUrl+"/SaveActionComment", map, new VolleyListener() {
					
					@Override
					public void onResponse(String response) {
					if (response!=null&&!response.equals("")) {
						String substring = response.substring(1, response.length()-1);
						Log.e("woshi", substring);
						// On success the input is cleared so the next comment starts empty; the
						// list is not reloaded, so the comment counts stay as they were.
						userdatapop_nr.setText("");
						ToastUtils.show(XdjlActivity.this, "评论成功");
						
					}
						
					}
					
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.show(XdjlActivity.this, "评论失败");
						
					}
				});
			}
		}else{
			ToastUtils.show(XdjlActivity.this, "请连接网络");
		}
	
	
	}
	/**
	 * Builds the search popup from the kehupop2 layout: item1 opens the search screen, item2
	 * clears the filter and reloads, and qx closes it.
	 */
	private void sousuopop(){
		View view = getLayoutInflater().inflate(R.layout.kehupop2, null);
		TextView title=(TextView) view.findViewById(R.id.kehupop2_item1);
		title.setOnClickListener(XdjlActivity.this);
		title.setText("搜索行动");
		view.findViewById(R.id.kehupop2_item2).setOnClickListener(
				XdjlActivity.this);
		view.findViewById(R.id.kehupop2_qx).setOnClickListener(
				XdjlActivity.this);
		popmenuss = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		// A background drawable lets the focusable popup close on a touch outside it or on the
		// back key.
		popmenuss.setBackgroundDrawable(new BitmapDrawable());
		popmenuss.setFocusable(true);
		
	}
	
	/**
	 * Builds the add menu: item1 opens AddxdjlActivity with id "0", and qx dismisses it.
	 */
	private void tab1pop() {
		View view = getLayoutInflater().inflate(R.layout.xdjlpop, null);
		view.findViewById(R.id.main_menu_tab1_item1).setOnClickListener(
				XdjlActivity.this);
		view.findViewById(R.id.main_menu_tab1_qx).setOnClickListener(
				XdjlActivity.this);
		popmenu = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popmenu.setBackgroundDrawable(new BitmapDrawable());
		popmenu.setFocusable(true);
		
	}
	/**
	 * Builds the comment popup and keeps its EditText in userdatapop_nr so that httppl can read
	 * the text.
	 */
	private void pop() {

		View view = getLayoutInflater().inflate(R.layout.userdatapop, null);
		TextView title = (TextView) view.findViewById(R.id.userdatapop_title);
		title.setText("发表评论");
		View tvu = view.findViewById(R.id.userdatapop_ok);
		tvu.setOnClickListener(XdjlActivity.this);
		userdatapop_nr = (EditText) view.findViewById(R.id.userdatapop_nr);
		view.findViewById(R.id.userdatapop_qx).setOnClickListener(
				XdjlActivity.this);
	
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);

	}


	

	@Override
	protected void onDestroy() {
		// Dismisses the loading popup so it does not outlive the activity.
		jiazPop.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.xdjl, menu);
		return true;
	}
	/**
	 * Draws one row per datacollection entry; getItem and getItemId are stubs, and clicks read
	 * datacollection directly.
	 */
	private class XdjlAdapter extends BaseAdapter

	{
		/**
		 * A single holder shared by the adapter and reassigned on every getView call; the row
		 * listeners capture data2 and position rather than holder.
		 */
		ViewHolder holder=null;
		@Override
		public int getCount() {
			return datacollection.size();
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

			if (convertView==null) {
				holder=new ViewHolder();
				convertView=getLayoutInflater().inflate(R.layout.xdjl_listitem, null);
				holder.xdjl_khmc=(TextView) convertView.findViewById(R.id.xdjl_khmc);
				holder.xdjl_fzr=(TextView) convertView.findViewById(R.id.xdjl_fzr);
				holder.xdjl_sj=(TextView) convertView.findViewById(R.id.xdjl_sj);
				holder.xdjl_xq=(TextView) convertView.findViewById(R.id.xdjl_xq);
				holder.xdjl_dzs=(TextView) convertView.findViewById(R.id.xdjl_dzs);
				holder.xdjl_dz=(ImageView) convertView.findViewById(R.id.xdjl_dz);
				holder.xdjl_dps=(TextView) convertView.findViewById(R.id.xdjl_dps);
				holder.xdjl_bar=(LinearLayout) convertView.findViewById(R.id.xdjl_bar);
				holder.xdjl_time=(TextView) convertView.findViewById(R.id.xdjl_time);
				holder.xdjl_time_shu=(TextView) convertView.findViewById(R.id.xdjl_time_shu);
				holder.xdjl_qddz=(TextView) convertView.findViewById(R.id.xdjl_qddz);
				holder.xdjl_qdwz=(ImageView) convertView.findViewById(R.id.xdjl_qdwz);
				holder.xdjl_qdtp=(ImageView) convertView.findViewById(R.id.xdjl_qdtp);
				holder.xdjl_qd=(LinearLayout) convertView.findViewById(R.id.xdjl_qd);
				holder.xdjl_dz_ok=(LinearLayout) convertView.findViewById(R.id.xdjl_dz_ok);
				holder.xdjl_dp=(LinearLayout) convertView.findViewById(R.id.xdjl_dp);
				holder.xdjl_bj=(RelativeLayout) convertView.findViewById(R.id.xdjl_bj);
				holder.xdjl_list_imagehead=(ImageView) convertView.findViewById(R.id.xdjl_list_imagehead);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every visibility and listener is set again below for each call, because convertView
			// may be a recycled row that was showing another record.
			final xdjldata data2 = datacollection.get(position);
			// The avatar URL is built from webFolder and the record's user id.
			String contractUrl = webFolder + "AppPhoto/" + data2.getUserId() + ".jpg";
			UILUtils.displayImagebx(contractUrl, holder.xdjl_list_imagehead);
			final String signAddress = data2.getSignAddress();
			// Praise calls httpdz on this record; the comment button stores position in hangshu
			// and opens the shared comment popup.
			holder.xdjl_dz_ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					httpdz(data2);
					
				}
			});
			holder.xdjl_dp.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hangshu = position;
					pop.showAtLocation(xdjl_listview, Gravity.CENTER, 0, 0);
					
				}
			});
			// The sign-in block, with its image and map buttons, shows only when signAddress is
			// non-empty, and each button shows only when its own field is non-empty.
			if(signAddress!=null&&!signAddress.equals("")){
				holder.xdjl_qd.setVisibility(View.VISIBLE);
				holder.xdjl_qddz.setText(signAddress);
				final String signImage = data2.getSignImage();
				final String signPoint = data2.getSignPoint();
				if(signImage!=null&&!signImage.equals("")){
					holder.xdjl_qdtp.setVisibility(View.VISIBLE);
					holder.xdjl_qdtp.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent= new Intent(XdjlActivity.this,TpllActivity.class);
							// A relative image path is joined to webFolder cut just before the
							// character in front of "melviZa_WebFolder". Absolute "http" paths are
							// passed through unchanged.
							if(signImage.indexOf("http")==-1){
								int indexOf2 = webFolder.indexOf("melviZa_WebFolder");
								String subSQURL =webFolder.substring(0, indexOf2-1);
								intent.putExtra("tpurl", subSQURL+signImage);
							}else{
								intent.putExtra("tpurl", signImage);
							}
							startActivity(intent);
						}
					});
				}else{
					holder.xdjl_qdtp.setVisibility(View.GONE);
				}
				if(signPoint!=null&&!signPoint.equals("")){
					holder.xdjl_qdwz.setVisibility(View.VISIBLE);
					holder.xdjl_qdwz.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// signPoint is split on a comma: part 0 is passed as "jingdu" and part
							// 1 as "weidu".
							String[] split = signPoint.split(",");
							Intent intent = new Intent(XdjlActivity.this,MapckActivity.class);
							intent.putExtra("jingdu", split[0]);
							intent.putExtra("weidu", split[1]);
							startActivity(intent);
						}
					});
					
				}else{
					holder.xdjl_qdwz.setVisibility(View.GONE);
				}
				
			}else{
				holder.xdjl_qd.setVisibility(View.GONE);
			}
			
			
			
			holder.xdjl_khmc.setText(data2.getCustomerName()+"    "+data2.getContactName());
			holder.xdjl_fzr.setText(data2.getUserName());
			holder.xdjl_sj.setText(data2.getActionDate()+"    "+data2.getActionTime());
			String memo = data2.getMemo();
			if(memo!=null&&!memo.equals("")){
				// Replaces the literal four-character sequence backslash r backslash n with a real
				// newline.
				String mm= memo.replace("\\r\\n", "\n");
				
				holder.xdjl_xq.setText(mm);
			}else{
				holder.xdjl_xq.setText("");
			}
			String praiseCount = data2.getPraiseCount();
			
			// A count of "0" shows as blank text rather than as 0; the comment count below follows
			// the same rule.
			if(!praiseCount.equals("0")){
				holder.xdjl_dzs.setText(data2.getPraiseCount());
			}else{
				
				holder.xdjl_dzs.setText("");
			}
			String myPraise = data2.getMyPraise();
			
			// myPraise "1" shows the filled praise icon, and any other value shows the plain one.
			if(myPraise.equals("1")){
				holder.xdjl_dz.setImageDrawable(getResources().getDrawable(R.drawable.icon_praise2));
			}else{
				holder.xdjl_dz.setImageDrawable(getResources().getDrawable(R.drawable.icon_praise));
			}
			String commentCount = data2.getCommentCount();
			
			if(!commentCount.equals("0")){
				holder.xdjl_dps.setText(data2.getCommentCount());
			}else{
				
				holder.xdjl_dps.setText("");
			}
			String accessDate = data2.getActionDate();
			int shuliang=0;
			// The date bar appears on the first row and on any row whose date differs from the row
			// above it, showing how many records share that date. Because paix sorts newest first,
			// rows with the same date sit together. With dates A, A, B the bars read A 2, hidden,
			// B 1.
			if(datacollection.size()>1){
				if(position>0){
					xdjldata data3 = datacollection.get(position-1);
					String string = data3.getActionDate();
					if(!string.equals(accessDate)){
						for(int i=0;i<datacollection.size();i++){
							xdjldata ss= datacollection.get(i);
							String actionDate = ss.getActionDate();
							if(accessDate.equals(actionDate)){
								shuliang++;
							}
						}
						holder.xdjl_time.setText(data2.getActionDate());
						holder.xdjl_time_shu.setText(shuliang+"");
						holder.xdjl_bar.setVisibility(View.VISIBLE);
					}else{
						holder.xdjl_bar.setVisibility(View.GONE);
					}
				}
			}
			// Position 0 always gets the bar, even when it is the only row; for it, shuliang is
			// still 0 here, because the block above runs only when position>0.
			if(position==0){
				for(int i=0;i<datacollection.size();i++){
					xdjldata ss= datacollection.get(i);
					String actionDate = ss.getActionDate();
					if(accessDate.equals(actionDate)){
						shuliang++;
					}
				}
				holder.xdjl_time.setText(data2.getActionDate());
				holder.xdjl_time_shu.setText(shuliang+"");
				holder.xdjl_bar.setVisibility(View.VISIBLE);
			}
			
		
		
			// Tapping the row body opens AddxdjlActivity in edit mode with request code 1, which
			// reloads and clears the filter on return.
			holder.xdjl_bj.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					xdjldata data3 = datacollection.get(position);
						Intent intent = new Intent(XdjlActivity.this,AddxdjlActivity.class);
						intent.putExtra("id", data3.getId());
						intent.putExtra("customerName", data3.getCustomerName());
						startActivityForResult(intent, 1);
				}
			});
			
			return convertView;
		}
	
	}
	/**
	 * Caches the row's child views so that a recycled row skips findViewById.
	 */
	public class ViewHolder {
		TextView xdjl_khmc,xdjl_fzr,xdjl_time_shu,
		xdjl_sj,xdjl_xq,xdjl_dzs,xdjl_dps,xdjl_time,xdjl_qddz;
		LinearLayout xdjl_bar;
		ImageView xdjl_dz;
		ImageView xdjl_qdwz,xdjl_qdtp;
		LinearLayout xdjl_qd,xdjl_dz_ok,xdjl_dp;
		RelativeLayout xdjl_bj;
		ImageView xdjl_list_imagehead;
	}
}
