/*
 * Edits one column of a Customer_Linkman record. The intent supplies contactId, the column name in
 * field, and a type, and Save posts the EditText's text to SetValue with filter id=<contactId>.
 * Whenever a connection exists, the Customer_Linkman_Hobby dictionary is requested and its names
 * are loaded into a popup list. When type is 3 the text box becomes tap-only and takes its value
 * from that popup. After a save, the new text returns as the "value" extra with type as the result
 * code.
 */
package com.melviZa.tab1.kehu;

import adapter.DanxAdapter;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.gzldata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;

public class LxrxqahActivity extends BaseActivity implements View.OnClickListener{

	private String contactId;
	
	/**
	 * Column name sent as the field parameter of SetValue.
	 */
	private String field;
	private EditText lxrxqah_nr;
	private PopupWindow popview;
	private ListView city_list;
	/**
	 * Dictionary entries kept in the same order as the popup rows, so a row position indexes this
	 * list directly.
	 */
	private ArrayList<gzldata> collection=new ArrayList<gzldata>();
	
	/**
	 * Read from the intent, and 0 when the extra is absent. The value 3 selects popup entry, and
	 * type is also returned as the result code.
	 */
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lxrxqah);
		// inittitlebar must run first, because it reads type and initview checks it.
		inittitlebar();
		initview();
		httpdata();
		// initpop runs after httpdata, yet the response handler writes to city_list. This relies
		// on that handler not running until onCreate has returned and city_list has been assigned.
		initpop();
	}
	
	private void initview()
	{
		lxrxqah_nr=(EditText)findViewById(R.id.lxrxqah_nr);
		// type 3: the value is picked from the popup list instead of typed
		if(type==3)
		{
			// The box is made non-focusable so a tap reaches onClick and opens the popup instead
			// of the keyboard.
			lxrxqah_nr.setFocusable(false);
			lxrxqah_nr.setOnClickListener(this);
		}
		
		
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.titlebar_back:
				finish();
				break;
			case R.id.titlebar_wz:
				bcdata();
				break;
			case R.id.lxrxqah_nr:
				Log.e("1111111111", "22222222");
				popview.showAtLocation(lxrxqah_nr, Gravity.CENTER, 0, 0);
				break;
		}
	}
	
	private void httpdata()
	{
		if(NetUtils.isNetConnected(this))
		{
			Map<String, String> map=new HashMap<String, String>();
	
			map.put("tableName",  "Customer_Linkman_Hobby");
			HTTPUtils.postVolley(interfaceUrl+"/GetDictData", map, new VolleyListener() 
			{
				@Override
				public void onResponse(String obj) 
				{
					if(obj!=null&&!obj.equals(""))
					{
						Log.e("222321111",obj);
						// strip the wrapper around the JSON array
						String xx=obj.substring(8, obj.length()-3);
					
						Gson gson=new Gson();
	
						collection=gson.fromJson(xx, new TypeToken<List<gzldata>>(){}.getType());
						
				
						  // Only the names go to DanxAdapter. They are added in collection order,
						  // so popup positions line up with collection indices.
						  ArrayList<String> datacollection=new ArrayList<String>();
						  for(int i=0;i<collection.size();i++)
						  {
							  datacollection.add(collection.get(i).getName());
						  }
						  
						  DanxAdapter tyAdapter=new DanxAdapter(LxrxqahActivity.this, datacollection);
						  city_list.setAdapter(tyAdapter);
						
		
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError arg0) 
				{
					ToastUtils.show(LxrxqahActivity.this, "\u5931\u8d25");
				}
			});
		}
		else
		{
			ToastUtils.show(LxrxqahActivity.this, "\u8bf7\u8fde\u63a5\u7f51\u7edc");
		}
	}

	
	private void bcdata()
	{
		if(NetUtils.isNetConnected(this))
		{
			Map<String, String> map=new HashMap<String, String>();
			
			final String nr=lxrxqah_nr.getText().toString();
			// Empty text shows a toast and sends nothing.
			if(nr.equals(""))
			{
				ToastUtils.show(this, "\u8bf7\u586b\u5199\u5185\u5bb9");
			}
			else
			{
				map.put("userId", userid);
				map.put("table", "Customer_Linkman");
				map.put("field", field);
				map.put("value", nr);
				map.put("filter", "id="+contactId);
				ToastUtils.show(this, "\u6b63\u5728\u4e0a\u4f20\u6570\u636e");
				HTTPUtils.postVolley(interfaceUrl+"/SetValue", map, new VolleyListener() 
				{
					@Override
					public void onResponse(String obj) 
					{
						// Any non-empty reply counts as success, and its content is only logged.
						if(obj!=null&&!obj.equals(""))
						{
							Log.e("222321111",obj);
							ToastUtils.show(LxrxqahActivity.this, "\u6210\u529f");
							
							Intent intent=new Intent();
							intent.putExtra("value", nr);
							
							// The caller receives type as the result code. When the extra was
							// missing, that result code is 0, which equals RESULT_CANCELED.
							setResult(type, intent);
							finish();
						}
					}
					
					@Override
					public void onErrorResponse(VolleyError arg0) 
					{
						ToastUtils.show(LxrxqahActivity.this, "\u5931\u8d25");
					}
				});
			}
		}
		else
		{
			ToastUtils.show(LxrxqahActivity.this, "\u8bf7\u8fde\u63a5\u7f51\u7edc");
		}
	}
	
	  private void initpop()
	  {
		  View popupView=getLayoutInflater().inflate(R.layout.popup_city, null);
		  city_list=(ListView) popupView.findViewById(R.id.city_list);
		  
		 
		  
		  city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		  {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) 
			{
			

				// The position maps straight to collection because the popup's names were built
				// from it in order. The chosen name is copied into the box, and the popup closes.
				gzldata data=collection.get(position);
				lxrxqah_nr.setText(data.getName());

				popview.dismiss();
			}
		});
		  // The popup is full-screen and focusable, so its list takes the touches while it is
		  // shown.
		  popview = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
		  popview.setBackgroundDrawable(new BitmapDrawable());
		  popview.setFocusable(true);
	  }

	private void inittitlebar()
	{
		Intent intent=getIntent();
		contactId=intent.getStringExtra("contactId");
		field=intent.getStringExtra("field");
		type=intent.getIntExtra("type", 0);
		
		TextView titlebar_title=(TextView)findViewById(R.id.titlebar_title);
		titlebar_title.setText("\u4fee\u6539\u4fe1\u606f");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		TextView titlebar_wz=(TextView) findViewById(R.id.titlebar_wz);
		titlebar_wz.setText("\u4fdd\u5b58");
		titlebar_wz.setVisibility(View.VISIBLE);
		titlebar_wz.setOnClickListener(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.lxrxqah, menu);
		return true;
	}

}
