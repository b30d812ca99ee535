/*
 * Shows one contact's record and lets the user edit or delete it, add or remove education and work
 * entries, and edit twelve extension values. onCreate reads the "id" and "customerId" extras,
 * binds views, then calls httpdata, which posts GetContactInfo and fills the custom-field rows and
 * main fields. When appId equals one set value, httpdata instead starts a chain: GetContactEdu,
 * then GetContactWork, then GetContactExt. Each step starts the next from both its success and its
 * error callback, and the last step closes the loading popup. Child screens are opened with
 * request codes 1 to 4, and onActivityResult reloads or patches the matching section.
 */
package com.melviZa.tab1.kehu;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.lxrxqgzdata;
import data.lxrxqjydata;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import shanc.SwipeMenu;
import shanc.SwipeMenuCreator;
import shanc.SwipeMenuItem;
import shanc.SwipeMenuListView;
import shanc.SwipeMenuListView.OnMenuItemClickListener;

import util.DialogUtils;
import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.popview.JiazPop;

public class LxrxqActivity extends BaseActivity implements OnClickListener {
	/**
	 * Contact id from the launching intent; every request and child screen is keyed on it, so it
	 * must be set before httpdata runs.
	 */
	private String id;
	private ScrollView scrollView1;

	private TextView lxrxq_mc;
	private TextView lxrxq_sskh;
	private TextView lxrxq_xb;
	private TextView lxrxq_bm;
	private TextView lxrxq_zw;
	private TextView lxrxq_lxdh;
	private TextView lxrxq_sj;
	private TextView lxrxq_yx;
	private TextView lxrxq_sr;
	private TextView lxrxq_bz;
	/**
	 * Container for server-defined custom fields; httpdata empties it before adding rows, so a
	 * reload does not duplicate them.
	 */
	private LinearLayout lxrxq_kz;
	/**
	 * Education entries for the first list. httplxrdata replaces the whole list, and lxrxqAdapter
	 * reads this field on each call, so notifyDataSetChanged shows the new list.
	 */
	private ArrayList<lxrxqjydata> collection = new ArrayList<lxrxqjydata>();
	/**
	 * Work entries for the second list, replaced as a whole by httpgzll and read on each call by
	 * lxrxqAdapter2.
	 */
	private ArrayList<lxrxqgzdata> collectiongzll = new ArrayList<lxrxqgzdata>();
	private lxrxqAdapter adapter;
	private lxrxqAdapter2 adapter2;
	private PopupWindow popmenu;
	/**
	 * Made visible once loading ends, on success or failure.
	 */
	private View lxrxq_kj;
	private JiazPop jiazPop;

	/**
	 * Taken from the intent and passed only to the edit screen.
	 */
	private String customerId;

	/**
	 * Text views for the twelve extension rows; row n is filled from GetContactExt and from result
	 * code n under request code 3.
	 */
	private TextView lxrxq_ah1_text;
	private TextView lxrxq_ah2_text;
	private TextView lxrxq_ah3_text;
	private TextView lxrxq_ah4_text;
	private TextView lxrxq_ah5_text;
	private TextView lxrxq_ah6_text;
	private TextView lxrxq_ah7_text;
	private TextView lxrxq_ah8_text;
	private TextView lxrxq_ah9_text;
	private TextView lxrxq_ah10_text;
	private TextView lxrxq_ah11_text;
	private TextView lxrxq_ah12_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: inittitlebar sets id before httpdata sends it, and initview finds
		// lxrxq_lxdh before JiazPop is anchored to it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lxrxq);
		inittitlebar();
		initview();
		jiazPop = new JiazPop(this, lxrxq_lxdh);
		httpdata();
		tab1pop();
	}

	/**
	 * Loads the main contact record. For the one appId that takes the chain, the popup stays open
	 * until httpxqah ends; for any other appId it closes when this response arrives.
	 */
	private void httpdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			map.put("userId", userid);
			// The popup is shown only while the activity is not finishing.
			if (this != null && !this.isFinishing()) {
				jiazPop.show();
			}
			HTTPUtils.postVolley(interfaceUrl+"/GetContactInfo", map, new VolleyListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					if (LxrxqActivity.this != null && !LxrxqActivity.this.isFinishing()) {
						jiazPop.dismiss();
					}
					lxrxq_kj.setVisibility(View.VISIBLE);
					ToastUtils.show(LxrxqActivity.this, "加载失败");
				}

				@Override
				public void onResponse(String arg0) {
					// The chain is started before this body is parsed, so a parse error here does
					// not stop the education, work and extension loads.
					if (appId.equals("szkexin.com.cn")) {
						httplxrdata();
					} else {
						if (LxrxqActivity.this != null && !LxrxqActivity.this.isFinishing()) {
							jiazPop.dismiss();
						}
						lxrxq_kj.setVisibility(View.VISIBLE);
					}

					// An empty body skips parsing; the popup and lxrxq_kj are already handled
					// above.
					if (arg0 != null && !arg0.equals("")) {
						// Drops one character from each end, so a body such as [{...}] parses as
						// the single object inside.
						String arg1 = arg0.substring(1, arg0.length() - 1);
						Log.e("22232", arg0);
						JSONObject json;
						try {
							json = new JSONObject(arg1);
							// getString throws JSONException when a key is missing; the catch then
							// leaves every view as it was.
							String data = json.getString("data");
							String customFields = json.getString("customFields");

							// Each line is one custom field with tab-separated columns. Column 1
							// is the label, and column 5 is the value only when the line has
							// exactly six columns; otherwise the value is empty. A line with
							// fewer than two columns is skipped. For example,
							// "a\tLabel\tb\tc\td\tNow" adds the label "Label" with the value "Now".
							if (!customFields.equals("")) {
								String[] zdsplit = customFields.split("\n");
								lxrxq_kz.removeAllViews();
								for (int i = 0; i < zdsplit.length; i++) {
									String[] split = zdsplit[i].split("\t");
									if (split.length < 2) {
										continue;
									}
									if (split.length == 6) {
										addview(split[1], split[5]);
									} else {
										addview(split[1], "");
									}
								}
							}

							// Strips the outer characters of "data" the same way. An empty array
							// "[]" leaves the main fields unchanged.
							String arg2 = data.substring(1, data.length() - 1);

							if (!data.equals("[]")) {
								JSONObject json2 = new JSONObject(arg2);

								String customerName = json2.getString("customerName");
								String name = json2.getString("name");
								String sex = json2.getString("sex");
								String groupName = json2.getString("groupName");
								String title = json2.getString("title");
								String tel = json2.getString("tel");
								String mobile = json2.getString("mobile");
								String email = json2.getString("email");
								String birthdate = json2.getString("birthdate");
								String memo = json2.getString("memo");

								lxrxq_sskh.setText(customerName);
								lxrxq_mc.setText(name);
								// Any sex value other than "1" shows the second label.
								if (sex.equals("1")) {
									lxrxq_xb.setText("男");
								} else {
									lxrxq_xb.setText("女");
								}
								// Android's JSONObject.getString turns a JSON null into the text
								// "null", so these checks also skip nulls and leave the layout's
								// default text.
								if (groupName != null && !groupName.equals("") && !groupName.equals("null")) {
									lxrxq_bm.setText(groupName);
								}
								if (title != null && !title.equals("") && !title.equals("null")) {
									lxrxq_zw.setText(title);
								}
								if (tel != null && !tel.equals("") && !tel.equals("null")) {
									lxrxq_lxdh.setText(tel);
								}
								if (mobile != null && !mobile.equals("") && !mobile.equals("null")) {
									lxrxq_sj.setText(mobile);
								}
								if (email != null && !email.equals("") && !email.equals("null")) {
									lxrxq_yx.setText(email);
								}
								if (birthdate != null && !birthdate.equals("") && !birthdate.equals("null")) {
									lxrxq_sr.setText(birthdate);
								}
								if (memo != null && !memo.equals("") && !memo.equals("null")) {
									lxrxq_bz.setText(memo);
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
	 * Loads education entries. Sending "id" as "0" with contactId asks for the whole list rather
	 * than one entry.
	 */
	private void httplxrdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", "0");
			map.put("contactId", id);
			map.put("userId", userid);
			HTTPUtils.postVolley(interfaceUrl+"/GetContactEdu", map, new VolleyListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					// A failed request still moves the chain on, so httpxqah runs and closes the
					// popup.
					httpgzll();
				}

				@Override
				public void onResponse(String arg0) {
					// Starts the work request before parsing, so the chain continues even when
					// this body cannot be parsed.
					httpgzll();
					if (arg0 != null && !arg0.equals("")) {
						Log.e("222321111", arg0);
						// Cuts a fixed 8 leading and 3 trailing characters to reach the JSON
						// array. For example, a 40-character body keeps characters 8 to 36. A
						// shorter body, or one that is not such an array, leaves the list as it is,
						// as a failed request does.
						try {
							String arg1 = arg0.substring(8, arg0.length() - 3);
							Gson gson2 = new Gson();
							collection = gson2.fromJson(arg1, new TypeToken<List<lxrxqjydata>>() {
							}.getType());
						} catch (RuntimeException e) {
							e.printStackTrace();
							return;
						}
						adapter.notifyDataSetChanged();
					}
				}
			});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	/**
	 * Loads work entries and then, from either callback, hands on to httpxqah. A reload from
	 * deletion or from a child screen also reloads the extension values.
	 */
	private void httpgzll() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", "0");
			map.put("contactId", id);
			map.put("userId", userid);
			HTTPUtils.postVolley(interfaceUrl+"/GetContactWork", map, new VolleyListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					httpxqah();
				}

				@Override
				public void onResponse(String arg0) {
					httpxqah();
					if (arg0 != null && !arg0.equals("")) {
						Log.e("2223222222", arg0);
						// Applies the same 8-and-3 character trim as the education list before
						// parsing with Gson.
						String arg1 = arg0.substring(8, arg0.length() - 3);
						Gson gson2 = new Gson();
						collectiongzll = gson2.fromJson(arg1, new TypeToken<List<lxrxqgzdata>>() {
						}.getType());
						adapter2.notifyDataSetChanged();
					}
					// Scrolls the page back to the top after each successful response, even an
					// empty one.
					scrollView1.smoothScrollTo(0, 0);
				}
			});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	/**
	 * Loads the extension values. It is the last step of the chain, so both callbacks close the
	 * popup and show lxrxq_kj.
	 */
	private void httpxqah() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			Log.e("6666", "666666" + id);
			map.put("id", id);
			map.put("userId", userid);
			HTTPUtils.postVolley(interfaceUrl+"/GetContactExt", map, new VolleyListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					if (LxrxqActivity.this != null && !LxrxqActivity.this.isFinishing()) {
						jiazPop.dismiss();
					}
					lxrxq_kj.setVisibility(View.VISIBLE);
				}

				@Override
				public void onResponse(String arg0) {
					if (LxrxqActivity.this != null && !LxrxqActivity.this.isFinishing()) {
						jiazPop.dismiss();
					}
					lxrxq_kj.setVisibility(View.VISIBLE);
					if (arg0 != null && !arg0.equals("")) {
						Log.e("2223222222", arg0);
						// Trims 9 leading and 4 trailing characters. A 30-character body keeps
						// characters 9 to 25.
						String arg1 = arg0.substring(9, arg0.length() - 4);
						JSONObject json2;
						try {
							json2 = new JSONObject(arg1);
							// Keys are read in order, and a missing key throws. Views set before
							// that key keep their new text, and all later rows stay unchanged.
							String address = json2.getString("address");
							if (address != null && !address.equals("") && !address.equals("null")) {
								lxrxq_ah1_text.setText(address);
							}
							String hobby = json2.getString("hobby");
							if (hobby != null && !hobby.equals("") && !hobby.equals("null")) {
								lxrxq_ah2_text.setText(hobby);
							}
							String SH_xdsms = json2.getString("SH_xdsms");
							if (SH_xdsms != null && !SH_xdsms.equals("") && !SH_xdsms.equals("null")) {
								lxrxq_ah3_text.setText(SH_xdsms);
							}
							String SH_czppjch = json2.getString("SH_czppjch");
							if (SH_czppjch != null && !SH_czppjch.equals("") && !SH_czppjch.equals("null")) {
								lxrxq_ah4_text.setText(SH_czppjch);
							}
							String SH_xhgsdyd = json2.getString("SH_xhgsdyd");
							if (SH_xhgsdyd != null && !SH_xhgsdyd.equals("") && !SH_xhgsdyd.equals("null")) {
								lxrxq_ah5_text.setText(SH_xhgsdyd);
							}
							String SH_ht = json2.getString("SH_ht");
							if (SH_ht != null && !SH_ht.equals("") && !SH_ht.equals("null")) {
								lxrxq_ah6_text.setText(SH_ht);
							}
							String longTarget = json2.getString("longTarget");
							if (longTarget != null && !longTarget.equals("") && !longTarget.equals("null")) {
								lxrxq_ah7_text.setText(longTarget);
							}
							String shortTarget = json2.getString("shortTarget");
							if (shortTarget != null && !shortTarget.equals("") && !shortTarget.equals("null")) {
								lxrxq_ah8_text.setText(shortTarget);
							}
							String attention = json2.getString("attention");
							if (attention != null && !attention.equals("") && !attention.equals("null")) {
								lxrxq_ah9_text.setText(attention);
							}
							String keyQuestion = json2.getString("keyQuestion");
							if (keyQuestion != null && !keyQuestion.equals("") && !keyQuestion.equals("null")) {
								lxrxq_ah10_text.setText(keyQuestion);
							}
							String advance = json2.getString("advance");
							if (advance != null && !advance.equals("") && !advance.equals("null")) {
								lxrxq_ah11_text.setText(advance);
							}
							String SH_khcj = json2.getString("SH_khcj");
							if (SH_khcj != null && !SH_khcj.equals("") && !SH_khcj.equals("null")) {
								lxrxq_ah12_text.setText(SH_khcj);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Returns to the top after the extension rows are filled.
					scrollView1.smoothScrollTo(0, 0);
				}
			});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	private void initview() {
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		lxrxq_kj = findViewById(R.id.lxrxq_kj);
		View lxrxq_kx_kj = findViewById(R.id.lxrxq_kx_kj);
		// This section is shown only for the same appId that makes httpdata start the education,
		// work and extension chain.
		if (appId.equals("szkexin.com.cn")) {
			lxrxq_kx_kj.setVisibility(View.VISIBLE);
		}
		lxrxq_mc = (TextView) findViewById(R.id.lxrxq_mc);
		lxrxq_sskh = (TextView) findViewById(R.id.lxrxq_sskh);
		lxrxq_xb = (TextView) findViewById(R.id.lxrxq_xb);
		lxrxq_bm = (TextView) findViewById(R.id.lxrxq_bm);
		lxrxq_zw = (TextView) findViewById(R.id.lxrxq_zw);
		lxrxq_lxdh = (TextView) findViewById(R.id.lxrxq_lxdh);
		lxrxq_sj = (TextView) findViewById(R.id.lxrxq_sj);
		lxrxq_yx = (TextView) findViewById(R.id.lxrxq_yx);
		lxrxq_sr = (TextView) findViewById(R.id.lxrxq_sr);
		lxrxq_bz = (TextView) findViewById(R.id.lxrxq_bz);
		lxrxq_kz = (LinearLayout) findViewById(R.id.lxrxq_kz);

		findViewById(R.id.lxrxq_addjy).setOnClickListener(this);
		findViewById(R.id.lxrxq_addggll).setOnClickListener(this);

		// Looks up the same ScrollView as scrollView1 and hands it to both swipe lists.
		ScrollView mscrollView = (ScrollView) findViewById(R.id.scrollView1);
		SwipeMenuListView swipeMenuListView1 = (SwipeMenuListView) findViewById(R.id.swipeMenuListView1);
		adapter = new lxrxqAdapter();
		swipeMenuListView1.setAdapter(adapter);
		swipeMenuListView1.setscrollview(mscrollView);
		swipeMenuListView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Finds the entry by list position. Request code 1 makes onActivityResult reload
				// the education list when the editor returns.
				lxrxqjydata data = collection.get(position);
				Intent intent = new Intent(LxrxqActivity.this, LxrxqjyxxActivity.class);
				intent.putExtra("contactId", LxrxqActivity.this.id);
				intent.putExtra("id", data.getId());
				startActivityForResult(intent, 1);
			}
		});
		// Builds one grey 80 dp delete item, which becomes menu index 0. The click listener below
		// acts only on that index.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
				openItem.setWidth(dp2px(80));
				openItem.setTitle("删除");
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
			}
		};
		swipeMenuListView1.setMenuCreator(creator);
		swipeMenuListView1.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					scjyxx(position);
					break;
				default:
					break;
				}
			}
		});
		SwipeMenuListView swipeMenuListView2 = (SwipeMenuListView) findViewById(R.id.SwipeMenuListView2);
		adapter2 = new lxrxqAdapter2();
		swipeMenuListView2.setAdapter(adapter2);
		swipeMenuListView2.setscrollview(mscrollView);
		swipeMenuListView2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the work editor for the tapped entry; request code 2 reloads the work list
				// afterwards.
				lxrxqgzdata data = collectiongzll.get(position);
				Intent intent = new Intent(LxrxqActivity.this, LxrxqgzllActivity.class);
				intent.putExtra("contactId", LxrxqActivity.this.id);
				intent.putExtra("id", data.getId());
				startActivityForResult(intent, 2);
			}
		});
		SwipeMenuCreator creator2 = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
				openItem.setWidth(dp2px(80));
				openItem.setTitle("删除");
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
			}
		};
		swipeMenuListView2.setMenuCreator(creator2);
		swipeMenuListView2.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					scgzll(position);
					break;
				default:
					break;
				}
			}
		});

		// Rows 1 to 12 each route their click to onClick, which opens the shared extension editor.
		View lxrxq_ah1 = findViewById(R.id.lxrxq_ah1);
		View lxrxq_ah2 = findViewById(R.id.lxrxq_ah2);
		View lxrxq_ah3 = findViewById(R.id.lxrxq_ah3);
		View lxrxq_ah4 = findViewById(R.id.lxrxq_ah4);
		View lxrxq_ah5 = findViewById(R.id.lxrxq_ah5);
		View lxrxq_ah6 = findViewById(R.id.lxrxq_ah6);
		View lxrxq_ah7 = findViewById(R.id.lxrxq_ah7);
		View lxrxq_ah8 = findViewById(R.id.lxrxq_ah8);
		View lxrxq_ah9 = findViewById(R.id.lxrxq_ah9);
		View lxrxq_ah10 = findViewById(R.id.lxrxq_ah10);
		View lxrxq_ah11 = findViewById(R.id.lxrxq_ah11);
		View lxrxq_ah12 = findViewById(R.id.lxrxq_ah12);
		lxrxq_ah1.setOnClickListener(this);
		lxrxq_ah2.setOnClickListener(this);
		lxrxq_ah3.setOnClickListener(this);
		lxrxq_ah4.setOnClickListener(this);
		lxrxq_ah5.setOnClickListener(this);
		lxrxq_ah6.setOnClickListener(this);
		lxrxq_ah7.setOnClickListener(this);
		lxrxq_ah8.setOnClickListener(this);
		lxrxq_ah9.setOnClickListener(this);
		lxrxq_ah10.setOnClickListener(this);
		lxrxq_ah11.setOnClickListener(this);
		lxrxq_ah12.setOnClickListener(this);

		lxrxq_ah1_text = (TextView) findViewById(R.id.lxrxq_ah1_text);
		lxrxq_ah2_text = (TextView) findViewById(R.id.lxrxq_ah2_text);
		lxrxq_ah3_text = (TextView) findViewById(R.id.lxrxq_ah3_text);
		lxrxq_ah4_text = (TextView) findViewById(R.id.lxrxq_ah4_text);
		lxrxq_ah5_text = (TextView) findViewById(R.id.lxrxq_ah5_text);
		lxrxq_ah6_text = (TextView) findViewById(R.id.lxrxq_ah6_text);
		lxrxq_ah7_text = (TextView) findViewById(R.id.lxrxq_ah7_text);
		lxrxq_ah8_text = (TextView) findViewById(R.id.lxrxq_ah8_text);
		lxrxq_ah9_text = (TextView) findViewById(R.id.lxrxq_ah9_text);
		lxrxq_ah10_text = (TextView) findViewById(R.id.lxrxq_ah10_text);
		lxrxq_ah11_text = (TextView) findViewById(R.id.lxrxq_ah11_text);
		lxrxq_ah12_text = (TextView) findViewById(R.id.lxrxq_ah12_text);
	}

	/**
	 * Asks for confirmation, then deletes the education entry at pos. The entry is read from
	 * collection when the user confirms, not when the dialog opens.
	 */
	private void scjyxx(final int pos) {
		DialogUtils.showDialog(this, "提示", "是否删除", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (NetUtils.isNetConnected(LxrxqActivity.this)) {
					lxrxqjydata data = collection.get(pos);
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", data.getId());
					map.put("userId", userid);
					HTTPUtils.postVolley(interfaceUrl + "/DeleteContactEdu", map, new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							ToastUtils.show(LxrxqActivity.this, "删除失败");
						}

						@Override
						public void onResponse(String arg0) {
							// Any non-empty body is taken as success, and the body is not
							// inspected further.
							if (arg0 != null && !arg0.equals("")) {
								Log.e("222321111", arg0);
								ToastUtils.show(LxrxqActivity.this, "删除成功");
								// Reloading education also reloads work and extension values
								// through the chain.
								httplxrdata();
							}
						}
					});
				} else {
					ToastUtils.show(LxrxqActivity.this, "请连接网络");
				}
			}
		}, null);
	}

	private void scgzll(final int pos) {
		DialogUtils.showDialog(this, "提示", "是否删除", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (NetUtils.isNetConnected(LxrxqActivity.this)) {
					lxrxqgzdata data = collectiongzll.get(pos);
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", data.getId());
					map.put("userId", userid);
					HTTPUtils.postVolley(interfaceUrl + "/DeleteContactWork", map, new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							ToastUtils.show(LxrxqActivity.this, "删除失败");
						}

						@Override
						public void onResponse(String arg0) {
							if (arg0 != null && !arg0.equals("")) {
								Log.e("222321111", arg0);
								ToastUtils.show(LxrxqActivity.this, "删除成功");
								httpgzll();
							}
						}
					});
				} else {
					ToastUtils.show(LxrxqActivity.this, "请连接网络");
				}
			}
		}, null);
	}

	/**
	 * Converts dp to pixels for the current screen density and drops the fraction. For example, 80
	 * dp at density 1.5 gives 120 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View arg0) {
		Intent intent;
		// Clicks from the title bar, the popup menu, both add buttons and the twelve extension
		// rows all arrive here, told apart by view id.
		switch (arg0.getId()) {
		// The "id" value "0" opens the editor for a new entry; request code 1 reloads the
		// education list on return.
		case R.id.lxrxq_addjy:
			intent = new Intent(this, LxrxqjyxxActivity.class);
			intent.putExtra("contactId", id);
			intent.putExtra("id", "0");
			startActivityForResult(intent, 1);
			break;
		case R.id.lxrxq_addggll:
			intent = new Intent(this, LxrxqgzllActivity.class);
			intent.putExtra("contactId", id);
			intent.putExtra("id", "0");
			startActivityForResult(intent, 2);
			break;
		// Each extension row passes its field name and its number n as "type". onActivityResult
		// picks the row to update from the result code, so the editor must return n as its result
		// code.
		case R.id.lxrxq_ah1:
			intent = new Intent(this, LxrxqahActivity.class);
			intent.putExtra("contactId", id);
			intent.putExtra("field", "address");
			intent.putExtra("type", 1);
			startActivityForResult(intent, 3);
			break;
		case R.id.lxrxq_ah2:
			intent = new Intent(this, LxrxqahActivity.class);
			intent.putExtra("contactId", id);
			intent.putExtra("field", "hobby");
			intent.putExtra("type", 2);
			startActivityForResult(intent, 3);
			break;
		case R.id.lxrxq_ah3:
			intent = new Intent(this, LxrxqahActivity.class);
			intent.putExtra("contactId", id);
			intent.putExtra("field", "SH_xdsms");
			intent.putExtra("type", 3);
			startActivityForResult(intent, 3);
			break;
		case R.id.lxrxq_ah4:
			intent = new Intent(this, LxrxqahActivity.class);
			intent.putExtra("contactId", id);
			intent.putExtra("field", "SH_czppjch");
			intent.putExtra("type", 4);
			startActivityForResult(intent, 3);
			break;
		case R.id.lxrxq_ah5:
			intent = new Intent(this, LxrxqahActivity.class);
			intent.putExtra("contactId", id);
			intent.putExtra("field", "SH_xhgsdyd");
			intent.putExtra("type", 5);
			startActivityForResult(intent, 3);
			break;
		case R.id.lxrxq_ah6:
			intent = new Intent(this, LxrxqahActivity.class);
			intent.putExtra("contactId", id);
			intent.putExtra("field", "SH_ht");
			intent.putExtra("type", 6);
			startActivityForResult(intent, 3);
			break;
		case R.id.lxrxq_ah7:
			intent = new Intent(this, LxrxqahActivity.class);
			intent.putExtra("contactId", id);
			intent.putExtra("field", "longTarget");
			intent.putExtra("type", 7);
			startActivityForResult(intent, 3);
			break;
		case R.id.lxrxq_ah8:
			intent = new Intent(this, LxrxqahActivity.class);
			intent.putExtra("contactId", id);
			intent.putExtra("field", "shortTarget");
			intent.putExtra("type", 8);
			startActivityForResult(intent, 3);
			break;
		case R.id.lxrxq_ah9:
			intent = new Intent(this, LxrxqahActivity.class);
			intent.putExtra("contactId", id);
			intent.putExtra("field", "attention");
			intent.putExtra("type", 9);
			startActivityForResult(intent, 3);
			break;
		case R.id.lxrxq_ah10:
			intent = new Intent(this, LxrxqahActivity.class);
			intent.putExtra("contactId", id);
			intent.putExtra("field", "keyQuestion");
			intent.putExtra("type", 10);
			startActivityForResult(intent, 3);
			break;
		case R.id.lxrxq_ah11:
			intent = new Intent(this, LxrxqahActivity.class);
			intent.putExtra("contactId", id);
			intent.putExtra("field", "advance");
			intent.putExtra("type", 11);
			startActivityForResult(intent, 3);
			break;
		case R.id.lxrxq_ah12:
			intent = new Intent(this, LxrxqahActivity.class);
			intent.putExtra("contactId", id);
			intent.putExtra("field", "SH_khcj");
			intent.putExtra("type", 12);
			startActivityForResult(intent, 3);
			break;
		// Editing uses request code 4: a save reloads the whole contact and tells the list.
		case R.id.main_menu_tab1_item1:
			Intent intent2 = new Intent(this, AddlxrnextActivity.class);
			intent2.putExtra("customerId", customerId);
			intent2.putExtra("id", id);
			startActivityForResult(intent2, 4);
			// The menu popup closes once the edit screen is started.
			popmenu.dismiss();
			break;
		case R.id.main_menu_tab1_item2:
			// The contact is deleted only after the user confirms; the menu closes at once either
			// way.
			DialogUtils.showDialog(this, "是否删除", new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					httpsc();
				}
			}, null);
			popmenu.dismiss();
			break;
		case R.id.main_menu_tab1_qx:
			popmenu.dismiss();
			break;
		case R.id.titlebar_back:
			this.finish();
			break;
		case R.id.titlebar_cz:
			// Opens the full-screen action popup; lxrxq_mc is used only as the anchor for the
			// window.
			popmenu.showAtLocation(lxrxq_mc, Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Codes 1 and 2 reload regardless of resultCode, including a cancelled child. Code 3 writes
	 * the returned "value" into the extension row whose number equals resultCode (1 to 12). Any
	 * other result code changes nothing. Code 4, a saved edit, reloads the contact and hands the
	 * result on, so the contact list reloads as after an add.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request-code checks below are separate if statements, not an else-if chain.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			httplxrdata();
		}
		if (requestCode == 2) {
			httpgzll();
		}
		// A null data intent, such as a cancelled edit, neither reloads nor sets a result.
		if (requestCode == 4 && data != null) {
			httpdata();
			setResult(2, data);
		}
		if (requestCode == 3) {
			if (resultCode == 1) {
				if (data != null) {
					lxrxq_ah1_text.setText(data.getStringExtra("value"));
				}
			} else if (resultCode == 2) {
				if (data != null) {
					lxrxq_ah2_text.setText(data.getStringExtra("value"));
				}
			} else if (resultCode == 3) {
				if (data != null) {
					lxrxq_ah3_text.setText(data.getStringExtra("value"));
				}
			} else if (resultCode == 4) {
				if (data != null) {
					lxrxq_ah4_text.setText(data.getStringExtra("value"));
				}
			} else if (resultCode == 5) {
				if (data != null) {
					lxrxq_ah5_text.setText(data.getStringExtra("value"));
				}
			} else if (resultCode == 6) {
				if (data != null) {
					lxrxq_ah6_text.setText(data.getStringExtra("value"));
				}
			} else if (resultCode == 7) {
				if (data != null) {
					lxrxq_ah7_text.setText(data.getStringExtra("value"));
				}
			} else if (resultCode == 8) {
				if (data != null) {
					lxrxq_ah8_text.setText(data.getStringExtra("value"));
				}
			} else if (resultCode == 9) {
				if (data != null) {
					lxrxq_ah9_text.setText(data.getStringExtra("value"));
				}
			} else if (resultCode == 10) {
				if (data != null) {
					lxrxq_ah10_text.setText(data.getStringExtra("value"));
				}
			} else if (resultCode == 11) {
				if (data != null) {
					lxrxq_ah11_text.setText(data.getStringExtra("value"));
				}
			} else if (resultCode == 12) {
				if (data != null) {
					lxrxq_ah12_text.setText(data.getStringExtra("value"));
				}
			}
		}
	}

	/**
	 * Deletes the whole contact. A non-empty "data" value counts as success: the screen sets
	 * result 2 with "bccg" set to "1", then finishes.
	 */
	private void httpsc() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("id", id);
			HTTPUtils.postVolley(interfaceUrl+"/DeleteContact", map, new VolleyListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					ToastUtils.show(LxrxqActivity.this, "删除失败");
				}

				@Override
				public void onResponse(String arg0) {
					if (arg0 != null && !arg0.equals("")) {
						// Uses the same 9-and-4 character trim as the extension response before
						// parsing.
						String arg1 = arg0.substring(9, arg0.length() - 4);
						Log.e("jjjjjj", arg0);
						JSONObject json;
						try {
							json = new JSONObject(arg1);
							String code = json.getString("data");
							if (!code.equals("")) {
								Intent data = new Intent();
								data.putExtra("bccg", "1");
								// The result is set before finish so that the opening screen
								// receives it.
								setResult(2, data);
								LxrxqActivity.this.finish();
								ToastUtils.show(LxrxqActivity.this, "删除成功");
							} else {
								ToastUtils.show(LxrxqActivity.this, "删除失败");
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
	 * Builds the edit, delete and cancel popup once, so later clicks only show or dismiss it.
	 */
	private void tab1pop() {
		View menuView = getLayoutInflater().inflate(R.layout.kehupop, null);
		TextView main_menu_tab1_item1 = (TextView) menuView.findViewById(R.id.main_menu_tab1_item1);
		main_menu_tab1_item1.setText("编辑");
		main_menu_tab1_item1.setOnClickListener(this);
		TextView main_menu_tab1_item2 = (TextView) menuView.findViewById(R.id.main_menu_tab1_item2);
		main_menu_tab1_item2.setText("删除");
		main_menu_tab1_item2.setOnClickListener(this);
		menuView.findViewById(R.id.main_menu_tab1_qx).setOnClickListener(this);
		// A full-screen, focusable window. The background drawable lets it take back presses and
		// touches outside its content.
		popmenu = new PopupWindow(menuView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popmenu.setBackgroundDrawable(new BitmapDrawable());
		popmenu.setFocusable(true);
	}

	/**
	 * Binds education entries. Item clicks read collection by position directly, so getItem and
	 * getItemId are not used to find the entry.
	 */
	private class lxrxqAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return collection.size();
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
		public View getView(int pos, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			// A new row is inflated only when no recycled view is given; otherwise the ViewHolder
			// stored in the tag is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.lxrxq_listitem, null);
				holder.addlxr_listitem_name = (TextView) convertView.findViewById(R.id.addlxr_listitem_name);
				holder.addlxr_listitem_phone = (TextView) convertView.findViewById(R.id.addlxr_listitem_phone);
				holder.addlxr_listitem_zy = (TextView) convertView.findViewById(R.id.addlxr_listitem_zy);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			lxrxqjydata data = collection.get(pos);
			// The shared row layout shows the start date, end date and the pro value in its three
			// text views.
			holder.addlxr_listitem_name.setText(data.getStartDate());
			holder.addlxr_listitem_phone.setText(data.getEndDate());
			holder.addlxr_listitem_zy.setText(data.getPro());
			return convertView;
		}
	}

	/**
	 * Binds work entries to the same row layout as the education list.
	 */
	private class lxrxqAdapter2 extends BaseAdapter {

		@Override
		public int getCount() {
			return collectiongzll.size();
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
		public View getView(int pos, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.lxrxq_listitem, null);
				holder.addlxr_listitem_name = (TextView) convertView.findViewById(R.id.addlxr_listitem_name);
				holder.addlxr_listitem_phone = (TextView) convertView.findViewById(R.id.addlxr_listitem_phone);
				holder.addlxr_listitem_zy = (TextView) convertView.findViewById(R.id.addlxr_listitem_zy);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			lxrxqgzdata data = collectiongzll.get(pos);
			// Fills the three slots with customer name, department and title.
			holder.addlxr_listitem_name.setText(data.getCustomerName());
			holder.addlxr_listitem_phone.setText(data.getDepartment());
			holder.addlxr_listitem_zy.setText(data.getTitle());
			return convertView;
		}
	}

	/**
	 * Holds the three text views of a row so that getView skips findViewById on recycled rows.
	 */
	private class ViewHolder {
		TextView addlxr_listitem_name;
		TextView addlxr_listitem_phone;
		TextView addlxr_listitem_zy;
	}

	/**
	 * Appends one label/value row and a 1 px divider to lxrxq_kz, which httpdata empties first. A
	 * value of "Now" is replaced by today's date in yyyy-MM-dd form.
	 */
	private void addview(String t1, String t2) {
		LinearLayout layout = new LinearLayout(this);
		layout.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
		TextView textView = new TextView(this);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		textView.setText(t1 + ":");
		TextView textView2 = new TextView(this);
		textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		textView2.setText("    " + t2);
		// An exact match only; "now" or " Now" is shown as it is.
		if (t2.equals("Now")) {
			textView2.setText("    " + getStringDate(System.currentTimeMillis()));
		}
		layout.addView(textView);
		layout.addView(textView2);
		lxrxq_kz.addView(layout);

		View view = new View(this);
		view.setBackgroundColor(getResources().getColor(R.color.gray));
		// A full-width divider that is one pixel high, not one dp.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		layoutParams.setMargins(0, 0, 0, 0);
		view.setLayoutParams(layoutParams);
		lxrxq_kz.addView(view);
	}

	/**
	 * Formats epoch milliseconds as yyyy-MM-dd in the device's default time zone. A new formatter
	 * is made on each call, so none is shared between calls.
	 */
	public static String getStringDate(Long date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(date);
		return dateString;
	}

	private void inittitlebar() {
		// Reads both ids from the launching intent; a missing extra leaves the field null.
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		customerId = intent.getStringExtra("customerId");
		((TextView) findViewById(R.id.titlebar_title)).setText("联系人信息");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		TextView titlebar_cz = (TextView) findViewById(R.id.titlebar_cz);
		titlebar_cz.setOnClickListener(this);
		// The operations button is made visible here, and its click opens the popup built by
		// tab1pop.
		titlebar_cz.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.lxrxq, menu);
		// Returning true makes the inflated menu shown.
		return true;
	}
}
