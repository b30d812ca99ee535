/*
 * Shows the detail screen for one sales project. The project id and customer id come from the
 * launching Intent, and onCreate sends five requests through HTTPUtils.postVolley that fill the
 * header fields, the custom-field rows, the product list, the latest follow-up records, the
 * competitors and the timeline. Each list callback replaces one list field and calls
 * notifyDataSetChanged on the adapter that reads that field, then toggles the matching empty-state
 * view. The project-info reply also sets canEdit, customerId and contractUrl, which the click
 * handlers read later. Child screens are started for a result, and onActivityResult reloads only
 * the section its request code belongs to.
 */
package com.melviZa.tab1.xsgc;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melviZa.tab1.TpllActivity;
import com.melviZa.tab1.xdjl.XdjlxqActivity;

import data.addorderdata;
import data.jzdsdata;
import data.xdjldata;
import data.xmdtdata;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.HTTPUtils;
import util.NetUtils;
import util.UILUtils;
import util.VolleyListener;
import util.popview.JiazPop;
import util.view.ListViewForScrollView;

/**
 * The activity is its own click listener for the title bar, the popup menu items and the section
 * buttons, and onClick dispatches on the view id.
 */
public class XsgcxqActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Header views filled by httpdata. Each one keeps its existing text when the matching reply
	 * field is empty.
	 */
	private TextView xsgcxq_xmbh, xsgcxq_xmjd, xsgcxq_gzzn, xsgcxq_xmmc, xsgcxq_xmkh, xsgcxq_khys, xsgcxq_lgcd, xsgcxq_cgsj, xsgcxq_xsry, xsgcxq_lxsj, xsgcxq_xmfj, xsgcxq_xmbq, xsgcxq_xmms, xsgcxq_cgyy, orderxq_pz_text;
	private ScrollView scrollView1;
	private LinearLayout orderxq_bar;
	private PopupWindow pop1;
	/**
	 * Project id read from the launching Intent. It is sent with every request and passed to child
	 * screens as projectId or id.
	 */
	private String id;
	/**
	 * Product rows, replaced as a whole by httporsercpdata. LcblAdapter reads this field on each
	 * getCount and getView, so assigning a new list and notifying is enough to refresh the rows.
	 */
	private ArrayList<addorderdata> collectionorder = new ArrayList<addorderdata>();
	private LcblAdapter lcbladapter;
	/**
	 * orderxq_kj is made visible only after a fully parsed project-info reply. The three *_bs
	 * views are empty-state markers toggled by their list requests.
	 */
	private View orderxq_kj, addxdjl_xdjl_bs,xsgcxq_jzds_bs,xmdt_bs;
	private ArrayList<xdjldata> collection = new ArrayList<xdjldata>();
	private XdjlAdapter xdjlAdapter;
	private ArrayList<jzdsdata> collectionjzds = new ArrayList<jzdsdata>();
	private JzdsAdapter jzdsAdapter;
	private ArrayList<xmdtdata> collectionxmdt = new ArrayList<xmdtdata>();
	/**
	 * customerId starts from the Intent and is overwritten by the project-info reply. canEdit
	 * stays null until that reply arrives, and only the string "1" unlocks the gated actions.
	 */
	private String customerId, customerName, contractUrl, canEdit;
	private XmdtAdapter xmdtAdapter;
	private JiazPop jiazPop;
	private TextView  xsgcxq_kzxx_bq,xsgcxq_cpxx_bq;

	/**
	 * The call order matters. initview must run first because it reads id and customerId from the
	 * Intent and creates the adapters that the callbacks notify, and JiazPop needs xsgcxq_xmjd
	 * bound before httpdata shows it. The requests are not chained, so the follow-up request sends
	 * the Intent's customerId rather than the one from the project-info reply. tab1pop builds pop1
	 * before any menu click can reach onClick.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xsgcxq);
		inittitlebar();
		initview();
		jiazPop = new JiazPop(XsgcxqActivity.this, xsgcxq_xmjd);
		httpdata();
		httporsercpdata();
		httpxdjldata();
		httpjzdsdata();
		httpxmdtdata();
		tab1pop();
	}

	/**
	 * Loads the project timeline. When offline, no request is sent and only a toast appears. A
	 * failed request is ignored, so the list and its empty marker stay as they were.
	 */
	private void httpxmdtdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userid);
			params.put("id", id);
			HTTPUtils.postVolley(interfaceUrl + "/GetProjectTimeAxis", params, new VolleyListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
				}

				@Override
				public void onResponse(String result) {
					if (result != null && !result.equals("")) {
						// Drops the first 8 and last 3 characters of the reply and parses the rest
						// as a JSON array. A reply shorter than 11 characters makes substring
						// throw.
						String result1 = result.substring(8, result.length() - 3);
						Log.e("kkkkkkkkkkk", result);
						Gson gson = new Gson();
						collectionxmdt = gson.fromJson(result1, new TypeToken<List<xmdtdata>>() {
						}.getType());
						Log.e("444444", collectionjzds.size() + "ddddd");

						// The adapter counts collectionxmdt itself, so the list assigned just
						// above is what it will show after this notify.
						xmdtAdapter.notifyDataSetChanged();
						// The empty marker follows the list: it is hidden when there is at least
						// one entry and shown again when a reload returns none.
						if (collectionxmdt.size() > 0) {
							xmdt_bs.setVisibility(View.GONE);
						} else {
							xmdt_bs.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		} else {
			util.ToastUtils.show(XsgcxqActivity.this, "请连接网络");
		}
	}

	/**
	 * Loads the competitors for this project. onActivityResult runs it again for request code 2,
	 * after a competitor has been added or edited.
	 */
	private void httpjzdsdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userid);
			params.put("id", id);
			HTTPUtils.postVolley(interfaceUrl + "/GetProjectCompete", params, new VolleyListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
				}

				@Override
				public void onResponse(String result) {
					if (result != null && !result.equals("")) {
						// Same 8- and 3-character stripping as the timeline reply, with the same
						// length limit.
						String result1 = result.substring(8, result.length() - 3);
						Log.e("7777777", result);
						Gson gson = new Gson();
						collectionjzds = gson.fromJson(result1, new TypeToken<List<jzdsdata>>() {
						}.getType());
						Log.e("444444", collectionjzds.size() + "ddddd");

						jzdsAdapter.notifyDataSetChanged();
						if (collectionjzds.size() > 0) {
							xsgcxq_jzds_bs.setVisibility(View.GONE);
						} else {
							xsgcxq_jzds_bs.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		} else {
			util.ToastUtils.show(XsgcxqActivity.this, "请连接网络");
		}
	}

	/**
	 * Loads follow-up records: top asks for three of them and filter limits them to ProjectId
	 * equal to id. It sends whichever customerId is current when it is called, and
	 * onActivityResult runs it again for request code 1.
	 */
	private void httpxdjldata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userid);
			params.put("customerId", customerId);
			params.put("top", "3");
			params.put("filter", "ProjectId=" + id);
			Log.e("10101010101001", params.toString());
			HTTPUtils.postVolley(interfaceUrl + "/GetActionList", params, new VolleyListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
				}

				@Override
				public void onResponse(String result) {
					if (result != null && !result.equals("")) {
						String result1 = result.substring(8, result.length() - 3);
						Log.e("5555555555555588888", result);
						Gson gson = new Gson();
						collection = gson.fromJson(result1, new TypeToken<List<xdjldata>>() {
						}.getType());

						xdjlAdapter.notifyDataSetChanged();
						if (collection.size() > 0) {
							addxdjl_xdjl_bs.setVisibility(View.GONE);
						} else {
							addxdjl_xdjl_bs.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		} else {
			util.ToastUtils.show(XsgcxqActivity.this, "请连接网络");
		}
	}

	/**
	 * Loads the project's products, sending the id as projectId rather than id.
	 */
	private void httporsercpdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userid);
			params.put("projectId", id);
			HTTPUtils.postVolley(interfaceUrl + "/GetProjectProduct", params, new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
				}

				@Override
				public void onResponse(String result) {
					if (result != null && !result.equals("")) {
						String result1 = result.substring(8, result.length() - 3);

						Log.e("bbbbbbbbbbbbbb", result);
						Gson gson = new Gson();
						collectionorder = gson.fromJson(result1, new TypeToken<List<addorderdata>>() {
						}.getType());
						// The product placeholder is only ever hidden here, so a later empty reply
						// leaves it hidden.
						if (collectionorder.size() > 0) {
							xsgcxq_cpxx_bq.setVisibility(View.GONE);
						}
						lcbladapter.notifyDataSetChanged();
					}
				}
			});
		} else {
			util.ToastUtils.show(XsgcxqActivity.this, "请连接网络");
		}
	}

	/**
	 * Loads the project header and custom fields behind a loading popup. The popup is shown and
	 * dismissed only while the activity is not finishing, so a callback arriving after the user
	 * has left does not touch its window.
	 */
	private void httpdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userid);
			params.put("id", id);
			if (XsgcxqActivity.this != null && !XsgcxqActivity.this.isFinishing()) {
				jiazPop.show();
			}
			HTTPUtils.postVolley(interfaceUrl + "/GetProjectInfo", params, new VolleyListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					if (XsgcxqActivity.this != null && !XsgcxqActivity.this.isFinishing()) {
						jiazPop.dismiss();
					}
				}

				@Override
				public void onResponse(String result) {
					// Dismissed before any parsing, so a reply that fails to parse still removes
					// the loading popup.
					if (XsgcxqActivity.this != null && !XsgcxqActivity.this.isFinishing()) {
						jiazPop.dismiss();
					}
					if (result != null && !result.equals("")) {
						// Drops the first and last character of the reply. The remainder must be a
						// JSON object holding customFields, canEdit and data, otherwise the
						// JSONException skips everything below.
						String result1 = result.substring(1, result.length() - 1);
						Log.e("hhhhhhhhh", result1);

						try {
							JSONObject json = new JSONObject(result1);
							String customFields = json.getString("customFields");

							// Stored right after customFields, so a key missing further down still
							// leaves canEdit set for onClick.
							canEdit = json.getString("canEdit");
							// Custom fields arrive as newline-separated rows of tab-separated
							// columns: column 1 is the label and column 5 the value. Old rows are
							// removed first so a reload after editing does not stack duplicates.
							// For example, the row "a\tColor\tb\tc\td\tRed" becomes "Color:"
							// followed by "    Red". An empty string leaves the placeholder and
							// any earlier rows in place.
							if (!customFields.equals("")) {
								xsgcxq_kzxx_bq.setVisibility(View.GONE);
								String[] zdsplit = customFields.split("\n");
								Log.e("1111111111111111", result1);
								orderxq_bar.removeAllViews();
								for (int i = 0; i < zdsplit.length; i++) {
									String[] strings;
									strings = zdsplit[i].split("\t");
									// Only a line with exactly 6 columns shows a value; any other
									// count shows the label with an empty value, and a line with
									// fewer than 2 columns is skipped.
									if (strings.length < 2) {
										continue;
									}
									if (strings.length == 6) {
										addview(strings[1], strings[5]);
									} else {
										addview(strings[1], "");
									}
								}

							}

							String data = json.getString("data");
							// Strips one character from each end of data and parses the rest as
							// the project object. For "[{...}]" the text parsed is "{...}".
							String data1 = data.substring(1, data.length() - 1);

							JSONObject js = new JSONObject(data1);
							// The value is discarded. A missing id key still throws and aborts the
							// rest of the parsing.
							js.getString("id");
							String number = js.getString("number");
							// Each header field below is written only when non-empty, so otherwise
							// the view keeps its layout text or the value from an earlier load.
							if (number != null && !number.equals("")) {
								xsgcxq_xmbh.setText(number);
							}
							// Overwrites the Intent's value. onClick later passes it on when
							// adding a follow-up record.
							customerId = js.getString("customerId");
							String statusText = js.getString("statusText");
							if (statusText != null && !statusText.equals("")) {
								xsgcxq_xmjd.setText(statusText);
							}
							String workText = js.getString("workText");
							if (workText != null && !workText.equals("")) {
								xsgcxq_gzzn.setText(workText);
							}
							String possibility = js.getString("possibility");
							if (possibility != null && !possibility.equals("")) {
								// Appends "0%" to the raw value, so a possibility of "7" shows as
								// "70%".
								xsgcxq_lgcd.setText(possibility + "0%");
							}
							String name = js.getString("name");
							if (name != null && !name.equals("")) {
								xsgcxq_xmmc.setText(name);
							}

							customerName = js.getString("customerName");
							if (customerName != null && !customerName.equals("")) {
								xsgcxq_xmkh.setText(customerName);
							}
							String estimatePrice = js.getString("estimatePrice");
							if (estimatePrice != null && !estimatePrice.equals("")) {
								xsgcxq_khys.setText(estimatePrice);
							}
							String estimateDate = js.getString("estimateDate");
							if (estimateDate != null && !estimateDate.equals("")) {
								xsgcxq_cgsj.setText(estimateDate);
							}
							String userName = js.getString("userName");
							if (userName != null && !userName.equals("")) {
								xsgcxq_xsry.setText(userName);
							}
							// Kept for the photo button in onClick. An empty value also switches
							// the photo label to its not-uploaded text.
							contractUrl = js.getString("contractUrl");
							if (contractUrl != null && !contractUrl.equals("")) {
								xsgcxq_xmfj.setText("有");
							} else {
								orderxq_pz_text.setText("未拍照上传");
								xsgcxq_xmfj.setText("无");
							}

							String createDate = js.getString("createDate");
							if (createDate != null && !createDate.equals("")) {
								xsgcxq_lxsj.setText(createDate);
							}
							String labelNames = js.getString("labelNames");
							if (labelNames != null && !labelNames.equals("")) {
								xsgcxq_xmbq.setText(labelNames);
							}
							String memo = js.getString("memo");
							if (memo != null && !memo.equals("")) {
								xsgcxq_xmms.setText(memo);
							}
							String successCauseNames = js.getString("successCauseNames");
							// Unlike the other fields, the literal text "null" also counts as
							// empty here.
							if (successCauseNames != null && !successCauseNames.equals("") && !successCauseNames.equals("null")) {
								xsgcxq_cgyy.setText(successCauseNames);
							}

							// Reached only when every key above was read, so the content area
							// appears only for a complete reply, and the view then scrolls back to
							// the top.
							orderxq_kj.setVisibility(View.VISIBLE);
							scrollView1.smoothScrollTo(0, 0);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}
			});
		} else {
			util.ToastUtils.show(XsgcxqActivity.this, "请连接网络");
		}
	}

	/**
	 * Appends one label/value row and a gray divider to orderxq_bar. The row is padded by the
	 * inherited dip2px10 on every side, the label gets a trailing colon and the value four leading
	 * spaces. A value of exactly "Now" is replaced by today's date in yyyy-MM-dd form.
	 */
	private void addview(String t1, String t2) {
		LinearLayout layout = new LinearLayout(XsgcxqActivity.this);
		layout.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
		TextView textView = new TextView(XsgcxqActivity.this);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		textView.setText(t1 + ":");

		TextView textView1 = new TextView(XsgcxqActivity.this);
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		textView1.setText("    " + t2);
		if (t2.equals("Now")) {
			textView1.setText("    " + getStringDate(System.currentTimeMillis()));
		}

		layout.addView(textView);
		layout.addView(textView1);
		orderxq_bar.addView(layout);

		View view = new View(this);
		view.setBackgroundColor(getResources().getColor(R.color.gray));
		// A height of 1 is in pixels, so the divider's thickness does not scale with screen
		// density.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		view.setLayoutParams(params);
		orderxq_bar.addView(view);
	}

	private ListViewForScrollView workclxq_listViewForScrollView1, addxdjl_listViewForScrollView1, jzds_ListViewForScrollView01, xmdt_listViewForScrollView1;
	private TextView xsgcxq_tjxdjl;
	private View xsgcxq_xmlxrgxt, xsgcxq_tjjzds;

	/**
	 * Binds the views, reads the Intent extras and attaches the four adapters. It must run before
	 * any request, since the callbacks use these adapters and the id.
	 */
	private void initview() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		customerId = intent.getStringExtra("customerId");
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		orderxq_bar = (LinearLayout) findViewById(R.id.orderxq_bar);
		xsgcxq_xmbh = (TextView) findViewById(R.id.xsgcxq_xmbh);
		xsgcxq_xmjd = (TextView) findViewById(R.id.xsgcxq_xmjd);
		xsgcxq_gzzn = (TextView) findViewById(R.id.xsgcxq_gzzn);
		xsgcxq_xmmc = (TextView) findViewById(R.id.xsgcxq_xmmc);
		xsgcxq_xmkh = (TextView) findViewById(R.id.xsgcxq_xmkh);
		xsgcxq_lgcd = (TextView) findViewById(R.id.xsgcxq_lgcd);
		xsgcxq_khys = (TextView) findViewById(R.id.xsgcxq_khys);
		xsgcxq_cgsj = (TextView) findViewById(R.id.xsgcxq_cgsj);
		xsgcxq_xsry = (TextView) findViewById(R.id.xsgcxq_xsry);
		xsgcxq_lxsj = (TextView) findViewById(R.id.xsgcxq_lxsj);
		xsgcxq_xmfj = (TextView) findViewById(R.id.xsgcxq_xmfj);
		xsgcxq_xmbq = (TextView) findViewById(R.id.xsgcxq_xmbq);
		xsgcxq_xmms = (TextView) findViewById(R.id.xsgcxq_xmms);
		xsgcxq_cgyy = (TextView) findViewById(R.id.xsgcxq_cgyy);
		xsgcxq_kzxx_bq = (TextView) findViewById(R.id.xsgcxq_kzxx_bq);
		xsgcxq_cpxx_bq = (TextView) findViewById(R.id.xsgcxq_cpxx_bq);
		findViewById(R.id.xsgcxq_pz).setOnClickListener(this);
		orderxq_pz_text = (TextView) findViewById(R.id.xsgcxq_pz_text);
		workclxq_listViewForScrollView1 = (ListViewForScrollView) findViewById(R.id.addorder_listViewForScrollView1);
		lcbladapter = new LcblAdapter();
		workclxq_listViewForScrollView1.setAdapter(lcbladapter);
		orderxq_kj = findViewById(R.id.orderxq_kj);
		addxdjl_xdjl_bs = findViewById(R.id.addxdjl_xdjl_bs);
		xsgcxq_jzds_bs = findViewById(R.id.xsgcxq_jzds_bs);
		xsgcxq_tjxdjl = (TextView) findViewById(R.id.xsgcxq_tjxdjl);
		xsgcxq_tjxdjl.setOnClickListener(this);
		addxdjl_listViewForScrollView1 = (ListViewForScrollView) findViewById(R.id.addxdjl_listViewForScrollView1);
		xdjlAdapter = new XdjlAdapter();
		addxdjl_listViewForScrollView1.setAdapter(xdjlAdapter);
		// getItem returns null in these adapters, so the click reads the list field directly by
		// position and opens that record's detail.
		addxdjl_listViewForScrollView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				xdjldata data = (xdjldata) collection.get(position);
				Intent intent = new Intent(XsgcxqActivity.this, XdjlxqActivity.class);
				intent.putExtra("id", data.getId());
				startActivity(intent);
			}
		});
		xsgcxq_tjjzds = findViewById(R.id.xsgcxq_tjjzds);
		xsgcxq_tjjzds.setOnClickListener(this);
		jzds_ListViewForScrollView01 = (ListViewForScrollView) findViewById(R.id.jzds_ListViewForScrollView01);
		jzdsAdapter = new JzdsAdapter();
		jzds_ListViewForScrollView01.setAdapter(jzdsAdapter);
		// Editing a competitor reuses the add screen with its fields filled in and the same
		// request code 2, so returning refreshes the competitor list in both cases.
		jzds_ListViewForScrollView01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				jzdsdata data = (jzdsdata) collectionjzds.get(position);
				Intent intent = new Intent(XsgcxqActivity.this, AddjzdsActivity.class);
				intent.putExtra("projectId", id);
				intent.putExtra("name", data.getName());
				intent.putExtra("product", data.getProduct());
				intent.putExtra("goodness", data.getGoodness());
				intent.putExtra("badness", data.getBadness());
				intent.putExtra("memo", data.getMemo());
				intent.putExtra("threatLevel", data.getThreatLevel());
				intent.putExtra("offer", data.getOffer());
				startActivityForResult(intent, 2);
			}
		});
		xsgcxq_xmlxrgxt = findViewById(R.id.xsgcxq_xmlxrgxt);
		xsgcxq_xmlxrgxt.setOnClickListener(this);

		xmdt_listViewForScrollView1 = (ListViewForScrollView) findViewById(R.id.xmdt_listViewForScrollView1);
		xmdtAdapter = new XmdtAdapter();
		xmdt_listViewForScrollView1.setAdapter(xmdtAdapter);
		xmdt_bs = findViewById(R.id.xmdt_bs);
	}

	/**
	 * Handles every click registered in inittitlebar, initview and tab1pop, chosen by view id.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.titlebar_back:
			finish();
			break;
		// 菜单
		case R.id.titlebar_cz:
			// The popup fills the screen, and xsgcxq_xmmc only supplies the window it attaches to.
			pop1.showAtLocation(xsgcxq_xmmc, Gravity.CENTER, 0, 0);
			break;
		// 编辑
		case R.id.kehupop1_item1:
			Intent intent = new Intent(XsgcxqActivity.this, AddxsgcActivity.class);
			intent.putExtra("orderid", id);
			// Request code 3 falls into the else branch of onActivityResult, which reloads the
			// project info only.
			startActivityForResult(intent, 3);
			pop1.dismiss();
			break;
		// 取消
		case R.id.kehupop1_qx:
			pop1.dismiss();
			break;
		// 图片
		case R.id.xsgcxq_pz:
			// Does nothing until project info has loaded a non-empty contractUrl.
			if (contractUrl != null && !contractUrl.equals("")) {
				Intent intent0 = new Intent(XsgcxqActivity.this, TpllActivity.class);
				// A contractUrl without "http" is treated as relative and prefixed with the part
				// of webFolder before "melviZa_WebFolder".
				int indexOf1 = contractUrl.indexOf("http");
				Log.e("contractUrl111111111", contractUrl);
				if (indexOf1 == -1) {
					int melviZa_WebFolder = webFolder.indexOf("melviZa_WebFolder");
					// The minus 1 also drops the character just before the marker; for webFolder
					// "A/melviZa_WebFolder/" the prefix is "A". The marker must sit at index 1 or
					// later, otherwise substring throws.
					String substring = webFolder.substring(0, melviZa_WebFolder - 1);
					intent0.putExtra("tpurl", substring + contractUrl);
				} else {
					intent0.putExtra("tpurl", contractUrl);
				}
				startActivity(intent0);
			}
			break;
		// 跟进记录
		case R.id.xsgcxq_tjxdjl:
			// Gated on canEdit. Before project info arrives, canEdit is null and the no-permission
			// toast is shown instead.
			if ("1".equals(canEdit)) {
				Intent intent1 = new Intent(XsgcxqActivity.this, XsgcxqaddxdjlActivity.class);
				intent1.putExtra("customerName", customerName);
				intent1.putExtra("customerId", customerId);
				intent1.putExtra("projectId", id);
				startActivityForResult(intent1, 1);
			} else {
				util.ToastUtils.show(XsgcxqActivity.this, "你没有编辑权限");
			}
			break;
		// 项目联系人关系图
		case R.id.xsgcxq_xmlxrgxt:
			if ("1".equals(canEdit)) {
				Intent data = new Intent(XsgcxqActivity.this, XsgclxrgxtActivity.class);
				data.putExtra("id", id);
				startActivity(data);
			} else {
				util.ToastUtils.show(XsgcxqActivity.this, "你没有编辑权限");
			}
			break;
		// 竞争对手
		case R.id.xsgcxq_tjjzds:
			if ("1".equals(canEdit)) {
				Intent intent2 = new Intent(XsgcxqActivity.this, AddjzdsActivity.class);
				intent2.putExtra("projectId", id);
				startActivityForResult(intent2, 2);
			} else {
				util.ToastUtils.show(XsgcxqActivity.this, "你没有编辑权限");
			}
			break;
		}
	}

	/**
	 * Reloads only when the child returned an Intent, and resultCode is not checked. Code 1
	 * refreshes follow-ups, code 2 refreshes competitors, and any other code, such as 3 from the
	 * edit menu, refreshes the project info.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 這裡使用requestCode進行判斷是從那一个Activity返回的
		if (data != null) {
			if (requestCode == 1) {
				httpxdjldata();
			} else if (requestCode == 2) {
				httpjzdsdata();
			} else {
				httpdata();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sets the title and routes both title bar buttons to onClick. The operation button is made
	 * visible here, and it opens pop1.
	 */
	private void inittitlebar() {
		TextView titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("项目信息");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		TextView titlebar_cz = (TextView) findViewById(R.id.titlebar_cz);
		titlebar_cz.setOnClickListener(this);
		titlebar_cz.setVisibility(View.VISIBLE);
	}

	// 产品列表
	private class LcblAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return collectionorder.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Recycles row views through a holder kept in the view tag. The delete control of the
		 * shared row layout is hidden because this list is read-only.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LcblViewHolder holder;
			if (convertView == null) {
				holder = new LcblViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.addorder_listitem, null);
				holder.addorder_listitem_title = (TextView) convertView.findViewById(R.id.addorder_listitem_title);
				holder.addorder_listitem_sl = (TextView) convertView.findViewById(R.id.addorder_listitem_sl);
				holder.addorder_listitem_jg = (TextView) convertView.findViewById(R.id.addorder_listitem_jg);
				holder.addorder_listitem_sc = (TextView) convertView.findViewById(R.id.addorder_listitem_sc);
				convertView.setTag(holder);
			} else {
				holder = (LcblViewHolder) convertView.getTag();
			}
			holder.addorder_listitem_sc.setVisibility(View.GONE);
			addorderdata data = (addorderdata) collectionorder.get(position);

			holder.addorder_listitem_title.setText(data.getProductName());

			holder.addorder_listitem_sl.setText(data.getAmount());
			holder.addorder_listitem_jg.setText(data.getPrice());

			return convertView;
		}
	}

	private class LcblViewHolder {
		TextView addorder_listitem_title;
		TextView addorder_listitem_sl;
		TextView addorder_listitem_jg;
		TextView addorder_listitem_sc;
	}

	/**
	 * Shows follow-up records from collection. Its count follows whichever list httpxdjldata last
	 * assigned.
	 */
	private class XdjlAdapter extends BaseAdapter {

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
			if (convertView == null) {
				holder = new xdjlViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.xsgcxq_xdjllistitem, null);
				holder.xsgcxdjl_fzr = (TextView) convertView.findViewById(R.id.xsgcxdjl_fzr);
				holder.xsgcxdjl_sj = (TextView) convertView.findViewById(R.id.xsgcxdjl_sj);
				holder.xsgcxdjl_khmc = (TextView) convertView.findViewById(R.id.xsgcxdjl_khmc);
				holder.xsgcxdjl_xq = (TextView) convertView.findViewById(R.id.xsgcxdjl_xq);
				holder.xsgcxdjl_name = (TextView) convertView.findViewById(R.id.xsgcxdjl_name);
				holder.xsgcxdjl_contact = (TextView) convertView.findViewById(R.id.xsgcxdjl_contact);
				holder.xsgcxdjl_headimage = (ImageView) convertView.findViewById(R.id.xsgcxdjl_headimage);
				convertView.setTag(holder);
			} else {
				holder = (xdjlViewHolder) convertView.getTag();
			}
			xdjldata data = (xdjldata) collection.get(position);
			holder.xsgcxdjl_khmc.setText(data.getCustomerName());
			holder.xsgcxdjl_fzr.setText(data.getUserName());
			// Date and time share one view, joined by four spaces.
			holder.xsgcxdjl_sj.setText(data.getActionDate() + "    " + data.getActionTime());
			holder.xsgcxdjl_name.setText(data.getCustomerName());
			holder.xsgcxdjl_contact.setText(data.getContactName());
			String memo = data.getMemo();
			// Visibility is set in both branches because a recycled row may still have the other
			// state.
			if (memo != null && !memo.equals("")) {
				holder.xsgcxdjl_xq.setVisibility(View.VISIBLE);
				holder.xsgcxdjl_xq.setText(memo);
			} else {
				holder.xsgcxdjl_xq.setVisibility(View.GONE);
			}

			// Avatar URL built from the inherited webFolder plus AppPhoto/<userId>.jpg, so userId
			// 12 gives webFolder + "AppPhoto/12.jpg".
			String contractUrl = webFolder + "AppPhoto/" + data.getUserId() + ".jpg";
			UILUtils.displayImagebx(contractUrl, holder.xsgcxdjl_headimage);

			return convertView;
		}
	}

	// 跟进记录
	private class xdjlViewHolder {
		TextView xsgcxdjl_sj, xsgcxdjl_fzr, xsgcxdjl_khmc, xsgcxdjl_xq, xsgcxdjl_name, xsgcxdjl_contact;
		ImageView xsgcxdjl_headimage;
	}

	/**
	 * Formats epoch milliseconds as yyyy-MM-dd in the default time zone. SimpleDateFormat.format
	 * accepts the boxed Long as a Number, and a null argument throws IllegalArgumentException.
	 */
	public static String getStringDate(Long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(time);
		return dateString;
	}

	/**
	 * 创建顶部操作菜单弹窗
	 */
	private void tab1pop() {
		View contentView1 = getLayoutInflater().inflate(R.layout.kehupop1, null);
		TextView kehupop1_item1 = (TextView) contentView1.findViewById(R.id.kehupop1_item1);
		kehupop1_item1.setText("编辑");
		kehupop1_item1.setOnClickListener(this);
		contentView1.findViewById(R.id.kehupop1_qx).setOnClickListener(this);

		// A full-screen, focusable popup. The empty BitmapDrawable gives it a non-null background,
		// which older platform versions need before the back key dismisses it.
		pop1 = new PopupWindow(contentView1, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		pop1.setBackgroundDrawable(new BitmapDrawable());
		pop1.setFocusable(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.xsgcxq, menu);
		return true;
	}

	/**
	 * Lists competitors. name, goodness and badness are read as fields of jzdsdata, and memo
	 * through its getter.
	 */
	private class JzdsAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return collectionjzds.size();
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			jzdsViewHolder holder;
			if (convertView == null) {
				holder = new jzdsViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.xsgc_jzdslistitem, null);
				holder.xsgcxq_jzds_title = (TextView) convertView.findViewById(R.id.xsgcxq_jzds_title);
				holder.xsgcxq_jzds_ys = (TextView) convertView.findViewById(R.id.xsgcxq_jzds_ys);
				holder.xsgcxq_jzds_ls = (TextView) convertView.findViewById(R.id.xsgcxq_jzds_ls);
				holder.xsgcxq_jzds_cl = (TextView) convertView.findViewById(R.id.xsgcxq_jzds_cl);
				convertView.setTag(holder);
			} else {
				holder = (jzdsViewHolder) convertView.getTag();
			}
			jzdsdata data = (jzdsdata) collectionjzds.get(position);
			holder.xsgcxq_jzds_title.setText(data.name);
			holder.xsgcxq_jzds_ys.setText(data.goodness);
			holder.xsgcxq_jzds_ls.setText(data.badness);
			String memo = data.getMemo();
			holder.xsgcxq_jzds_cl.setText(memo);

			return convertView;
		}
	}

	private class jzdsViewHolder {
		TextView xsgcxq_jzds_title;
		TextView xsgcxq_jzds_ys;
		TextView xsgcxq_jzds_ls;
		TextView xsgcxq_jzds_cl;
	}

	/**
	 * Timeline rows reuse the xdjlkehu_listitem layout: one text line joins user name, time and
	 * memo with two spaces, and the avatar uses the same AppPhoto URL pattern as the follow-up
	 * rows.
	 */
	private class XmdtAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return collectionxmdt.size();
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
			ViewHolderxmdt holder;
			if (convertView == null) {
				holder = new ViewHolderxmdt();
				convertView = getLayoutInflater().inflate(R.layout.xdjlkehu_listitem, null);
				holder.city_listitem_name = (TextView) convertView.findViewById(R.id.city_listitem_name);
				holder.city_listitem_headimage = (ImageView) convertView.findViewById(R.id.city_listitem_headimage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderxmdt) convertView.getTag();
			}
			xmdtdata data = (xmdtdata) collectionxmdt.get(position);
			holder.city_listitem_name.setText(data.getUserName() + "  " + data.getDateTime() + "  " + data.getMemo());

			String contractUrl = webFolder + "AppPhoto/" + data.getUserId() + ".jpg";
			UILUtils.displayImagebx(contractUrl, holder.city_listitem_headimage);
			return convertView;
		}

		/**
		 * Unlike the other holders, this one is nested inside its adapter, but it is used the same
		 * way through the row's tag.
		 */
		private class ViewHolderxmdt {
			TextView city_listitem_name;
			ImageView city_listitem_headimage;
		}
	}
}
