/*
 * Edits one contact's details. The caller passes a contact id, a display name and a customer id,
 * and onCreate fetches the record from the GetContactInfo endpoint. The response fills a fixed set
 * of fields and builds a second section of custom field widgets from a tab- and newline-delimited
 * spec. Saving checks required custom fields and the name, posts everything to SaveContact, and
 * finishes with result code 2. The lists viewdata and viewshuz are filled together while parsing
 * and read together while saving, so their positions must stay matched. Positions in viewdata also
 * serve as request codes for the label picker screen.
 */
package com.melviZa.tab1.kehu;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
import util.popview.JiazPop;

public class AddlxrnextActivity extends BaseActivity implements OnClickListener {

	private LinearLayout kehudata_bar; // 客户基本信息
	private LinearLayout kehudata_barkj;
	private LinearLayout kehudata_bar2; // 自定义信息
	private LinearLayout kehudata_barkj2;
	private TextView kehudata_barkj_t1;
	private TextView kehudata_barkj_t2;
	private TextView addlxrnext_sskh_text;
	private TextView addlxrnext_lxrmc;
	private TextView addlxrnext_bm;
	private TextView addlxrnext_zw;
	private TextView addlxrnext_dh;
	private TextView addlxrnext_sj;
	private TextView addlxrnext_yx;
	private TextView addlxrnext_lxrsr;
	private TextView addlxrnext_nan; 
	private TextView addlxrnext_nv; 
	private TextView addlxrnext_lxrbz;
	
	private View addlxrnext_kj;
	private JiazPop jiazPop;

	private TextView titlebar_cz;
	/**
	 * id selects the record to load and save; the value "0" makes the customer label show idname.
	 */
	private String id,idname;
	/**
	 * Gender code sent as "sex": "1" for the left button, "0" for the right one; it starts at "1",
	 * so the left option is the default until a fetched record overrides it.
	 */
	private String xingbei = "1";
	/**
	 * Read from the launching intent and sent unchanged as "customerId" on save; the fetched
	 * record never updates it.
	 */
	private String customerId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addlxrnext);
		// Must run before httpdata because it reads id, idname and customerId from the intent, and
		// both the request and the "0" check depend on them.
		inittitlebar();
		initview();
		// Created after initview so that its anchor view addlxrnext_nan already exists.
		jiazPop=new JiazPop(this, addlxrnext_nan);
		httpdata();
	}

	// 联系人详细信息
	private void httpdata() {
		// Shows the loading popup, requests the contact, and on success parses the body in two
		// layers: the outer object holds "customFields" and a "data" string that itself wraps one
		// contact object. Without a connection only a toast is shown and the form stays empty.
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			map.put("userId", userid);
			if (this!= null && !isFinishing()) {
				jiazPop.show();
			}
			HTTPUtils.postVolley(interfaceUrl + "/GetContactInfo", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							// Dismisses only while the activity is not finishing, matching the
							// guard used when showing.
							if (AddlxrnextActivity.this!= null && !isFinishing()) {
								jiazPop.dismiss();
							}
							ToastUtils.show(AddlxrnextActivity.this, "加载失败");
						}

						@Override
						public void onResponse(String arg0) {
							if (AddlxrnextActivity.this!= null && !isFinishing()) {
								jiazPop.dismiss();
							}
							if (arg0 != null&&!arg0.equals("")) {
								// Drops the first and last character of the body before parsing,
								// so a 12-character reply is parsed from its middle 10 characters;
								// the JSON object must sit inside exactly one wrapping character
								// on each side.
								String sg = arg0.substring(1,arg0.length() - 1);
								Log.e("22232", arg0);
								try {
									JSONObject json=new JSONObject(sg);
									String data=json.getString("data");
									// The custom section is shown as soon as the outer object
									// parses, even when no custom fields follow.
									kehudata_bar2.setVisibility(View.VISIBLE);
								
									String customFields=json.getString("customFields");  // 自定义数据
									if(!customFields.equals("")){
										// Each line describes one field as tab-separated columns:
										// 0 is the key echoed back on save, 1 the label, 2 the
										// type code, 3 the options, 4 the required flag, and 5,
										// when present, the stored value.
										String[] zdsplit=customFields.split("\n");
										Log.e("1111111111111111", sg);
										for(int i=0;i<zdsplit.length;i++){
											// The -1 limit keeps trailing empty columns, so
											// "k\tName\t1\t\t0\t" gives six parts with an empty
											// value instead of four; lines with fewer than three
											// columns are skipped and never reach viewshuz.
											String[] split=zdsplit[i].split("\t", -1);
											if(split.length<3){
												continue;
											}
											// Recorded before the widget is created; type codes 1
											// to 8 each add exactly one view to viewdata below,
											// keeping both lists at the same index.
											viewshuz.add(zdsplit[i]);
											// Type 8 gets no label because its view is never
											// placed in the layout.
											if(!split[2].equals("8")){
												addtext(split[1]);
											}
											if(split[2].equals("1")){  // 文本
												// Type 1 is a free-text field; its value is filled
												// only when the sixth column exists.
												EditText addedittext = addedittext(0);
												if(split.length==6){
													addedittext.setText(split[5]);
												}
												
											}else if(split[2].equals("2")||split[2].equals("3")){
												// Passing the viewdata index as the position
												// makes it also the request code used by
												// onActivityResult.
												TextView addview2 = addview(split[3],0,viewdata.size());
												if(split.length==6){
													addview2.setText(split[5]);
												}
											}else if(split[2].equals("4")){
												// Type 4 opens ChooseStringbqActivity instead of a
												// popup, and its position in viewdata is the request
												// code that onActivityResult later uses to find this
												// view.
												TextView addview = addview(split[3],1,viewdata.size());
												if(split.length==6){
													addview.setText(split[5]);
												}
											}else if(split[2].equals("5")){
												// Type 5 is a two-line edit box whose starting text
												// is the stored value, or empty when there is none.
												if(split.length==6){
													addedit(2,split[5]);
												}else{
													addedit(2,"");
												}
											}else if(split[2].equals("6")){ // 数字
												// Type 6 limits input to numbers through
												// addedittext(1).
												EditText addedittext = addedittext(1);
												if(split.length==6){
													addedittext.setText(split[5]);
												}
											}else if(split[2].equals("7")){
												// Type 7 is a tappable date label; a stored value of
												// "Now" is shown as today's date.
												if(split.length==6){
													addlable(split[5],1);
												}else{
													addlable("",1);
												}
												
											}else if(split[2].equals("8")){
												// Type 8 is a placeholder that goes into viewdata
												// but into no layout, so it keeps its slot and saves
												// an empty value.
												TextView textView=new TextView(AddlxrnextActivity.this);
												viewdata.add(textView);
											}
										}
									}
									
									
									// For id "0" the customer name comes from the caller's idname;
									// a non-empty data object later overwrites it with
									// customerName.
									if(id.equals("0")){
										addlxrnext_sskh_text.setText(idname);
									}
									// The data string is unwrapped the same way, e.g. "[{...}]"
									// becomes "{...}"; the literal "[]" means there is no stored
									// contact and leaves the fixed fields as they are.
									sg = data.substring(1, data.length() - 1);
									if(!data.equals("[]")){
										json = new JSONObject(sg);
										String customerName = json.getString("customerName");
										String name = json.getString("name");
										String sex = json.getString("sex");
										String groupName = json.getString("groupName");
										String title = json.getString("title");
										String tel = json.getString("tel");
										String mobile = json.getString("mobile");
										String email = json.getString("email");
										String birthdate = json.getString("birthdate");
										String memo = json.getString("memo");
										addlxrnext_sskh_text.setText(customerName);
										addlxrnext_lxrmc.setText(name);
										// Any sex value other than "1" selects the right-hand
										// button, and xingbei keeps the raw server value for
										// saving.
										xingbei = sex;
										if(sex.equals("1")){
											addlxrnext_nan.setBackgroundResource(R.drawable.blue_border_left);
											addlxrnext_nan.setTextColor(getResources().getColor(R.color.white));
											addlxrnext_nv.setBackgroundResource(R.color.transparent);
											addlxrnext_nv.setTextColor(getResources().getColor(R.color.shen_gray));
										}else{
											addlxrnext_nv.setBackgroundResource(R.drawable.blue_border_right);
											addlxrnext_nv.setTextColor(getResources().getColor(R.color.white));
											addlxrnext_nan.setBackgroundResource(R.color.transparent);
											addlxrnext_nan.setTextColor(getResources().getColor(R.color.shen_gray));
										}
										
										// Android's getString returns a JSON null as the text
										// "null", so that value and empty strings leave the
										// layout's own text in place.
										if (groupName != null && !groupName.equals("") && !groupName.equals("null")) {
											addlxrnext_bm.setText(groupName);
										}
										if (title != null && !title.equals("") && !title.equals("null")) {
											addlxrnext_zw.setText(title);
										}
										if (tel != null && !tel.equals("") && !tel.equals("null")) {
											addlxrnext_dh.setText(tel);
										}
										if (mobile != null && !mobile.equals("") && !mobile.equals("null")) {
											addlxrnext_sj.setText(mobile);
										}
										if (email != null && !email.equals("") && !email.equals("null")) {
											addlxrnext_yx.setText(email);
										}
										if (birthdate != null && !birthdate.equals("") && !birthdate.equals("null")) {
											addlxrnext_lxrsr.setText(birthdate);
										}
										if (memo != null && !memo.equals("") && !memo.equals("null")) {
											addlxrnext_lxrbz.setText(memo);
										}
									}
									// Revealed only after both layers have parsed without a
									// JSONException.
									addlxrnext_kj.setVisibility(View.VISIBLE);
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtils.show(AddlxrnextActivity.this, "加载失败");
								}
							}
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}
	/**
	 * Holds one entry per custom field widget, in spec order; bcdata reads their text and
	 * onActivityResult indexes into it by request code.
	 */
	private ArrayList<TextView> viewdata=new ArrayList<TextView>();  // 用来统计添加的布局
	/**
	 * Holds the raw spec line for each field at the same index as viewdata; on save it supplies
	 * the key, the label for the required message and the required flag.
	 */
	private ArrayList<String> viewshuz=new ArrayList<String>();  // 用来统计类型
	
	/**
	 * Binds the fixed layout views and registers this activity as the click listener for the
	 * section toggles, the birthday field and the gender buttons.
	 */
	private void initview() {
		kehudata_barkj = (LinearLayout) findViewById(R.id.kehudata_barkj);
		kehudata_barkj.setOnClickListener(this);
		kehudata_bar = (LinearLayout) findViewById(R.id.kehudata_bar);
		kehudata_barkj2 = (LinearLayout) findViewById(R.id.kehudata_barkj2);
		kehudata_barkj2.setOnClickListener(this);
		kehudata_bar2 = (LinearLayout) findViewById(R.id.kehudata_bar2);
		kehudata_barkj_t1 = (TextView) findViewById(R.id.kehudata_barkj_t1);
		kehudata_barkj_t2 = (TextView) findViewById(R.id.kehudata_barkj_t2);

		findViewById(R.id.addlxrnext_sskh).setOnClickListener(this);
		addlxrnext_sskh_text = (TextView) findViewById(R.id.addlxrnext_sskh_text);
		addlxrnext_lxrmc = (TextView) findViewById(R.id.addlxrnext_lxrmc);
		addlxrnext_bm = (TextView) findViewById(R.id.addlxrnext_bm);
		addlxrnext_zw = (TextView) findViewById(R.id.addlxrnext_zw);
		addlxrnext_dh = (TextView) findViewById(R.id.addlxrnext_dh);
		addlxrnext_sj = (TextView) findViewById(R.id.addlxrnext_sj);
		addlxrnext_yx = (TextView) findViewById(R.id.addlxrnext_yx);
		addlxrnext_lxrsr = (TextView) findViewById(R.id.addlxrnext_lxrsr);
		addlxrnext_lxrsr.setOnClickListener(this);
		addlxrnext_lxrbz = (TextView) findViewById(R.id.addlxrnext_lxrbz);
		addlxrnext_nan=(TextView) findViewById(R.id.addlxrnext_nan);
		addlxrnext_nan.setOnClickListener(this);
		addlxrnext_nv=(TextView) findViewById(R.id.addlxrnext_nv);
		addlxrnext_nv.setOnClickListener(this);
		addlxrnext_kj = findViewById(R.id.addlxrnext_kj);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Handles every tap registered with this listener; ids not listed fall through with no
		// effect.
		switch (v.getId()) {
		case R.id.titlebar_back:
			this.finish();
			break;
		case R.id.titlebar_cz:
			bcdata();
			break;
		case R.id.kehudata_barkj:
			// Toggles a section's visibility; its header shows "+" while open and "-" while
			// collapsed.
			int visibility = kehudata_bar.getVisibility();
			if (visibility == View.GONE) {
				kehudata_bar.setVisibility(View.VISIBLE);
				kehudata_barkj_t1.setText("+");
			} else {
				kehudata_bar.setVisibility(View.GONE);
				kehudata_barkj_t1.setText("-");
			}
			break;
		case R.id.kehudata_barkj2:
			int visibility2 = kehudata_bar2.getVisibility();
			if (visibility2 == View.GONE) {
				kehudata_bar2.setVisibility(View.VISIBLE);
				kehudata_barkj_t2.setText("+");
			} else {
				kehudata_bar2.setVisibility(View.GONE);
				kehudata_barkj_t2.setText("-");
			}
			break;
		case R.id.addlxrnext_lxrsr:  // 生日
			// The picker opens at the current time, not at the birthday already shown; the chosen
			// date is written as yyyy-MM-dd.
			DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(
					this, System.currentTimeMillis());
			dateTimePickerDialog
					.setOnDateTimeSetListener(new OnDateTimeSetListener() {

						@Override
						public void OnDateTimeSet(AlertDialog dialog,
								long date) {
							addlxrnext_lxrsr.setText(getStringDate(date));
						}
					});
			dateTimePickerDialog.show();
			break;
		case R.id.addlxrnext_nan:
			// Uses the same styling as the loading path in httpdata, so tapped and loaded
			// selections look the same.
			xingbei = "1";
			addlxrnext_nan.setBackgroundResource(R.drawable.blue_border_left);
			addlxrnext_nan.setTextColor(getResources().getColor(R.color.white));
			addlxrnext_nv.setBackgroundResource(R.color.transparent);
			addlxrnext_nv.setTextColor(getResources().getColor(R.color.shen_gray));
			break;
		case R.id.addlxrnext_nv:
			xingbei = "0";
			addlxrnext_nv.setBackgroundResource(R.drawable.blue_border_right);
			addlxrnext_nv.setTextColor(getResources().getColor(R.color.white));
			addlxrnext_nan.setBackgroundResource(R.color.transparent);
			addlxrnext_nan.setTextColor(getResources().getColor(R.color.shen_gray));
			break;
		default:
			break;
		}
	}

	// 保存数据
	private void bcdata() {
		// Builds customFieldData first and stops at the first empty required field, then checks
		// the name, then posts; any early return sends nothing.
		if (NetUtils.isNetConnected(this)) {
			StringBuffer sb=new StringBuffer();
			// Output is "key\tvalue" per field joined by "\n" with no trailing newline; for
			// example, fields k1="x" and k2="" give "k1\tx\nk2\t".
			for(int i=0;i<viewdata.size();i++){
				TextView tv=viewdata.get(i);
				String shuz=viewshuz.get(i);
				String[] shuzsplit=shuz.split("\t", -1);
				sb.append(shuzsplit[0]+"\t");
				String text=tv.getText().toString();
				// Column 4 equal to "1" marks the field as required; the label from column 1 names
				// it in the message.
				if(shuzsplit[4].equals("1")){
					if(text.equals("")){
						ToastUtils.show(this,shuzsplit[1]+"为必填项");
						return ;
					}
					
				}
				if(i==viewdata.size()-1){
					sb.append(text);
				}else{
					sb.append(text+"\n");
				}
			}
			Log.e("ddddddd", sb.toString());
			ToastUtils.show(this, "正在上传数据中");
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			map.put("userId", userid);
			String name = addlxrnext_lxrmc.getText().toString();
			if (name.equals("")) {
				ToastUtils.show(this, "请填写联系人名称");
				return;
			}
			map.put("name", name);
			map.put("customerId", customerId);
			map.put("sex", xingbei);
			map.put("groupName", addlxrnext_bm.getText().toString());
			map.put("title", addlxrnext_zw.getText().toString()); // 职务
			map.put("tel", addlxrnext_dh.getText().toString());
			map.put("mobile", addlxrnext_sj.getText().toString());
			map.put("email", addlxrnext_yx.getText().toString());
			map.put("birthdate", addlxrnext_lxrsr.getText().toString());
			map.put("memo", addlxrnext_lxrbz.getText().toString());
			map.put("customFieldData", sb.toString());
			// wechat and qq are always sent empty.
			map.put("wechat", "");
			map.put("qq", "");
			
			Log.e("sssssssssss", map.toString());
			// Disabled while the request runs so repeated taps cannot send duplicate saves; each
			// outcome below enables it again.
			titlebar_cz.setClickable(false);
			HTTPUtils.postVolley(interfaceUrl + "/SaveContact", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							titlebar_cz.setClickable(true);
							ToastUtils.show(AddlxrnextActivity.this, "保存失败");
						}

						@Override
						public void onResponse(String arg0) {
							if (arg0 != null&&!arg0.equals("")) {
								// Drops the first 9 and last 4 characters of the reply before
								// parsing, so the JSON object must sit inside exactly that
								// wrapping.
								String sg = arg0.substring(9,arg0.length() - 4);
								try {
									JSONObject json=new JSONObject(sg);
									// Success only requires a "data" key to be present; its value
									// is logged and not checked.
									String data=json.getString("data");
									Log.e("1111111111111111", data);
									ToastUtils.show(AddlxrnextActivity.this, "保存成功");
									Intent intent2 = new Intent();
									intent2.putExtra("bccg", "1");
									// Result code 2 with the extra bccg="1" tells the caller that
									// a save happened.
									setResult(2, intent2);
									AddlxrnextActivity.this.finish();
									titlebar_cz.setClickable(true);
								} catch (JSONException e) {
									e.printStackTrace();
									titlebar_cz.setClickable(true);
									ToastUtils.show(AddlxrnextActivity.this, "保存失败");
								}
							} else {
								titlebar_cz.setClickable(true);
								ToastUtils.show(AddlxrnextActivity.this, "保存失败");
							}
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	/**
	 * Reads the intent extras used for loading and saving, then sets up the title bar with a back
	 * action and the save button.
	 */
	private void inittitlebar() {
		Intent intent=getIntent();
		id=intent.getStringExtra("id");
		idname=intent.getStringExtra("idname");
		customerId =getIntent().getStringExtra("customerId");
		((TextView) findViewById(R.id.titlebar_title)).setText("新增联系人");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		titlebar_cz = (TextView) findViewById(R.id.titlebar_cz);
		titlebar_cz.setText("保存");
		titlebar_cz.setBackgroundResource(R.color.transparent);
		titlebar_cz.setVisibility(View.VISIBLE);
		titlebar_cz.setOnClickListener(this);
	}

	/**
	 * hs sets both the minimum and maximum line count, so hs=2 gives a fixed two-line box. Input
	 * is capped at 50 characters, and hintstr becomes real text rather than a hint.
	 */
	private void addedit(int hs,String hintstr) {
		final EditText editText = new EditText(this);
		editText.setGravity(Gravity.CENTER);
		InputFilter[] filter = { new InputFilter.LengthFilter(50) };
		editText.setFilters(filter); // 最大长度
		editText.setLines(hs);
		editText.setMaxLines(hs);
		editText.setTextColor(getResources().getColor(R.color.shen_gray));
		editText.setBackgroundResource(R.drawable.black_border);
		editText.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		editText.setText(hintstr);
		
		LayoutParams params1 = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		editText.setLayoutParams(params1);
		viewdata.add(editText);
		kehudata_bar2.addView(editText);
	}

	/**
	 * Label views are added only to the layout, not to viewdata, so they never shift field
	 * indexes.
	 */
	private void addtext(String ss) {
		final TextView textView = new TextView(this);
		textView.setText(ss+":");

		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

		textView.setPadding(0, dip2px10, dip2px10, dip2px10);
		kehudata_bar2.addView(textView);
	}
	// isclick = 1 的时候 点击弹出
	private void addlable(String text, int isclick) {
		// isclick 1 attaches a date picker that overwrites the text; any other value leaves it
		// read-only. The text "Now" is replaced by today's date.
		final TextView textView = new TextView(this);
		textView.setText(text);
		if(text.equals("Now")){
			textView.setText(getStringDate(System.currentTimeMillis()));
		}
		textView.setBackgroundResource(R.drawable.black_border);
		textView.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		if (isclick == 1) {
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(
							AddlxrnextActivity.this, System.currentTimeMillis());
					dateTimePickerDialog
							.setOnDateTimeSetListener(new OnDateTimeSetListener() {

								@Override
								public void OnDateTimeSet(AlertDialog dialog,
										long date) {
									// The picker's millis are formatted as yyyy-MM-dd, so any
									// chosen time of day is dropped.
									textView.setText(getStringDate(date));
								}
							});
					dateTimePickerDialog.show();
				}
			});
		}
		viewdata.add(textView);
		kehudata_bar2.addView(textView);
	}
	  /**
	  * 时间戳转换成字符窜
	  * @param time
	  * @return
	  */
	 public static String getStringDate(Long time){
	  // Formats epoch millis as yyyy-MM-dd in the device's default time zone;
	  // SimpleDateFormat.format accepts the Long as a Number.
	  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	  String date = formatter.format(time);
	  return date;
	 }

	// 0 是文本  1是数字
	private EditText addedittext(int ss) {
		// ss 1 limits input to digits; any other value leaves plain text. The box is capped at 50
		// characters and added to viewdata before it is returned, so the caller can fill its
		// value.
		final EditText editText = new EditText(this);
		InputFilter[] filter = { new InputFilter.LengthFilter(50) };
		editText.setFilters(filter); // 最大长度
		editText.setTextColor(getResources().getColor(R.color.shen_gray));
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		if(ss==1){   // 1 数字
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		
		editText.setBackgroundResource(R.drawable.black_border);
		editText.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
		viewdata.add(editText);
		kehudata_bar2.addView(editText);
		return editText;
	}
	/**
	 * Wraps a centered TextView in a bordered RelativeLayout. Tapping it shows the comma-list
	 * popup for type 0, and for any other type starts ChooseStringbqActivity with request code
	 * weiz. Only the inner TextView goes into viewdata, since its text is what gets saved.
	 */
	private TextView addview(final String data,final int type,final int weiz) {
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setBackgroundResource(R.drawable.black_border);
		relativeLayout.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);

		final TextView  textView = new TextView(this);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11); 
		textView.setText("");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		textView.setLayoutParams(params);
		viewdata.add(textView);
		relativeLayout.addView(textView);

		relativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(type==0){
					popxz(data,textView);
				}else{
					Intent intent=new Intent(AddlxrnextActivity.this, ChooseStringbqActivity.class);
					intent.putExtra("data", data);
					startActivityForResult(intent, weiz);
				}
				
			}
		});

		kehudata_bar2.addView(relativeLayout);
		return textView;
	}
	/**
	 * Holds the most recent option popup so that the item click listener can dismiss it.
	 */
	private PopupWindow popxz;
	
	private void popxz(String data,final TextView tv) { 
		 View inflate = getLayoutInflater().inflate(R.layout.popup_city, null);
		 ListView city_list=(ListView) inflate.findViewById(R.id.city_list);
		 final ArrayList<String> s=new ArrayList<String>();
		 // Options are split on commas without trimming, so "A, B" gives "A" and " B".
		 String[] split = data.split(",");
		 for(int i=0;i<split.length;i++){
			 s.add(split[i]);
		 }
		 final TyAdapter TyAdapter=new TyAdapter(s);
		 city_list.setAdapter(TyAdapter);
		 city_list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					tv.setText(s.get(position));
					popxz.dismiss();
				}
			});
		 
		 popxz = new PopupWindow(inflate, LayoutParams.MATCH_PARENT,
				 LayoutParams.MATCH_PARENT, true);
		 // A background drawable plus focus lets the popup close on an outside touch or the back
		 // key.
		 popxz.setBackgroundDrawable(new BitmapDrawable());
		 popxz.setFocusable(true);
		 // The anchor only supplies the window; Gravity.CENTER with zero offsets centers the popup
		 // on screen.
		 popxz.showAtLocation(addlxrnext_zw, Gravity.CENTER, 0, 0);
		}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only result code 10 with data. The request code is the viewdata index passed by
		// addview, so request code 3 updates the fourth custom field; an empty label keeps the
		// current text.
		if(resultCode==10 && data!=null){
			String label = data.getStringExtra("label");
			if(!label.equals("")){
				TextView textView = viewdata.get(requestCode);
				textView.setText(label);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	/**
	 * Feeds the option strings to the list; getItem and getItemId return fixed values because the
	 * click handler reads the list directly by position.
	 */
	private class TyAdapter extends BaseAdapter{
		 public TyAdapter(ArrayList<String> s) {
			 this.s=s;
			 Log.e("333333333", s.size()+"fffffff");
		}

		ArrayList<String> s;
			@Override
			public int getCount() {
				return s.size();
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
			public View getView(int arg0, View arg1, ViewGroup arg2) {
				ViewHolder viewHolder = null;
				// Inflates a row only when no recycled view is passed in, and keeps its name
				// TextView in a ViewHolder tag so recycled rows skip findViewById.
				if (arg1 == null) {
					viewHolder = new ViewHolder();
					arg1 = getLayoutInflater().inflate(
							R.layout.city_listitem, null);
					viewHolder.city_listitem_name = (TextView) arg1
							.findViewById(R.id.city_listitem_name);
					arg1.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) arg1.getTag();
				}
				viewHolder.city_listitem_name.setText(s.get(arg0));
				return arg1;
			}
		}
		public class ViewHolder {
			TextView city_listitem_name;
			ImageView city_listitem_xz;
		}
	
	
	/**
	 * Inflates the addlxrnext menu resource; returning true lets it be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.addlxrnext, menu);
		return true;
	}

}
