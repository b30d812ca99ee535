/*
 * Lets a user create or edit a sales order: it loads the order statuses and the order's details,
 * builds extra inputs from a server-supplied field list, and saves everything back. onCreate reads
 * the order id first, then chains GetDictData into GetOrderInfo, so the loading popup shown by the
 * first request is closed by the second. Each custom field's descriptor line goes into viewshuz
 * and its input view into viewdata at the same index, and bcdata walks both lists to build the
 * saved field text. Pickers, a broadcast receiver and onActivityResult fill in the customer,
 * promoter, status, dates and labels, while a camera or gallery image is re-encoded, uploaded as
 * Base64, and the returned text is kept in contractUrl for the save request.
 */
package com.melviZa.tab1.dd;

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
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import java.util.List;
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

public class AddorderActivity extends BaseActivity implements OnClickListener {

	private JiazPop jiazPop;
	private PopupWindow pop1;
	private static final int PHOTO_RESULT = 50;
	/**
	 * Camera and gallery images are written here under the fixed name in picName, so each new
	 * photo overwrites the previous one.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/PhotoPic");
	/**
	 * Order statuses from GetDictData, shown by DdztAdapter; the status picker reads the tapped
	 * row straight from this list.
	 */
	private ArrayList<gzldata> collection = new ArrayList<gzldata>();
	private ArrayList<addorderdata> collectionorder = new ArrayList<addorderdata>();
	/**
	 * Input views for the custom fields, index-aligned with viewshuz; onActivityResult uses a
	 * request code as an index into this list to place a chosen label.
	 */
	private ArrayList<TextView> viewdata = new ArrayList<TextView>();
	/**
	 * Order id from the launching intent; "0" means a new order and is also sent as-is to
	 * GetOrderInfo, SaveOrder and AddcpActivity.
	 */
	private String id = "0";
	private TextView addorder_ddbh;
	private TextView addorder_xdkh_text;
	private TextView addorder_ddzt_text;
	private TextView addorder_ccry_text;
	private DdztAdapter ddztAdapter;
	private PopupWindow popview;
	/**
	 * Customer id sent as customerId on save; it comes from the loaded order or from the customer
	 * picker result.
	 */
	private String xzkhid;
	private TextView addorder_ccrq;
	private TextView addorder_fhsj;
	private TextView addorder_pz;
	private EditText addorder_ddxq;
	/**
	 * Status id sent on save; it comes from the loaded order or from a tap in the status popup.
	 */
	private String orderztid;
	private LinearLayout addorder_bar;
	/**
	 * Promoter id sent as submitUser; it defaults to nouserid for a new order and is replaced by
	 * the loaded order or by a Borad broadcast.
	 */
	private String renyuanid;
	private Borad borad;
	/**
	 * Raw tab-separated descriptor lines of the custom fields that have at least three columns,
	 * kept in the same order as viewdata.
	 */
	private ArrayList<String> viewshuz = new ArrayList<String>();
	private View addxdjl_kj;
	/**
	 * Image address sent on save; it is set from the loaded order or from the upload response
	 * body.
	 */
	private String contractUrl = "";
	private boolean xdcbsc;// 是否清空过
	private PopupWindow popxz;
	/**
	 * Edit flag from GetOrderInfo; saving an existing order is only allowed when it is "1".
	 */
	private String canEdit = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addorder);
		// Must run before initview, because it sets id from the intent and initview checks id to
		// fill in the default promoter.
		inittitlebar();
		initview();
		// Created after initview because it is given addorder_ddxq, which is only looked up there.
		jiazPop = new JiazPop(this, addorder_ddxq);
		// Starts the load chain; its callback calls notifyDataSetChanged on ddztAdapter, which
		// initpop creates on the next line.
		httporderzt();
		initpop();
		borad = new Borad();
		// Borad receives promoter choices under this action; on API 33 and above it is registered
		// as not exported.
		IntentFilter filter = new IntentFilter();
		filter.addAction("www.111");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(borad, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(borad, filter);
		}
		tab1pop();
		// Only a new order clears the user's leftover order products on the server.
		if (id.equals("0")) {
			DeleteDirtyCost();
		}
	}

	/**
	 * Posts the user id to DeleteDirtyOrderProduct; a failure is ignored silently, and success
	 * only sets xdcbsc and logs the reply.
	 */
	private void DeleteDirtyCost() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			HTTPUtils.postVolley(interfaceUrl + "/DeleteDirtyOrderProduct", map, new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}

				@Override
				public void onResponse(String response) {
					xdcbsc = true;
					Log.e("5555", response);
				}
			});
		} else {
			ToastUtils.show(AddorderActivity.this, "请连接网络");
		}
	}

	/**
	 * Builds the photo-source popup with gallery, camera and cancel rows; all three clicks go
	 * through onClick, which dismisses the popup.
	 */
	private void tab1pop() {
		View view = getLayoutInflater().inflate(R.layout.userdatapop1, null);
		view.findViewById(R.id.main_menu_tab1_item2).setOnClickListener(this);
		view.findViewById(R.id.main_menu_tab1_item3).setOnClickListener(this);
		view.findViewById(R.id.main_menu_tab1_qx).setOnClickListener(this);
		pop1 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		pop1.setBackgroundDrawable(new BitmapDrawable());
		pop1.setFocusable(true);
	}

	/**
	 * Opens any image picker with request code 2, the same code the customer picker uses;
	 * onActivityResult tells them apart by result code.
	 */
	private void xiance() {
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setType("image/*");
		/* 使用Intent.ACTION_GET_CONTENT这个Action */
		intent.setAction(Intent.ACTION_GET_CONTENT);
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(borad);
	}

	/**
	 * Loads the order status dictionary, then always calls httpoderxq, on success and on error, so
	 * the details load and the loading popup is closed there.
	 */
	private void httporderzt() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("tableName", "Sales_Order_Status");
			// The popup is only shown while the activity is not finishing.
			if (this != null && !AddorderActivity.this.isFinishing()) {
				jiazPop.show();
			}
			HTTPUtils.postVolley(interfaceUrl + "/GetDictData", map, new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtils.show(AddorderActivity.this, "加载失败");
					httpoderxq();
				}

				@Override
				public void onResponse(String response) {
					if (response != null && !response.equals("")) {
						// Assumes the JSON list sits after exactly 8 leading characters and before
						// 3 trailing ones in this endpoint's reply.
						String json = response.substring(8, response.length() - 3);
						Log.e("hhhhhhhhh", json);
						Gson gson = new Gson();
						// Replaces the list object, but DdztAdapter reads the field on every call,
						// so notifying it is enough to show the new rows.
						collection = gson.fromJson(json, new TypeToken<List<gzldata>>() {
						}.getType());
						ddztAdapter.notifyDataSetChanged();
					}
					httpoderxq();
				}
			});
		} else {
			ToastUtils.show(AddorderActivity.this, "请连接网络");
		}
	}

	/**
	 * Builds the status popup once; a tap shows the status name, stores its id in orderztid and
	 * closes the popup.
	 */
	private void initpop() {
		View view = getLayoutInflater().inflate(R.layout.popup_city, null);
		ListView city_list = (ListView) view.findViewById(R.id.city_list);
		ddztAdapter = new DdztAdapter();
		city_list.setAdapter(ddztAdapter);
		city_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
				gzldata data = collection.get(position);
				addorder_ddzt_text.setText(data.getName());
				orderztid = data.getId();
				popview.dismiss();
			}
		});
		popview = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popview.setBackgroundDrawable(new BitmapDrawable());
		popview.setFocusable(true);
	}

	/**
	 * Fetches the order for id, builds the custom field inputs from customFields, and then fills
	 * the fixed fields either from an existing order or with new-order defaults.
	 */
	private void httpoderxq() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("id", id);
			HTTPUtils.postVolley(interfaceUrl + "/GetOrderInfo", map, new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (!AddorderActivity.this.isFinishing()) {
						jiazPop.dismiss();
					}
					ToastUtils.show(AddorderActivity.this, "加载失败");
				}

				@Override
				public void onResponse(String response) {
					if (AddorderActivity.this != null && !AddorderActivity.this.isFinishing()) {
						jiazPop.dismiss();
					}
					if (response != null && !response.equals("")) {
						// Drops one character at each end of the reply before parsing the
						// remaining JSON object.
						String result = response.substring(1, response.length() - 1);
						Log.e("hhhhhhhhh", result);
						JSONObject jsonObject1;
						try {
							jsonObject1 = new JSONObject(result);
							String customFields = jsonObject1.getString("customFields");
							canEdit = jsonObject1.getString("canEdit");
							if (!customFields.equals("")) {
								// Each line describes one field in tab-separated columns: 0 is the
								// id sent back on save, 1 the label, 2 the type code, 3 the
								// options, 4 the required flag read by bcdata, and 5 the current
								// value when there are six columns.
								String[] fieldsdata = customFields.split("\n");
								Log.e("1111111111111111", result);
								for (int i = 0; i < fieldsdata.length; i++) {
									// A limit of -1 keeps trailing empty columns, so a line that
									// ends with an empty value still splits into six parts.
									String[] shuz = fieldsdata[i].split("\t", -1);
									if (shuz.length < 3) {
										continue;
									}
									// Added before the view is built; type codes 1 to 8 each add
									// exactly one entry to viewdata, which keeps the two lists at
									// the same index.
									viewshuz.add(fieldsdata[i]);
									// Type 8 fields get no visible label, only the hidden
									// placeholder added below.
									if (!shuz[2].equals("8")) {
										addtext(shuz[1]);
									}
									if (shuz[2].equals("1")) {
										EditText addedittext = addedittext(0);
										if (shuz.length == 6) {
											addedittext.setText(shuz[5]);
										}
									} else if (shuz[2].equals("2") || shuz[2].equals("3")) {
										// Types 2 and 3 open a popup list built from the
										// comma-separated options in column 3; the last argument
										// is only used by type 4.
										TextView addview = addview(shuz[3], 0, i);
										if (shuz.length == 6) {
											addview.setText(shuz[5]);
										}
									} else if (shuz[2].equals("4")) {
										// Type 4 passes viewdata.size(), which is the index that
										// addview's TextView is about to get, so the chooser's
										// result comes back with that index as the request code.
										TextView addview = addview(shuz[3], 1, viewdata.size());
										if (shuz.length == 6) {
											addview.setText(shuz[5]);
										}
									} else if (shuz[2].equals("5")) {
										if (shuz.length == 6) {
											// Type 5 is a two-line text box.
											addedit(2, shuz[5]);
										} else {
											addedit(2, "");
										}
									} else if (shuz[2].equals("6")) {
										// Type 6 is a number-only text box.
										EditText addedittext = addedittext(1);
										if (shuz.length == 6) {
											addedittext.setText(shuz[5]);
										}
									} else if (shuz[2].equals("7")) {
										if (shuz.length == 6) {
											// Type 7 is a date label with a picker; a stored value
											// of "Now" is shown as today's date.
											addlable(shuz[5], 1);
										} else {
											addlable("", 1);
										}
									} else if (shuz[2].equals("8")) {
										// Type 8 is never added to the layout, but it still takes
										// a viewdata slot, so an empty value is saved for it.
										TextView addlable = new TextView(AddorderActivity.this);
										viewdata.add(addlable);
									}
								}
							}
							String data = jsonObject1.getString("data");
							// Strips the brackets of what is expected to be a one-element array,
							// so the single order object can be parsed below.
							String substring = data.substring(1, data.length() - 1);
							// An empty array means a new order: the server-proposed number becomes
							// the order number and today's date becomes the submit date.
							if (data.equals("[]")) {
								String numbers = jsonObject1.getString("number");
								addxdjl_kj.setVisibility(View.VISIBLE);
								addorder_ddbh.setText(numbers);
								String time = getStringDate(Calendar.getInstance().getTimeInMillis());
								addorder_ccrq.setText(time);
							} else {
								JSONObject obj = new JSONObject(substring);
								obj.getString("id");
								String title = obj.getString("title");
								if (title != null && !title.equals("")) {
									addorder_ddbh.setText(title);
								}
								String customerId = obj.getString("customerId");
								xzkhid = customerId;
								String customerName = obj.getString("customerName");
								if (customerName != null && !customerName.equals("")) {
									addorder_xdkh_text.setText(customerName);
								}
								String submitDate = obj.getString("submitDate");
								addorder_ccrq.setText(submitDate);
								obj.getString("createDate");
								String submitUser = obj.getString("submitUser");
								renyuanid = submitUser;
								String submitUserName = obj.getString("submitUserName");
								if (submitUserName != null && !submitUserName.equals("")) {
									addorder_ccry_text.setText(submitUserName);
								}
								obj.getString("createUser");
								obj.getString("orderPrice");
								obj.getString("canDelete");
								String status = obj.getString("status");
								orderztid = status;
								String statusName = obj.getString("statusName");
								if (statusName != null && !statusName.equals("")) {
									addorder_ddzt_text.setText(statusName);
								}
								obj.getString("attachment");
								obj.getString("money1");
								obj.getString("money2");
								obj.getString("isAudit");
								String contractUrl = obj.getString("contractUrl");
								// The local variable shadows the field, so the field is set
								// explicitly; an existing image turns the upload button text into
								// the change-image label.
								AddorderActivity.this.contractUrl = contractUrl;
								if (AddorderActivity.this.contractUrl != null && !AddorderActivity.this.contractUrl.equals("")) {
									addorder_pz.setText("更换图片");
								}
								String memo = obj.getString("memo");
								if (memo != null && !memo.equals("")) {
									addorder_ddxq.setText(memo);
								}
								addxdjl_kj.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} else {
			ToastUtils.show(AddorderActivity.this, "请连接网络");
		}
	}

	private void initview() {
		addorder_ddbh = (TextView) findViewById(R.id.addorder_ddbh);
		findViewById(R.id.addorder_xdkh).setOnClickListener(this);
		addorder_xdkh_text = (TextView) findViewById(R.id.addorder_xdkh_text);
		findViewById(R.id.addorder_ddzt).setOnClickListener(this);
		addorder_ddzt_text = (TextView) findViewById(R.id.addorder_ddzt_text);
		findViewById(R.id.addorder_ccry).setOnClickListener(this);
		addorder_ccry_text = (TextView) findViewById(R.id.addorder_ccry_text);
		addorder_ccrq = (TextView) findViewById(R.id.addorder_ccrq);
		addorder_ccrq.setOnClickListener(this);
		findViewById(R.id.addorder_pzsc).setOnClickListener(this);
		addorder_pz = (TextView) findViewById(R.id.addorder_pz);
		addorder_ddxq = (EditText) findViewById(R.id.addorder_ddxq);
		addorder_bar = (LinearLayout) findViewById(R.id.addorder_bar);
		addxdjl_kj = findViewById(R.id.addxdjl_kj);
		findViewById(R.id.addorder_bjddcp).setOnClickListener(this);
		// A new order defaults the promoter to the current user; an existing order overwrites this
		// from GetOrderInfo.
		if (id.equals("0")) {
			renyuanid = nouserid;
			addorder_ccry_text.setText(userName);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The customer picker uses request code 2; onActivityResult reads xzkh and xzkhid from a
		// result code other than RESULT_OK or 10.
		case R.id.addorder_xdkh:
			intent = new Intent(AddorderActivity.this, XdjlkhActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.addorder_ddzt:
			popview.showAtLocation(addorder_ddzt_text, Gravity.CENTER, 0, 0);
			break;
		case R.id.addorder_ccry:
			intent = new Intent(AddorderActivity.this, LxrActivity.class);
			// The chosen promoter is not returned as a result here; it arrives through Borad.
			intent.putExtra("xztype", "ss");
			startActivity(intent);
			break;
		case R.id.addorder_ccrq:
			DateTimePickerDialog dd = new DateTimePickerDialog(AddorderActivity.this, System.currentTimeMillis());
			dd.setOnDateTimeSetListener(new OnDateTimeSetListener() {
				@Override
				public void OnDateTimeSet(AlertDialog dialog, long date) {
					addorder_ccrq.setText(getStringDate(date));
				}
			});
			dd.show();
			break;
		case R.id.addorder_pzsc:
			pop1.showAtLocation(addorder_ddbh, Gravity.CENTER, 0, 0);
			break;
		case R.id.addorder_bjddcp:
			// Passes the current order id, "0" for a new order, with type "1".
			intent = new Intent(AddorderActivity.this, AddcpActivity.class);
			intent.putExtra("orderid", id);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.main_menu_tab1_item2:
			xiance();
			pop1.dismiss();
			break;
		case R.id.main_menu_tab1_qx:
			pop1.dismiss();
			break;
		case R.id.main_menu_tab1_item3:
			camera();
			pop1.dismiss();
			break;
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_wz:
			// New orders can always be saved; existing ones need canEdit "1" from the last
			// GetOrderInfo reply.
			if (id.equals("0")) {
				bcdata();
			} else {
				if (canEdit.equals("1")) {
					bcdata();
				} else {
					ToastUtils.show(AddorderActivity.this, "你没有编辑权限");
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Validates and posts the order to SaveOrder; it stops at the first missing value with a
	 * toast, checking the required custom fields first and then the number, customer, promoter and
	 * status.
	 */
	private void bcdata() {
		if (NetUtils.isNetConnected(this)) {
			StringBuffer stringBuffer = new StringBuffer();
			// Builds one "id\tvalue" line per field, joined by newlines with none after the last;
			// for example fields A = "x" and B = "" give "A\tx\nB\t".
			for (int i = 0; i < viewdata.size(); i++) {
				TextView textView = viewdata.get(i);
				String fieldLine = viewshuz.get(i);
				String[] split = fieldLine.split("\t", -1);
				stringBuffer.append(split[0] + "\t");
				String fieldValue = textView.getText().toString();
				// Column 4 equal to "1" marks a required field; an empty value aborts before any
				// request is sent.
				if (split[4].equals("1")) {
					if (fieldValue.equals("")) {
						ToastUtils.show(AddorderActivity.this, split[1] + "为必填项");
						return;
					}
				}
				if (i == viewdata.size() - 1) {
					stringBuffer.append(fieldValue);
				} else {
					stringBuffer.append(fieldValue + "\n");
				}
			}
			Log.e("ddddddd", stringBuffer.toString());
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("id", id);
			String title = addorder_ddbh.getText().toString();
			if (title == null || title.equals("")) {
				ToastUtils.show(AddorderActivity.this, "订单编号不能为空");
				return;
			}
			map.put("title", title);
			if (xzkhid == null || xzkhid.equals("")) {
				ToastUtils.show(AddorderActivity.this, "请选择下单客户");
				return;
			}
			map.put("customerId", xzkhid);
			map.put("submitDate", addorder_ccrq.getText().toString());
			if (renyuanid == null || renyuanid.equals("")) {
				ToastUtils.show(AddorderActivity.this, "请选择促成人员");
				return;
			}
			map.put("submitUser", renyuanid);
			if (orderztid == null || orderztid.equals("")) {
				ToastUtils.show(AddorderActivity.this, "请选择订单状态");
				return;
			}
			map.put("status", orderztid);
			map.put("memo", addorder_ddxq.getText().toString());
			map.put("contractUrl", contractUrl);
			map.put("customFieldData", stringBuffer.toString());
			Log.e("cccccccccc", map.toString());
			ToastUtils.show(AddorderActivity.this, "正在上传数据中");
			HTTPUtils.postVolley(interfaceUrl + "/SaveOrder", map, new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtils.show(AddorderActivity.this, "保存失败");
				}

				@Override
				public void onResponse(String response) {
					// Assumes the JSON object sits after 9 leading and before 4 trailing
					// characters of the save reply.
					String result = response.substring(9, response.length() - 4);
					Log.e("1111111111111111", response);
					JSONObject jsonObject1;
					try {
						jsonObject1 = new JSONObject(result);
						String data2 = jsonObject1.getString("data");
						// "1" returns result code 2 to the caller and closes; "0" only shows a
						// toast, and any other value does nothing.
						if (data2.equals("0")) {
							ToastUtils.show(AddorderActivity.this, "保存失败");
						} else if (data2.equals("1")) {
							ToastUtils.show(AddorderActivity.this, "保存成功");
							Intent intent = new Intent();
							setResult(2, intent);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			ToastUtils.show(AddorderActivity.this, "请连接网络");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 is shared by the customer picker and the gallery; any result code except
		// RESULT_OK and 10 is treated as a customer choice.
		if (requestCode == 2) {
			if (resultCode != RESULT_OK && resultCode != 10) {
				if (data != null) {
					String xzkh = data.getStringExtra("xzkh");
					xzkhid = data.getStringExtra("xzkhid");
					if (!xzkh.equals("")) {
						addorder_xdkh_text.setText(data.getStringExtra("xzkh"));
					}
				}
			}
		}
		// Result code 10 comes from the label chooser started by addview, whose request code is
		// the target TextView's index in viewdata.
		if (resultCode == 10) {
			if (data != null) {
				String label = data.getStringExtra("label");
				if (!label.equals("")) {
					TextView textView = viewdata.get(requestCode);
					textView.setText(label);
				}
			}
		}
		// A gallery image is decoded, written as full-quality JPEG to userSelectPath, read back
		// through hqtp.getBitmapFromFile with 360 and 640, written again, and then uploaded as
		// Base64.
		if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				String sdStatus = null;
				sdStatus = Environment.getExternalStorageState();
				/** 判断sd卡是否存在 */
				if (!sdStatus.equals(android.os.Environment.MEDIA_MOUNTED)) {
					Log.i("内存卡错误", "请检查您的内存卡");
				} else {
					try {
						InputStream is = cr.openInputStream(uri);
						Bitmap image = BitmapFactory.decodeStream(is);
						is.close();
						if (image != null) {
							Log.e("111", "2");
							// Makes sure the photo directory exists before the first write to
							// userSelectPath.
							PHOTO_DIR.mkdirs();// 创建照片的存储目录
							FileOutputStream outimage = new FileOutputStream(userSelectPath);
							image.compress(Bitmap.CompressFormat.JPEG, 100, outimage);
							outimage.close();
							File ss = new File(userSelectPath);
							Bitmap bitMap = hqtp.getBitmapFromFile(ss, 360, 640);
							try {
								FileOutputStream out = new FileOutputStream(userSelectPath);
								bitMap.compress(Bitmap.CompressFormat.JPEG, 100, out);
								out.close();
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("111", "4");
							}
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							bitMap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
							Log.e("111", "5");
							byte[] appicons = bos.toByteArray();
							String encryptBASE64Byte;
							try {
								encryptBASE64Byte = BASE64Util.encryptBASE64Byte(appicons);
								upimagedata(encryptBASE64Byte, requestCode);
								Log.e("111", "6");
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					} catch (FileNotFoundException e) {
						Log.e("Exception", e.getMessage(), e);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// The camera has already written its photo to userSelectPath, so only the re-read, re-save
		// and upload steps are needed.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				String sdStatus = null;
				sdStatus = Environment.getExternalStorageState();
				/** 判断sd卡是否存在 */
				if (!sdStatus.equals(android.os.Environment.MEDIA_MOUNTED)) {
					return;
				}
				File ss = new File(userSelectPath);
				Bitmap bitMap = hqtp.getBitmapFromFile(ss, 360, 640);
				if (bitMap != null) {
					try {
						FileOutputStream out = new FileOutputStream(userSelectPath);
						bitMap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bitMap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					byte[] appicons = bos.toByteArray();
					String encryptBASE64Byte;
					try {
						encryptBASE64Byte = BASE64Util.encryptBASE64Byte(appicons);
						upimagedata(encryptBASE64Byte, requestCode);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts a crop activity that writes its output to h.jpg in PHOTO_DIR, with request code
	 * PHOTO_RESULT.
	 */
	public void startPhotoCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true); // enable scale up
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PHOTO_DIR, "h.jpg")));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTO_RESULT);
	}

	/**
	 * Uploads Base64 JPEG data; on success the whole response body becomes contractUrl and is sent
	 * with the next save.
	 */
	private void upimagedata(String encodeToString, int requestCode) {
		if (NetUtils.isNetConnected(this)) {
			ToastUtils.show(AddorderActivity.this, "正在上传图片");
			Map<String, String> map = new HashMap<String, String>();
			map.put("ImageData", encodeToString);
			// The upload address is the part of interfaceUrl before "AppInterface", falling back
			// to the lowercase spelling; for a base ending in "/AppInterface/Api" the prefix up to
			// the slash is kept and UploadBase64.ashx is appended.
			int indexOf = interfaceUrl.indexOf("AppInterface");
			if (indexOf == -1) {
				String lowerCase = "AppInterface".toLowerCase();
				indexOf = interfaceUrl.indexOf(lowerCase);
			}
			String urlhead = interfaceUrl.substring(0, indexOf);
			HTTPUtils.postVolley(urlhead + "UploadBase64.ashx?FileName=" + "Upload.jpg", map, new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtils.show(AddorderActivity.this, "上传失败");
				}

				@Override
				public void onResponse(String response) {
					Log.e("ggggggggg", response);
					// Any reply containing this error word counts as a failure, even when the HTTP
					// request succeeded.
					boolean contains = response.contains("错误");
					if (contains) {
						ToastUtils.show(AddorderActivity.this, "上传失败");
					} else {
						ToastUtils.show(AddorderActivity.this, "上传成功");
						addorder_pz.setText("更换图片");
						contractUrl = response;
					}
				}
			});
		} else {
			ToastUtils.show(AddorderActivity.this, "请连接网络");
		}
	}

	/**
	 * Formats a millisecond count as yyyy-MM-dd in the device's default time zone; the time of day
	 * is dropped.
	 */
	public static String getStringDate(Long date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(date);
		return dateString;
	}

	private void inittitlebar() {
		TextView titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("订单信息");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		TextView titlebar_cz = (TextView) findViewById(R.id.titlebar_wz);
		titlebar_cz.setOnClickListener(this);
		titlebar_cz.setVisibility(View.VISIBLE);
		titlebar_cz.setText("保存");
		// Read here so that every later step sees the real order id instead of the "0" default.
		id = getIntent().getStringExtra("orderid");
	}

	private String picName = "h.jpg";
	/**
	 * Field initializers run in source order after the static PHOTO_DIR is set, so this path is
	 * valid from construction.
	 */
	private String userSelectPath = PHOTO_DIR + "/" + picName;

	/**
	 * Starts the camera with request code 1 and tells it to write straight to PHOTO_DIR/h.jpg, the
	 * same path onActivityResult reads.
	 */
	private void camera() {
		if (!PHOTO_DIR.exists()) {
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
		}
		Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		userSelectPath = PHOTO_DIR + "/" + picName;
		File out = new File(PHOTO_DIR, picName);
		Uri uri = Uri.fromFile(out);
		intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent1, 1);
	}

	/**
	 * Adds a centered multi-line text box with hs lines and a 50-character limit, prefilled with
	 * data, and records it in viewdata.
	 */
	private void addedit(int hs, String data) {
		EditText editText = new EditText(AddorderActivity.this);
		editText.setGravity(Gravity.CENTER);
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		editText.setLines(hs);
		editText.setMaxLines(hs);
		editText.setTextColor(getResources().getColor(R.color.shen_gray));
		editText.setBackgroundResource(R.drawable.black_border);
		editText.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		editText.setText(data);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		editText.setLayoutParams(params1);
		viewdata.add(editText);
		addorder_bar.addView(editText);
	}

	/**
	 * Adds only the field's label with a trailing colon; it is not put in viewdata, so labels are
	 * not saved.
	 */
	private void addtext(String biaot) {
		TextView textView = new TextView(AddorderActivity.this);
		textView.setText(biaot + ":");
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		textView.setPadding(0, dip2px10, dip2px10, dip2px10);
		addorder_bar.addView(textView);
	}

	/**
	 * Adds a bordered text label that is recorded in viewdata; with type 1 a tap opens a date
	 * picker that replaces the text with the chosen date.
	 */
	private void addlable(String levltext, int type) {
		final TextView textView = new TextView(AddorderActivity.this);
		textView.setText(levltext);
		if (levltext.equals("Now")) {
			textView.setText(getStringDate(System.currentTimeMillis()));
		}
		textView.setBackgroundResource(R.drawable.black_border);
		textView.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		if (type == 1) {
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DateTimePickerDialog dd = new DateTimePickerDialog(AddorderActivity.this, System.currentTimeMillis());
					dd.setOnDateTimeSetListener(new OnDateTimeSetListener() {
						@Override
						public void OnDateTimeSet(AlertDialog dialog, long date) {
							textView.setText(getStringDate(date));
						}
					});
					dd.show();
				}
			});
		}
		viewdata.add(textView);
		addorder_bar.addView(textView);
	}

	/**
	 * Adds a single text box with a 50-character limit, numeric input when type is 1, and returns
	 * it so the caller can prefill it.
	 */
	private EditText addedittext(int type) {
		Log.e("111111111", "22222222222");
		EditText editText = new EditText(AddorderActivity.this);
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		editText.setTextColor(getResources().getColor(R.color.shen_gray));
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		if (type == 1) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		editText.setBackgroundResource(R.drawable.black_border);
		editText.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
		viewdata.add(editText);
		addorder_bar.addView(editText);
		return editText;
	}

	/**
	 * Adds a bordered clickable box whose centered TextView is recorded in viewdata and returned;
	 * type 0 opens a popup of the comma-separated options, and other types open
	 * ChooseStringbqActivity with weiz as the request code.
	 */
	private TextView addview(final String levltext, final int type, final int weiz) {
		RelativeLayout relativeLayout = new RelativeLayout(AddorderActivity.this);
		relativeLayout.setBackgroundResource(R.drawable.black_border);
		relativeLayout.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
		final TextView textView = new TextView(AddorderActivity.this);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		textView.setText("");
		RelativeLayout.LayoutParams s = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		s.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		textView.setLayoutParams(s);
		viewdata.add(textView);
		relativeLayout.addView(textView);
		relativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 0) {
					popxz(levltext, textView);
				} else {
					Intent intent = new Intent(AddorderActivity.this, ChooseStringbqActivity.class);
					intent.putExtra("data", levltext);
					startActivityForResult(intent, weiz);
				}
			}
		});
		addorder_bar.addView(relativeLayout);
		return textView;
	}

	/**
	 * Builds a new popup on each call from the comma-separated options; a tap copies the option
	 * into textView. An empty option string gives one empty row.
	 */
	private void popxz(final String levltext, final TextView textView) {
		View view = getLayoutInflater().inflate(R.layout.popup_city, null);
		ListView city_list = (ListView) view.findViewById(R.id.city_list);
		String[] split = levltext.split(",");
		final ArrayList<String> s = new ArrayList<String>();
		for (int i = 0; i < split.length; i++) {
			s.add(split[i]);
		}
		TyAdapter TyAdapter1 = new TyAdapter(s);
		city_list.setAdapter(TyAdapter1);
		city_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
				textView.setText(s.get(position));
				popxz.dismiss();
			}
		});
		// Stored in a field so the item click listener can dismiss the latest popup.
		popxz = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popxz.setBackgroundDrawable(new BitmapDrawable());
		popxz.setFocusable(true);
		popxz.showAtLocation(addorder_bar, Gravity.CENTER, 0, 0);
	}

	/**
	 * Lists the names in collection for the status popup; taps read collection directly, so
	 * getItem and getItemId are not used.
	 */
	private class DdztAdapter extends BaseAdapter {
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
			DdztViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new DdztViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.city_listitem, null);
				viewHolder.city_listitem_name = (TextView) convertView.findViewById(R.id.city_listitem_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (DdztViewHolder) convertView.getTag();
			}
			gzldata data = collection.get(position);
			viewHolder.city_listitem_name.setText(data.getName());
			return convertView;
		}
	}

	/**
	 * Lists the option strings passed in for a popxz popup, reusing item views through ViewHolder
	 * tags.
	 */
	private class TyAdapter extends BaseAdapter {
		ArrayList<String> data;

		public TyAdapter(ArrayList<String> s) {
			data = s;
			Log.e("333333333", s.size() + "fffffff");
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
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.city_listitem, null);
				viewHolder.city_listitem_name = (TextView) convertView.findViewById(R.id.city_listitem_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.city_listitem_name.setText(data.get(position));
			return convertView;
		}
	}

	public class ViewHolder {
		TextView city_listitem_name;
		ImageView city_listitem_xz;
	}

	private class DdztViewHolder {
		TextView city_listitem_name;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.addorder, menu);
		return true;
	}

	/**
	 * Sets the promoter name and id from a broadcast's renyuan and renyuanid extras.
	 */
	private class Borad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String stringExtra = intent.getStringExtra("renyuan");
			renyuanid = intent.getStringExtra("renyuanid");
			Log.e("stringExtra111111111111", stringExtra);
			addorder_ccry_text.setText(stringExtra);
		}
	}
}
