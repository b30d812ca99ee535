/*
 * Shows a pull-to-refresh list of team tasks loaded from a remote endpoint and lets the user
 * narrow it with two popup menus, one for the task role and one for the task status. Settings and
 * user identifiers are read from shared preferences in initview and combined into a filter
 * expression from filterhead and Status, which httpgzrw or httpmoregzrw posts with Volley. Each
 * successful response is trimmed, parsed with Gson into collection and shown through
 * Mbitem1Adapter, whose rows open a detail or comment screen. Returning from either screen with
 * result data reloads the list.
 */
package com.cynevo.melviZa;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.mbitem1data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.SharePerefenceUtils;
import util.ToastUtils;
import util.UILUtils;
import util.VolleyListener;
import util.listview.XListView;

public class Mbitem1Fragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener{
	private String userId;
	private String jmid;
	private View mbitem1_bar;
	private View[] bt = new View[2];
	private LayoutInflater inflater;
	private ImageView mbitem1_btn1_img;
	private ImageView mbitem1_btn2_img;
	private TextView  mbitem1_btn1_text;
	private TextView  mbitem1_btn2_text;
	private XListView mListView;
	private View inflate;
	private Context content;
	private View[] btn = new View[3];
	private String interfaceUrl;
	private PopupWindow gzrwpop;
	private PopupWindow dclpop;
	private Mbitem1Adapter adapter;
	/**
	 * Replaced wholesale by each successful response rather than appended to; the adapter and the
	 * item click handler both index into it directly.
	 */
	private ArrayList<mbitem1data> collection = new ArrayList<mbitem1data>();
	/**
	 * Role part of the filter, either a Receiver LIKE clause or a Sender equality; its text is
	 * later tested for the word Receiver to choose the first button label.
	 */
	private String filterhead="";
	/**
	 * Status code sent in the filter: "1" pending, "2" completed, "3" recycle bin, as set by the
	 * second popup.
	 */
	private String Status="1";
	private String filter="";
	private String webFolder;
	
	/**
	 * The inflated view is kept across view recreation, so it is removed from its old parent here
	 * and can be returned again by onCreateView without already having a parent.
	 */
	public void onDestroyView() {  
		super.onDestroyView();  
		ViewGroup parent = (ViewGroup) inflate.getParent();  
		parent.removeView(inflate);  
	} 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflation and setup run only once per fragment instance; later calls return the cached
		// view unchanged.
		if(inflate == null){
			inflate = inflater.inflate(R.layout.fragment_mbitem1, container, false);
			content = getActivity();
			this.inflater = inflater;
			 // initview must run before httpgzrw because it sets interfaceUrl, jmid, filterhead
			 // and mListView, and both popups must exist first because every request outcome
			 // dismisses them.
			 initview();
		     wfzpop();
		     dclpop();
	         httpgzrw();
		}
         
         return inflate;
	}
	private void initview(){
        
		HashMap<String, String> bySp = SharePerefenceUtils.getBySp(content, "companydata", "interfaceUrl","DEVICE_ID","webFolder","appId");
		interfaceUrl = bySp.get("interfaceUrl");
		webFolder = bySp.get("webFolder");
		HashMap<String, String> userSp = SharePerefenceUtils.getBySp(content, "userdata", "jiamiid","userId");
		jmid = userSp.get("jiamiid");
		userId = userSp.get("userId");
		// Wrapping Receiver in commas lets the LIKE test find the user in a comma-separated list;
		// for userId 42 this becomes ',' + Receiver +',' like '%42%'.
		filterhead = "',' + Receiver +',' like '%"+userId+"%'";
		mListView =(XListView)inflate.findViewById(R.id.mbitem1_listview);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		adapter=new Mbitem1Adapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is shifted down by one before indexing, so list position 1
				// opens collection element 0.
				mbitem1data item = collection.get(position-1);
				Intent intent = new Intent(content,MbrwxqActivity.class);
				intent.putExtra("id", item.getId());
				intent.putExtra("name", item.getName());
				intent.putExtra("senderName", item.getSenderName());
				intent.putExtra("startDate", item.getStartDate());
				intent.putExtra("endDate", item.getEndDate());
				intent.putExtra("priority", item.getPriority());
				intent.putExtra("memo", item.getMemo());
				intent.putExtra("finishDate", item.getFinishDate());
				intent.putExtra("files", item.getFiles());
				intent.putExtra("Status", item.getStatus());
				intent.putExtra("groupName", item.getGroupName());
				intent.putExtra("userPhotos", item.getReceiver());
				intent.putExtra("receiverName", item.getReceiverName());
				// Request code 1 is shared with the comment screen opened from each row, and
				// onActivityResult reloads for either.
				startActivityForResult(intent, 1);

				
			}
		});
		mbitem1_bar = inflate.findViewById(R.id.mbitem1_bar);
		inflate.findViewById(R.id.mbitem1_btn1).setOnClickListener(this);
		mbitem1_btn1_img = (ImageView)inflate.findViewById(R.id.mbitem1_btn1_img);
		inflate.findViewById(R.id.mbitem1_btn2).setOnClickListener(this);
		mbitem1_btn2_img = (ImageView)inflate.findViewById(R.id.mbitem1_btn2_img);
		mbitem1_btn1_text = (TextView)inflate.findViewById(R.id.mbitem1_btn1_text);
		mbitem1_btn2_text = (TextView)inflate.findViewById(R.id.mbitem1_btn2_text);
		
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// The two bar buttons only open popups; the popup items change filterhead or Status and
		// reload, and the popups are closed by the request callbacks rather than here.
		case R.id.mbitem1_btn1:
			gzrwpop.showAtLocation(mListView, Gravity.CENTER, 0, 0);
			break;
		case R.id.mbitem1_btn2:
			dclpop.showAtLocation(mListView, Gravity.CENTER, 0, 0);
			break;
		case R.id.kehupop2_item1://我负责的
			// Restores the default receiver filter, the same clause built in initview.
			filterhead = "',' + Receiver +',' like '%"+userId+"%'";
			httpgzrw();
			break;
		case R.id.kehupop2_item2://我发起的
			// For userId 42 the role clause becomes Sender=42.
			filterhead = "Sender="+userId;
			httpgzrw();
			break;
		case R.id.kehupop2_qx://取消
			gzrwpop.dismiss();
			break;
		case R.id.kehupop3_item1://待处理
			Status = "1";
			httpgzrw();
			break;
		case R.id.kehupop3_item2://已完成
		    Status = "2";
		    httpgzrw();
			break;
		case R.id.kehupop3_item3://回收站
			Status = "3";
			httpgzrw();
			break;
		
		case R.id.kehupop3_qx://取消
			dclpop.dismiss();
			break;
		
		default:
			break;
			
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
      //从详情或评论页返回后刷新列表
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reload happens only when the returning activity supplied a result Intent; a plain back
		// press with no data leaves the list as it was.
		if (requestCode == 1 && data != null) {
			httpgzrw();
		}
	}
	
	private void wfzpop(){
		View contentView = inflater.inflate(R.layout.kehupop2, null);
		TextView kehupop2_item1 = (TextView)contentView.findViewById(R.id.kehupop2_item1);
		kehupop2_item1.setOnClickListener(this);
		kehupop2_item1.setText("我负责的");
		TextView kehupop2_item2 = (TextView)contentView.findViewById(R.id.kehupop2_item2);
		kehupop2_item2.setOnClickListener(this);
		kehupop2_item2.setText("我发起的");
		contentView.findViewById(R.id.kehupop2_qx).setOnClickListener(this);
		// The role popup covers the whole screen and takes focus.
		gzrwpop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		gzrwpop.setBackgroundDrawable(new BitmapDrawable());
		gzrwpop.setFocusable(true);
		
		
	}
private void dclpop(){
	View contentView = inflater.inflate(R.layout.kehupop3, null);
	TextView kehupop3_item1 = (TextView)contentView.findViewById(R.id.kehupop3_item1);
	kehupop3_item1.setOnClickListener(this);
	kehupop3_item1.setText("待处理");
	TextView kehupop3_item2 = (TextView)contentView.findViewById(R.id.kehupop3_item2);
	kehupop3_item2.setOnClickListener(this);
	kehupop3_item2.setText("已完成");
	TextView kehupop3_item3 = (TextView)contentView.findViewById(R.id.kehupop3_item3);
	kehupop3_item3.setOnClickListener(this);
	kehupop3_item3.setText("回收站");
	contentView.findViewById(R.id.kehupop3_qx).setOnClickListener(this);
	// The status popup is only as tall as its content and is made non-focusable below.
	dclpop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
	dclpop.setBackgroundDrawable(new BitmapDrawable());
	dclpop.setFocusable(false);
	
}
	
	private void httpgzrw(){
		boolean netConnected = NetUtils.isNetConnected(content);
		    if (netConnected) {
				Map<String, String> map = new HashMap<String, String>();
				// Joins the role and status parts; with the defaults and userId 42 the filter ends
				// in like '%42%' And Status=1.
				filter = filterhead+" And Status="+Status;
				map.put("userId", jmid);
			    map.put("filter", filter);
			    // The first page asks for 20 rows, matching the step of 20 that onLoadMore adds to
			    // the requested count.
			    map.put("top", "20");
			    Log.e("kkkkk", map.toString());
			    HTTPUtils.postVolley(interfaceUrl+"/GetTeamTask", map,new VolleyListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("kkkk", "sssssss");
						// Every outcome, whether error, success or no network, closes both popups
						// and calls onLoad so the list's refresh indicators stop.
						gzrwpop.dismiss();
						dclpop.dismiss();
						onLoad();
						ToastUtils.show(content, "加载失败，请稍后重试");
					}
					
					@Override
					public void onResponse(String response) {
						gzrwpop.dismiss();
						dclpop.dismiss();
						if (response != null && !response.equals("")) {
							Log.e("kkkkkkkk", response+"111");
							// Strips eight characters from the front and three from the end before
							// parsing; a 50-character response leaves characters 8 to 46, or 39
							// characters, as JSON.
							String substring = response.substring(8,response.length()-3);
							Gson gson = new Gson();
							  // The parsed list replaces collection outright, so rows from a
							  // previous filter do not remain.
							  collection = gson.fromJson(substring,
									new TypeToken<List<mbitem1data>>() {
									}.getType());
							adapter.notifyDataSetChanged();
							// Button labels are refreshed only after a successful non-empty
							// response, so they describe the data actually shown.
							if(filterhead.contains("Receiver")){
								mbitem1_btn1_text.setText("我负责的");
							}else{
								mbitem1_btn1_text.setText("我发起的");
							}
							if(Status.equals("1")){
								mbitem1_btn2_text.setText(" 待处理 ");
							}else if(Status.equals("2")){
								mbitem1_btn2_text.setText(" 已完成 ");
							}else{
								mbitem1_btn2_text.setText(" 已回收 ");
							}
							
						
						}
						onLoad();
					}
				});
			}else {
				// Without a connection no request is sent and the current list stays as it is.
				gzrwpop.dismiss();
				dclpop.dismiss();
				onLoad();
				ToastUtils.show(content, "请连接网络");
			}
	
		
	}
	
	private void httpmoregzrw(String count){
		boolean netConnected = NetUtils.isNetConnected(content);
		    if (netConnected) {
				Map<String, String> map = new HashMap<String, String>();
				filter = filterhead+" And Status="+Status;
				map.put("userId", jmid);
			    // This endpoint takes the filter under dataFilter instead of filter and also takes
			    // sort, currentRow and moreCount.
			    map.put("dataFilter", filter);
			    map.put("sort", "");
			    // Starting at row 0 with a larger moreCount re-fetches the whole enlarged list
			    // instead of only the next page.
			    map.put("currentRow", "0");
			    map.put("moreCount", count);
			    Log.e("kkkkk", map.toString());
			    HTTPUtils.postVolley(interfaceUrl+"/GetMoreTeamTask", map,new VolleyListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("kkkk", "sssssss");
						gzrwpop.dismiss();
						dclpop.dismiss();
						onLoad();
						ToastUtils.show(content, "加载失败，请稍后重试");
					}
					
					@Override
					public void onResponse(String response) {
						gzrwpop.dismiss();
						dclpop.dismiss();
						if (response != null && !response.equals("")) {
							Log.e("kkkkkkkk", response+"111");
							String substring = response.substring(8,response.length()-3);
							Gson gson = new Gson();
							  // As with the first page, the result replaces collection; labels are
							  // not touched here.
							  collection = gson.fromJson(substring,
									new TypeToken<List<mbitem1data>>() {
									}.getType());
							adapter.notifyDataSetChanged();
						}
						onLoad();
					}
				});
			}else {
				gzrwpop.dismiss();
				dclpop.dismiss();
				onLoad();
				ToastUtils.show(content, "请连接网络");
			}
	
		
	}
	
	
   //只显示第i个指示视图，其余隐藏
	private void xsdg(int i){
		for (int j = 0; j < bt.length; j++) {
			if(j == i){
				bt[j].setVisibility(View.VISIBLE);
			}else{
				bt[j].setVisibility(View.INVISIBLE);
			}
		}
	}
	private void xsdg1(int i){
		for (int j = 0; j < btn.length; j++) {
			if(j == i){
				btn[j].setVisibility(View.VISIBLE);
			}else{
				btn[j].setVisibility(View.INVISIBLE);
			}
		}
	}
	
	
	/**
	 * Reads collection through the outer fragment, so notifyDataSetChanged after a replacement is
	 * enough to redraw the rows.
	 */
	private class Mbitem1Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			
			return collection.size();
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
			ViewHolder holder;
			// Rows are inflated only when no recycled view is given; recycled rows reuse the
			// ViewHolder stored as their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView= inflater.inflate(R.layout.mbitem1_listitem,  null);
				holder.mbitem1_listitem_head = (ImageView)convertView.findViewById(R.id.mbitem1_listitem_head);
				holder.mbitem1_listitem_name = (TextView)convertView.findViewById(R.id.mbitem1_listitem_name);
				holder.mbitem1_listitem_fqr = (TextView)convertView.findViewById(R.id.mbitem1_listitem_fqr);
				holder.mbitem1_listitem_time = (TextView)convertView.findViewById(R.id.mbitem1_listitem_time);
				holder.mbitem1_listitem_pl= convertView.findViewById(R.id.mbitem1_listitem_pl);
				holder.mbitem1_listitem_pl_text = (TextView)convertView.findViewById(R.id.mbitem1_listitem_pl_text);
				holder.mbitem1_listitem_kuan= convertView.findViewById(R.id.mbitem1_listitem_kuan);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			mbitem1data item = collection.get(position);
			final String id = item.getId();
			String name = item.getName();
			String sender = item.getSender();
			String senderName = item.getSenderName();
			String groupName = item.getGroupName();
			String startDate = item.getStartDate();
			String endDate = item.getEndDate();
			int commentCount = item.getCommentCount();
			String start ="";
			String end ="";
			String status = item.getStatus();
			// Dates are used only when non-empty; start keeps everything from index 5 on, while
			// end keeps exactly indexes 5 to 9, so a 19-character end date yields five characters.
			if(!startDate.equals("")){
				start = startDate.substring(5,startDate.length());
			}
			if(!endDate.equals("")){
				end = endDate.substring(5,10);
			}
			holder.mbitem1_listitem_name.setText(name);
			
			holder.mbitem1_listitem_fqr.setText("From  "+senderName+", "+groupName);
			holder.mbitem1_listitem_time.setText(start+"~"+end);
			holder.mbitem1_listitem_pl_text.setText(commentCount+"");
			// The comment button captures this row's id and uses request code 1, so returning from
			// comments also reloads the list.
			holder.mbitem1_listitem_pl.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(content,PlrwActivity.class);
					intent.putExtra("id", id);
					startActivityForResult(intent, 1);
					
				}
			});
			// Any status other than "1" or "2" gets the recycle background.
			if(status.equals("1")){
				holder.mbitem1_listitem_kuan.setBackgroundResource(R.drawable.ing);
			}else if(status.equals("2")){
				holder.mbitem1_listitem_kuan.setBackgroundResource(R.drawable.complete);
			}else{
				holder.mbitem1_listitem_kuan.setBackgroundResource(R.drawable.recycle);
			}
			
			// The avatar address is built from the sender id; with sender 7 it is webFolder
			// followed by AppPhoto/7.jpg.
			String contractUrl = webFolder+"AppPhoto/"+sender+".jpg";
			UILUtils.displayImagebx(contractUrl, holder.mbitem1_listitem_head);
			
			
			return convertView;
		}
		
	}
	/**
	 * Holds a row's child views after the first lookup so that recycled rows skip the findViewById
	 * calls.
	 */
	public class ViewHolder {
		ImageView mbitem1_listitem_head;
		TextView  mbitem1_listitem_name;
		TextView  mbitem1_listitem_fqr;
		TextView  mbitem1_listitem_time;
		View      mbitem1_listitem_pl;
		TextView  mbitem1_listitem_pl_text;
		View      mbitem1_listitem_kuan;
    }
	
	
	/**
	 *停止刷新等
	 */
	private void onLoad() {
		// Stops both the pull-down and pull-up indicators, since one callback path serves both
		// kinds of load.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * 下拉刷新操作
	 */
	@Override
	public void onRefresh() {
		// Pulling down re-runs the first-page request with the current filterhead and Status.
		httpgzrw();
	}

	
	/**
	 * 上拉加载操作
	 */
	@Override
	public void onLoadMore() {
		// With 20 rows loaded, moreCount is sent as "40", asking for 20 more rows than are
		// currently shown.
		int size = collection.size();
		httpmoregzrw((size+20)+"");
	}

}
