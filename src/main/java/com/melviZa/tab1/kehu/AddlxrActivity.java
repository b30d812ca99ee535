/*
 * Shows the contact list of one customer, whose id arrives in the "id" extra, and opens contact
 * detail or add screens from it. onCreate reads the extras, builds the list and shows a loading
 * popup before httpdata posts to GetContactList. The reply, with a fixed prefix and suffix cut
 * off, is parsed with Gson into the collection field, which kehuAdapter reads on every redraw.
 * Pull-to-refresh, load-more and any returning child screen that hands back an Intent all rerun
 * httpdata. Each of these paths ends in onLoad, which stops the list's refresh and load-more
 * indicators.
 */
package com.melviZa.tab1.kehu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.bmlxrdata;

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
import util.listview.XListView;
import util.popview.JiazPop;

public class AddlxrActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{

	/**
	 * Contacts shown by kehuAdapter; httpdata replaces the whole list instead of appending, so the
	 * adapter must read this field on each call rather than keep its own copy.
	 */
	private ArrayList<bmlxrdata> collection;
	private kehuAdapter adapter;
	private XListView mListView;
	private String idname;
	/**
	 * Read from the launching Intent in inittitlebar and sent as customerId to the server and to
	 * every child screen.
	 */
	private String id;  //客户ID
	/**
	 * Loading popup anchored to mListView, so it can only be built after initview.
	 */
	private JiazPop jiazPop;
	public AddlxrActivity() {
		collection=new ArrayList<bmlxrdata>();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addlxr);
		// inittitlebar must run first because it fills id, which httpdata sends; initview must
		// follow before the popup and httpdata, since both use mListView.
		inittitlebar();
		initview();
		jiazPop = new JiazPop(this,mListView);
		// Shows the popup only while the activity is not finishing; the response and error paths
		// dismiss it under the same check.
		if (this != null && !this.isFinishing()) {
			jiazPop.show();
		}
		httpdata();
	}
	private void httpdata() {
		if (NetUtils.isNetConnected(this)) {
			
         //将数据放进去,传给服务器
			Map<String, String> map = new HashMap<String, String>();
			map.put("customerId", id);
			map.put("userId", userid);
			// Asks for at most 100 contacts, and the request is the same for refresh and
			// load-more, so load-more reloads the same list.
			map.put("top", "100");
			map.put("filter", "");
           
	        //第一步：获取URL
			String url = interfaceUrl+"/GetContactList";
	    	   HTTPUtils.postVolley(url, map, new VolleyListener() { 
	   			@Override
	   			public void onResponse(String result) {
	   				//消除进度圈
	   				if (AddlxrActivity.this != null && !AddlxrActivity.this.isFinishing()) {
	   					jiazPop.dismiss();
	   				}
	   				if (result!=null&&!result.equals("")) {
	       				// Drops the first 8 and the last 3 characters of the reply before parsing,
	       				// e.g. a 20-character reply keeps characters 8 to 16; a reply shorter than
	       				// 11 characters would make substring throw.
	       				String json = result.substring(8,result.length()-3);
	       				Log.e("ggggggg", result);
	       				Gson gson = new Gson();
	       				// Replaces the list with a new one rather than merging, so rows the user
	       				// had are redrawn from the fresh result.
	       				collection=gson.fromJson(json, new TypeToken<List<bmlxrdata>>() {}.getType());
	       				adapter.notifyDataSetChanged();
					}
	   				// Runs even when the reply is empty, so the pull indicators always stop.
	   				onLoad();

	   			}
	   			@Override
	   			public void onErrorResponse(VolleyError error) {
	    			onLoad();
	   				if (AddlxrActivity.this != null && !AddlxrActivity.this.isFinishing()) {
	   					jiazPop.dismiss();
	   				}
	   			}
	   		});
		}else{
			// Without a network the indicators and popup are cleared at once and a toast asks the
			// user to connect.
			onLoad();
   				if (AddlxrActivity.this != null && !AddlxrActivity.this.isFinishing()) {
   					jiazPop.dismiss();
   				}
			ToastUtils.show(this, "请连接网络");
		}
	}
	private void initview() {
		mListView = (XListView) findViewById(R.id.addlxr_xListView1);
		//开启加载更多
		mListView.setPullLoadEnable(true);
		View view = getLayoutInflater().inflate(R.layout.addlxrhead, null);
		mListView.addHeaderView(view);
		mListView.setDividerHeight(0);
		adapter = new kehuAdapter();
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);
		//为ListView绑定单击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Positions below 2 are skipped and the rest are shifted by 2 to index collection;
				// e.g. tapping position 2 opens collection.get(0). The added header is one of the
				// rows before the data.
				if(position>1){
					Intent intent=new Intent(AddlxrActivity.this, LxrxqActivity.class);
					intent.putExtra("id", collection.get(position-2).getId());
					intent.putExtra("customerId", id);
					// Request code 2; onActivityResult reloads the list whenever the detail screen
					// returns an Intent.
					startActivityForResult(intent, 2);
				}
			}
		});
	}
	/**
	 * Converts density-independent pixels to pixels for this screen, e.g. 10 dp on a density of
	 * 2.0 gives 20.
	 */
	private int dp2px(int dp){ 
		   return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics()); 
		} 
	
	/**
	 * Offers to call the contact's phone number after a confirmation dialog; with no number it
	 * only shows a toast. position indexes collection directly, without the header offset.
	 */
	private void phone(int position) {
		bmlxrdata data = collection.get(position);
		final String phone = data.getPhone();
		if(phone !=null&&!phone.equals("")){
		DialogUtils.showDialog(this, "提示", "是否拨打电话?",new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent call = new Intent();
				call.setAction(Intent.ACTION_CALL);
				// ACTION_CALL places the call without going through the dialer, which needs the
				// CALL_PHONE permission.
				call.setData(Uri.parse("tel:"+phone));
				startActivity(call);
			}
		},new DialogUtils.quxiaoListener() {
			
			@Override
			public void quxiao() {
			}
		});}
		else{
			ToastUtils.show(this, "该客户没有预留电话");
		}
	}
	private void delete(int position) {
		//删除操作
		httpsc(position);
	}
	/**
	 * Opens the edit screen for an existing contact with request code 1, passing its id and the
	 * customer id.
	 */
	private void open(int position) {
		
		bmlxrdata lxrdata = collection.get(position);
		Intent intent = new Intent(this,AddlxrnextActivity.class);
		intent.putExtra("customerId", id);
		intent.putExtra("id", lxrdata.getId());
		startActivityForResult(intent, 1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for any request or result code as long as the child returned an Intent;
		// finishing with no result leaves the list as it is.
		if(data!=null){
		httpdata();}
	}
	/**
	 * Deletes one contact on the server and, on success, removes it locally; position is final so
	 * the callback removes the same index that was sent.
	 */
	private void httpsc(final int position) {
		if (NetUtils.isNetConnected(this)) {
			bmlxrdata data = collection.get(position);
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("id", data.getId());
                     //第一步：获取URL
			String url = interfaceUrl+"/DeleteContact";
	    	   HTTPUtils.postVolley(url, map,new VolleyListener() {
			@Override
			public void onResponse(String result) {
				if (result!=null&&!result.equals("")) {
       				// This reply is trimmed by 9 characters in front and 4 at the end before
       				// parsing as one JSON object.
       				String json = result.substring(9,result.length()-4);
       				Log.e("jjjjjj", result);
					try {
						JSONObject object = new JSONObject(json);
						String str = object.getString("data");
						// A non-empty "data" field counts as success; an empty one or a parse
						// error shows the failure toast and keeps the row.
						if(!str.equals("")){
							//将数据从界面上删除
							collection.remove(position);
							adapter.notifyDataSetChanged();
							ToastUtils.show(AddlxrActivity.this, "删除成功");
						}else{
							ToastUtils.show(AddlxrActivity.this, "删除失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.show(AddlxrActivity.this, "删除失败");
					}
				}

			}
			@Override
			public void onErrorResponse(VolleyError error) {
				// Only stops the list indicators; no toast is shown for a failed delete request.
				onLoad();
			}});		}else{
				onLoad();
			ToastUtils.show(this, "请连接网络");
		}
	
	}
	/**
	 * Adapter over collection; getItem and getItemId are placeholders, so click handling indexes
	 * collection itself.
	 */
	private class kehuAdapter extends BaseAdapter{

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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			//第一步：判断convertView是否为空
			if(convertView==null){
				holder = new ViewHolder();
				//获取视图样式
				convertView = getLayoutInflater().inflate(R.layout.addlxr_listitem, null);
				holder.addlxr_listitem_name = (TextView) convertView.findViewById(R.id.addlxr_listitem_name);
				holder.addlxr_listitem_phone = (TextView) convertView.findViewById(R.id.addlxr_listitem_phone);
				holder.addlxr_listitem_sj = (TextView) convertView.findViewById(R.id.addlxr_listitem_sj);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			//给各个列赋值
			bmlxrdata data = collection.get(position);
			String name = data.getName();
			holder.addlxr_listitem_name.setText(name);
			// The field named phone shows getTel and the field named sj shows getPhone.
			holder.addlxr_listitem_phone.setText(data.getTel());
			holder.addlxr_listitem_sj.setText(data.getPhone());
			
			return convertView;
		}
		
	}
	private class ViewHolder{
		TextView addlxr_listitem_name;
		TextView addlxr_listitem_phone;
		TextView addlxr_listitem_sj;
	}
	/**
	 * Called after every load or failure so the XListView header and footer leave their busy
	 * state.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {
		httpdata();
	}
	@Override
	public void onLoadMore() {
		httpdata();
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		//返回按钮
		case R.id.titlebar_back:
			finish();
			break;
		//添加联系人
		case R.id.titlebar_cz:
			Intent intent = new Intent(this, AddlxrnextActivity.class);
			//将标识和客户ID传过去
			intent.putExtra("customerId", id);
			// id "0" tells AddlxrnextActivity to create a new contact rather than edit one; idname
			// passes through the name received from the caller.
			intent.putExtra("id", "0");
			intent.putExtra("idname", idname);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
	/**
	 * Besides the title bar it reads the "id" and "idname" extras, which the rest of the activity
	 * relies on.
	 */
	private void inittitlebar() {
		//将另外一个Activity传过来的值取出来
		Intent intent = getIntent();
		id= intent.getStringExtra("id");
		idname = intent.getStringExtra("idname");
		TextView title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("联系人");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		TextView xj = (TextView) findViewById(R.id.titlebar_cz);
		xj.setText("新增");
		// The right-hand title button is shown as the transparent text "新增", which starts the add
		// flow in onClick.
		xj.setBackgroundResource(R.color.transparent);
		xj.setVisibility(View.VISIBLE);
		xj.setOnClickListener(this);
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.addlxr, menu);
		return true;
	}

}
