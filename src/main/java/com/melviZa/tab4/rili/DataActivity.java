package com.melviZa.tab4.rili;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.rilidata;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.popview.JiazPop;
import util.view.CalendarView;

public class DataActivity extends BaseActivity implements View.OnClickListener{
	private View data_kj;//日程信息的日历
	private CalendarView calendar;
	private ImageButton calendarLeft;
	private TextView calendarCenter;
	private ImageButton calendarRight;
	/**
	 * Holds {year, month} split from the calendar's "year-month" text. The month is compared as a
	 * number and zero-padded below 10 before matching.
	 */
	private String[] yas;
	private SimpleDateFormat format;
	private Borad borad;
	private JiazPop jiazPop;
	/**
	 * Replaced wholesale on each non-empty response. The left and right buttons read this cached
	 * list.
	 */
	private ArrayList<rilidata> collection = new ArrayList<rilidata>();//接收日程数据的集合
	/**
	 * Day-of-month numbers only. Two events on the same day add that day twice.
	 */
	private ArrayList<Integer> rilidata = new ArrayList<Integer>();//当前月标注有具体安排数的集合
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data);
		inittitlebar();
		initdata();
		initview();
		// data_kj must already be set by initview, so initview has to run before this line.
		jiazPop = new JiazPop(this, data_kj);

		// The loading popup appears only when online. httpdata still runs either way and shows its
		// own offline toast.
		if (this != null && !DataActivity.this.isFinishing() && NetUtils.isNetConnected(this)) {
			jiazPop.show();
		}
		httpdata();
		
		borad = new Borad();
		IntentFilter filter=new IntentFilter();
		filter.addAction("www.data");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(borad, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(borad, filter);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate. Without it the receiver would outlive the
		// activity.
		unregisterReceiver(borad);
	}
	
	private class Borad extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("1111","Borad");
			// Each broadcast refetches the whole event list and recomputes the marked days.
			httpdata();
		}
		
	}

	private void httpdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("userId", userid);
			maps.put("top","0");
			HTTPUtils.postVolley(interfaceUrl + "/GetEvents", maps,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							if (DataActivity.this != null
									&& !DataActivity.this.isFinishing()) {
								// The popup is dismissed only while the activity is not finishing.
								jiazPop.dismiss();
							}
							// On error the calendar area is still made visible, with any
							// previously marked days.
							data_kj.setVisibility(View.VISIBLE);
							ToastUtils.show(DataActivity.this, "加载失败");
						}

						@Override
						public void onResponse(String arg0) {
							if (DataActivity.this != null
									&& !DataActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}
							if (arg0 != null && !arg0.equals("")) {
								
								// Drops the first eight and last three characters before parsing
								// the rest as a JSON list. The body must be at least eleven
								// characters long or substring throws.
								String substring = arg0.substring(8,arg0.length()-3);
								Log.e("ggggggg", arg0);
								Gson gson = new Gson();
								collection = gson.fromJson(substring,new TypeToken<List<rilidata>>() {}.getType());
								String s = null;
								// For example, yas {"2024","3"} gives the prefix "2024-03", and
								// {"2024","11"} gives "2024-11".
								if(Integer.parseInt(yas[1])<10){
									s=yas[0]+"-0"+yas[1];
								}else{
									s=yas[0]+"-"+yas[1];
								}
								Log.e("00000000000000", s);
								rilidata.clear();
								for(int i=0; i < collection.size(); i++){
									rilidata rl = collection.get(i);
									String riqi = rl.getStartDate();
									// The start date is expected to begin with yyyy-MM-dd. For
									// example, "2024-03-07 09:00" contains "2024-03", and
									// characters 8 to 10 give "07", which becomes 7.
									boolean cbg = riqi.contains(s);
									if(cbg == true){
										riqi = riqi.substring(8, 10);
										int ss = Integer.parseInt(riqi);
										rilidata.add(ss);
									}
								}
								Log.e("asdfd", rilidata.toString());
								// Redraws with today's date and the freshly computed day list.
								calendar.setCalendarData(new Date(), rilidata);
								Log.e("gggggggggg", rilidata.toString());
								// An empty or null body skips parsing and this line, so collection
								// keeps its previous contents.
								data_kj.setVisibility(View.VISIBLE);
							}
						}
					});
		} else {
			ToastUtils.show(DataActivity.this, "请连接网络");
		}
		
	}
	private void initview() {
		findViewById(R.id.data_add).setOnClickListener(this);
		data_kj = findViewById(R.id.data_kj);
	}
	private void initdata() {
		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = (CalendarView) findViewById(R.id.calendar);
		calendar.setSelectMore(false); //单选
		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) findViewById(R.id.calendarRight);

		// Seeds yas from the calendar's starting month, so onResponse can filter even before any
		// button is pressed.
		yas = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(yas[0] + "-" + yas[1]);
		calendarLeft.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							// Moves the calendar back one month, then rebuilds rilidata from the
							// cached collection and refreshes the marks with shuaxin.
							String leftYearAndmonth = calendar.clickLeftMonth(); // 点击向左月份改变
							yas = leftYearAndmonth.split("-");
							int i = Integer.parseInt(yas[1]);
							String s = null;
							if(i<10){
								s=yas[0]+"-0"+yas[1];
							}else{
								s=yas[0]+"-"+yas[1];
							}
							rilidata.clear();
							for(int q=0; q < collection.size(); q++){
								rilidata rl = collection.get(q);
								String riqi = rl.getStartDate();
								boolean cbg = riqi.contains(s);
								if(cbg == true){
									riqi = riqi.substring(8, 10);
									int ss = Integer.parseInt(riqi);
									DataActivity.this.rilidata.add(ss);
								}
							}
							Log.e("asdfd", rilidata.toString());
							calendar.shuaxin(rilidata);
							calendarCenter.setText(yas[0] + "-" + yas[1]);

					}
				});
		calendarRight.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							// Mirrors the left button, moving forward one month.
							String rightYearAndmonth = calendar.clickRightMonth(); // 点击向右月份改变
							yas = rightYearAndmonth.split("-");
							int i = Integer.parseInt(yas[1]);
							String s = null;
							if(i<10){
								s=yas[0]+"-0"+yas[1];
							}else{
								s=yas[0]+"-"+yas[1];
							}
							rilidata.clear();
							for(int q=0; q < collection.size(); q++){
								rilidata rl = collection.get(q);
								String riqi = rl.getStartDate();
								boolean cbg = riqi.contains(s);
								if(cbg == true){
									riqi = riqi.substring(8, 10);
									int ss = Integer.parseInt(riqi);
									DataActivity.this.rilidata.add(ss);
								}
							}
							Log.e("asdfd", rilidata.toString());
							calendar.shuaxin(rilidata);
							calendarCenter.setText(yas[0] + "-" + yas[1]);
					}
				});
		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
					@Override
					public void OnItemClick(Date selectedStartDate, Date selectedEndDate,Date downDate) {
						// setSelectMore(false) above makes the single-date branch the one normally
						// taken.
						if (calendar.isSelectMore()) {
							Toast.makeText(
									getApplicationContext(),format.format(selectedStartDate)+ "到"
											+ format.format(selectedEndDate),
									Toast.LENGTH_SHORT).show();
						} else {
							Calendar mDate = Calendar.getInstance();
							long timeInMillis = mDate.getTimeInMillis();
							SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							String date = formatter.format(timeInMillis);
							String s = format.format(downDate);
							// The formatter output is 10 characters of yyyy-MM-dd, so
							// substring(10) keeps " HH:mm" with its leading space. The tapped day
							// therefore gets the current 24-hour clock time.
							String a = date.substring(10, date.length());
							Intent intent = new Intent(DataActivity.this, EventxqActivity.class);
							Log.e("111111", s+a);
							// For example, tapping 2024-03-07 at 14:05 sends "2024-03-07 14:05"
							// under the key "data".
							intent.putExtra("data", s+a);
							startActivity(intent);
						}
					}
				});
	}
	private void inittitlebar() {
		TextView text = (TextView) findViewById(R.id.titlebar_title);
		text.setText("时间管理");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen, and data_add opens AddeventActivity to create an event.
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.data_add:
			Intent intent = new Intent(DataActivity.this,AddeventActivity.class);
			startActivity(intent);
			break;
		}

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.data, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

}
