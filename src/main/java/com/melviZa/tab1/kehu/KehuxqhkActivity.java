/*
 * Fetches up to 100 records from the GetImprestList endpoint for the customer whose id arrives as
 * the "id" intent extra, and shows them in a pull-to-refresh hListView. onCreate runs its steps in
 * a fixed order: inittitlebar reads the id before httpkhhkxx builds its filter from it. The
 * response handler replaces the shared collection field, and the inner adapter reads that field on
 * every call, so notifyDataSetChanged is enough to redraw. Refresh and load-more only reset the
 * list's indicators and send no further request.
 */
package com.melviZa.tab1.kehu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.Customerhkdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.listview.hListView;

public class KehuxqhkActivity extends BaseActivity implements View.OnClickListener,hListView.IXListViewListener{

	/**
	 * Customer id from the launching intent. inittitlebar sets it and httpkhhkxx appends it to
	 * dataFilter, so it must be read before the request is built.
	 */
	private String id;
	
	private hListView kehuxqhk_listview;
	private KehuxqhkAdapter adapter;
	/**
	 * Shared between the network callback and the adapter. The callback swaps in a whole new list,
	 * and the adapter reads this field again on each call, so it never holds a stale copy.
	 */
	private ArrayList<Customerhkdata> collection=new ArrayList<Customerhkdata>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kehuxqhk);
		inittitlebar();
		initview();
		httpkhhkxx();
	}

	private void inittitlebar()
	{
		Intent intent=getIntent();
		id=intent.getStringExtra("id");
		
		TextView titlebar_title=(TextView)findViewById(R.id.titlebar_title);
		titlebar_title.setText("\u9884\u4ed8\u6b3e\u4fe1\u606f");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
	}
	

	private void initview()
	{
		kehuxqhk_listview=(hListView)findViewById(R.id.kehuxqhk_listview);
        // Pull-load is switched on, but onLoadMore only resets the footer and loads nothing more.
        kehuxqhk_listview.setPullLoadEnable(true);
        kehuxqhk_listview.setXListViewListener(this);
        adapter=new KehuxqhkAdapter();
        kehuxqhk_listview.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.titlebar_back:
				finish();
				break;
		}
		
	}
	
	/**
	 * Posts userId, top=100, dataFilter "CustomerId=<id>" and an empty sort. A null or empty reply
	 * is ignored silently, while a network error or a missing connection shows a toast.
	 */
	private void httpkhhkxx()
	{
		if(NetUtils.isNetConnected(this))
		{
			Map<String, String> map=new HashMap<String, String>();
			map.put("userId", userid);
			map.put("top", "100");
			map.put("dataFilter", "CustomerId="+id);
			map.put("sort", "");
			Log.e("10101010101001", map.toString());
			HTTPUtils.postVolley(interfaceUrl+"/GetImprestList", map, new VolleyListener() 
			{
				@Override
				public void onResponse(String obj) 
				{
					if(obj!=null&&!obj.equals(""))
					{
						Log.e("5555555555555588888",obj);
						// strip the wrapper around the JSON array
						String xx=obj.substring(8, obj.length()-3);
					
						Gson gson=new Gson();
	
						// The trimmed text keeps characters 8 through length-4. For a 20-character
						// reply that is the 9 characters at indices 8 to 16, and a reply under 11
						// characters makes substring throw before parsing. Gson's list then
						// replaces collection outright.
						collection=gson.fromJson(xx, new TypeToken<List<Customerhkdata>>(){}.getType());
						adapter.notifyDataSetChanged();
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError arg0) 
				{
					ToastUtils.show(KehuxqhkActivity.this, "\u52a0\u8f7d\u5931\u8d25");
				}
			});
		}
		else
		{
			ToastUtils.show(KehuxqhkActivity.this, "\u8bf7\u8fde\u63a5\u7f51\u7edc");
		}
		
	}
	
	/**
	 * Stops both the pull-down header and the load-more footer and sets the refresh-time label.
	 * This is the whole handling for refresh and load-more.
	 */
	private void onLoad() 
	{
		kehuxqhk_listview.stopRefresh();
		kehuxqhk_listview.stopLoadMore();
		kehuxqhk_listview.setRefreshTime("\u521a\u521a");
	}
	
	@Override
	public void onRefresh() 
	{
		onLoad();
	}
	@Override
	public void onLoadMore() 
	{
		onLoad();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.kehuxqhk, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();
		if (id == R.id.action_settings) 
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	

	/**
	 * Binds the shared collection to kehuxqhk_listitem rows. getItem returns null and getItemId
	 * returns 0, so row data is reached only through collection.get.
	 */
	private class KehuxqhkAdapter extends BaseAdapter
	{

		@Override
		public int getCount() 
		{
			return collection.size();
		}

		@Override
		public Object getItem(int arg0) 
		{
			return null;
		}

		@Override
		public long getItemId(int arg0) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) 
		{
			ViewHolder holder=null;
			// A row is inflated once and its four TextViews are cached in a ViewHolder tag.
			// Recycled rows reuse the tag and skip the findViewById lookups.
			if (convertView == null) 
			{
				holder=new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.kehuxqhk_listitem, null);
				
				holder.kehuxqhk_listitem_cjr=(TextView)convertView.findViewById(R.id.kehuxqhk_listitem_cjr);
				holder.kehuxqhk_listitem_sj=(TextView)convertView.findViewById(R.id.kehuxqhk_listitem_sj);
				holder.kehuxqhk_listitem_je=(TextView)convertView.findViewById(R.id.kehuxqhk_listitem_je);
				holder.kehuxqhk_listitem_bz=(TextView)convertView.findViewById(R.id.kehuxqhk_listitem_bz);
				
				convertView.setTag(holder);
			} 
			else 
			{
				holder=(ViewHolder) convertView.getTag();
			}
			Customerhkdata customerhkdata=collection.get(position);
			
			String createUserName=customerhkdata.getCreateUserName();
			String pay=customerhkdata.getPay();
			String payDate=customerhkdata.getPayDate();
			String memo=customerhkdata.getMemo();
			
			holder.kehuxqhk_listitem_cjr.setText(createUserName);
			holder.kehuxqhk_listitem_sj.setText(payDate);
			holder.kehuxqhk_listitem_je.setText(pay);
			
			// An empty memo shows a fixed placeholder string instead of leaving the field blank.
			if(memo.equals(""))
			{
				holder.kehuxqhk_listitem_bz.setText("\u6682\u65e0\u8bb0\u5f55");
			}
			else
			{
				holder.kehuxqhk_listitem_bz.setText(memo);
			}
			
			return convertView;
		
		}
	}
	
	/**
	 * Holds the row views that getView fills with createUserName, payDate, pay and memo, in that
	 * order.
	 */
	private class ViewHolder
	{
		TextView kehuxqhk_listitem_cjr;
		TextView kehuxqhk_listitem_sj;
		TextView kehuxqhk_listitem_je;
		TextView kehuxqhk_listitem_bz;
	}

}
