/*
 * Project search screen: collects criteria from text fields and from a creator picked on a
 * separate screen, then builds a SQL-style WHERE fragment and returns it to the caller. Tapping
 * the creator row opens LxrActivity; the chosen names and ids arrive through a broadcast, which
 * fills the creator label and renyuanid. The receiver is registered in onCreate and unregistered
 * in onDestroy. The title-bar search button builds the filter, returns it under "andfilter" with
 * result code 2, and closes the screen.
 */
package com.melviZa.tab1.xsgc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.BaseActivity;

import com.cynevo.melviZa.R;
import com.melviZa.tab3.LxrActivity;

import data.khlxdata;

import java.util.ArrayList;

public class XmssActivity extends BaseActivity implements View.OnClickListener{
	private PopupWindow popview;
	private Borad borad;
	private TextView orderss_czry_text;
	private EditText xmss_xmbh,xmss_xmmc,xmss_xmkh,xmss_xmcp;
	private ArrayList<khlxdata> collection=new ArrayList<khlxdata>();
	/**
	 * Id list placed unquoted inside "UserId In (...)"; stays empty until a broadcast delivers
	 * "renyuanid".
	 */
	private String renyuanid="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xmss);
	
		
		inittitlebar();
		initview();
		
		borad=new Borad();
		IntentFilter filter=new IntentFilter();
		filter.addAction("www.111");
		// From API 33, a receiver registered at runtime must state whether it is exported;
		// NOT_EXPORTED accepts only this app's own broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(borad, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(borad, filter);
		}
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Matches the registration in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(borad);
	}
  
	private void initview(){
		View orderss_czry=findViewById(R.id.orderss_czry);
		orderss_czry.setOnClickListener(this);
		// userRole comes from BaseActivity; role "3" hides the creator picker.
		if(userRole.equals("3")){
			orderss_czry.setVisibility(View.GONE);
		}
		
		orderss_czry_text=(TextView) findViewById(R.id.orderss_czry_text);
		
		xmss_xmbh=(EditText) findViewById(R.id.xmss_xmbh);
		xmss_xmmc=(EditText) findViewById(R.id.xmss_xmmc);
		xmss_xmkh=(EditText) findViewById(R.id.xmss_xmkh);
		xmss_xmcp=(EditText) findViewById(R.id.xmss_xmcp);
	}

	private void inittitlebar(){
	    ((TextView)findViewById(R.id.titlebar_title)).setText("项目搜索");
	    findViewById(R.id.titlebar_back).setOnClickListener(this);
	    TextView titlebar_wz=(TextView) findViewById(R.id.titlebar_wz);
	    titlebar_wz.setVisibility(View.VISIBLE);
	    titlebar_wz.setText("搜索");
	    titlebar_wz.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back://返回
			finish();
			break;
		case R.id.orderss_czry://创建人
			Intent intent=new Intent(this,LxrActivity.class);
			startActivity(intent);
			break;
		case R.id.titlebar_wz://搜索
			String filterstring="";
			String ddbht=xmss_xmkh.getText().toString();
			String xmbh=xmss_xmbh.getText().toString();
			String xmmc=xmss_xmmc.getText().toString();
			String czry_text=orderss_czry_text.getText().toString();	
			String xmcp=xmss_xmcp.getText().toString();	
			
			// Single quotes are doubled so input stays inside the LIKE literal, e.g. O'Neil
			// becomes '%O''Neil%'. Later clauses add " And " only when the filter is already
			// non-empty.
			if(!ddbht.equals("")){
				filterstring="CustomerName Like '%"+ddbht.replace("'", "''")+"%'";				
			}
			if(!xmbh.equals("")){
				if(!filterstring.equals("")){
					filterstring=filterstring+" And Number Like '%"+xmbh.replace("'", "''")+"%'";
				}
			    else{
				filterstring=filterstring+"Number Like '%"+xmbh.replace("'", "''")+"%'";
			      }
			}
			if(!xmmc.equals("")){
				if(!filterstring.equals("")){
					filterstring=filterstring+" And Name Like '%"+xmmc.replace("'", "''")+"%'";
				}else{
					filterstring=filterstring+"Name Like '%"+xmmc.replace("'", "''")+"%'";
				}
			}
			
			// The check uses the displayed creator names, but the clause uses the ids stored by
			// the receiver.
			if(!czry_text.equals("")){
				if(!filterstring.equals("")){
					filterstring=filterstring+" And UserId In ("+renyuanid+")";
				}else{
					filterstring=filterstring+"UserId In ("+renyuanid+")";	
				}
			}
			
			// Products are matched through a subquery that maps product names to project ids.
			if(!xmcp.equals("")){
				if(!filterstring.equals("")){
					filterstring=filterstring+" And (Id In (Select ProjectId From Project_Product_View Where ProductName Like '%"+xmcp.replace("'", "''")+"%'))";
				}else{
				   filterstring=filterstring+"(Id In (Select ProjectId From Project_Product_View Where ProductName Like '%"+xmcp.replace("'", "''")+"%'))";
				}
			}
			
			// Customer "Acme" and number "12" give "CustomerName Like '%Acme%' And Number Like
			// '%12%'". When every field is empty, the filter is an empty string.
			Intent data=new Intent();
			data.putExtra("andfilter", filterstring);
            Log.e("5555555555", filterstring);
			setResult(2,data);
			finish();
			break;
		default:
			break;
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.xmss, menu);
		return true;
	}

	/**
	 * Receives the creator picked in LxrActivity: it stores the ids for the filter and shows the
	 * names in the label.
	 */
	private class Borad extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
		  String stringExtra=intent.getStringExtra("renyuan");
		  renyuanid=intent.getStringExtra("renyuanid");
		  Log.e("stringExtra111111111111", stringExtra);
		  orderss_czry_text.setText(stringExtra);
		}		
	}

}
