/*
 * Drives a form that creates one action record for a customer. It fills labels from intent extras
 * and from popups, then posts every field to SaveAction when the title-bar save button is tapped.
 * onCreate wires the views and popups and starts requests for the action-type dictionary, the memo
 * phrase dictionary, the sign-in list and the customer's contacts; each reply replaces one
 * collection field and refreshes the adapter or list that reads it. onResume loads the cost rows,
 * and for a record without an id it first calls DeleteDirtyCost on the server. Popup picks are
 * kept as label text, which bcdata later matches back to ids by name, except contacts, whose id
 * goes straight into contactId.
 */
package com.melviZa.tab1.xsgc;

import adapter.DanxAdapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melviZa.tab1.xdjl.AddxdcbpopActivity;

import data.bmlxrdata;
import data.khlxdata;
import data.qdgldata;
import data.xdcbxxdata;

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
import util.dialog.DatePickerDialog.OnDateSetListener;
import util.view.ListViewForScrollView;

/**
 * One onClick switch serves the title bar, every tappable row and both collapsible sections; the
 * delete control on each cost row uses its own listener instead.
 */
public class XsgcxqaddxdjlActivity extends BaseActivity implements OnClickListener {
	private LinearLayout addxdjl_barkj;
	private LinearLayout addxdjl_bar;
	private LinearLayout addxdjl_barkj1;
	private LinearLayout addxdjl_bar1;
	private TextView addxdjl_mbkh_text;
	private TextView addxdjl_lxr_text;
	private TextView addxdjl_qdgl_text;
	private TextView addxdjl_lx_text;
	private TextView addxdjl_xdzt_text;
	private ImageView addxdjl_rcap_xz;
	private ImageView addxdjl_rcap_xz1;
	/**
	 * Toggled by the two schedule rows; bcdata sends them as schedule1 and schedule2, "1" when set
	 * and "0" otherwise.
	 */
	private boolean if_rcap_xz;
	private boolean if_rcap_xz1;
	private TextView addxdjl_xdsj_text;
	private TextView addxdjl_fhsj_text;

	/**
	 * Hint view that httpxdcb hides once cost rows have loaded and httpxdjlsc shows again when the
	 * last row is deleted.
	 */
	private View addxdjl_xdjl_bs;
	private EditText addxdjl_memo;
	/**
	 * Action types from the dictionary reply. The type popup indexes this list by row position,
	 * which lines up because httpdata builds the popup's names from it in the same order, and
	 * bcdata searches it by name to recover the id.
	 */
	private ArrayList<khlxdata> collection = new ArrayList<khlxdata>();
	private ArrayList<bmlxrdata> collectionlxr = new ArrayList<bmlxrdata>();
	private ArrayList<qdgldata> collectionqdgl = new ArrayList<qdgldata>();
	/**
	 * Cost rows shown under the form; httpxdcb replaces the whole list and httpxdjlsc removes
	 * single entries.
	 */
	private ArrayList<xdcbxxdata> collectionxdcb = new ArrayList<xdcbxxdata>();
	/**
	 * Memo phrase entries; picking one copies its name into the memo box.
	 */
	private ArrayList<khlxdata> collectionxdnr = new ArrayList<khlxdata>();
	private QdglAdapter qdglAdapter;
	private XdcbAdapter xdcbAdapter;
	private LxrAdapter lxrAdapter;
	private ListView city_list;
	private ListView xdnr_list;
	private PopupWindow popview;
	private PopupWindow poplxr;
	private PopupWindow popqdgl;
	private PopupWindow popxdnr;
	/**
	 * Customer id from the launching intent; initview sets it, so onCreate must run initview
	 * before httplxr, which sends it as customerId.
	 */
	private String xzkhid;
	private String projectId;
	/**
	 * Stays "0" until a contact is picked, so a record saved without a contact sends "0".
	 */
	private String contactId = "0";
	/**
	 * Read only by httpdata, where it decides which dictionary entry pre-fills the type label;
	 * bcdata declares a local of the same name, so its lookup never changes this field.
	 */
	private String typeId = "0";

	private String id;
	/**
	 * Set only after the matching list reply arrives; onClick uses them to keep the contact and
	 * sign-in popups closed until there is data.
	 */
	private boolean canlxr;
	private boolean canqdgl;

	/**
	 * Order matters: initview assigns xzkhid and starts httpdata, the initpop methods create the
	 * lists and adapters the reply handlers touch, and httplxr must follow initview to send the
	 * customer id. httpdata and httpxdnr start before city_list and xdnr_list are assigned, so
	 * their handlers rely on the replies being handled after onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xsgcxqaddxdjl);

		inittitlebar();
		initview();
		initpop();
		httpxdnr();
		initpoplxr();
		initpopqdgl();
		httpqdgl();
		initpopxdnr();
		httplxr(xzkhid);
	}

	/**
	 * False until the DeleteDirtyCost call gets a reply; onResume checks it so that call is made
	 * at most once per instance for a record with no id, and later resumes only reload.
	 */
	private boolean xdcbsc;

	/**
	 * Posts the user id to DeleteDirtyCost and, on any reply, marks the call done and loads the
	 * cost list. On an error nothing is shown and xdcbsc stays false, so the next onResume tries
	 * again.
	 */
	private void DeleteDirtyCost() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			HTTPUtils.postVolley(interfaceUrl + "/DeleteDirtyCost", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
						}

						@Override
						public void onResponse(String result) {
							xdcbsc = true;
							httpxdcb();
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	/**
	 * Runs after onCreate and again when coming back from the cost-entry screen, so costs added
	 * there appear. With an id the list is reloaded directly; without one the first resume goes
	 * through DeleteDirtyCost, which then calls httpxdcb itself.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (id != null && !id.equals("")) {
			httpxdcb();
		} else {
			if (!xdcbsc) {
				DeleteDirtyCost();
			} else {
				httpxdcb();
			}
		}
	}

	/**
	 * Fetches cost rows for the current action, sending actionId "0" when there is no id, and
	 * swaps the parsed list into collectionxdcb.
	 */
	private void httpxdcb() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			if (id != null && !id.equals("")) {
				map.put("actionId", id);
			} else {
				map.put("actionId", "0");
			}
			map.put("userId", userid);
			HTTPUtils.postVolley(interfaceUrl + "/GetActionCost", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
						}
						@Override
						public void onResponse(String result) {
							if (result != null && !result.equals("")) {
								// strip the wrapper around the JSON array
								String data = result.substring(8,
										result.length() - 3);
								Log.e("jjjjjj", result);
								Gson gson = new Gson();
								// Gson returns a new list, and XdcbAdapter reads the field on
								// every call, so notifying after the swap is enough to redraw.
								collectionxdcb = gson
										.fromJson(
												data,
												new TypeToken<List<xdcbxxdata>>() {
												}.getType());
								// Only hides the hint; an empty reply leaves its visibility as it
								// was.
								if (collectionxdcb.size() > 0) {
									addxdjl_xdjl_bs.setVisibility(View.GONE);
								}
								xdcbAdapter.notifyDataSetChanged();
							}
						}
					});
		}else{
			ToastUtils.show(this, "请连接网络");
		}
	}
	/**
	 * Requests up to 50 contacts of the given customer with an empty filter.
	 */
	private void httplxr(String id) {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("customerId", id);
			map.put("userId", userid);
			map.put("top", "50");
			map.put("filter", "");
			HTTPUtils.postVolley(interfaceUrl + "/GetContactList", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

						}

						@Override
						public void onResponse(String result) {
							if (result != null && !result.equals("")) {
								// Same trimming as the other list loaders: for a 30-character
								// reply, substring(8, 27) keeps indexes 8 to 26. A reply shorter
								// than 11 characters makes substring throw.
								String data = result.substring(8,
										result.length() - 3);
								Log.e("ggggggg", result);
								// Set before parsing, so the popup gate opens even if the list
								// turns out empty; onClick then shows the no-contacts toast
								// instead.
								canlxr = true;
								Gson gson=new Gson();
								collectionlxr=gson.fromJson(data,
										new TypeToken<List<bmlxrdata>>() {
										}.getType());
									lxrAdapter.notifyDataSetChanged();
							}
						}
					});
		}else{
			ToastUtils.show(this, "请连接网络");
		}
	}

	/**
	 * Loads the user's sign-in records for the sign-in popup; offline, nothing is loaded and no
	 * toast is shown.
	 */
	private void httpqdgl() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			HTTPUtils.postVolley(interfaceUrl + "/GetSignList", map,
					new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

						}

						@Override
						public void onResponse(String result) {
							if (result != null && !result.equals("")) {
								String data = result.substring(8,
										result.length() - 3);
								Log.e("ggggggg", result);
								// Until this is set, tapping the sign-in row does nothing.
								canqdgl = true;
								Gson gson=new Gson();
								collectionqdgl=gson.fromJson(data,
										new TypeToken<List<qdgldata>>() {
										}.getType());
									qdglAdapter.notifyDataSetChanged();
							}
						}
					});
		}
	}

	/**
	 * pos is the row index captured when the row was bound. The removal uses item instead, since
	 * the rows may change before the reply arrives.
	 */
	private void httpxdjlsc(final xdcbxxdata item, final int pos) {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			String ids = item.getId();
			map.put("id", ids);
			map.put("userId", userid);
			HTTPUtils.postVolley(interfaceUrl + "/DeleteCost", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

						}

						@Override
						public void onResponse(String result) {
							if (result != null && !result.equals("")) {
								// This endpoint's reply is trimmed by 9 leading and 4 trailing
								// characters, one more on each side than the list replies, leaving
								// a JSON object whose data field is "1" when the row was removed.
								String data = result.substring(9,
										result.length() - 4);
								Log.e("jjjjjj", result);
								JSONObject j;
								try {
									j = new JSONObject(data);
									String d = j.getString("data");
									if (d.equals("1")) {
										// If the list was reloaded after the row was bound and
										// holds no equal entry, remove leaves it unchanged and the
										// view still refreshes.
										collectionxdcb.remove(item);
										// Unlike httpxdcb, this also makes the hint visible again
										// when the list becomes empty.
										if (collectionxdcb.size() > 0) {
											addxdjl_xdjl_bs
													.setVisibility(View.GONE);
										} else {
											addxdjl_xdjl_bs
													.setVisibility(View.VISIBLE);
										}
										xdcbAdapter.notifyDataSetChanged();
									} else {
										ToastUtils.show(
												XsgcxqaddxdjlActivity.this,
												"删除失败");
									}
								} catch (JSONException e) {
									// A reply that is not valid JSON is only logged; no toast is
									// shown.
									e.printStackTrace();
								}
							}
						}
					});
		}else{
			ToastUtils.show(this, "请连接网络");
		}
	}

	/**
	 * Binds views and reads the intent extras. The action-time label starts at the current minute,
	 * so the check in bcdata for an empty action time passes unless the label is later emptied;
	 * the return-time label is not set here.
	 */
	private void initview() {
		addxdjl_barkj = (LinearLayout) findViewById(R.id.addxdjl_barkj);
		addxdjl_barkj.setOnClickListener(this);
		addxdjl_bar = (LinearLayout) findViewById(R.id.addxdjl_bar);

		addxdjl_barkj1 = (LinearLayout) findViewById(R.id.addxdjl_barkj1);
		addxdjl_barkj1.setOnClickListener(this);
		addxdjl_bar1 = (LinearLayout) findViewById(R.id.addxdjl_bar1);

		addxdjl_mbkh_text = (TextView) findViewById(R.id.addxdjl_mbkh_text);

		findViewById(R.id.addxdjl_lxr).setOnClickListener(this);
		addxdjl_lxr_text = (TextView) findViewById(R.id.addxdjl_lxr_text);

		findViewById(R.id.addxdjl_qdgl).setOnClickListener(this);
		addxdjl_qdgl_text = (TextView) findViewById(R.id.addxdjl_qdgl_text);

		findViewById(R.id.addxdjl_lx).setOnClickListener(this);
		addxdjl_lx_text = (TextView) findViewById(R.id.addxdjl_lx_text);

		findViewById(R.id.addxdjl_xdzt).setOnClickListener(this);
		addxdjl_xdzt_text = (TextView) findViewById(R.id.addxdjl_xdzt_text);

		findViewById(R.id.addxdjl_xdnr).setOnClickListener(this);

		findViewById(R.id.addxdjl_rcap).setOnClickListener(this);
		addxdjl_rcap_xz = (ImageView) findViewById(R.id.addxdjl_rcap_xz);
		findViewById(R.id.addxdjl_rcap1).setOnClickListener(this);
		addxdjl_rcap_xz1 = (ImageView) findViewById(R.id.addxdjl_rcap_xz1);

		findViewById(R.id.addxdjl_xdsj).setOnClickListener(this);
		addxdjl_xdsj_text = (TextView) findViewById(R.id.addxdjl_xdsj_text);

		findViewById(R.id.addxdjl_fhsj).setOnClickListener(this);
		addxdjl_fhsj_text = (TextView) findViewById(R.id.addxdjl_fhsj_text);

		addxdjl_memo = (EditText) findViewById(R.id.addxdjl_memo);

		findViewById(R.id.addxdjl_xdcb).setOnClickListener(this);

		ListViewForScrollView addxdjl_listViewForScrollView1 = (ListViewForScrollView) findViewById(R.id.addxdjl_listViewForScrollView1);
		xdcbAdapter = new XdcbAdapter();
		addxdjl_listViewForScrollView1.setAdapter(xdcbAdapter);

		addxdjl_xdjl_bs = findViewById(R.id.addxdjl_xdjl_bs);

		Calendar mDate = Calendar.getInstance();
		long times = mDate.getTimeInMillis();
		String t = getDate(times);
		addxdjl_xdsj_text.setText(t);
		Intent intent = getIntent();
		String mbkh = intent.getStringExtra("customerName");
		addxdjl_mbkh_text.setText(mbkh);
		// Both ids come only from extras and are sent unchanged by bcdata.
		xzkhid = intent.getStringExtra("customerId");
		projectId = intent.getStringExtra("projectId");
		
		// Started before initpop assigns city_list, which the reply handler sets the adapter on.
		httpdata();
	}

	/**
	 * The title bar's text button becomes the save button, routed to bcdata through onClick.
	 */
	private void inittitlebar() {
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		TextView titlebar_text = (TextView) findViewById(R.id.titlebar_title);
		titlebar_text.setText("行动记录");
		TextView wancheng = (TextView) findViewById(R.id.titlebar_wz);
		wancheng.setOnClickListener(this);
		wancheng.setVisibility(View.VISIBLE);
		wancheng.setText("保存");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addxdjl_barkj:
			// Toggles the collapsible section; any state other than GONE, including INVISIBLE,
			// hides it.
			int visibility = addxdjl_bar.getVisibility();
			if (visibility == View.GONE) {
				addxdjl_bar.setVisibility(View.VISIBLE);
			} else {
				addxdjl_bar.setVisibility(View.GONE);
			}
			break;
		case R.id.addxdjl_lxr:
			// Contacts not loaded yet, an empty customer label or an empty contact list each end
			// in a toast; only a loaded, non-empty list opens the popup.
			if (canlxr) {
				String mbkh = addxdjl_mbkh_text.getText().toString();
				if (mbkh.equals("")) {
					ToastUtils.show(this, "请选择目标客户");
				} else {
					if (collectionlxr.size() == 0) {
						ToastUtils.show(this, "该目标客户下无联系人");
					} else {
						// Every popup is shown centered over the whole window; addxdjl_barkj only
						// supplies the window token.
						poplxr.showAtLocation(addxdjl_barkj, Gravity.CENTER, 0, 0);
					}
				}
			} else {
				ToastUtils.show(this, "请选择目标客户");
			}
			break;
		case R.id.addxdjl_qdgl:
			if (canqdgl) {
				popqdgl.showAtLocation(addxdjl_barkj, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.addxdjl_lx:
			popview.showAtLocation(addxdjl_barkj, Gravity.CENTER, 0, 0);
			break;
		case R.id.addxdjl_xdsj:
			// The picker opens at the current time; the callback writes a yyyy-MM-dd date, a
			// space, then the time string the dialog passes back.
			DatePickerDialog di = new DatePickerDialog(this,
					System.currentTimeMillis());
			di.setOnDateTimeSetListener(new OnDateSetListener() {
				@Override
				public void OnDateTimeSet(AlertDialog dialog, long date,
						String time) {
					addxdjl_xdsj_text.setText(getStringDate(date) + " " + time);
				}
			});
			di.show();
			break;
		case R.id.addxdjl_fhsj:
			DatePickerDialog d = new DatePickerDialog(this,
					System.currentTimeMillis());
			d.setOnDateTimeSetListener(new OnDateSetListener() {
				@Override
				public void OnDateTimeSet(AlertDialog dialog, long date,
						String time) {
					addxdjl_fhsj_text.setText(getStringDate(date) + " " + time);
				}
			});
			d.show();
			break;
		case R.id.addxdjl_rcap:
			// Flips the flag first, then shows the choose or unchoose icon matching the new value.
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
			popxdnr.showAtLocation(addxdjl_barkj, Gravity.CENTER, 0, 0);
			break;
		case R.id.addxdjl_barkj1:
			int visibility1 = addxdjl_bar1.getVisibility();
			if (visibility1 == View.GONE) {
				addxdjl_bar1.setVisibility(View.VISIBLE);
			} else {
				addxdjl_bar1.setVisibility(View.GONE);
			}
			break;
		case R.id.addxdjl_xdcb:
			// Passes the current id, which is null for a new record; returning from that screen
			// runs onResume, which reloads the cost rows.
			Intent intent2 = new Intent(this, AddxdcbpopActivity.class);
			intent2.putExtra("id", id);
			startActivity(intent2);
			break;
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_wz:
			bcdata();
			break;
		}
	}

	/**
	 * Builds the save request from the form and posts it to SaveAction with id "0". Checks run in
	 * the order type, action time, memo, and a failed check shows a toast and returns before any
	 * request. Labels hold display names, so the type and sign-in are turned back into ids by a
	 * linear search for the first equal name or address; with no match "0" is sent.
	 */
	private void bcdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", "0");
			map.put("userId", userid);
			map.put("customerId", xzkhid);
			map.put("projectId", projectId);
			// contactId can be empty if a picked contact had an empty id, so that case is sent as
			// "0" too.
			if (contactId.equals("")) {
				map.put("contactId", "0");
			} else {
				map.put("contactId", contactId);
			}

			String xdlx = addxdjl_lx_text.getText().toString();
			String typeId = "0";
			// The label still holding the same text as this toast means no type has been picked.
			if (xdlx.equals("请选择行动类型")) {
				ToastUtils.show(this, "请选择行动类型");
				return;
			} else {
				// Example: with the label reading B and the list [{id 3, name A}, {id 5, name B},
				// {id 7, name B}], the loop stops at the second entry and typeId becomes "5".
				for (int i = 0; i < collection.size(); i++) {
					khlxdata c = collection.get(i);
					String name = c.getName();
					if (name.equals(xdlx)) {
						typeId = c.getId();
						break;
					}
				}
				map.put("typeId", typeId);
			}

			map.put("resultId", "0");

			String qdgl = addxdjl_qdgl_text.getText().toString();
			String signaddid = "0";
			// The label keeps this text until a sign-in is picked; when addresses repeat, the
			// first match's id is used.
			if (!qdgl.equals("点此关联签到记录")) {
				for (int i = 0; i < collectionqdgl.size(); i++) {
					qdgldata qd = collectionqdgl.get(i);
					String address = qd.getAddress();
					if (address.equals(qdgl)) {
						signaddid = qd.getId();
						break;
					}
				}
			}
			map.put("signId", signaddid);

			String actionDate = addxdjl_xdsj_text.getText().toString();
			if (actionDate.equals("")) {
				ToastUtils.show(this, "请选择行动时间");
				return;
			}
			map.put("actionDate", actionDate);

			// Sent even when empty; the return time has no check.
			String accessDate = addxdjl_fhsj_text.getText().toString();
			map.put("accessDate", accessDate);

			String memo = addxdjl_memo.getText().toString();
			if (memo.equals("")) {
				ToastUtils.show(this, "请填写行动内容");
				return;
			}
			map.put("memo", memo);

			if (if_rcap_xz) {
				map.put("schedule1", "1");
			} else {
				map.put("schedule1", "0");
			}
			if (if_rcap_xz1) {
				map.put("schedule2", "1");
			} else {
				map.put("schedule2", "0");
			}

			Log.e("qqqqqqqqqqqqqq", map.toString());

			ToastUtils.show(this, "正在上传数据中");
			HTTPUtils.postVolley(interfaceUrl + "/SaveAction", map,
					new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.show(XsgcxqaddxdjlActivity.this, "保存失败");
						}

						@Override
						public void onResponse(String result) {

							// An empty reply shows neither a success nor a failure toast.
							if (result != null && !result.equals("")) {
								// Trimmed like the delete reply, by 9 leading and 4 trailing
								// characters.
								String data = result.substring(9,
										result.length() - 4);
								Log.e("ggggggg", result);

								JSONObject j;
								try {
									j = new JSONObject(data);
									String str = j.getString("data");
									// Any non-empty data value counts as success: result code 2
									// goes back to the caller and the screen closes.
									if (!str.equals("")) {
										ToastUtils.show(
												XsgcxqaddxdjlActivity.this,
												"保存成功");
										Intent intent = new Intent();
										setResult(2, intent);
										finish();
									} else {
										ToastUtils.show(
												XsgcxqaddxdjlActivity.this,
												"保存失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtils.show(XsgcxqaddxdjlActivity.this, "保存失败");
								}
							}
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	/**
	 * Formats epoch milliseconds as a date only; the Long is passed to format as a Number, and
	 * each call builds a new formatter in the default time zone.
	 */
	public static String getStringDate(Long times) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(times);
		return dateString;
	}

	/**
	 * Same as getStringDate but down to the minute; initview uses it to pre-fill the action time.
	 */
	public static String getDate(Long times) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateString = formatter.format(times);
		return dateString;
	}

	/**
	 * Type popup; httpdata's reply sets its adapter, so until then the list shows nothing.
	 */
	private void initpop() {
		View localView = getLayoutInflater().inflate(R.layout.popup_city, null);
		city_list = (ListView) localView.findViewById(R.id.city_list);
		city_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position indexes collection directly, matching the order of names httpdata gave
				// the adapter; only the name reaches the label, and bcdata recovers the id by
				// name.
				khlxdata c = collection.get(position);
				addxdjl_lx_text.setText(c.getName());
				popview.dismiss();
			}
		});
		// The popup covers the window; the last argument makes it focusable.
		this.popview = new PopupWindow(localView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A background drawable lets outside touches and back dismiss this focusable popup on
		// older platform versions.
		this.popview.setBackgroundDrawable(new BitmapDrawable());
		this.popview.setFocusable(true);
	}

	/**
	 * Contact popup; LxrAdapter reads collectionlxr on every call, so it is built once and httplxr
	 * only needs to notify it.
	 */
	private void initpoplxr() {
		View localView = getLayoutInflater().inflate(R.layout.popup_city, null);
		ListView lxr_list = (ListView) localView.findViewById(R.id.city_list);
		lxrAdapter = new LxrAdapter();
		lxr_list.setAdapter(lxrAdapter);
		lxr_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				bmlxrdata b = collectionlxr.get(position);
				addxdjl_lxr_text.setText(b.getName());
				// The only place contactId changes, so the id is kept even though the label shows
				// just the name.
				contactId = b.getId();
				poplxr.dismiss();
			}
		});
		this.poplxr = new PopupWindow(localView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		this.poplxr.setBackgroundDrawable(new BitmapDrawable());
		this.poplxr.setFocusable(true);
	}

	/**
	 * Sign-in popup; the label gets the address, which bcdata later maps back to an id.
	 */
	private void initpopqdgl() {
		View localView = getLayoutInflater().inflate(R.layout.popup_city, null);
		ListView qdgl_list = (ListView) localView.findViewById(R.id.city_list);
		qdglAdapter = new QdglAdapter();
		qdgl_list.setAdapter(qdglAdapter);
		qdgl_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				qdgldata q = collectionqdgl.get(position);
				addxdjl_qdgl_text.setText(q.getAddress());
				popqdgl.dismiss();
			}
		});
		this.popqdgl = new PopupWindow(localView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		this.popqdgl.setBackgroundDrawable(new BitmapDrawable());
		this.popqdgl.setFocusable(true);
	}

	private void initpopxdnr() {
		View localView = getLayoutInflater().inflate(R.layout.popup_city, null);
		xdnr_list = (ListView) localView.findViewById(R.id.city_list);
		// An empty adapter gives the list a valid adapter until httpxdnr's reply replaces it.
		xdnr_list.setAdapter(new DanxAdapter(this, new ArrayList<String>()));
		xdnr_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				khlxdata c = collectionxdnr.get(position);
				// Replaces whatever is in the memo box with the picked phrase.
				addxdjl_memo.setText(c.getName());
				popxdnr.dismiss();
			}
		});
		this.popxdnr = new PopupWindow(localView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		this.popxdnr.setBackgroundDrawable(new BitmapDrawable());
		this.popxdnr.setFocusable(true);
	}

	/**
	 * Loads the action-type dictionary, replaces collection, pre-fills the type label from the
	 * typeId field and gives the type popup a name list in the same order as collection.
	 */
	private void httpdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("tableName", "Customer_ActionType");
			HTTPUtils.postVolley(interfaceUrl + "/GetDictData", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.show(XsgcxqaddxdjlActivity.this, "加载失败");
						}

						@Override
						public void onResponse(String result) {
							if (result != null && !result.equals("")) {
								String data = result.substring(8,
										result.length() - 3);
								Gson gson = new Gson();
								collection = gson.fromJson(data,
										new TypeToken<List<khlxdata>>() {
										}.getType());
									Log.e("6666", typeId);
									ArrayList<String> datacollection = new ArrayList<String>();
									for (int i = 0; i < collection.size(); i++) {
										khlxdata c = collection.get(i);
										String ids = c.getId();
										// If several entries match typeId, the last one wins
										// because the loop does not break.
										if (typeId.equals(ids)) {
											addxdjl_lx_text.setText(c.getName());
										}
										datacollection.add(c.getName());
									}
									DanxAdapter tyAdapter = new DanxAdapter(
											XsgcxqaddxdjlActivity.this,
											datacollection);
									city_list.setAdapter(tyAdapter);
							}
						}
					});
		}
	}

	/**
	 * Loads the memo phrase dictionary; offline, nothing is loaded and no toast is shown.
	 */
	private void httpxdnr() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("tableName", "Customer_Action_Strings");
			HTTPUtils.postVolley(interfaceUrl + "/GetDictData", map,
					new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}

						@Override
						public void onResponse(String result) {
							if (result != null && !result.equals("")) {
								String data = result.substring(8,
										result.length() - 3);
								Log.e("nnnnnnnnnnnn", result);
								Gson gson=new Gson();
								collectionxdnr=gson.fromJson(data,
										new TypeToken<List<khlxdata>>() {
										}.getType());
								ArrayList<String> datacollection = new ArrayList<String>();
									
									// Names are added in list order so that popup positions index
									// collectionxdnr.
									for (int i = 0; i < collectionxdnr.size(); i++) {
										datacollection.add(collectionxdnr.get(i).getName());
									}
									DanxAdapter tyAdapter = new DanxAdapter(
											XsgcxqaddxdjlActivity.this,
											datacollection);
									xdnr_list.setAdapter(tyAdapter);
							}
						}
					});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.xsgcxqaddxdjl, menu);
		return true;
	}

	/**
	 * Caches the name view of a recycled row so getView skips the lookup on reuse.
	 */
	private class ViewHolder {
		TextView city_listitem_name;
	}

	/**
	 * Its click handler indexes collectionlxr itself, so getItem and getItemId return null and 0
	 * and this file does not use them.
	 */
	private class LxrAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return collectionlxr.size();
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.city_listitem, null);
				holder.city_listitem_name = (TextView) convertView
						.findViewById(R.id.city_listitem_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			bmlxrdata b = collectionlxr.get(position);
			holder.city_listitem_name.setText(b.getName());
			return convertView;
		}
	}

	private class qdViewHolder {
		TextView qdgl_listitem_t1;
		TextView qdgl_listitem_t2;
	}

	/**
	 * Each row shows a sign-in address and its create date; the address is what ends up on the
	 * label.
	 */
	private class QdglAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return collectionqdgl.size();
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
			qdViewHolder holder = null;
			if (convertView == null) {
				holder = new qdViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.qdgl_listitem, null);
				holder.qdgl_listitem_t1 = (TextView) convertView
						.findViewById(R.id.qdgl_listitem_t1);
				holder.qdgl_listitem_t2 = (TextView) convertView
						.findViewById(R.id.qdgl_listitem_t2);
				convertView.setTag(holder);
			} else {
				holder = (qdViewHolder) convertView.getTag();
			}
			qdgldata qd = collectionqdgl.get(position);
			holder.qdgl_listitem_t1.setText(qd.getAddress());
			holder.qdgl_listitem_t2.setText(qd.getCreateDate());
			return convertView;
		}
	}

	private class XdcbViewHolder {
		TextView xdcb_listitem_lx;
		TextView xdcb_listitem_je;
		TextView xdcb_listitem_sc;
	}

	/**
	 * Each row shows the cost type and amount, plus a delete control bound to that row's item.
	 */
	private class XdcbAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return collectionxdcb.size();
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
			XdcbViewHolder holder = null;
			if (convertView == null) {
				holder = new XdcbViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.xdcb_listitem, null);
				holder.xdcb_listitem_lx = (TextView) convertView
						.findViewById(R.id.xdcb_listitem_lx);
				holder.xdcb_listitem_je = (TextView) convertView
						.findViewById(R.id.xdcb_listitem_je);
				holder.xdcb_listitem_sc = (TextView) convertView
						.findViewById(R.id.xdcb_listitem_sc);
				convertView.setTag(holder);
			} else {
				holder = (XdcbViewHolder) convertView.getTag();
			}

			final int pos = position;
			// The item is captured at bind time; when the view is recycled, setting a new listener
			// replaces the old one.
			final xdcbxxdata item = collectionxdcb.get(position);
			holder.xdcb_listitem_lx.setText(item.getTypeName());
			holder.xdcb_listitem_je.setText(item.getCost());
			holder.xdcb_listitem_sc.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					httpxdjlsc(item,pos);
				}
			});
			return convertView;
		}
	}

}
