/*
 * Screen for creating or editing one customer action record, chosen by the intent extra "id" where
 * "0" means a new record. onCreate builds the views and four full-screen list popups, then starts
 * requests: GetActionInfo fills the form for an existing record and only then calls httpdata, so
 * the stored typeId can be matched to a type name. GetSignList and the action-content dictionary
 * load alongside. Each response replaces one shared list that both its popup rows and its click
 * handler index by position. Saving validates the form, posts it to SaveAction, and on success
 * returns result code 2 and finishes.
 */
package com.melviZa.tab1.xdjl;

import adapter.DanxAdapter;

import android.app.AlertDialog;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.bmlxrdata;
import data.khlxdata;
import data.qdgldata;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.dialog.DatePickerDialog;
import util.popview.JiazPop;

/**
 * Activity handling the title bar, form rows and picker popups as one click listener, with every
 * network callback writing back into its fields.
 */
public class AddxdjlActivity extends BaseActivity implements View.OnClickListener {
	private View addxdjl_kj;
	private ListView city_list;
	private LinearLayout addxdjl_barkj, addxdjl_bar;
	/**
	 * if_rcap_xz and if_rcap_xz1 hold the two check-box states that bcdata sends as schedule1 and
	 * schedule2.
	 */
	private boolean if_rcap_xz, if_rcap_xz1, xdcbsc;
	private ImageView addxdjl_rcap_xz, addxdjl_rcap_xz1;
	private ListView lxr_list, xdnr_list;
	/**
	 * popview picks the action type, poplxr the contact, popqdgl the sign record and popxdnr the
	 * content text; all are built in the initpop methods.
	 */
	private PopupWindow popview, poplxr, popqdgl, popxdnr;
	/**
	 * Action types from httpdata; bcdata maps the chosen label back to an id through this list.
	 */
	private ArrayList<khlxdata> collection = new ArrayList<khlxdata>();
	/**
	 * Contacts of the selected customer, replaced by each httplxr response and cleared when the
	 * customer changes; the contact popup's click handler indexes it by row position.
	 */
	private ArrayList<bmlxrdata> collectionlxr = new ArrayList<bmlxrdata>();
	private QdglAdapter qdglAdapter;
	/**
	 * Read directly by QdglAdapter on every call, so httpqdgl can assign a new list and then only
	 * notify the adapter.
	 */
	private ArrayList<qdgldata> collectionqdgl = new ArrayList<qdgldata>();
	private ArrayList<khlxdata> collectionxdnr = new ArrayList<khlxdata>();
	private JiazPop jiazPop;
	/**
	 * Record id from the intent; "0" means a new record, and that value also skips the
	 * edit-permission check on save.
	 */
	private String id;
	private String customerId;// 客户id 用于邦定联系人
	private TextView addxdjl_mbkh_text, addxdjl_lxr_text, addxdjl_qdgl_text,
			addxdjl_lx_text, addxdjl_xdzt_text, addxdjl_xdsj_text,
			addxdjl_fhsj_text;
	private EditText addxdjl_memo;
	/**
	 * Id of the currently selected customer, sent as customerId; set by GetActionInfo or by the
	 * customer picker result.
	 */
	private String xzkhid;
	/**
	 * Both start at "0", which is what gets sent when no contact is chosen; typeId is only read to
	 * preselect the type label.
	 */
	private String contactId = "0", typeId = "0";
	/**
	 * Filled from GetActionInfo; saving an existing record is allowed only when this is "1", so it
	 * stays refused until that response arrives.
	 */
	private String canEdit = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addxdjl);
		inittitlebar();
		initview();
		// The loading popup must exist before httpdataxq, which shows it immediately.
		jiazPop = new JiazPop(AddxdjlActivity.this, addxdjl_xdzt_text);
		httpdataxq();
		// The popups create the lists and the QdglAdapter that the response callbacks fill, so the
		// callbacks need these objects to exist.
		initpop();
		initpoplxr();
		initpopqdgl();
		initpopxdnr();
		// The sign list and content dictionary do not depend on the record, so they load
		// independently of httpdataxq.
		httpqdgl();
		httpxdnr();
	}

	// 联系人接口
	private void httplxr(String id) {

		// Posts the customer id with a limit of 50 and an empty filter; when offline only a toast
		// is shown and the contact list stays as it was.
		if (NetUtils.isNetConnected(AddxdjlActivity.this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("customerId", id);
			map.put("userId", userid);
			map.put("top", "50");
			map.put("filter", "");
			HTTPUtils.postVolley(interfaceUrl + "/GetContactList", map,
					new VolleyListener() {

						public void onResponse(String response) {
							if (response != null && !response.equals("")) {
								// Drops the first 8 and last 3 characters to reach the JSON array,
								// so the response must wrap it in exactly that much text; a
								// response shorter than 11 characters throws
								// StringIndexOutOfBoundsException.
								String substring = response.substring(8,
										response.length() - 3);
								Log.e("ggggggg", response);
								Gson gson = new Gson();
								// Replaces the contact list; names go to the adapter in the same
								// order, so a tapped row position maps to the right contact.
								collectionlxr = gson
										.fromJson(
												substring,
												new TypeToken<List<bmlxrdata>>() {
												}.getType());
								ArrayList<String> datacollection = new ArrayList<String>();
								for (int i = 0; i < collectionlxr.size(); i++) {
									bmlxrdata bmlxrdata = collectionlxr.get(i);
									String name = bmlxrdata.getName();
									datacollection.add(name);

								}
								DanxAdapter tyAdapter = new DanxAdapter(
										AddxdjlActivity.this, datacollection);
								lxr_list.setAdapter(tyAdapter);
							}
						}

						// Errors are dropped silently and the earlier contact list stays in place.
						public void onErrorResponse(VolleyError error) {
						}
					});
		} else {
			ToastUtils.show(AddxdjlActivity.this, "请连接网络");
		}

	}

	/**
	 * Adapter that reads contact names straight from collectionlxr and recycles rows through
	 * ViewHolder.
	 */
	private class LxrAdapter extends BaseAdapter {

		public int getCount() {
			return collectionlxr.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater()
						.inflate(R.layout.city_listitem, null);
				holder.city_listitem_name = (TextView) convertView
						.findViewById(R.id.city_listitem_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			bmlxrdata bmlxrdata = collectionlxr.get(position);
			holder.city_listitem_name.setText(bmlxrdata.getName());
			return convertView;
		}
	}

	// 签到管理
	private void httpqdgl() {
		// Offline, no request is sent and no message appears; the sign popup then reports that
		// there is nothing to link.
		if (NetUtils.isNetConnected(AddxdjlActivity.this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			HTTPUtils.postVolley(interfaceUrl + "/GetSignList", map,
					new VolleyListener() {
						public void onResponse(String response) {
							if (response != null && !response.equals("")) {
								// Same fixed wrapper as the contact response: 8 characters
								// stripped in front and 3 at the end.
								String substring = response.substring(8,
										response.length() - 3);
								Log.e("ggggggg", response);
								Gson gson = new Gson();
								collectionqdgl = gson
										.fromJson(
												substring,
												new TypeToken<List<qdgldata>>() {
												}.getType());
								// 通知listview 数据改变的方法
								qdglAdapter.notifyDataSetChanged();
							}
						}

						public void onErrorResponse(VolleyError error) {
						}
					});
		}
	}

	/**
	 * Adapter for the sign popup, showing each record's address and creation date.
	 */
	private class QdglAdapter extends BaseAdapter {

		public int getCount() {
			return collectionqdgl.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			qdViewHolder holder;
			if (convertView == null) {
				holder = new qdViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.qdgl_listitem, null);
				holder.qdgl_listitem_t1 = (TextView) convertView
						.findViewById(R.id.qdgl_listitem_t1);
				holder.qdgl_listitem_t2 = (TextView) convertView
						.findViewById(R.id.qdgl_listitem_t2);
				holder.qdgl_xian = convertView.findViewById(R.id.qdgl_xian);
				convertView.setTag(holder);
			} else {
				holder = (qdViewHolder) convertView.getTag();
			}
			qdgldata qdgldata = collectionqdgl.get(position);
			holder.qdgl_listitem_t1.setText(qdgldata.getAddress());
			holder.qdgl_listitem_t2.setText(qdgldata.getCreateDate());
			// Hides the divider under the last row only; recycled rows need it restored, so the
			// else branch sets it visible again.
			if (collectionqdgl.size() - 1 == position) {
				holder.qdgl_xian.setVisibility(View.GONE);
			} else {
				holder.qdgl_xian.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	private class qdViewHolder {
		TextView qdgl_listitem_t1, qdgl_listitem_t2;
		View qdgl_xian;
	}

	/**
	 * Wires every form row to onClick and keeps the text views that the save path reads.
	 */
	private void initview() {
		addxdjl_kj = findViewById(R.id.addxdjl_kj);
		addxdjl_barkj = (LinearLayout) findViewById(R.id.addxdjl_barkj);
		addxdjl_barkj.setOnClickListener(this);
		addxdjl_bar = (LinearLayout) findViewById(R.id.addxdjl_bar);
		// mbkh
		findViewById(R.id.addxdjl_mbkh).setOnClickListener(this);
		addxdjl_mbkh_text = (TextView) findViewById(R.id.addxdjl_mbkh_text);
		// lxr
		findViewById(R.id.addxdjl_lxr).setOnClickListener(this);
		addxdjl_lxr_text = (TextView) findViewById(R.id.addxdjl_lxr_text);
		// qdgl
		findViewById(R.id.addxdjl_qdgl).setOnClickListener(this);
		addxdjl_qdgl_text = (TextView) findViewById(R.id.addxdjl_qdgl_text);
		// lx
		findViewById(R.id.addxdjl_lx).setOnClickListener(this);
		addxdjl_lx_text = (TextView) findViewById(R.id.addxdjl_lx_text);
		// xdzt
		findViewById(R.id.addxdjl_xdzt).setOnClickListener(this);
		addxdjl_xdzt_text = (TextView) findViewById(R.id.addxdjl_xdzt_text);
		// xdnr
		findViewById(R.id.addxdjl_xdnr).setOnClickListener(this);
		// xdcb
		findViewById(R.id.addxdjl_rcap).setOnClickListener(this);
		addxdjl_rcap_xz = (ImageView) findViewById(R.id.addxdjl_rcap_xz);
		// xdfh
		findViewById(R.id.addxdjl_rcap1).setOnClickListener(this);
		addxdjl_rcap_xz1 = (ImageView) findViewById(R.id.addxdjl_rcap_xz1);
		// 行动时间
		findViewById(R.id.addxdjl_xdsj).setOnClickListener(this);
		addxdjl_xdsj_text = (TextView) findViewById(R.id.addxdjl_xdsj_text);
		// 反馈时间
		findViewById(R.id.addxdjl_fhsj).setOnClickListener(this);
		addxdjl_fhsj_text = (TextView) findViewById(R.id.addxdjl_fhsj_text);
		// 备注
		addxdjl_memo = (EditText) findViewById(R.id.addxdjl_memo);

		// For a new record the action time is prefilled with the current time as "yyyy-MM-dd
		// HH:mm", which is enough to pass the save check for action time.
		id = getIntent().getStringExtra("id");
		if (id.equals("0")) {
			Calendar mDate = Calendar.getInstance();
			long time = mDate.getTimeInMillis();
			String dates = getDate(time);
			addxdjl_xdsj_text.setText(dates);
		}
	}

	/**
	 * Loads the record to edit and chains to httpdata; offline, neither request runs, so the type
	 * list stays empty.
	 */
	private void httpdataxq() {
		if (NetUtils.isNetConnected(AddxdjlActivity.this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			map.put("userId", userid);
			// Showing the popup on a finishing activity would attach a window to a dead token, so
			// it is skipped then.
			if (AddxdjlActivity.this != null
					&& !AddxdjlActivity.this.isFinishing()) {
				jiazPop.show();
			}
			HTTPUtils.postVolley(interfaceUrl + "/GetActionInfo", map,
					new VolleyListener() {
						public void onResponse(String response) {
							if (AddxdjlActivity.this != null
									&& !AddxdjlActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}
							try {
								if (response != null && !response.equals("")) {
									// Strips one character from each end of the response before
									// parsing it as an object holding canEdit and data.
									String substring = response.substring(1,
											response.length() - 1);
									Log.e("111111hhhhhhh", response);
									JSONObject json = new JSONObject(substring);
									canEdit = json.getString("canEdit");
									String data = json.getString("data");
									// data must hold one object wrapped in one character on each
									// side, such as a one-element JSON array; an empty wrapper
									// like "[]" leaves "" and the form is not filled.
									String substring2 = data.substring(1,
											data.length() - 1);
									Log.e("11111", substring2);
									if (!substring2.equals("")) {
										// 客户
										JSONObject josn = new JSONObject(
												substring2);
										String customerName = josn
												.getString("customerName");
										customerId = josn
												.getString("customerId");
										// Copies the record's customer into the save field and
										// loads its contacts, so an unchanged customer can be
										// saved without picking it again.
										xzkhid = customerId;
										httplxr(customerId);
										addxdjl_mbkh_text.setText(customerName);
										// 联系人
										String contactName = josn
												.getString("contactName");
										if (contactName != null
												&& !contactName.equals("")) {
											// contactId is taken only when a contact name is
											// present; otherwise it stays "0".
											contactId = josn
													.getString("contactId");
											addxdjl_lxr_text
													.setText(contactName);
										}
										// 行动类型
										String typeName = josn
												.getString("typeName");
										// Only the id is kept; httpdata later sets the label by
										// matching this id against the type dictionary.
										typeId = josn.getString("typeId");
										// 签到关联
										String signAddress = josn
												.getString("signAddress");
										if (signAddress != null
												&& !signAddress.equals("")) {
											addxdjl_qdgl_text
													.setText(signAddress);
										}
										// 行动时间、反馈时间
										String actionDate = josn
												.getString("actionDate");
										String actionTime = josn
												.getString("actionTime");
										if (actionDate != null
												&& !actionDate.equals("")) {
											addxdjl_xdsj_text
													.setText(actionDate + " "
															+ actionTime);
										}
										String accessDate = josn
												.getString("accessDate");
										String accessTime = josn
												.getString("accessTime");
										// A stored feedback date turns the second check box on, so
										// saving again sends schedule2 as "0".
										if (accessDate != null
												&& !accessDate.equals("")) {
											addxdjl_fhsj_text
													.setText(accessDate + " "
															+ accessTime);
											addxdjl_rcap_xz1
													.setBackgroundResource(R.drawable.choose);
											if_rcap_xz1 = true;
										}
										// 备注
										String memo = josn.getString("memo");
										if (memo != null && !memo.equals("")) {
											addxdjl_memo.setText(memo);
										}
									}
								}
								// Runs after a successful parse or an empty response; if a
								// JSONException is thrown first, the type dictionary is never
								// loaded on this path.
								httpdata();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						public void onErrorResponse(VolleyError error) {
							if (AddxdjlActivity.this != null
									&& !AddxdjlActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}
							ToastUtils.show(AddxdjlActivity.this, "加载失败");
							// httpdata still runs after a network error, so a new record still
							// gets its type list.
							httpdata();
						}
					});
		} else {
			ToastUtils.show(AddxdjlActivity.this, "请连接网络");
		}
	}

	/**
	 * Turns the right-hand title text into the save button, handled under titlebar_wz in onClick.
	 */
	private void inittitlebar() {
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.titlebar_title)).setText("行动记录");
		TextView titlebar_wz = (TextView) findViewById(R.id.titlebar_wz);
		titlebar_wz.setVisibility(View.VISIBLE);
		titlebar_wz.setText("保存");
		titlebar_wz.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Toggles the extra form section between shown and gone.
		case R.id.addxdjl_barkj:
			int visibility = addxdjl_bar.getVisibility();
			if (visibility == View.GONE) {
				addxdjl_bar.setVisibility(View.VISIBLE);
			} else {
				addxdjl_bar.setVisibility(View.GONE);
			}
			break;
		// Request code 1 is what onActivityResult checks for the returned customer.
		case R.id.addxdjl_mbkh:
			Intent intent = new Intent(this, XdjlkhActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.addxdjl_lxr:
			// Contacts exist only after a customer is chosen and httplxr has answered, so an empty
			// list is treated as no customer yet.
			if (collectionlxr.size() == 0) {
				ToastUtils.show(AddxdjlActivity.this, "请选择目标客户");
				return;
			}
			if (addxdjl_mbkh_text.getText().toString().equals("")) {
				ToastUtils.show(AddxdjlActivity.this, "请选择目标客户");
				return;
			}
			// Every popup fills the screen, so the anchor view only supplies the window token.
			poplxr.showAtLocation(addxdjl_barkj, Gravity.CENTER, 0, 0);
			break;
		case R.id.addxdjl_qdgl:
			if (collectionqdgl.size() == 0) {
				ToastUtils.show(AddxdjlActivity.this, "无签到关联");
				return;
			}
			popqdgl.showAtLocation(addxdjl_barkj, Gravity.CENTER, 0, 0);
			break;
		case R.id.addxdjl_lx:
			if (collection.size() == 0) {
				ToastUtils.show(AddxdjlActivity.this, "无行动类型");
				return;
			}
			popview.showAtLocation(addxdjl_barkj, Gravity.CENTER, 0, 0);
			break;
		case R.id.addxdjl_xdsj:
			// The picker always opens at the current time, not at the shown value; the result is
			// written as "yyyy-MM-dd" plus the dialog's time string.
			DatePickerDialog dialog = new DatePickerDialog(this,
					System.currentTimeMillis());
			dialog.setOnDateTimeSetListener(new DatePickerDialog.OnDateSetListener() {
				public void OnDateTimeSet(AlertDialog dialog, long date,
						String time) {
					addxdjl_xdsj_text.setText(getStringDate(date) + " " + time);
				}

			});
			dialog.show();
			break;
		case R.id.addxdjl_fhsj:
			DatePickerDialog dialog1 = new DatePickerDialog(this,
					System.currentTimeMillis());
			dialog1.setOnDateTimeSetListener(new DatePickerDialog.OnDateSetListener() {
				public void OnDateTimeSet(AlertDialog dialog, long date,
						String time) {
					addxdjl_fhsj_text.setText(getStringDate(date) + " " + time);
				}

			});
			dialog1.show();
			break;
		case R.id.addxdjl_rcap:
			// Flipping the flag before choosing the image keeps the icon and the value sent on
			// save in step.
			if_rcap_xz = !if_rcap_xz;
			if (if_rcap_xz) {
				addxdjl_rcap_xz.setBackgroundResource(R.drawable.choose);
			} else {
				addxdjl_rcap_xz.setBackgroundResource(R.drawable.unchoose);
			}
			break;
		case R.id.addxdjl_rcap1:
			if_rcap_xz1 = !if_rcap_xz1;
			if (if_rcap_xz1) {
				addxdjl_rcap_xz1.setBackgroundResource(R.drawable.choose);
			} else {
				addxdjl_rcap_xz1.setBackgroundResource(R.drawable.unchoose);
			}
			break;
		case R.id.addxdjl_xdnr:
			// Opens even when the content dictionary has not loaded, in which case the list is
			// empty.
			popxdnr.showAtLocation(addxdjl_barkj, Gravity.CENTER, 0, 0);
			break;
		case R.id.titlebar_back:
			AddxdjlActivity.this.finish();
			break;
		case R.id.titlebar_wz:
			// New records always save; existing ones need canEdit "1" from the server.
			if(id.equals("0")){
				bcdata();
			}else{
				if(canEdit.equals("1")){
					bcdata();
				}else{
					ToastUtils.show(AddxdjlActivity.this, "你没有编辑权限");
				}
			}
			
			break;
		default:
			break;
		}

	}

	/**
	 * Checks customer, type, action time and memo in that order; the first missing one shows a
	 * toast and returns before any request is sent.
	 */
	private void bcdata() {
		if (NetUtils.isNetConnected(AddxdjlActivity.this)) {
			Map<String, String> map = new HashMap<String, String>();
			// A null or empty id is sent as "0", the same as a new record.
			if (id != null && !id.equals("")) {
				map.put("id", id);
			} else {
				map.put("id", "0");
			}
			map.put("userId", userid);

			if (xzkhid == null || xzkhid.equals("")) {
				ToastUtils.show(AddxdjlActivity.this, "请选择目标客户");
				return;
			}
			map.put("customerId", xzkhid);
			map.put("projectId", "0");
			if (contactId.equals("")) {
				map.put("contactId", "0");
			} else {
				map.put("contactId", contactId);
			}
			String xdlx = addxdjl_lx_text.getText().toString();
			String typeId1 = "0";
			// The type is found by comparing the label with the placeholder text, then by name;
			// the first type with a matching name wins, and if none matches, "0" is sent.
			if (xdlx.equals("请选择行动类型")) {
				ToastUtils.show(AddxdjlActivity.this, "请选择行动类型");
				return;
			} else {
				for (int i = 0; i < collection.size(); i++) {
					khlxdata khlxdata = collection.get(i);
					String name = khlxdata.getName();
					if (name.equals(xdlx)) {
						typeId1 = khlxdata.getId();
						break;
					}
				}
				map.put("typeId", typeId1);
				map.put("resultId", "0");
			}
			// 签到关联
			String qdgl = addxdjl_qdgl_text.getText().toString();
			String signId = "0";
			// The placeholder label means no sign record; otherwise the first record whose address
			// equals the label supplies signId, so records sharing an address all resolve to the
			// first one.
			if (qdgl.equals("点此关联签到记录")) {

			} else {
				for (int i = 0; i < collectionqdgl.size(); i++) {
					qdgldata qdgldata = collectionqdgl.get(i);
					String name = qdgldata.getAddress();
					if (name.equals(qdgl)) {
						signId = qdgldata.getId();
						break;
					}
				}
			}

			map.put("signId", signId);

			String xdsj = addxdjl_xdsj_text.getText().toString();
			if (xdsj.equals("")) {
				ToastUtils.show(AddxdjlActivity.this, "请选择行动时间");
				return;
			} else {
				map.put("actionDate", xdsj);
			}
			String fhsj = addxdjl_fhsj_text.getText().toString();
			// The feedback time is sent even when empty, since it is optional.
			map.put("accessDate", fhsj);
			String memo = addxdjl_memo.getText().toString();
			if (memo.equals("")) {
				ToastUtils.show(AddxdjlActivity.this, "请填写行动内容");
				return;
			} else {
				map.put("memo", memo);
			}
			// A checked box sends "0" and an unchecked one "1"; schedule2 below follows the same
			// rule.
			if (if_rcap_xz) {
				map.put("schedule1", "0");
			} else {
				map.put("schedule1", "1");
			}
			if (if_rcap_xz1) {
				map.put("schedule2", "0");
			} else {
				map.put("schedule2", "1");
			}

			Log.e("qqqqqqqqqqqqqq", map.toString());

			// 上传
			ToastUtils.show(AddxdjlActivity.this, "正在上传数据中");
			HTTPUtils.postVolley(interfaceUrl + "/SaveAction", map,
					new VolleyListener() {
						public void onResponse(String response) {
							if (response != null && !response.equals("")) {
								// The save reply is stripped of 9 leading and 4 trailing
								// characters, unlike the list replies; an empty reply shows
								// nothing at all.
								String substring = response.substring(9,
										response.length() - 4);
								Log.e("ggggggg", response);
								try {
									JSONObject obj = new JSONObject(substring);
									String data = obj.getString("data");
									// Any non-empty data value counts as success: result code 2
									// goes to the caller and the screen closes.
									if (!data.equals("")) {
										ToastUtils.show(AddxdjlActivity.this,
												"保存成功");
										Intent intent = new Intent();
										setResult(2, intent);
										AddxdjlActivity.this.finish();
									} else {
										ToastUtils.show(AddxdjlActivity.this,
												"保存失败");
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
									ToastUtils.show(AddxdjlActivity.this, "保存失败");
								}
								
							}
						}

						public void onErrorResponse(VolleyError error) {
							ToastUtils.show(AddxdjlActivity.this, "保存失败");
						}
					});

		} else {
			ToastUtils.show(AddxdjlActivity.this, "请连接网络");
		}
	}

	/**
	 * Formats epoch milliseconds as "yyyy-MM-dd" in the default time zone; a new formatter per
	 * call avoids sharing SimpleDateFormat, which is not thread-safe.
	 */
	public static String getStringDate(Long but) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(but);
		return dateString;
	}

	/**
	 * Same as getStringDate but adds hours and minutes, matching the prefilled action time.
	 */
	public static String getDate(Long but) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateString = formatter.format(but);
		return dateString;
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only the customer picker is handled, and only when it returned an intent; resultCode is
		// not checked.
		if (intent != null) {
			if (requestCode == 1) {
				String string = addxdjl_mbkh_text.getText().toString();
				String stringExtra = intent.getStringExtra("xzkh");
				// Picking the same customer name again keeps the chosen contact; a different name
				// resets the contact to "0", clears the list and reloads contacts for the new id.
				if (!string.equals(stringExtra)) {
					addxdjl_lxr_text.setText("点击选择联系人");
					contactId = "0";
					addxdjl_mbkh_text.setText(stringExtra);
					xzkhid = intent.getStringExtra("xzkhid");
					collectionlxr.clear();
					httplxr(xzkhid);
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private class ViewHolder {
		TextView city_listitem_name;
	}

	/**
	 * Each popup inflates its own copy of popup_city, so the four city_list views are separate
	 * lists.
	 */
	private void initpop() {
		View contentView = getLayoutInflater().inflate(R.layout.popup_city,
				null);
		city_list = (ListView) contentView.findViewById(R.id.city_list);
		city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Valid because httpdata fills the adapter from collection in the same order.
				khlxdata khlxdata = collection.get(position);
				addxdjl_lx_text.setText(khlxdata.getName());
				popview.dismiss();
			}
		});
		popview = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		// A non-null background with focus lets the back key or a touch outside close the popup.
		popview.setBackgroundDrawable(new BitmapDrawable());
		popview.setFocusable(true);
	}

	private void initpoplxr() {
		View contentView = getLayoutInflater().inflate(R.layout.popup_city,
				null);
		lxr_list = (ListView) contentView.findViewById(R.id.city_list);
		lxr_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				bmlxrdata bmlxrdata = collectionlxr.get(position);
				addxdjl_lxr_text.setText(bmlxrdata.getName());
				// The contact id is stored here because bcdata sends contactId rather than the
				// label text.
				contactId = bmlxrdata.getId();
				poplxr.dismiss();
			}
		});
		poplxr = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		poplxr.setBackgroundDrawable(new BitmapDrawable());
		poplxr.setFocusable(true);
	}

	private void initpopqdgl() {
		View contentView = getLayoutInflater().inflate(R.layout.popup_city,
				null);
		ListView qdgl_list = (ListView) contentView.findViewById(R.id.city_list);
		// The adapter is created here once; httpqdgl's callback only notifies it.
		qdglAdapter = new QdglAdapter();
		qdgl_list.setAdapter(qdglAdapter);
		qdgl_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				qdgldata qdgldata = collectionqdgl.get(position);
				addxdjl_qdgl_text.setText(qdgldata.getAddress());
				popqdgl.dismiss();
			}
		});
		popqdgl = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		popqdgl.setBackgroundDrawable(new BitmapDrawable());
		popqdgl.setFocusable(true);
	}

	private void initpopxdnr() {
		View contentView = getLayoutInflater().inflate(R.layout.popup_city,
				null);
		xdnr_list = (ListView) contentView.findViewById(R.id.city_list);
		xdnr_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				khlxdata khlxdata = collectionxdnr.get(position);
				// Picking a content entry replaces the whole memo text rather than appending to
				// it.
				addxdjl_memo.setText(khlxdata.getName());
				popxdnr.dismiss();
			}
		});
		popxdnr = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		popxdnr.setBackgroundDrawable(new BitmapDrawable());
		popxdnr.setFocusable(true);
	}

	// 行动类型接口
	private void httpdata() {
		if (NetUtils.isNetConnected(AddxdjlActivity.this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("tableName", "Customer_ActionType");
			HTTPUtils.postVolley(interfaceUrl + "/GetDictData", map,
					new VolleyListener() {

						public void onResponse(String response) {
							// The extra section is revealed on any response, even an empty one,
							// but not on error.
							addxdjl_kj.setVisibility(View.VISIBLE);
							if (response != null && !response.equals("")) {
								String substring = response.substring(8,
										response.length() - 3);
								Gson gson = new Gson();
								collection = gson
										.fromJson(
												substring,
												new TypeToken<List<khlxdata>>() {
												}.getType());
								Log.e("6666", typeId);
								ArrayList<String> datacollection = new ArrayList<String>();
								for (int i = 0; i < collection.size(); i++) {
									khlxdata khlxdata = collection.get(i);
									String id = khlxdata.getId();
									// Sets the label for the type whose id equals typeId; when
									// none matches, the label keeps its layout text and save asks
									// for a type.
									if (typeId.equals(id)) {
										addxdjl_lx_text
												.setText(khlxdata.getName());
									}
									datacollection.add(khlxdata.getName());

								}
								DanxAdapter tyAdapter = new DanxAdapter(
										AddxdjlActivity.this, datacollection);
								city_list.setAdapter(tyAdapter);
							}
						}

						public void onErrorResponse(VolleyError error) {
							ToastUtils.show(AddxdjlActivity.this, "加载失败");
						}
					});
		}
	}

	// 行动内容接口
	private void httpxdnr() {
		// Loads the preset content texts offered in popxdnr; failures leave the list empty without
		// a message.
		if (NetUtils.isNetConnected(AddxdjlActivity.this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("tableName", "Customer_Action_Strings");
			HTTPUtils.postVolley(interfaceUrl + "/GetDictData", map,
					new VolleyListener() {

						public void onResponse(String response) {
							if (response != null && !response.equals("")) {
								String substring = response.substring(8,
										response.length() - 3);
								Log.e("nnnnnnnnnnnn", response);
								Gson gson = new Gson();
								collectionxdnr = gson
										.fromJson(
												substring,
												new TypeToken<List<khlxdata>>() {
												}.getType());
								ArrayList<String> datacollection = new ArrayList<String>();
								for (int i = 0; i < collectionxdnr.size(); i++) {
									khlxdata khlxdata = collectionxdnr.get(i);
									String name = khlxdata.getName();
									datacollection.add(name);

								}
								DanxAdapter tyAdapter = new DanxAdapter(
										AddxdjlActivity.this, datacollection);
								xdnr_list.setAdapter(tyAdapter);
							}
						}

						public void onErrorResponse(VolleyError error) {
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing the loading popup here keeps its window from outliving the activity if a
		// request is still pending.
		jiazPop.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.

		getMenuInflater().inflate(R.menu.addxdjl, menu);
		return true;
	}

}
