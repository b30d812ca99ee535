/*
 * Shows and edits one contact attached to a project. onCreate reads the project and contact ids
 * from the launching intent, then a chain of POST requests loads three dictionary tables and a
 * parent list, and finally the contact record, whose ids are matched against those lists to fill
 * the labels. Each picker row copies one list into the shared collection, sets type and opens a
 * single full-screen popup whose item click writes the chosen name to a label and its id to a
 * field. The save button in the title bar checks those fields and posts them, returning result
 * code 2 on success.
 */
package com.melviZa.tab1.xsgc;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

import org.json.JSONException;
import org.json.JSONObject;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.popview.JiazPop;

public class XmlxrActivity extends BaseActivity implements View.OnClickListener {

	private EditText xmlxr_mc;
	private EditText xmlxr_dwmc;
	private EditText xmlxr_zw;
	private EditText xmlxr_lxfs;
	private EditText xmlxr_bz;
	private TextView xmlxr_js_text;
	private TextView xmlxr_gxjd_text;
	private TextView xmlxr_yxl_text;
	private TextView xmlxr_sj_text;
	private TextView xmlxr_qxcd_text;
	private PopupWindow popview;
	
	private ArrayList<gzldata> collection = new ArrayList<gzldata>();// items currently shown in the popup list
	
	/**
	 * Records which picker opened the popup: 1 decision, 2 relation, 3 effect, 4 parent, 5 support
	 * type. The item click handler treats any value other than 1 to 4 like 5.
	 */
	private int type;
	
	/**
	 * Id/name lists filled by the request chain. Each Gson result replaces the whole field instead
	 * of being appended, so onClick always copies from the instance currently held.
	 */
	private ArrayList<gzldata> gxjdcollection = new ArrayList<gzldata>();
	private ArrayList<gzldata> jscollection = new ArrayList<gzldata>();
	private ArrayList<gzldata> cdcollection = new ArrayList<gzldata>();
	/**
	 * Fixed three-entry list built in initview. All entries carry id "0", so picking one changes
	 * only the label text, and bcdata sends that text as effect.
	 */
	private ArrayList<gzldata> yxlcollection = new ArrayList<gzldata>();
	private ArrayList<gzldata> sjcollection = new ArrayList<gzldata>();
	/**
	 * Project id taken from the intent extra "id" and sent by sjdata and bcdata as projectId.
	 */
	private String id;
	/**
	 * Contact id from the intent extra "contactId". It is sent as "id" by qqdata and bcdata and as
	 * "contactId" by sjdata.
	 */
	private String contactId;
	/**
	 * Set only when the contact record parses. bcdata is refused while it is still null, because
	 * the load failed or has not finished, or while it equals "0".
	 */
	private String canEdit;

	private JiazPop jiazPop;
	/**
	 * Container that qqdata makes VISIBLE only after the whole record parses without a
	 * JSONException.
	 */
	private View xmlxr_kj;
	/**
	 * Ids of the current selections, set either from the loaded record or from the popup. bcdata
	 * requires decisionid, relationid and supportType to be non-empty, but sends parentId even
	 * when it is empty.
	 */
	private String decisionid;
	private String relationid;
	private String supportType;
	private String parentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xmlxr);
		inittitlebar();
		initview();
		// loading popup shown while the data is fetched
		jiazPop = new JiazPop(this, xmlxr_dwmc);
		// Starts a strict chain: gxjddata, jsdata, cddata, sjdata, then qqdata. Each request fires
		// when the previous one ends, so qqdata always runs after all four lists are filled (or
		// failed) and can map ids to names.
		gxjddata();
		// The popup is built here. onClick can only run after onCreate returns, so popview is
		// never used before it exists.
		initpop();
	}
	/**
	 * Last link of the chain: fetches the contact record and fills the form. The body and its
	 * "data" field are each parsed after dropping one character at each end. For example,
	 * "[{...}]" becomes "{...}", which is then read as a JSONObject.
	 */
	private void qqdata() {
		boolean networkConnected = NetUtils.isNetConnected(this);
		if (networkConnected) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("id", contactId);
			paramsMap.put("userId", userid);
			HTTPUtils.postVolley(interfaceUrl + "/GetProjectLinkmanInfo", paramsMap,
					new VolleyListener() {
						
						@Override
						public void onResponse(String response) {
							// Only the isFinishing check can skip the dismiss. The loading popup
							// is closed here and in the error path because this request ends the
							// chain that gxjddata started.
							if (XmlxrActivity.this != null && !XmlxrActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}
							if (response!=null&&!response.equals("")) {
								String result1 = response.substring(1, response.length()-1);
								Log.e("0000000000000", response);
								try {
									// getString throws JSONException for any missing key. One
									// absent field therefore stops the fill at that point and
									// shows the failure toast, while fields already set keep their
									// text.
									JSONObject jsonObject = new JSONObject(result1);
									canEdit = jsonObject.getString("canEdit");
									String data = jsonObject.getString("data");
									String result2 = data.substring(1, data.length()-1);
									JSONObject jsonObject2 = new JSONObject(result2);
									String name = jsonObject2.getString("name");
									String parentId = jsonObject2.getString("parentId");
									String decision = jsonObject2.getString("decision");
									String corp = jsonObject2.getString("corp");
									String title = jsonObject2.getString("title");
									String contactWay = jsonObject2.getString("contactWay");
									String relation = jsonObject2.getString("relation");
									String effect = jsonObject2.getString("effect");
									String supportType = jsonObject2.getString("supportType");
									String memo = jsonObject2.getString("memo");
									// Empty values leave the current text untouched instead of
									// clearing it.
									if (name!=null&&!name.equals("")) {
										xmlxr_mc.setText(name);
									}
									if (corp!=null&&!corp.equals("")) {
										xmlxr_dwmc.setText(corp);
									}
									if (title!=null&&!title.equals("")) {
										xmlxr_zw.setText(title);
									}
									if (contactWay!=null&&!contactWay.equals("")) {
										xmlxr_lxfs.setText(contactWay);
									}
									if (memo!=null&&!memo.equals("")) {
										xmlxr_bz.setText(memo);
									}
									// Effect is shown as plain text because its local list holds
									// no usable ids.
									if (effect!=null&&!effect.equals("")) {
										xmlxr_yxl_text.setText(effect);
									}
									// The id is stored even when no list entry matches, for
									// example when the role list failed to load. In that case save
									// still sends it, but the label stays blank. If several
									// entries share the id, the last one's name ends up shown.
									if (decision!=null&&!decision.equals("")) {
										decisionid = decision;
										for (int i = 0; i < jscollection.size(); i++) {
											gzldata gzl = jscollection.get(i);
											String decisionid1 = gzl.getId();
											if (decisionid1.equals(decision)) {
												xmlxr_js_text.setText(gzl.getName());
											}
										}
									}
									if (relation!=null&&!relation.equals("")) {
										relationid = relation;
										for (int i = 0; i < gxjdcollection.size(); i++) {
											gzldata gzl = gxjdcollection.get(i);
											String decisionid1 = gzl.getId();
											if (decisionid1.equals(relation)) {
												xmlxr_gxjd_text.setText(gzl.getName());
											}
										}
									}
									if (parentId!=null&&!parentId.equals("")) {
										// The local parentId and supportType shadow the fields, so
										// the fields are reached through XmlxrActivity.this.
										XmlxrActivity.this.parentId = parentId;
										for (int i = 0; i < sjcollection.size(); i++) {
											gzldata gzl = sjcollection.get(i);
											String decisionid1 = gzl.getId();
											if (decisionid1.equals(parentId)) {
												xmlxr_sj_text.setText(gzl.getName());
											}
										}
									}
									if (supportType!=null&&!supportType.equals("")) {
										XmlxrActivity.this.supportType = supportType;
										for (int i = 0; i < cdcollection.size(); i++) {
											gzldata gzl = cdcollection.get(i);
											String decisionid1 = gzl.getId();
											if (decisionid1.equals(supportType)) {
												xmlxr_qxcd_text.setText(gzl.getName());
											}
										}
									}
									xmlxr_kj.setVisibility(View.VISIBLE);
						    	} catch (JSONException e) {
									e.printStackTrace();
									ToastUtils.show(XmlxrActivity.this, "\u52a0\u8f7d\u5931\u8d25");
								}
							}
						}
						
						@Override
						public void onErrorResponse(VolleyError error) {
							if (XmlxrActivity.this != null && !XmlxrActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}
							ToastUtils.show(XmlxrActivity.this, "\u52a0\u8f7d\u5931\u8d25");
						}		
				});
		}else{
			ToastUtils.show(this, "\u8bf7\u8fde\u63a5\u7f51\u7edc");
		}	
	}
	/**
	 * First link of the chain: shows the loading popup, then loads the relation dictionary. The
	 * success and error callbacks both go on to jsdata, so a failed list does not stop the chain.
	 * Only a missing network ends it early, with a toast and no further requests.
	 */
	private void gxjddata() {
		boolean networkConnected = NetUtils.isNetConnected(this);
		if (networkConnected) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("tableName", "Project_Linkman_Relation");
			// show the loading popup
			if (XmlxrActivity.this != null && !XmlxrActivity.this.isFinishing()) {
				jiazPop.show();
			}
			HTTPUtils.postVolley(interfaceUrl + "/GetDictData", paramsMap,
					new VolleyListener() {
						
						@Override
						public void onResponse(String response) {
							if (response!=null&&!response.equals("")) {
								// Drops 8 leading and 3 trailing characters before Gson parses the
								// rest as a list. For a 20-character response, substring(8, 17)
								// keeps 9 characters.
								String result1 = response.substring(8, response.length()-3);
								Log.e("8888888", response);
								Gson gson = new Gson();
								gxjdcollection = gson.fromJson(result1, new TypeToken<List<gzldata>>() {}.getType());
							}
							jsdata();
						}
						
						@Override
						public void onErrorResponse(VolleyError error) {
							jsdata();
						}		
				});
		}else{
			ToastUtils.show(this, "\u8bf7\u8fde\u63a5\u7f51\u7edc");
		}
	}
	/**
	 * Second link: loads the decision dictionary into jscollection, then always moves on to
	 * cddata.
	 */
	private void jsdata() {
		boolean networkConnected = NetUtils.isNetConnected(this);
		if (networkConnected) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("tableName", "Project_Linkman_Decision");
			HTTPUtils.postVolley(interfaceUrl + "/GetDictData", paramsMap,
					new VolleyListener() {
						
						@Override
						public void onResponse(String response) {
							if (response!=null&&!response.equals("")) {
								String result1 = response.substring(8, response.length()-3);
								Log.e("8888888", response);
								Gson gson = new Gson();
								jscollection = gson.fromJson(result1, new TypeToken<List<gzldata>>() {}.getType());
							}
							cddata();
						}
						
						@Override
						public void onErrorResponse(VolleyError error) {
							cddata();
						}		
				});
		}else{
			ToastUtils.show(this, "\u8bf7\u8fde\u63a5\u7f51\u7edc");
		}
	}
	/**
	 * Third link: loads the support-type dictionary into cdcollection, then always moves on to
	 * sjdata.
	 */
	private void cddata() {
		boolean networkConnected = NetUtils.isNetConnected(this);
		if (networkConnected) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("tableName", "Project_Linkman_SupportType");
			HTTPUtils.postVolley(interfaceUrl + "/GetDictData", paramsMap,
					new VolleyListener() {
						
						@Override
						public void onResponse(String response) {
							if (response!=null&&!response.equals("")) {
								String result1 = response.substring(8, response.length()-3);
								Log.e("8888888", response);
								Gson gson = new Gson();
								cdcollection = gson.fromJson(result1, new TypeToken<List<gzldata>>() {}.getType());
							}
							sjdata();
						}
						
						@Override
						public void onErrorResponse(VolleyError error) {
							sjdata();
						}		
				});
		}else{
			ToastUtils.show(this, "\u8bf7\u8fde\u63a5\u7f51\u7edc");
		}
	}
	/**
	 * Fourth link: loads the list of possible parents for this project and contact, then always
	 * moves on to qqdata. Unlike the dictionary requests, it depends on the intent ids read in
	 * initview.
	 */
	private void sjdata() {
		boolean networkConnected = NetUtils.isNetConnected(this);
		if (networkConnected) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("userId", userid);
			paramsMap.put("projectId", id);
			paramsMap.put("contactId", contactId);
			HTTPUtils.postVolley(interfaceUrl + "/GetProjectLinkmanParent", paramsMap,
					new VolleyListener() {
						
						@Override
						public void onResponse(String response) {
							if (response!=null&&!response.equals("")) {
								String result1 = response.substring(8, response.length()-3);
								Log.e("99999999999", response);
								Gson gson = new Gson();
								sjcollection = gson.fromJson(result1, new TypeToken<List<gzldata>>() {}.getType());
							}
							qqdata();
						}
						
						@Override
						public void onErrorResponse(VolleyError error) {
							qqdata();
						}		
				});
		}else{
			ToastUtils.show(this, "\u8bf7\u8fde\u63a5\u7f51\u7edc");
		}
	}
	/**
	 * Must run before gxjddata, because the intent ids it reads are sent by sjdata and qqdata, and
	 * the views it finds are filled by qqdata.
	 */
	private void initview() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		contactId = intent.getStringExtra("contactId");
		xmlxr_mc = (EditText) findViewById(R.id.xmlxr_mc);
		xmlxr_dwmc = (EditText) findViewById(R.id.xmlxr_dwmc);
		xmlxr_zw = (EditText) findViewById(R.id.xmlxr_zw);
		xmlxr_lxfs = (EditText) findViewById(R.id.xmlxr_lxfs);
		xmlxr_bz = (EditText) findViewById(R.id.xmlxr_bz);
		findViewById(R.id.xmlxr_js).setOnClickListener(this);
		xmlxr_js_text = (TextView) findViewById(R.id.xmlxr_js_text);
		findViewById(R.id.xmlxr_gxjd).setOnClickListener(this);
		xmlxr_gxjd_text = (TextView) findViewById(R.id.xmlxr_gxjd_text);
		findViewById(R.id.xmlxr_yxl).setOnClickListener(this);
		xmlxr_yxl_text = (TextView) findViewById(R.id.xmlxr_yxl_text);
		findViewById(R.id.xmlxr_sj).setOnClickListener(this);
		xmlxr_sj_text = (TextView) findViewById(R.id.xmlxr_sj_text);
		findViewById(R.id.xmlxr_qxcd).setOnClickListener(this);
		xmlxr_qxcd_text = (TextView) findViewById(R.id.xmlxr_qxcd_text);
		// All three entries share id "0" and the same third value, so they differ only by name.
		gzldata gzl1 = new gzldata("0", "\u5f31", "0");
		gzldata gzl2 = new gzldata("0", "\u4e2d", "0");
		gzldata gzl3 = new gzldata("0", "\u5f3a", "0");
		yxlcollection.add(gzl1);
		yxlcollection.add(gzl2);
		yxlcollection.add(gzl3);
		xmlxr_kj = findViewById(R.id.xmlxr_kj);
	}

	/**
	 * Each picker case refills the shared collection before showing the popup, so the list and the
	 * item click handler both index the same selection. The title-bar views are also routed here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xmlxr_js:
			collection.clear();
			collection.addAll(jscollection);
			type = 1;
			// Every picker uses xmlxr_js_text as the anchor. With Gravity.CENTER and zero offsets,
			// the anchor only supplies the window, and the popup is centred on screen.
			popview.showAtLocation(xmlxr_js_text, Gravity.CENTER, 0, 0);
			break;
		case R.id.xmlxr_gxjd:
			collection.clear();
			collection.addAll(gxjdcollection);
			type = 2;
			popview.showAtLocation(xmlxr_js_text, Gravity.CENTER, 0, 0);
			break;
		case R.id.xmlxr_yxl:
			collection.clear();
			collection.addAll(yxlcollection);
			type = 3;
			popview.showAtLocation(xmlxr_js_text, Gravity.CENTER, 0, 0);
			break;
		case R.id.xmlxr_sj:
			collection.clear();
			collection.addAll(sjcollection);
			// The parent picker opens only when at least one parent was loaded. Otherwise it shows
			// a toast, and collection is still left replaced by the empty list.
			if (sjcollection.size()!=0) {
				type = 4;
				popview.showAtLocation(xmlxr_js_text, Gravity.CENTER, 0, 0);
			}else{
				ToastUtils.show(this, "\u65e0\u4e0a\u7ea7");
			}
			break;
		case R.id.xmlxr_qxcd:
			collection.clear();
			collection.addAll(cdcollection);
			type = 5;
			popview.showAtLocation(xmlxr_js_text, Gravity.CENTER, 0, 0);
			break;
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_wz:
			Log.e("111111", String.valueOf(canEdit));
			// Saving is allowed for any non-null canEdit other than "0", for example "1".
			if (canEdit!=null&&!canEdit.equals("0")) {
				bcdata();
			}else{
				ToastUtils.show(this, "\u60a8\u6ca1\u6709\u7f16\u8f91\u7684\u6743\u9650");
			}
			break;
		default:
			break;
		}	
	}
	/**
	 * Checks the fields in a fixed order: name, decision, relation, support type. The first one
	 * missing shows its toast and returns before any request is sent. Company, title, contact way,
	 * effect and memo may be empty, and an empty parentId is sent as "".
	 */
	private void bcdata() {
		boolean networkConnected = NetUtils.isNetConnected(this);
		if (networkConnected) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("userId", userid);
			paramsMap.put("id", contactId);
			paramsMap.put("projectId", id);
			String mc = xmlxr_mc.getText().toString();
			if (mc!=null&&!mc.equals("")) {
				paramsMap.put("name", mc);
			}else{
				ToastUtils.show(this, "\u8bf7\u586b\u5199\u8054\u7cfb\u4eba\u540d\u5b57");
				return;
			}
			if (decisionid!=null&&!decisionid.equals("")) {
				paramsMap.put("decision", decisionid);
			}else{
				ToastUtils.show(this, "\u8bf7\u9009\u62e9\u89d2\u8272");
				return;
			}
			String gs = xmlxr_dwmc.getText().toString();
			paramsMap.put("corp", gs);
			String zw = xmlxr_zw.getText().toString();
			paramsMap.put("title", zw);
			String lxfs = xmlxr_lxfs.getText().toString();
			paramsMap.put("contactWay", lxfs);
			if (relationid!=null&&!relationid.equals("")) {
				paramsMap.put("relation", relationid);
			}else{
				ToastUtils.show(this, "\u8bf7\u9009\u62e9\u5173\u7cfb\u9636\u6bb5");
				return;
			}
			// Effect is sent as the label text, since its picker stores no id.
			String yxl = xmlxr_yxl_text.getText().toString();
			paramsMap.put("effect", yxl);
			if (parentId!=null&&!parentId.equals("")) {
				paramsMap.put("parentId", parentId);
			}else{
				paramsMap.put("parentId", "");
			}
			if (supportType!=null&&!supportType.equals("")) {
				paramsMap.put("supportType", supportType);
			}else{
				ToastUtils.show(this, "\u8bf7\u9009\u62e9\u503e\u5411\u7a0b\u5ea6");
				return;
			}
			String bz = xmlxr_bz.getText().toString();
			paramsMap.put("memo", bz);
			Log.e("nihaossssss", paramsMap.toString());
			// The upload toast appears before the request is posted. Nothing else is shown until a
			// callback runs.
			ToastUtils.show(this, "\u6b63\u5728\u4e0a\u4f20\u6570\u636e\u4e2d");
			HTTPUtils.postVolley(interfaceUrl + "/SaveProjectLinkman", paramsMap,
					new VolleyListener() {
						
						@Override
						public void onResponse(String response) {
							ToastUtils.show(XmlxrActivity.this, "\u4fdd\u5b58\u6210\u529f");
							Intent data = new Intent();
							// Returns result code 2 with an empty Intent. The response body is not
							// inspected, so any successful reply counts as saved.
							setResult(2, data);
							finish();
						}
						
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.show(XmlxrActivity.this, "\u4fdd\u5b58\u5931\u8d25");
						}		
				});
		}else{
			ToastUtils.show(this, "\u8bf7\u8fde\u63a5\u7f51\u7edc");
		}	
	}
	/**
	 * Builds the single popup shared by all five pickers. Its list adapter and click handler both
	 * read collection, and type decides which label and id field a click updates.
	 */
	private void initpop() {
		View view = getLayoutInflater().inflate(R.layout.popup_city, null);
		ListView city_list = (ListView) view.findViewById(R.id.city_list);
		XmlxrAdapter adapter = new XmlxrAdapter();
		city_list.setAdapter(adapter);
		city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// position indexes collection, which the latest onClick filled for the same
					// type.
					gzldata pro = collection.get(position);
					String name = pro.getName();
					String nameid = pro.getId();
					if (type==1) {
						xmlxr_js_text.setText(name);
						decisionid = nameid;
					}else if(type==2){
						xmlxr_gxjd_text.setText(name);
						relationid = nameid;
					}else if(type==3){
						xmlxr_yxl_text.setText(name);
					}else if(type==4){
						xmlxr_sj_text.setText(name);
						parentId = nameid;
					}else{
						// Any type outside 1 to 4 lands here, so the support-type label and id are
						// set.
						supportType = nameid;
						xmlxr_qxcd_text.setText(name);
					}
				popview.dismiss();
			}
		});
		// The popup fills the screen and is created focusable.
		popview = new PopupWindow(view,
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		// A background drawable together with focus lets the popup close on back press or on
		// touches outside its content.
		popview.setBackgroundDrawable(new BitmapDrawable());
		popview.setFocusable(true);
	}
	/**
	 * Reads collection on every call, so it shows whatever list the last picker copied in. getItem
	 * and getItemId return fixed placeholders, and the click handler looks up collection directly
	 * instead.
	 */
	private class XmlxrAdapter extends BaseAdapter{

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
			xdjlViewHolder holder;
			// Reuses a recycled row through its tag holder and inflates a new row only when none
			// is passed in.
			if (convertView == null) {
				holder = new xdjlViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.city_listitem, null);
				holder.city_listitem_name = (TextView) convertView.findViewById(R.id.city_listitem_name);
				convertView.setTag(holder);
			}else{
				holder = (xdjlViewHolder) convertView.getTag();
			}
			gzldata pro = collection.get(position);
			holder.city_listitem_name.setText(pro.getName());
			return convertView;
		}
	}
	private class xdjlViewHolder{
		private TextView city_listitem_name;
	}
	/**
	 * Sets the title, shows the save text view, and routes both the back and save views into
	 * onClick.
	 */
	private void inittitlebar(){
		((TextView) findViewById(R.id.titlebar_title)).setText("\u9879\u76ee\u8054\u7cfb\u4eba");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		TextView titlebar_wz = (TextView) findViewById(R.id.titlebar_wz);
		titlebar_wz.setVisibility(View.VISIBLE);
		titlebar_wz.setText("\u4fdd\u5b58");
		titlebar_wz.setOnClickListener(this);
	}
	/**
	 * Inflates the activity's options menu resource and returns true so the menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.xmlxr, menu);
		return true;
	}
}
