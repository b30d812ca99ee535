/*
 * Creates or edits one sales project; the "orderid" extra gives the project id, and "0" means a
 * new project. On create it shows a loading popup and runs three POST requests in turn: the label
 * dictionary, the success-cause dictionary, and then the project record. The project record builds
 * custom-field views into addorder_bar, fills the fixed fields and sets canEdit and the action
 * text. Saving checks the required fields, joins the custom fields from the index-paired lists
 * viewshuz and viewdata, and posts SaveProject. After that it either finishes or advances the flow
 * through tuijin, using the options that ProjectFlow fetched. Gallery or camera images are
 * rescaled, Base64-encoded and uploaded, and the returned text is kept in contractUrl for the next
 * save.
 */
package com.melviZa.tab1.xsgc;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.ChooseggbqActivity;
import com.cynevo.melviZa.R;
import com.melviZa.tab1.gzl.WorkxqActivity;
import com.melviZa.tab1.kehu.ChooseStringbqActivity;
import com.melviZa.tab1.xdjl.XdjlkhActivity;
import com.melviZa.tab3.LxrActivity;

import data.addorderdata;
import data.gzldata;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.dialog.DateTimePickerDialog;
import util.dialog.DateTimePickerDialog.OnDateTimeSetListener;
import util.hqtp;
import util.jiam.BASE64Util;
import util.popview.JiazPop;
import util.view.NoScrollGridView;

/**
 * One onClick handles the title bar, form fields and popup items by switching on the view id; the
 * dynamic custom-field views use their own listeners.
 */
public class AddxsgcActivity extends BaseActivity implements OnClickListener{
	private ListView city_list;
	private PopupWindow popxz;
	private View addxdjl_kj;			
	private PopupWindow pop1;
	/**
	 * Request code that startPhotoCrop passes with the crop intent.
	 */
	private static final int PHOTO_RESULT = 50;		//用于裁剪
	/**
	 * Gallery and camera images are both written to the single file h.jpg in this folder, so each
	 * new image overwrites the last one before it is uploaded.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory()+"/PhotoPic");
	private Borad borad;			//广播
	private String xzkhid;
	private LinearLayout kehudata_bar1;		//显示详细信息的bar1
	/**
	 * Comma-separated label ids sent as "tag" on save. It is set from the server record, from the
	 * label chooser result (request 3), or rebuilt when a label is removed in GridAdapter.
	 */
	private String labels="";
	private LinearLayout addorder_bar;		//加添数据2
	private TextView addxsgc_xmjd;			//项目阶段
	private TextView addxsgc_gzzn;
	private TextView addxsgc_xmbh,addxsgc_lgcd;		//项目编号		可能性	
	private EditText addxsgc_xmmc,addxsgc_khys,addxsgc_xmms;		//项目名称，成交预算
	private TextView addxsgc_cgsj,addxsgc_lxsj;		//预计成交时间、联系时间
	private SeekBar addxsgc_lgcd_seekBar;
	private PopupWindow pop2;
	/**
	 * Set to true once the DeleteDirtyOrderProduct call returns a response.
	 */
	private boolean xdcbsc;
	/**
	 * Project id from the "orderid" extra, set in inittitlebar; "0" selects the new-project paths
	 * in onCreate, initview, httpdata and onClick.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addxsgc);
		// inittitlebar must run before initview and before the id checks below, because it is the
		// only place id is assigned; setContentView must come first so findViewById can find the
		// views.
		inittitlebar();
		initview();	
		// Created after initview so that the addxsgc_xmjd anchor exists; httporderzt shows it and
		// httpdata dismisses it when the record loads or fails.
		jiazPop=new JiazPop(this, addxsgc_xmjd);
		// Starts the request chain httporderzt, then httpzt, then httpdata. Each step fires the
		// next from its response, so project data is filled in only after both dictionary requests
		// finish. An error response in the first two steps still fires the next step.
		httporderzt();
		// Builds pop2 and assigns kehupop2_item2, which httpdata's response writes the action text
		// into.
		tab2pop();
		if(id.equals("0")){
			// Only new projects clear the user's leftover order products on the server; this call
			// does not depend on the request chain.
			DeleteDirtyCost();
		}
		borad = new Borad();
		IntentFilter filter = new IntentFilter();
		filter.addAction("www.111");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(borad, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(borad, filter);
		}
		tab1pop();
	}
	/**
	 * Adapter for the selected-label grid; httpdata, onActivityResult and the grid's delete
	 * buttons notify it after changing bqList.
	 */
	private GridAdapter adapter2;
	/**
	 * data is the raw flow string from GetProjectFlow. dataone holds the single option when there
	 * is exactly one, in "flowId|name" form.
	 */
	private String data,dataone;
	/**
	 * Number of flow options. It stays 0 until ProjectFlow parses a non-empty data string, and 0
	 * makes the advance step call tuijin("0").
	 */
	private int datacd;
	/**
	 * Fetches the next-step options for the current stage. httpdata calls it only for an existing
	 * project that has a stage, and bcdata later uses zdsplits, datacd and dataone to decide how
	 * to advance.
	 */
	private void ProjectFlow(String stage) {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("id", id);
			map.put("currentStage", stage);
			HTTPUtils.postVolley(interfaceUrl + "/GetProjectFlow", map,new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					
				}
				@Override
				public void onResponse(String arg0) {
					if (arg0 != null && !arg0.equals("")) {
						// Drops the first 9 and last 4 characters of the wrapper around the JSON
						// object, so the response must be at least 13 characters long.
						String substring = arg0.substring(9, arg0.length()-4);
						Log.e("5555777777777", arg0);
						try {
							JSONObject jsonObject = new JSONObject(substring);
							 data = jsonObject.getString("data");
							if(!data.equals("")){
								 // Options are separated by "*", which must be escaped because
								 // split takes a regex. For example, "3|Review*4|Sign" gives two
								 // options, so datacd is 2 and saving opens the pop3 list.
								 zdsplits = data.split("\\*");
								datacd = zdsplits.length;
								 Log.e("5555",datacd+"jjjjj");
							    // With one option, for example "3|Review", the user is not asked
							    // to choose; bcdata passes "3" straight to tuijin.
							    if(datacd==1){//只有一个时，直接推进
							    	dataone = zdsplits[0];
							    }
							}
							// The addxdjl_kj area is shown after any successful parse, even when
							// the option list is empty.
							addxdjl_kj.setVisibility(View.VISIBLE);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}
	private String[] zdsplits;
	//弹出选择框的数据
			private void tab1pop() {
				View googleserch = getLayoutInflater().inflate(R.layout.userdatapop1, null);
				googleserch.findViewById(R.id.main_menu_tab1_item2).setOnClickListener(this);
				googleserch.findViewById(R.id.main_menu_tab1_item3).setOnClickListener(this);
				googleserch.findViewById(R.id.main_menu_tab1_qx).setOnClickListener(this);
				pop1 = new PopupWindow(googleserch, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
				// 需要设置一下此参数，点击外边可消失
				pop1.setBackgroundDrawable(new BitmapDrawable());
				pop1.setFocusable(true);// 设置点击menu以外其它地方以及返回键退出
			}
			
			/**
			 * Asks for any image with request code 2. onActivityResult tells it apart from the
			 * customer picker, which also uses code 2, because this one returns RESULT_OK and the
			 * customer picker returns result code 2.
			 */
			private void xiance(){
				Intent intent = new Intent();  
			        intent.setType("image/*");  
			        intent.setAction(Intent.ACTION_GET_CONTENT);  
			        startActivityForResult(intent, 2);  
			}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate; without it the receiver would remain
		// registered after this activity is destroyed.
		unregisterReceiver(borad);
	}
	/**
	 * Errors are ignored and the response is only logged; nothing on this screen waits for this
	 * call.
	 */
	private void DeleteDirtyCost() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			HTTPUtils.postVolley(interfaceUrl + "/DeleteDirtyOrderProduct", map,new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							
						}
						@Override
						public void onResponse(String arg0) {
							xdcbsc = true;
							Log.e("5555", arg0);
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}
	/**
	 * Raw success-cause dictionary text handed to ChooseggbqActivity when the success-cause row is
	 * tapped.
	 */
	private String cgyyString;
	/**
	 * Second step of the load chain. Both the error and success callbacks call httpdata, so the
	 * record still loads if this dictionary fails. With no network the chain stops here and
	 * httpdata is not called.
	 */
	private void httpzt() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("tableName", "Project_SuccessCause");
			HTTPUtils.postVolley(interfaceUrl + "/GetDictData", map,new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							httpdata();
							
						}
						@Override
						public void onResponse(String arg0) {
							if (arg0 != null && !arg0.equals("")) {
								// Drops 8 leading and 3 trailing wrapper characters, so the
								// response must be at least 11 characters long.
								cgyyString = arg0.substring(8, arg0.length()-3);
							}
							httpdata();
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}
	/**
	 * Final step of the load chain. It builds the dynamic custom-field views, fills the fixed
	 * fields from the first record, and decides canEdit and the action text. On a new project it
	 * fills in only the number and today's contact date.
	 */
	private void httpdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("id", id);
			HTTPUtils.postVolley(interfaceUrl + "/GetProjectInfo", map,new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							// Dismissing after the activity has started finishing is skipped, so
							// the popup is not touched once the window is going away.
							if(AddxsgcActivity.this != null && !AddxsgcActivity.this.isFinishing()){
								jiazPop.dismiss();
							}
							ToastUtils.show(AddxsgcActivity.this, "加载失败");
							
						}
						@Override
						public void onResponse(String response) {
							if(AddxsgcActivity.this != null && !AddxsgcActivity.this.isFinishing()){    
								jiazPop.dismiss();
							}
							if (response != null && !response.equals("")) {
								// Drops the first and last character of the body before parsing it
								// as a JSON object.
								String substring = response.substring(1, response.length()-1);
								Log.e("hhhhhhhhh", substring);
								try {
									JSONObject object=new JSONObject(substring);
									
									//动态配置自定义数据---------------------------
									String customFields = object.getString("customFields");
									canEdit = object.getString("canEdit");
									// Default status text; the status checks further down replace
									// it for existing records.
									addxsgc_qx_text.setText("您没有编辑的权限");
									if(!customFields.equals("")){
										addorder_bar.setVisibility(View.VISIBLE);
										// One custom field per "\n" line, with tab-separated
										// parts; -1 keeps trailing empty parts. The parts read
										// here are id, label, type code, options, required flag
										// "1", and an optional preset value at index 5. For
										// example, "f1\tColor\t2\tRed,Blue\t1\tRed" becomes a list
										// choice preset to Red.
										String[] zdsplit = customFields.split("\n");
										for (int i = 0; i < zdsplit.length; i++) {
											String[] split2 = zdsplit[i].split("\t", -1);
											// Lines with fewer than 3 parts are skipped before
											// being added to viewshuz. Every kept line with a type
											// code from 1 to 8 adds exactly one view to viewdata,
											// which keeps both lists aligned by index for bcdata.
											if(split2.length<3){
												continue;
											}
											viewshuz.add(zdsplit[i]);
											// Type 8 gets no caption. Its TextView is put into
											// viewdata but never added to the layout, so it keeps
											// its slot and submits empty text.
											if(!split2[2].equals("8")){
												//添加文本框   bar2
												addtext(split2[1]);
											}
											if(split2[2].equals("1")){
												//添加编辑框
												EditText addedittext = addedittext(0);
												if(split2.length==6){
													addedittext.setText(split2[5]);
												}
											}else if(split2[2].equals("2")||split2[2].equals("3")){
												//添加下拉选择框
												TextView addview = addview(split2[3],0,i);
												if(split2.length==6){
													addview.setText(split2[5]);
												}
											}else if(split2[2].equals("4")){
												//添加下拉选择弹窗
												TextView addview = addview(split2[3],1,viewdata.size());
												if(split2.length==6){
													addview.setText(split2[5]);
												}
											}else if(split2[2].equals("5")){
												//添加大编辑框
												if(split2.length==6){
													addedit(2,split2[5]);
												}else{
													addedit(2,"");
												}
											}else if(split2[2].equals("6")){
												//添加数字编辑框
												EditText addedittext = addedittext(1);
												if(split2.length==6){
													addedittext.setText(split2[5]);
												}
											}else if(split2[2].equals("7")){
												//添加时间选择框
												if(split2.length==6){
													// Type 7 is a date field; a preset of "Now" is
													// replaced with today's date inside addlable.
													addlable(split2[5],1);
												}else{
													addlable("",1);
												}
											}else if(split2[2].equals("8")){
												TextView textView = new TextView(AddxsgcActivity.this);
												viewdata.add(textView);
											}
										}
									}
									
									//请求得对象---------------------------
									String data = object.getString("data");
									// data is a JSON array string. Stripping the outer brackets
									// leaves the text of the record object, and "[]" means there
									// is no record, which selects the new-project branch.
									String substring2 = data.substring(1, data.length()-1);
									if(!data.equals("[]")){
										JSONObject object2=new JSONObject(substring2);
										object2.getString("id");
										String number = object2.getString("number");
										if (number!=null&&!number.equals("")) {
											addxsgc_xmbh.setText(number);
										}
										object2.getString("customerId");
										String possibility = object2.getString("possibility");
										if (possibility!=null&&!possibility.equals("")) {
											addxsgc_lgcd.setText(possibility);
										}
										// possibility must be an integer string, because it sets
										// both the label and the seek bar position.
										if (possibility!=null&&!possibility.equals("")) {
											Integer valueOf = Integer.valueOf(possibility);
											addxsgc_lgcd_seekBar.setProgress(valueOf);
										}
										String workText = object2.getString("workText");
										if (workText!=null&&!workText.equals("")) {
											addxsgc_gzzn.setText(workText);
										}
										String name = object2.getString("name");
										if (name!=null&&!name.equals("")) {
											addxsgc_xmmc.setText(name);
										}
										// The customer id is stored even when the customer name is
										// empty; bcdata refuses to save without it.
										xzkhid = object2.getString("customerId");
										String customerName = object2.getString("customerName");
										if (customerName!=null&&!customerName.equals("")) {
											addxsgc_lxkh_text.setText(customerName);
										}
										String estimatePrice = object2.getString("estimatePrice");
										if (estimatePrice!=null&&!estimatePrice.equals("")) {
											addxsgc_khys.setText(estimatePrice);
										}
										String estimateDate = object2.getString("estimateDate");
										if (estimateDate!=null&&!estimateDate.equals("")) {
											addxsgc_cgsj.setText(estimateDate+"");
										}
										// An existing record's owner replaces the salesperson id,
										// and bcdata sends it as "uId".
										renyuanid = object2.getString("userId");
										String userName = object2.getString("userName");
										if (userName!=null&&!userName.equals("")) {
											addxsgc_ywy_text.setText(userName);
										}
										// The stored image reference is sent back unchanged on
										// save unless a new upload replaces it.
										contractUrl = object2.getString("contractUrl");
										if (contractUrl!=null&&!contractUrl.equals("")) {
											addxsgc_pz.setText("更换图片");
										}
										String createDate = object2.getString("createDate");
										// org.json getString returns the text "null" for a JSON
										// null, so that literal is treated as empty here and for
										// the label and cause names.
										if (createDate!=null&&!createDate.equals("")&&!createDate.equals("null")) {
											addxsgc_lxsj.setText(createDate);
										}
										labels = object2.getString("labels");
										String labelNames = object2.getString("labelNames");
										if (labelNames!=null&&!labelNames.equals("")&&!labelNames.equals("null")) {
											// Names are split on the full-width semicolon and ids
											// on commas. The two lists are paired by index, for
											// example "A；B" with "7,9", so removing a chip removes
											// the matching id.
											String[] split = labelNames.split("；");
											Log.e("111111", split.length+"");
											bqList.clear();
											for (int i = 0; i < split.length; i++) {
												bqList.add(split[i]);
											}
											Log.e("111111", bqList.size()+"");
											String[] split2 = labels.split(",");
											bqidList.clear();
											for (int i = 0; i < split2.length; i++) {
												bqidList.add(split2[i]);
											}
											adapter2.notifyDataSetChanged();
										}
										String memo = object2.getString("memo");
										if (memo!=null&&!memo.equals("")) {
											addxsgc_xmms.setText(memo);
										}
										String statusText = object2.getString("statusText");
										if (statusText!=null&&!statusText.equals("")) {
											addxsgc_xmjd.setText(statusText);
										}
										// Comma or id list of success causes, sent as "cause" on
										// save and on advance.
										successCause = object2.getString("successCause");
										String successCauseNames = object2.getString("successCauseNames");
										if (successCauseNames!=null&&!successCauseNames.equals("")&&!successCauseNames.equals("null")) {
											addxsgc_cgyy_text.setText(successCauseNames);
										}
										auditStatus = object2.getString("auditStatus");//审核状态

										String status = object2.getString("status");//状态
										String flowId = object2.getString("flowId");//流程ID
										String nextStageName = object2.getString("nextStageName");//下一步名称
										// Current stage; it is sent with save and advance
										// requests, and its default "1" stays when the record has
										// none.
										stage = object2.getString("stage");//当前阶段
										if(stage!=null&&!stage.equals("")&&!id.equals("0")){
											ProjectFlow(stage);//项目流程
										}
										// Status "2" marks a terminated project and makes it
										// read-only, whatever the audit state.
										if(status.equals("2")){
											//已终止
											canEdit = "0";								
											addxsgc_qx_text.setText("已终止");
											addxsgc_qx_text.setTextColor(getResources().getColor(R.color.gray));
										}else{
											// Only the first character of flowId is parsed, so
											// "30" gives 3; flowId must be non-empty and start
											// with a digit.
											Integer valueOf2 = Integer.valueOf(flowId.substring(0, 1));
											// Later checks override earlier ones. A flow above 0
											// with audit "0" asks for approval. Audit "1" waits
											// and is read-only. Flow 0 or audit "2" allows moving
											// to nextStageName, or finishing when none is given.
											// For example, flow 2 with audit "2" ends with
											// "advance to" plus the next stage name.
											if(valueOf2>0&&auditStatus.equals("0")){
												canEdit = "1";
												addxsgc_qx_text.setText("提交推进申请");
											}
											if(auditStatus.equals("1")){
												addxsgc_qx_text.setText("请等待审批完成");
												addxsgc_qx_text.setTextColor(getResources().getColor(R.color.gray));
												canEdit = "0";
											}
											if(valueOf2==0||auditStatus.equals("2")){
												if(!nextStageName.equals("")){
													addxsgc_qx_text.setText("推进到"+nextStageName);
													canEdit = "1";
												}else{
													addxsgc_qx_text.setText("成功结束项目");
													canEdit = "1";
												}
											}
										}										
										String trim = addxsgc_qx_text.getText().toString();
										// Copies the final status text onto pop2's second action,
										// so the menu offers the same step the status line shows.
										kehupop2_item2.setText(trim);
										Log.e("11111111111", addxsgc_qx_text.getText().toString());
									}else{
										// For a new project the server supplies only the number at
										// the top level, and the contact date defaults to today.
										String number = object.getString("number");
										addxsgc_xmbh.setText(number);
										addxdjl_kj.setVisibility(View.VISIBLE);
										String stringDate = getStringDate(Calendar.getInstance().getTimeInMillis());
										addxsgc_lxsj.setText(stringDate);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}
	//初始化
	private String bctype;
	private PopupWindow popview;
	private TextView addxsgc_pz;		//联系客户上传图 片
	private TextView addxsgc_cgyy_text;	//联系客户，业务员名称、采购事由
	private PopupWindow popcgyy;			//采购事由弹框
	private PopupWindow popmenu;
	private TextView kehupop2_item2;	//保存并推进 或提交推进申请
	/**
	 * Sent as currentStage on save, flow lookup and advance; httpdata overwrites it from the
	 * record.
	 */
	private String stage = "1";//当前流程阶段
	private String auditStatus = "0";//状态
	/**
	 * Stays "" until httpdata sets it, so both save actions are refused until the record has
	 * loaded.
	 */
	private String canEdit = "";//判断有无编辑权限
	private JiazPop jiazPop;
	/**
	 * Binds the fixed form views and sets which of them can be edited for a new or an existing
	 * project; id must already be set.
	 */
	private void initview() {
		addxdjl_kj = findViewById(R.id.addxdjl_kj);
		
		kehudata_bar1 = (LinearLayout) findViewById(R.id.kehudata_bar1);
		View kehudata_bjkj = findViewById(R.id.kehudata_bjkj);
		addorder_bar = (LinearLayout) findViewById(R.id.addxsgc_bar);
		
		addxsgc_xmjd = (TextView) findViewById(R.id.addxsgc_xmjd);
		addxsgc_gzzn = (TextView) findViewById(R.id.addxsgc_gzzn);
		addxsgc_xmbh = (TextView) findViewById(R.id.addxsgc_xmbh);
		addxsgc_xmmc = (EditText) findViewById(R.id.addxsgc_xmmc);
		addxsgc_khys = (EditText) findViewById(R.id.addxsgc_khys);
		addxsgc_khys.setOnClickListener(this);
		addxsgc_cgsj = (TextView) findViewById(R.id.addxsgc_cgsj);
		addxsgc_cgsj.setOnClickListener(this);
		addxsgc_lxsj = (TextView) findViewById(R.id.addxsgc_lxsj);
		addxsgc_lxsj.setOnClickListener(this);
		addxsgc_xmms = (EditText) findViewById(R.id.addxsgc_xmms);
		
		findViewById(R.id.addxsgc_lxkh).setOnClickListener(this);
		addxsgc_lxkh_text = (TextView) findViewById(R.id.addxsgc_lxkh_text);
		addxsgc_ywy_text = (TextView) findViewById(R.id.addxsgc_ywy_text);
		// Only a new project defaults the salesperson to the current user and lets the user change
		// it; existing projects show the name greyed out.
		if(id.equals("0")){
			renyuanid = nouserid;
			addxsgc_ywy_text.setText(userName);
			findViewById(R.id.addxsgc_ywy).setOnClickListener(this);
		}else{
			addxsgc_ywy_text.setTextColor(getResources().getColor(R.color.gray));
		}		
		
		addxsgc_lgcd = (TextView) findViewById(R.id.addxsgc_lgcd);
		addxsgc_lgcd_seekBar = (SeekBar) findViewById(R.id.addxsgc_lgcd_seekBar);
		// The label mirrors the seek bar, and bcdata sends the label text as "possibility".
		addxsgc_lgcd_seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				addxsgc_lgcd.setText(progress+"");
			}
		});
		addxsgc_pz = (TextView) findViewById(R.id.addxsgc_pz);
		addxsgc_pz.setOnClickListener(this);
		findViewById(R.id.addxsgc_cgyy).setOnClickListener(this);
		addxsgc_cgyy_text = (TextView) findViewById(R.id.addxsgc_cgyy_text);
		addxsgc_qx_text = (TextView) findViewById(R.id.addxsgc_qx_text);
		// A new project hides the kehudata_bjkj block; an existing project cannot change its
		// contact date.
		if(id.equals("0")){
			kehudata_bjkj.setVisibility(View.GONE);
		}else{
			addxsgc_lxsj.setEnabled(false);
			addxsgc_lxsj.setFocusable(false);
		}
		NoScrollGridView noScrollGridView1 = (NoScrollGridView) findViewById(R.id.noScrollGridView1);
		adapter2 = new GridAdapter();
		noScrollGridView1.setAdapter(adapter2);
		findViewById(R.id.kehudata_bq_xz).setOnClickListener(this);
		findViewById(R.id.addorder_bjddcp).setOnClickListener(this);
	}
	private String renyuanid;
	//暂存大括号数据id和数值
	private ArrayList<String> viewshuz = new ArrayList<String>();
	private ArrayList<TextView> viewdata = new ArrayList<TextView>();
	private TextView addxsgc_lxkh_text,addxsgc_ywy_text,addxsgc_qx_text;
	private String successCause = "";				//采购事由
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the project product editor for the same project id.
		case R.id.addorder_bjddcp:
			Intent intent3 = new Intent(this,AddxmActivity.class);
			intent3.putExtra("id", id);
			startActivity(intent3);
			break;
		case R.id.addxsgc_lxkh:
			// Customer picker; its result is read only when it returns result code 2 with data.
			Intent intent1 = new Intent(this,XdjlkhActivity.class);
			startActivityForResult(intent1, 2);
			break;
		case R.id.addxsgc_cgsj:
			// Both date pickers keep only the day, formatted as yyyy-MM-dd by getStringDate.
			DateTimePickerDialog dialog=new DateTimePickerDialog(AddxsgcActivity.this, System.currentTimeMillis());
			dialog.setOnDateTimeSetListener(new OnDateTimeSetListener() {
				@Override
				public void OnDateTimeSet(AlertDialog dialog2, long date) {
					addxsgc_cgsj.setText(getStringDate(date));
				}
			});
			dialog.show();
			break;
		case R.id.addxsgc_ywy:
			// No result is read from this screen; renyuanid and the shown name change only through
			// Borad.
			Intent intent6 = new Intent(this,LxrActivity.class);
			intent6.putExtra("xztype", "ss");
			startActivity(intent6);
			break;
		case R.id.addxsgc_lxsj:			
			DateTimePickerDialog dialog2=new DateTimePickerDialog(AddxsgcActivity.this, System.currentTimeMillis());
			dialog2.setOnDateTimeSetListener(new OnDateTimeSetListener() {
				@Override
				public void OnDateTimeSet(AlertDialog dialog3, long date) {
					addxsgc_lxsj.setText(getStringDate(date));
				}
			});
			dialog2.show();
			break;
		case R.id.kehudata_bq_xz:
			Intent intent2 = new Intent(this,ChooseggbqActivity.class);
			// Passes the raw label dictionary; the chosen labels come back with request code 3 and
			// result code 20.
			intent2.putExtra("data", xzlable);
			startActivityForResult(intent2, 3);
			break;			
		case R.id.addxsgc_pz:
			pop1.showAtLocation(addxsgc_gzzn, Gravity.CENTER, 0, 0);	
			break;
		case R.id.addxsgc_cgyy:
			//添加选择板块
			Intent intent7=new Intent(this,ChooseggbqActivity.class);
			intent7.putExtra("data", cgyyString);
			startActivityForResult(intent7, 30);
			break;
		case R.id.main_menu_tab1_item2:

			xiance();
			pop1.dismiss();
			
			
			break;
		case R.id.main_menu_tab1_qx:
			pop1.dismiss();
			break;
		// Plain save. Without edit rights, the toast shows the current status text as the reason.
		case R.id.kehupop2_item1:
			pop2.dismiss();
			if(canEdit.equals("1")){
				//保存
				bctype = "1";
				bcdata();
			}else{
				ToastUtils.show(AddxsgcActivity.this, addxsgc_qx_text.getText().toString());
			}			
			break;
		case R.id.kehupop2_item2:
			pop2.dismiss();
			// A new project always does a plain save, even from the second action; only existing
			// projects save and then advance.
			if(id.equals("0")){
				if(canEdit.equals("1")){
					bctype = "1";
					bcdata();
				}else{
					ToastUtils.show(AddxsgcActivity.this, "您没有编辑的权限");
				}
			}else{
				if(canEdit.equals("1")){
					//保存并推进
					bctype = "0";
					bcdata();
				}else{
					ToastUtils.show(AddxsgcActivity.this,addxsgc_qx_text.getText().toString());
				}
			}
						
			break;
		case R.id.kehupop2_qx:			
			pop2.dismiss();
			break;
		case R.id.main_menu_tab1_item3:

			camera();
			pop1.dismiss();
			
			
			break;
		case R.id.titlebar_back:			
			finish();			
			break;
		case R.id.titlebar_cz:
			// The title bar save button opens the action menu instead of saving directly.
			pop2.showAtLocation(addxsgc_gzzn, Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
		
	}
	//保存数据
	private void bcdata() {
		if (NetUtils.isNetConnected(this)) {
			StringBuffer stringBuffer = new StringBuffer();
			// Builds customFieldData as "id\tvalue" entries joined by "\n" with no trailing
			// newline. For example, fields f1="Red" and f2="" give "f1\tRed\nf2\t". A required
			// field left empty stops the save with a toast.
			for (int i = 0; i < viewdata.size(); i++) {
				TextView textView = viewdata.get(i);
				String[] split2 = viewshuz.get(i).split("\t", -1);
				stringBuffer.append(split2[0]+"\t");	
				
				String string = textView.getText().toString();
				if(split2[4].equals("1")&&string.equals("")){
					ToastUtils.show(AddxsgcActivity.this, split2[1]+"为必填项");
					return;
				}else{
					if(i==viewdata.size()-1){
						stringBuffer.append(string);								
					}else{
						stringBuffer.append(string+"\n");								
					}
				}
			}
		Log.e("ddddddd", stringBuffer.toString());
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("id", id);
			String xmbh = addxsgc_xmbh.getText().toString();
			// Checks number, name, customer and salesperson in that order; the first one missing
			// shows its toast and returns before any request is sent.
			if(xmbh!=null&&!xmbh.equals("")){
				map.put("number", xmbh);
				
				String xmmc = addxsgc_xmmc.getText().toString();
				if(xmmc!=null&&!xmmc.equals("")){
					map.put("name", xmmc);
					
					if(xzkhid!=null&&!xzkhid.equals("")){
						map.put("customerId", xzkhid);
						if(renyuanid!=null&&!renyuanid.equals("")){
							map.put("uId", renyuanid);
							map.put("possibility", addxsgc_lgcd.getText().toString());	
							map.put("estimatedate", addxsgc_cgsj.getText().toString());
							
							String xmys = addxsgc_khys.getText().toString();
							// An empty budget is sent as "0".
							if(xmys.equals("")){
								xmys = "0";
							}
							map.put("estimateprice",xmys);		
							map.put("createdate",addxsgc_lxsj.getText().toString());	
							map.put("contractUrl", contractUrl);
							map.put("memo", addxsgc_xmms.getText().toString());
							map.put("customFieldData", stringBuffer.toString());
							map.put("currentStage", stage);
							map.put("auditStatus", auditStatus);
							map.put("tag", labels);
							map.put("cause", successCause);
						} else {
							ToastUtils.show(AddxsgcActivity.this, "请选择业务员");
							return;
						}
					} else {
						ToastUtils.show(AddxsgcActivity.this, "请选择立项客户");
						return;
					}
				} else {
					ToastUtils.show(AddxsgcActivity.this, "项目名称不能为空");
					return;
				}
			} else {
				ToastUtils.show(AddxsgcActivity.this, "项目编号不能为空");
				return;
			}	
			if(bctype.equals("1")){
				ToastUtils.show(AddxsgcActivity.this,"保存数据中");
			}
			Log.e("ccccccccccfffff",map.toString());
			HTTPUtils.postVolley(interfaceUrl + "/SaveProject", map,new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					ToastUtils.show(AddxsgcActivity.this, "保存失败");
				}
				@Override
				public void onResponse(String arg0) {
					if (arg0 != null && !arg0.equals("")) {
						// Uses the same 9-and-4 character wrapper strip as ProjectFlow.
						String substring = arg0.substring(9, arg0.length()-4);
						Log.e("1111111111111111",arg0);
						try {
							JSONObject ob=new JSONObject(substring);									
							ob.getString("data");
							if(bctype.equals("1")){			
								ToastUtils.show(AddxsgcActivity.this, "保存成功");
								Intent intent = new Intent();
								// Result code 2 tells the caller the project was saved before this
								// screen closes.
								setResult(2, intent);
								finish();
							}else{
								//推进下一步
								if(datacd==1){//只有一个时，直接推进
									Log.e("7777777777", dataone);
									int n = dataone.indexOf("|");
									if(n!=-1){
										String substring2 = dataone.substring(0, n);
								    	tuijin(substring2);
									}
							    }
								if(datacd>1){
									tab3pop();
								}
								if(datacd==0){
									Log.e("sads", "tuijin");
									tuijin("0");
								}
							}							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}
	/**
	 * Submits the chosen flow step. Data "1" means done and closes with result 2. Any other value
	 * must have at least four "|" parts, which open WorkxqActivity; for example "12|Name|34|56"
	 * passes id 12, xmm Name, recordId 34 and zyid 56.
	 */
	private void tuijin(String flowId) {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("id", id);
			map.put("flowId", flowId);
			map.put("auditStatus", auditStatus);
			map.put("currentStage", stage);
			map.put("cause", successCause);
			Log.e("88888888888", map.toString());
			ToastUtils.show(AddxsgcActivity.this,"请稍候...");
			HTTPUtils.postVolley(interfaceUrl + "/SubmitProjectFlow", map,new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					ToastUtils.show(AddxsgcActivity.this, "保存并推进失败");
					// pop3 exists only when the user chose from the list, so it is null-checked
					// before dismissing on both outcomes.
					if(pop3!=null){								
						pop3.dismiss();
					}
				}
				@Override
				public void onResponse(String arg0) {
					if (arg0 != null && !arg0.equals("")) {
						String substring = arg0.substring(9, arg0.length()-4);
						Log.e("1111111111111111",arg0);
						try {
							JSONObject ob=new JSONObject(substring);									
							String string3 = ob.getString("data");
							if(pop3!=null){								
								pop3.dismiss();
							}
							if(string3.equals("1")){
								ToastUtils.show(AddxsgcActivity.this, "保存并推进成功");
								Intent intent = new Intent();
								setResult(2, intent);
								finish();
							}else{
								Log.e("llkkkkkk", string3);
								String[] s = string3.split("\\|");
								Log.e("llkkkkkk", s[0]);
								Log.e("llkkkkkk", s[1]);
								Log.e("llkkkkkk", s[2]);
								Intent intent = new Intent(AddxsgcActivity.this,WorkxqActivity.class);
								intent.putExtra("id", s[0]);
								intent.putExtra("xmm", s[1]);
								intent.putExtra("recordId", s[2]);
								intent.putExtra("zyid", s[3]);
								startActivity(intent);
								finish();	
							}						
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}
	private PopupWindow pop3;
	/**
	 * Builds a new list popup each time it is called. Row 0 is a header, and row k maps to
	 * zdsplits[k-1].
	 */
	private void tab3pop() {
		View googleserch = getLayoutInflater().inflate(R.layout.addxsgc_tuijinpop_tab1, null);
		ListView addxsgc_tuijinpop_listView1 = (ListView) googleserch.findViewById(R.id.addxsgc_tuijinpop_listView1);
		TjinAdapter tjinAdapter = new TjinAdapter();
		addxsgc_tuijinpop_listView1.setAdapter(tjinAdapter);
		addxsgc_tuijinpop_listView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Taps on the header row are ignored.
				if(arg2!=0){
					String[] split = zdsplits[arg2-1].split("\\|");
			    	tuijin(split[0]);
				}
			}
		});
		
		googleserch.findViewById(R.id.main_menu_qx).setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {				
				pop3.dismiss();
			}
		});
		pop3 = new PopupWindow(googleserch, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// 需要设置一下此参数，点击外边可消失
		pop3.setBackgroundDrawable(new BitmapDrawable());
		pop3.setFocusable(true);// 设置点击menu以外其它地方以及返回键退出
		pop3.showAtLocation(addxsgc_lxsj, Gravity.CENTER, 0, 0);
	}
	/**
	 * Makes sure the folder exists, then lets the camera app write straight to h.jpg; the result
	 * arrives with request code 1.
	 */
	private void camera() {	
				if (!PHOTO_DIR.exists()) {       
					PHOTO_DIR.mkdirs();// 创建照片的存储目录    
					}    
				//利用系统自带的相机应用:拍照      
				Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);       
					// The path is reset to the same file that the result handler reads back.
					userSelectPath = PHOTO_DIR+"/"+picName;
					File out = new File(PHOTO_DIR, picName);     
					Uri uri = Uri.fromFile(out);       
					imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);       
					startActivityForResult(imageCaptureIntent, 1);
	}
	/**
	 * Upload response text, sent as contractUrl on save; it starts empty for new projects.
	 */
	private String contractUrl = "";
	private String picName = "h.jpg";			//照相保存图片的名字
	private String userSelectPath = PHOTO_DIR+"/"+picName;	//照相保存的地址
	@Override    
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		if(requestCode==2&&resultCode==2&&data!=null){
			
			String stringExtra = data.getStringExtra("xzkh");
			xzkhid = data.getStringExtra("xzkhid");
			// The "xzkh" extra must be present, because equals is called on it; the customer id is
			// replaced even when the name is empty.
			if(!stringExtra.equals("")){
				addxsgc_lxkh_text.setText(data.getStringExtra("xzkh"));
			}
		}
		
		// Result code 10 comes from a type-4 custom field; its request code is that field's index
		// in viewdata, set in addview.
		if (resultCode == 10) {
			if(data!=null){
				String label = data.getStringExtra("label");
				if(!label.equals("")){
					TextView textView = viewdata.get(requestCode);
					textView.setText(label);
				}
			}
		}
		// Cause ids are replaced only when the returned name text is non-empty.
		if(requestCode==30&&resultCode==20&&data!=null){
			String label = data.getStringExtra("label");
			String labelId = data.getStringExtra("labelId");
			if(!label.equals("")){
				successCause = labelId;
				addxsgc_cgyy_text.setText(label);
			}
		}			
		if(requestCode==3&&resultCode==20&&data!=null){
			String label = data.getStringExtra("label");
			String labelId = data.getStringExtra("labelId");
			// Label ids are replaced even when the name text is empty; in that case the chips stay
			// as they were.
			labels = labelId;
			if(!label.equals("")){
				String[] split = label.split(",");
				Log.e("111111", split.length+"");
				bqList.clear();
				for (int i = 0; i < split.length; i++) {
					bqList.add(split[i]);
				}
				Log.e("111111", bqList.size()+"");
				String[] split2 = labels.split(",");
				bqidList.clear();
				for (int i = 0; i < split2.length; i++) {
					bqidList.add(split2[i]);
				}
				adapter2.notifyDataSetChanged();
			}
		}


		//获取图库  
		if (requestCode == 2 && resultCode == RESULT_OK) {  
			Uri uri = data.getData();                
			ContentResolver cr = this.getContentResolver();  
			String sdStatus = Environment.getExternalStorageState();  
			try {  
			//没有挂载SD卡，无法保存文件  
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {  
			Log.i("内存卡错误", "请检查您的内存卡");  
			} else {  
					InputStream is = cr.openInputStream(uri);  
					Bitmap image = BitmapFactory.decodeStream(is);
					is.close();

					// decodeStream returns null for data it cannot decode, and that skips the
					// upload.
					if(image!=null){
						Log.e("111", "2");
						PHOTO_DIR.mkdirs();// 创建照片的存储目录
						FileOutputStream outimage = new FileOutputStream(userSelectPath);
						image.compress(Bitmap.CompressFormat.JPEG, 100, outimage);
						outimage.close();
					    
						File ss = new File(userSelectPath);//下面是读写的路径
						Bitmap bitMap = hqtp.getBitmapFromFile(ss, 360, 640);// 这个值可以修改，图片的大小；
						FileOutputStream out;  
						try {  
							out = new FileOutputStream(userSelectPath);  
							bitMap.compress(Bitmap.CompressFormat.JPEG, 100, out);
							out.close();
						} catch (Exception e) {  
							e.printStackTrace();
							Log.e("111", "4");
						}  				    
						ByteArrayOutputStream bos = new ByteArrayOutputStream();  
						bitMap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						Log.e("111", "5");
						byte[] bs = bos.toByteArray();    
						try {  	    
							String encryptBASE64Byte = BASE64Util.encryptBASE64Byte(bs);
							upimagedata(encryptBASE64Byte,requestCode);
							Log.e("111", "6");
						} catch (Exception e) { 
							e.printStackTrace();
						}
					}
			}
			} catch (FileNotFoundException e) {  
			Log.e("Exception", e.getMessage(), e);  
			}  catch (Exception e) {  
				e.printStackTrace();  
			}  
		}  
		
		//调用照相机返回图片文件  
		if (requestCode == 1 && resultCode == RESULT_OK) {//照相完成  
			// Camera result: the image is read back from the file the camera wrote; nothing
			// happens when storage is not mounted.
			String sdStatus = Environment.getExternalStorageState();  
			//检测sd是否可用  
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return;  
			} 

			File ss = new File(userSelectPath);//下面是读写的路径
			// When the file cannot be loaded, the bitmap is null and only a log entry is written.
			Bitmap bitMap = hqtp.getBitmapFromFile(ss, 360, 640);// 这个值可以修改，图片的大小；
			if(bitMap!=null){
				FileOutputStream out;  
				try {  
					out = new FileOutputStream(userSelectPath);  
					bitMap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
				} catch (Exception e) {  
					e.printStackTrace();
				}  				    
				ByteArrayOutputStream bos = new ByteArrayOutputStream();  
				bitMap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				byte[] bs = bos.toByteArray();    
				try {  	    
					String encryptBASE64Byte = BASE64Util.encryptBASE64Byte(bs);
					 upimagedata(encryptBASE64Byte,requestCode);
				} catch (Exception e) {  
					e.printStackTrace();
				}  
			}else{
				Log.e("eeeeee", "gggggggg");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);    
		}    
		/**   
		* 裁剪图片   
		* @param uri 原始图片  
		*/    
	public void startPhotoCrop(Uri uri) {       
		Intent intent = new Intent("com.android.camera.action.CROP");        
		intent.setDataAndType(uri, "image/*");        
		intent.putExtra("crop", "true");        
		intent.putExtra("scale", true);        
		intent.putExtra(MediaStore.EXTRA_OUTPUT,  Uri.fromFile(new File(PHOTO_DIR, "h.jpg")));       
		intent.putExtra("return-data", false);        
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());        
		intent.putExtra("noFaceDetection", true);       
		startActivityForResult(intent, PHOTO_RESULT);    
		}    
		   /**     
		   * 上传图片    
		   * @param str Base64 图片数据    
		   * @param n 请求码    
		   */   
	private void upimagedata(String str,int n) {  
		if (NetUtils.isNetConnected(this)) {
			ToastUtils.show(AddxsgcActivity.this, "正在上传图片");
			Map<String, String> map = new HashMap<String, String>();
			map.put("ImageData", str);
			int indexOf = interfaceUrl.indexOf("AppInterface");
			if(indexOf==-1){
				String lowerCase = "AppInterface".toLowerCase();
				indexOf = interfaceUrl.indexOf(lowerCase);	
			}
			String urlhead = interfaceUrl.substring(0, indexOf);
			HTTPUtils.postVolley(urlhead + "UploadBase64.ashx?FileName=Upload.jpg", map, new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							ToastUtils.show(AddxsgcActivity.this, "上传失败");
						}
						@Override
						public void onResponse(String response) {
							// A response containing the text "错误" counts as a failure; any other
							// body is stored whole as contractUrl.
							boolean contains = response.contains("错误");
							if(contains){
								ToastUtils.show(AddxsgcActivity.this, "上传失败");
							}else{
								ToastUtils.show(AddxsgcActivity.this, "上传成功");
								addxsgc_pz.setText("更换图片");	
								contractUrl = response;						
							}
						}  
					});
			
		} else {
			ToastUtils.show(this, "请连接网络");
		}
    }
	private String xzlable;
	private ArrayList<addorderdata> collectionorder = new ArrayList<addorderdata>();
	private ListView city_listpopcgyy;
	/**
	 * First step of the load chain: it shows the loading popup, keeps the label dictionary, then
	 * always calls httpzt, whether the request succeeds or fails.
	 */
	private void httporderzt() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("tableName", "Project_Label");
			if(AddxsgcActivity.this != null && !AddxsgcActivity.this.isFinishing()){    
				jiazPop.show();
			}
			HTTPUtils.postVolley(interfaceUrl + "/GetDictData", map,new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							httpzt();
							
						}
						@Override
						public void onResponse(String arg0) {
							if (arg0 != null && !arg0.equals("")) {
								// Same 8-and-3 character wrapper strip as httpzt, so the response
								// must be at least 11 characters long.
								xzlable = arg0.substring(8, arg0.length()-3);
								Log.e("hhhhhhhhh", xzlable);
							}
							httpzt();
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}
	/**
	 * The only place id is read; the launching intent must supply "orderid", because later code
	 * calls equals on it.
	 */
	private void inittitlebar() {		
		id = getIntent().getStringExtra("orderid");
		TextView textView1 = (TextView) findViewById(R.id.titlebar_title);
		textView1.setText("项目信息");			
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		TextView titlebar_cz = (TextView) findViewById(R.id.titlebar_cz);
		titlebar_cz.setBackgroundResource(R.color.transparent);
		titlebar_cz.setText("保存");
		titlebar_cz.setVisibility(View.VISIBLE);
		titlebar_cz.setOnClickListener(this);
	}
	/**
	 * Formats epoch milliseconds as yyyy-MM-dd in the device's default time zone; the time of day
	 * is dropped.
	 */
	public static String getStringDate(Long date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(date);
		return dateString;
	}

	/**
	 * Multi-line custom field: hs sets both the line count and the maximum, input is capped at 50
	 * characters, and the view is registered in viewdata.
	 */
	private void addedit(int hs,String type) {
		EditText editText = new EditText(this);
		editText.setGravity(Gravity.CENTER);
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		editText.setLines(hs);
		editText.setMaxLines(hs);
		editText.setTextColor(getResources().getColor(R.color.shen_gray));
		editText.setBackgroundResource(R.drawable.black_border);
		editText.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		editText.setText(type);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		editText.setLayoutParams(layoutParams1);
		viewdata.add(editText);
		addorder_bar.addView(editText);	
	}

	/**
	 * Caption views are not added to viewdata, so they do not shift the indexes shared with
	 * viewshuz.
	 */
	private void addtext(String v) {
		TextView textView = new TextView(this);
		textView.setText(v+":");
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		textView.setPadding(0, dip2px10, dip2px10, dip2px10);
		addorder_bar.addView(textView);	
	}

	/**
	 * style 1 makes the label open a date picker on tap; any other style gives a plain label.
	 * Either way the label is registered in viewdata.
	 */
	private void addlable(String type,int style) {
		final TextView textView = new TextView(this);		
		textView.setText(type);
		if(type.equals("Now")){
			textView.setText(getStringDate(System.currentTimeMillis()));
		}
		textView.setBackgroundResource(R.drawable.black_border);	
		textView.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		if(style==1){
			//时间选择框
			textView.setOnClickListener(new OnClickListener() {					
				@Override
				public void onClick(View v) {
					DateTimePickerDialog dialog=new DateTimePickerDialog(AddxsgcActivity.this, System.currentTimeMillis());
					dialog.setOnDateTimeSetListener(new OnDateTimeSetListener() {
						@Override
						public void OnDateTimeSet(AlertDialog dialog2, long date) {
														
							textView.setText(getStringDate(date));
						}
					});
					dialog.show();
				}
			});									 
		}
		viewdata.add(textView);
		addorder_bar.addView(textView);	
	}
	/**
	 * hs 1 limits input to digits; the view is appended to viewdata and to the layout and returned
	 * so the caller can preset its text.
	 */
	private EditText addedittext(int hs) {
		EditText editText = new EditText(this);
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		editText.setTextColor(getResources().getColor(R.color.shen_gray));	
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		if(hs==1){
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		editText.setBackgroundResource(R.drawable.black_border);
		editText.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
		viewdata.add(editText);
		addorder_bar.addView(editText);
		return editText;
	}
	/**
	 * The bordered wrapper takes the taps, while only the inner TextView goes into viewdata. type
	 * 0 shows the in-page list; any other type opens ChooseStringbqActivity with weiz as the
	 * request code.
	 */
	private TextView addview(final String data,int type,int weiz) {
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setBackgroundResource(R.drawable.black_border);
		relativeLayout.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
		
		final TextView textView = new TextView(this);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
	    textView.setText("");
		RelativeLayout.LayoutParams s=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    s.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
	    textView.setLayoutParams(s);
		viewdata.add(textView);
		relativeLayout.addView(textView);
		
		relativeLayout.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				if(type==0){
					popxz(data,textView);
				}else{
					Intent intent = new Intent(AddxsgcActivity.this, ChooseStringbqActivity.class);
					intent.putExtra("data", data);
					startActivityForResult(intent, weiz);
				}
			}
		});									 
		addorder_bar.addView(relativeLayout);
		return textView;
	}
	
	/**
	 * Builds a new popup for each tap. The popxz field holds the newest one so the item click can
	 * dismiss it.
	 */
	private void popxz(String data,final TextView v) {
		// 弹出选择框	
		View googleserch = getLayoutInflater().inflate(R.layout.popup_city, null);	
		ListView city_list = (ListView) googleserch.findViewById(R.id.city_list);	
		// Options are comma-separated; "Red,Blue" gives two rows, and a tap copies the chosen text
		// into the field.
		String[] split = data.split(",");
		final ArrayList<String> s=new ArrayList<String>();
		for (int i = 0; i < split.length; i++) {
			s.add(split[i]);
		}
		final TyAdapter TyAdapter = new TyAdapter(s);
		city_list.setAdapter(TyAdapter);
		city_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {						
				v.setText(s.get(arg2));	
				popxz.dismiss();
			}
		});
		
		popxz = new PopupWindow(googleserch, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		//需要设置一下此参数，点击外边可消失
		popxz.setBackgroundDrawable(new BitmapDrawable());
		//设置点击menu以外其它地方以及返回键退出
		popxz.setFocusable(true);
		popxz.showAtLocation(addorder_bar, Gravity.CENTER, 0, 0);
	}
	
//	弹出选择框的数据
	private void tab2pop() {
		View googleserch = getLayoutInflater().inflate(R.layout.kehupop2, null);
	  TextView kehupop2_item1	= (TextView) googleserch.findViewById(R.id.kehupop2_item1);
	  kehupop2_item1.setText("保存");
	  kehupop2_item1.setOnClickListener(this);
	  kehupop2_item2	= (TextView) googleserch.findViewById(R.id.kehupop2_item2);
	  kehupop2_item2.setText("保存并提交推进申请");
	  kehupop2_item2.setOnClickListener(this);	  
	  googleserch.findViewById(R.id.kehupop2_qx).setOnClickListener(this);		
		pop2 = new PopupWindow(googleserch, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		//需要设置一下此参数，点击外边可消失
		pop2.setBackgroundDrawable(new BitmapDrawable());
		//设置点击menu以外其它地方以及返回键退出
		pop2.setFocusable(true);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.addxsgc, menu);
		return true;
	}

	private ArrayList<String> bqList = new ArrayList<String>();
	private ArrayList<String> bqidList = new ArrayList<String>();
	private ArrayList<gzldata> collection = new ArrayList<gzldata>();
	/**
	 * Shows the label names in bqList. The delete button assumes bqList and bqidList are the same
	 * length and removes the same position from both.
	 */
	private class GridAdapter extends BaseAdapter {
		public int getCount() {
			return bqList.size();
		}
		public Object getItem(int arg0) {
			return null;
		}
		public long getItemId(int arg0) {
			return 0;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolderbq holder;
			if (convertView == null) {
				holder = new ViewHolderbq();
				convertView = getLayoutInflater().inflate(R.layout.xzbq, null);
				holder.xzbq_bq = (TextView) convertView.findViewById(R.id.xzbq_bq);
				holder.xzbq_qx = (TextView) convertView.findViewById(R.id.xzbq_qx);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderbq) convertView.getTag();
			}
			holder.xzbq_bq.setText(bqList.get(position));
			holder.xzbq_qx.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The ids are joined again with commas; for example, ids [7,9,12] with
					// position 1 removed give labels "7,12", and an empty list gives "".
					bqList.remove(position);
					bqidList.remove(position);
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < bqidList.size(); i++) {
						buffer.append(bqidList.get(i)+",");								
					}
					if(buffer.length()!=0){
						String string = buffer.toString();									
						String substring = string.substring(0, string.length()-1);
						labels=substring;
					}else{
						labels="";
					}
					adapter2.notifyDataSetChanged();
				}
			});
			
			return convertView;
		}
	}

	public class ViewHolderbq  {
		TextView xzbq_bq;
		TextView xzbq_qx;
	}

	/**
	 * Reads the "renyuan" name and "renyuanid" extras into the salesperson fields; both extras are
	 * expected on each broadcast.
	 */
	private class Borad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String stringExtra = intent.getStringExtra("renyuan");
			renyuanid = intent.getStringExtra("renyuanid");
			Log.e("stringExtra111111111111", stringExtra);
			addxsgc_ywy_text.setText(stringExtra);
		}
	}
	/**
	 * One header row plus one row per flow option, so getCount is datacd+1; positions above 0 read
	 * zdsplits[position-1].
	 */
	private class TjinAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return datacd+1;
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
			ViewHolderss holder;
			if (convertView == null) {
				holder = new ViewHolderss();
				convertView = getLayoutInflater().inflate(R.layout.addxsgcpop_listitem, null);
				holder.addxsgcpop_title = (TextView) convertView.findViewById(R.id.addxsgcpop_title);
				holder.addxsgcpop_view = convertView.findViewById(R.id.addxsgcpop_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderss) convertView.getTag();
			}
			if(position==0){
				holder.addxsgcpop_title.setText("请选择下一步流程");
			}else{
				String title = zdsplits[position-1];
				Log.e("title1111111", title);
				// Each option must contain "|"; the part after it is the label shown, and the part
				// before it is the flow id sent by the click handler.
				String[] split = title.split("\\|");
				Log.e("split", split[0]+"000");
				Log.e("split", split[1]+"1111");
				holder.addxsgcpop_title.setText(split[1]);
			}
			// The divider view is hidden on the last row only.
			if(datacd==position){
				holder.addxsgcpop_view.setVisibility(View.GONE);
			}else{
				holder.addxsgcpop_view.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * List adapter for the in-page option popup, showing the split option strings in order.
	 */
	class TyAdapter extends BaseAdapter {
		ArrayList<String> data; 

		public TyAdapter(ArrayList<String> data) {
			this.data=data;
			Log.e("333333333", data.size()+"fffffff");	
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.city_listitem, null);
				holder.city_listitem_name = (TextView) convertView.findViewById(R.id.city_listitem_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}			
			holder.city_listitem_name.setText(data.get(position));				
			return convertView;
		}
	}

	public class ViewHolder  {
		TextView city_listitem_name;
		ImageView city_listitem_xz;	
	}


	public class ViewHolderss  {
		TextView addxsgcpop_title;	
		View addxsgcpop_view;
	}
	
}
