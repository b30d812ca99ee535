/*
 * Shows one education record of a contact (start date, graduation date, school and major) and
 * saves it. onCreate reads the "contactId" and "id" extras through inittitlebar and binds the four
 * fields in initview. Unless id is "0", it then fills the form from the first record returned by
 * GetContactEdu. Tapping a date field opens a picker and writes the chosen day as "yyyy-MM-dd".
 * The title-bar save button runs bcdata, which requires every field and posts them with id and
 * contactId to SaveContactEdu, then closes the screen on any non-empty reply.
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

import data.lxrxqjydata;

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

public class LxrxqjyxxActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Receives the records parsed from the GetContactEdu reply; only the first one is ever read.
	 */
	private ArrayList<lxrxqjydata> collection;
	/**
	 * Value of the "contactId" extra, sent unchanged with both the load and the save request.
	 */
	private String contactId;
	/**
	 * Value of the "id" extra; "0" skips the initial load, and the value is sent as-is on save.
	 */
	private String id;
	/**
	 * Form fields: rxsj holds startDate, byrq endDate, byxx school and sxzy pro, both when filled
	 * from the server and when read back in bcdata.
	 */
	private EditText lxrxqjyxx_rxsj ,lxrxqjyxx_byrq,lxrxqjyxx_byxx,
	lxrxqjyxx_sxzy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		collection= new ArrayList<lxrxqjydata>();
		setContentView(R.layout.activity_lxrxqjyxx);
		// Must run before the id check below, because it is what assigns id and contactId from the
		// launching Intent.
		inittitlebar();
		initview();
		// Calls equals on id directly, so the Intent is expected to carry an "id" extra.
		if(!id.equals("0")){
			httpxq();
		}
	}
	/**
	 * Loads the existing record and copies each non-null, non-empty field into the form; blank
	 * server values leave whatever the field already holds. When offline, no request is made and
	 * only a toast appears.
	 */
	private void httpxq() {
		if(NetUtils.isNetConnected(this)){
			Map<String,String> params=new HashMap<String, String>();
			params.put("id", id);
			params.put("contactId", contactId);
			// userid and interfaceUrl are not declared here; they come from BaseActivity.
			params.put("userId", userid);
			HTTPUtils.postVolley(interfaceUrl+"/GetContactEdu", params, new VolleyListener() {
				
				@Override
				public void onErrorResponse(VolleyError arg0) {
					ToastUtils.show(LxrxqjyxxActivity.this, "失败");
				}
				
				@Override
				public void onResponse(String response) {
					// A null or empty reply is ignored without any message, leaving the form as it
					// was.
					if(response!=null&&!response.equals("")){
						Log.e("222321111", response);
						// Cuts 8 characters from the front and 3 from the end to get the JSON
						// array; a 50-character reply keeps characters 8 to 46. A reply that is
						// shorter or not such an array counts as a failure.
						try {
							String substring = response.substring(8,response.length()-3);
							Gson gson=new Gson();
							collection=gson.fromJson(substring, new TypeToken<List<lxrxqjydata>>(){}.getType());
						} catch (RuntimeException e) {
							ToastUtils.show(LxrxqjyxxActivity.this, "失败");
							return;
						}
						// An empty list leaves the form untouched. Gson returns null for empty
						// input, e.g. an 11-character reply trims to "", so null is handled here
						// as well.
						if(collection==null||collection.isEmpty()){
							return;
						}
						lxrxqjydata lxrxqjydata = collection.get(0);
						String startDate = lxrxqjydata.getStartDate();
						if(startDate!=null&&!startDate.equals("")){
							lxrxqjyxx_rxsj.setText(startDate);
						}
						String endDate = lxrxqjydata.getEndDate();
						if(endDate!=null&&!endDate.equals("")){
							lxrxqjyxx_byrq.setText(endDate);
						}
						String school = lxrxqjydata.getSchool();
						if(school!=null&&!school.equals("")){
							lxrxqjyxx_byxx.setText(school);
						}
						String pro = lxrxqjydata.getPro();
						if(pro!=null&&!pro.equals("")){
							lxrxqjyxx_sxzy.setText(pro);
						}
						
					}
				}
			});
		}else {
			ToastUtils.show(this, "请连接网络");
		}
	}
	/**
	 * Only the two date fields get click handlers; school and major are typed in directly.
	 */
	private void initview(){
		lxrxqjyxx_rxsj = (EditText) findViewById(R.id.lxrxqjyxx_rxsj);
		lxrxqjyxx_byrq = (EditText) findViewById(R.id.lxrxqjyxx_byrq);
		lxrxqjyxx_byxx = (EditText) findViewById(R.id.lxrxqjyxx_byxx);
		lxrxqjyxx_sxzy = (EditText) findViewById(R.id.lxrxqjyxx_sxzy);
		lxrxqjyxx_rxsj.setOnClickListener(this);
		lxrxqjyxx_byrq.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lxrxqjyxx_rxsj:
			// The picker opens at the current time, but getStringDate keeps only the calendar day
			// of whatever is picked.
			DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(LxrxqjyxxActivity.this, System.currentTimeMillis());
			dateTimePickerDialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
				@Override
				public void OnDateTimeSet(AlertDialog dialog, long date) {
					lxrxqjyxx_rxsj.setText(getStringDate(date));
				}
			});
			dateTimePickerDialog.show();
			break;
		case R.id.lxrxqjyxx_byrq:
			DateTimePickerDialog dateTimePickerDialog2 = new DateTimePickerDialog(LxrxqjyxxActivity.this, System.currentTimeMillis());
			dateTimePickerDialog2.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
				@Override
				public void OnDateTimeSet(AlertDialog dialog, long date) {
					lxrxqjyxx_byrq.setText(getStringDate(date));
				}
			});
			dateTimePickerDialog2.show();
			break;
			
			//titlebar按钮
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_wz:
			bcdata();
			break;
		default:
			break;
		}
	}
	/**
	 * Checks the network before validating, so an offline user sees the network toast even with
	 * empty fields. The fields are validated in form order and the method stops at the first empty
	 * one, so at most one prompt appears per tap.
	 */
	private void bcdata() {
		if(NetUtils.isNetConnected(this)){
			Map<String,String> params=new HashMap<String, String>();
			params.put("id", id);
			params.put("contactId", contactId);
			params.put("userId", userid);
			String startDate = lxrxqjyxx_rxsj.getText().toString();
			if(startDate.equals("")){
				ToastUtils.show(this, "请选择入学日期");
				return;
			}else {
				params.put("startDate", startDate);
			}
			String endDate = lxrxqjyxx_byrq.getText().toString();
			if(endDate.equals("")){
				ToastUtils.show(this, "请选择入毕业日期");
				return;
			}else {
				params.put("endDate", endDate);
			}
			String school = lxrxqjyxx_byxx.getText().toString();
			if(school.equals("")){
				ToastUtils.show(this, "请填写毕业学校");
				return;
			}else {
				params.put("school", school);
			}
			String pro = lxrxqjyxx_sxzy.getText().toString();
			if(pro.equals("")){
				ToastUtils.show(this, "请填写所学专业");
				return;
			}else {
				params.put("pro", pro);
			}
			ToastUtils.show(this, "正在上传数据");
			HTTPUtils.postVolley(interfaceUrl+"/SaveContactEdu", params, new VolleyListener() {
				
				@Override
				public void onErrorResponse(VolleyError arg0) {
					ToastUtils.show(LxrxqjyxxActivity.this, "失败");
				}
				
				@Override
				public void onResponse(String response) {
					// Any non-empty body counts as success and closes the screen, whatever the
					// server wrote; an empty body leaves the screen open with no message.
					if(response!=null&&!response.equals("")){
						Log.e("222321111", response);
						ToastUtils.show(LxrxqjyxxActivity.this, "成功");
						finish();
					}
				}
			});
		}else {
			ToastUtils.show(this, "请连接网络");
		}
	}
	/**
	 * Formats epoch milliseconds in the default time zone; for example, 86400000 gives
	 * "1970-01-02" in UTC. The Long is unboxed, so a null argument cannot be formatted.
	 */
	public static String getStringDate(Long date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(date);
		return dateString;
	}

	/**
	 * Besides the Intent extras, this sets the title and makes the save text visible, routing both
	 * title-bar clicks to onClick.
	 */
	private void inittitlebar(){
		Intent intent = getIntent();
		contactId = intent.getStringExtra("contactId");
		id=intent.getStringExtra("id");
		TextView titlebar_title=(TextView)findViewById(R.id.titlebar_title);
		titlebar_title.setText("客户教育信息");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		TextView titlebar_wz=(TextView)findViewById(R.id.titlebar_wz);
		titlebar_wz.setText("保存");
		titlebar_wz.setVisibility(View.VISIBLE);
		titlebar_wz.setOnClickListener(this);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.lxrxqjyxx, menu);
		return true;
	}
	
}
