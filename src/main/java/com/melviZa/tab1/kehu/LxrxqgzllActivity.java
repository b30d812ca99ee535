/*
 * Creates or edits one work-history entry for a contact, made up of start and end dates,
 * department, title and a company. The intent gives contactId and id, and unless id is "0",
 * GetContactWork is queried and the first returned record prefills the fields. Dates come from a
 * DateTimePickerDialog and are formatted by getStringDate. The company comes from XdjlkhActivity,
 * and its returned id is kept in xzkhid. Save checks the fields one by one and posts them to
 * SaveContactWork, and the screen closes on a non-empty reply.
 */
package com.melviZa.tab1.kehu;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melviZa.tab1.xdjl.XdjlkhActivity;

import data.lxrxqgzdata;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.dialog.DateTimePickerDialog;

public class LxrxqgzllActivity extends BaseActivity implements View.OnClickListener{

	private String contactId;
	/**
	 * Identifies the entry. "0" marks a new one, and the value is sent unchanged to
	 * SaveContactWork in both cases.
	 */
	private String id;
	private EditText lxrxqjyxx_rxsj;
	private EditText lxrxqjyxx_byrq;
	private EditText lxrxqjyxx_byxx;
	private EditText lxrxqjyxx_sxzy;
	private TextView lxrxqjyxx_gsmc;
	
	private ArrayList<lxrxqgzdata> collection=new ArrayList<lxrxqgzdata>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lxrxqgzll);
		// inittitlebar reads id, and the check below depends on it, so inittitlebar must run
		// first.
		inittitlebar();
		initview();

		// id "0" means a new entry, so there is nothing to load
		if(!id.equals("0"))
		{
			httpxq();
		}
		
		
	}

	private void httpxq()
	{
		if(NetUtils.isNetConnected(this))
		{
			// The lookup sends the entry id together with contactId and userId.
			Map<String, String> map=new HashMap<String, String>();
			map.put("id", id);
			map.put("contactId", contactId);
			map.put("userId",  userid);
			HTTPUtils.postVolley(interfaceUrl+"/GetContactWork", map, new VolleyListener() 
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
	
						// Gson parses the reply after its first 8 and last 3 characters are
						// dropped. A null or empty list leaves every field as the layout shows it.
						collection=gson.fromJson(xx, new TypeToken<List<lxrxqgzdata>>(){}.getType());
						
						if(collection==null||collection.isEmpty())
						{
							return;
						}
						// Only the first record is used. Each field is written only when its value
						// is non-empty, so blank values keep the view's existing text.
						lxrxqgzdata data=collection.get(0);
						
						String startDate=data.getStartDate();
						if(startDate!=null&&!startDate.equals(""))
						{
							lxrxqjyxx_rxsj.setText(startDate);
						}
						String endDate=data.getEndDate();
						if(endDate!=null&&!endDate.equals(""))
						{
							lxrxqjyxx_byrq.setText(endDate);
						}
						String department=data.getDepartment();
						if(department!=null&&!department.equals(""))
						{
							lxrxqjyxx_byxx.setText(department);
						}
						String title=data.getTitle();
						if(title!=null&&!title.equals(""))
						{
							lxrxqjyxx_sxzy.setText(title);
						}
						String customerName=data.getCustomerName();
						if(customerName!=null&&!customerName.equals(""))
						{
							// The customer id is taken only together with a non-empty name. A
							// record without a company name therefore leaves xzkhid empty, and
							// Save then asks for a company.
							xzkhid=data.getCustomerId();
							lxrxqjyxx_gsmc.setText(customerName);
						}
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError arg0) 
				{
					ToastUtils.show(LxrxqgzllActivity.this, "\u5931\u8d25");
					// A load failure shows a toast and closes the screen. A save failure in bcdata
					// keeps it open.
					finish();
				}
			});
		}
		else
		{
			ToastUtils.show(LxrxqgzllActivity.this, "\u8bf7\u8fde\u63a5\u7f51\u7edc");
		}
	}
	
	private void initview()
	{
		lxrxqjyxx_rxsj=(EditText)findViewById(R.id.lxrxqjyxx_rxsj);
		lxrxqjyxx_byrq=(EditText)findViewById(R.id.lxrxqjyxx_byrq);
		lxrxqjyxx_byxx=(EditText)findViewById(R.id.lxrxqjyxx_byxx);
		lxrxqjyxx_sxzy=(EditText)findViewById(R.id.lxrxqjyxx_sxzy);
		lxrxqjyxx_gsmc=(TextView)findViewById(R.id.lxrxqjyxx_gsmc);
		lxrxqjyxx_rxsj.setOnClickListener(this);
		lxrxqjyxx_byrq.setOnClickListener(this);
		lxrxqjyxx_gsmc.setOnClickListener(this);
		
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
			case R.id.lxrxqjyxx_gsmc:
				// Request code 2 is matched in onActivityResult, which also expects result code 2.
				Intent intent=new Intent(this, XdjlkhActivity.class);
				startActivityForResult(intent, 2);
				break;
			case R.id.lxrxqjyxx_rxsj:
			{
				// The picker opens at the current time, and only the date part survives
				// getStringDate.
				DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(this, System.currentTimeMillis());
				dateTimePicKDialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {          
					@Override
					public void OnDateTimeSet(AlertDialog dialog, long date) 
					{
						lxrxqjyxx_rxsj.setText(getStringDate(date));
					}
				}); 
				dateTimePicKDialog.show();
				break;
			}
			case R.id.lxrxqjyxx_byrq:
				{
					DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(this, System.currentTimeMillis());
					dateTimePicKDialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {          
						@Override
						public void OnDateTimeSet(AlertDialog dialog, long date) 
						{
							lxrxqjyxx_byrq.setText(getStringDate(date));
						}
					}); 
					dateTimePicKDialog.show();
					break;
				}
		}
	}
	/**
	 * Selected company id. It stays empty until XdjlkhActivity returns one or a loaded record
	 * supplies it, and bcdata will not post while it is empty.
	 */
	private String xzkhid="";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
			case 2:
				if(resultCode==2)
				{
					if(data!=null)
					{
						String xzkh=data.getStringExtra("xzkh");
						// xzkhid is replaced even when the returned name is empty, while the label
						// changes only for a non-empty name.
						xzkhid=data.getStringExtra("xzkhid");
						if(!xzkh.equals(""))
						{
							lxrxqjyxx_gsmc.setText(data.getStringExtra("xzkh"));
						}
					}
				}
				break;
		}
	}
	
	
	/**
	 * Checks start date, end date, department, title and company in that order. The first empty
	 * one gets its own toast and nothing is posted. Each value joins the map only after it passes,
	 * so a sent request carries all eight parameters.
	 */
	private void bcdata()
	{
		if(NetUtils.isNetConnected(this))
		{
			Map<String, String> map=new HashMap<String, String>();
			
			map.put("id", id);
			map.put("contactId", contactId);
			map.put("userId",  userid);
			

				
				String startDate=lxrxqjyxx_rxsj.getText().toString();
				if(startDate.equals(""))
				{
					ToastUtils.show(this, "\u8bf7\u9009\u62e9\u5f00\u59cb\u65e5\u671f");
				}
				else
				{
					map.put("startDate", startDate);
					String endDate=lxrxqjyxx_byrq.getText().toString();
					if(endDate.equals(""))
					{
						ToastUtils.show(this, "\u8bf7\u9009\u62e9\u5165\u7ed3\u675f\u65e5\u671f");
					}
					else
					{
						map.put("endDate", endDate);
						String department=lxrxqjyxx_byxx.getText().toString();
						if(department.equals(""))
						{
							ToastUtils.show(this, "\u8bf7\u586b\u5199\u90e8\u95e8\u540d\u79f0");
						}
						else
						{
							map.put("department", department);
							String title=lxrxqjyxx_sxzy.getText().toString();
							if(title.equals(""))
							{
								ToastUtils.show(this, "\u8bf7\u586b\u5199\u804c\u4f4d\u540d\u79f0");
							}
							else
							{
								map.put("title", title);
									if(xzkhid.equals(""))
									{
										ToastUtils.show(this, "\u8bf7\u9009\u62e9\u516c\u53f8");
									}
									else
									{
										map.put("customerId", xzkhid);
										ToastUtils.show(this, "\u6b63\u5728\u4e0a\u4f20\u6570\u636e");
										HTTPUtils.postVolley(interfaceUrl+"/SaveContactWork", map, new VolleyListener() 
										{
											@Override
											public void onResponse(String obj) 
											{
												// A non-empty reply counts as success and closes the
												// screen without setting a result for the caller.
												if(obj!=null&&!obj.equals(""))
												{
													Log.e("222321111",obj);
													ToastUtils.show(LxrxqgzllActivity.this, "\u6210\u529f");
													finish();
												}
											}
											
											@Override
											public void onErrorResponse(VolleyError arg0) 
											{
												ToastUtils.show(LxrxqgzllActivity.this, "\u5931\u8d25");
											}
										});
									}
								}
							}
					}
				}
		}
		else
		{
			ToastUtils.show(LxrxqgzllActivity.this, "\u8bf7\u8fde\u63a5\u7f51\u7edc");
		}
	}
	
	/**
	 * Formats epoch milliseconds as yyyy-MM-dd in the default time zone, and format accepts the
	 * boxed Long as a Number. For example, 86400000 gives 1970-01-02 when that zone is UTC.
	 */
	public static String getStringDate(Long date) 
    {  
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(date);
        return dateString;
    }  
	
	private void inittitlebar()
	{
		Intent intent=getIntent();
		contactId=intent.getStringExtra("contactId");
		id=intent.getStringExtra("id");
		
		TextView titlebar_title=(TextView)findViewById(R.id.titlebar_title);
		titlebar_title.setText("\u5ba2\u6237\u5de5\u4f5c\u5c65\u5386");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		TextView titlebar_wz=(TextView) findViewById(R.id.titlebar_wz);
		titlebar_wz.setText("\u4fdd\u5b58");
		titlebar_wz.setVisibility(View.VISIBLE);
		titlebar_wz.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.lxrxqgzll, menu);
		return true;
	}

}
