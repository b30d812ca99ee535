/*
 * Shows one product's details, looked up by the id passed in the intent. httpcpxq requests
 * GetProduct filtered to that id with top set to 1. It fills the fixed name, memo, price, type and
 * image views from the first record. It then parses the customFields text into khzdydata records.
 * addbuju turns each record into a label/value row appended to workxq_kzview. Each record adds
 * exactly one TextView to viewdata, so viewdata index i lines up with collectionzdy index i.
 */
package com.melviZa.tab1.dd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.cpdata;
import data.khzdydata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.DisplayUtil;
import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.UILUtils;
import util.VolleyListener;

public class XzcpxqActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout workxq_kzview;
	private ArrayList<cpdata> collection = new ArrayList<cpdata>();
	private String id;
	private ImageView xzcpxq_img;
	private TextView xzcpxq_mc;
	private TextView xzcpxq_lx;
	private TextView xzcpxq_jg;
	private TextView xzcpxq_bz;
	/**
	 * Text size in sp for every custom-field label and value.
	 */
	private int dimension = 13;

	private int dip2px9;
	private int dip2px16;
	/**
	 * Despite its name, dip2px10 holds 15 dp in pixels; it is used for row padding, the value's
	 * left padding and the divider indent.
	 */
	private int dip2px10;

	private ArrayList<khzdydata> collectionzdy = new ArrayList<khzdydata>();
	/**
	 * Value views in the same order as collectionzdy, including a detached TextView for each
	 * unrecognised type.
	 */
	private ArrayList<TextView> viewdata = new ArrayList<TextView>();
	private String ifxzok = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xzcpxq);
		initbar();
		initview();
		httpcpxq();
	}

	private void initbar() {
		TextView mTitle = (TextView) findViewById(R.id.titlebar_title);
		mTitle.setText("产品详情");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
	}

	private void initview() {
		id = getIntent().getStringExtra("id");
		dip2px9 = DisplayUtil.dip2px(this, 9);
		dip2px16 = DisplayUtil.dip2px(this, 16);
		dip2px10 = DisplayUtil.dip2px(this, 15);

		workxq_kzview = (LinearLayout) findViewById(R.id.workxq_kzview);
		xzcpxq_img = (ImageView) findViewById(R.id.xzcpxq_img);
		xzcpxq_mc = (TextView) findViewById(R.id.xzcpxq_mc);
		xzcpxq_lx = (TextView) findViewById(R.id.xzcpxq_lx);
		xzcpxq_jg = (TextView) findViewById(R.id.xzcpxq_jg);
		xzcpxq_bz = (TextView) findViewById(R.id.xzcpxq_bz);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	private void httpcpxq() {
		boolean connected = NetUtils.isNetConnected(this);
		if (connected) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userid);
			// The id from the intent goes into the filter unchanged, so a missing extra produces
			// Id=null.
			params.put("filter", "Id=" + id);
			params.put("sort", "Name");
			params.put("currentRow", "0");
			params.put("top", "1");
			Log.e("kkkkk", params.toString());
			HTTPUtils.postVolley(interfaceUrl + "/GetProduct", params, new VolleyListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("kkkk", "sssssss");
				}

				@Override
				public void onResponse(String response) {
					if (response != null && !response.equals("")) {
						Log.e("kkkkkkkkhhhh", response + "111");
						try {
							// Strips the first and last character of the body and parses the rest
							// as an object whose data and customFields keys must both be present,
							// otherwise getString throws and the JSONException handler only prints
							// it.
							String substring = response.substring(1, response.length() - 1);
							JSONObject json = new JSONObject(substring);
							String data = json.getString("data");
							String customFields = json.getString("customFields");

							Gson gson = new Gson();
							collection = gson.fromJson(data, new TypeToken<List<cpdata>>() {
							}.getType());
							// With no product record the method returns before setting any view,
							// so custom fields are skipped too.
							if (collection == null || collection.isEmpty()) {
								return;
							}
							cpdata cpdata = collection.get(0);
							String picture = cpdata.getPicture();
							String memo = cpdata.getMemo();
							String name = cpdata.getName();
							String price = cpdata.getPrice();
							String typeName = cpdata.getTypeName();
							xzcpxq_mc.setText(name);
							xzcpxq_bz.setText(memo);
							xzcpxq_jg.setText(price);
							xzcpxq_lx.setText(typeName);

							String replace = webFolder.replace("melviZa_WebFolder/", "");
							UILUtils.displayImage(replace + picture, xzcpxq_img);

							if (!(customFields.equals(""))) {
								// Lines are separated by newlines and fields by tabs; limit -1
								// keeps trailing empty fields, so "a\tb\tc\td\te\t" yields 6
								// fields with an empty last one.
								String[] zdsplit = customFields.split("\n");
								for (int i = 0; i < zdsplit.length; i++) {
									String[] split = zdsplit[i].split("\t", -1);
									// Lines with fewer than 5 fields are dropped; with exactly 6
									// the sixth is the value, while 5 or more than 6 fields give
									// an empty value, and any fields past the sixth are ignored.
									if (split.length < 5) {
										continue;
									}
									if (split.length == 6) {
										khzdydata khzdydata = new khzdydata(split[0], split[1], split[2], split[3], split[4], split[5]);
										collectionzdy.add(khzdydata);
									} else {
										khzdydata khzdydata = new khzdydata(split[0], split[1], split[2], split[3], split[4], "");
										collectionzdy.add(khzdydata);
									}
								}
								addbuju();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} else {
			ToastUtils.show(XzcpxqActivity.this, "请连接网络");
		}
	}

	/**
	 * Chooses a row builder from T3: codes 1, 5 and 8 make a String row and 6 a Number row through
	 * addview, while 2 and 3 ("User"), 4 ("bq") and 7 ("Date") go through addviewninfo; T2 is the
	 * label and T6 the displayed value.
	 */
	private void addbuju() {
		for (int i = 0; i < collectionzdy.size(); i++) {
			khzdydata khzdydata = collectionzdy.get(i);
			String t2 = khzdydata.getT2();
			String type = khzdydata.getT3();
			String t6 = khzdydata.getT6();
			String t4 = khzdydata.getT4();
			String ifxg = "";
			if (type.equals("1")) {
				// The line count passed is 1, so these values take a single line.
				addview("String", t2, t6, 1, ifxg);
			} else if (type.equals("2")) {
				addviewninfo("User", t2, t4, t6, i, ifxg);
			} else if (type.equals("3")) {
				addviewninfo("User", t2, t4, t6, i, ifxg);
			} else if (type.equals("4")) {
				addviewninfo("bq", t2, t4, t6, i, ifxg);
			} else if (type.equals("5")) {
				addview("String", t2, t6, 1, ifxg);
			} else if (type.equals("6")) {
				addview("Number", t2, t6, 1, ifxg);
			} else if (type.equals("7")) {
				addviewninfo("Date", t2, t4, t6, i, ifxg);
			} else if (type.equals("8")) {
				addview("String", t2, t6, 1, ifxg);
			} else {
				TextView textview = new TextView(this);
				viewdata.add(textview);
			}
		}
	}

	/**
	 * Builds a horizontal row with the label and a right-aligned value whose weight of 1.0 gives
	 * it the remaining width, then wraps it with a divider in a vertical container appended to
	 * workxq_kzview.
	 */
	private void addviewninfo(String type, String t1, String t4, final String nr, final int i, final String ifxg) {
		final LinearLayout linearlayout = new LinearLayout(this);
		linearlayout.setGravity(Gravity.CENTER_VERTICAL);
		linearlayout.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
		LayoutParams layoutparams0 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearlayout.setLayoutParams(layoutparams0);

		TextView textView = new TextView(this);
		textView.setText(t1);
		textView.setTextColor(getResources().getColor(R.color.zt_color_black));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, dimension);
		linearlayout.addView(textView);

		TextView editText = new TextView(this);
		editText.setGravity(Gravity.RIGHT);
		editText.setText(nr);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, dimension);
		editText.setTextColor(getResources().getColor(R.color.zt_color_gray));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		editText.setLayoutParams(params);
		linearlayout.addView(editText);
		viewdata.add(editText);

		LinearLayout linearlayout1 = new LinearLayout(this);
		linearlayout1.setOrientation(LinearLayout.VERTICAL);
		LayoutParams layoutparams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearlayout1.setLayoutParams(layoutparams1);

		View view = new View(this);
		// Divider height is 2 raw pixels, not dp, indented on the left by dip2px10.
		LayoutParams layoutparams3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
		layoutparams3.leftMargin = dip2px10;
		view.setLayoutParams(layoutparams3);
		view.setBackgroundResource(R.color.xian_color_dan_gray);
		linearlayout1.addView(linearlayout);
		linearlayout1.addView(view);

		workxq_kzview.addView(linearlayout1);
	}

	/**
	 * Same row and divider layout as addviewninfo, except that the value view comes from addedit
	 * with hs lines.
	 */
	private void addview(String type, String t1, String nr, int hs, String ifxg) {
		LinearLayout linearlayout = new LinearLayout(this);
		linearlayout.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
		LayoutParams layoutparams0 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearlayout.setLayoutParams(layoutparams0);

		TextView textView = new TextView(this);
		textView.setText(t1);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, dimension);
		textView.setTextColor(getResources().getColor(R.color.zt_color_black));
		linearlayout.addView(textView);

		addedit(this, linearlayout, hs, ifxg, type, nr);

		LinearLayout linearlayout1 = new LinearLayout(this);
		linearlayout1.setOrientation(LinearLayout.VERTICAL);
		LayoutParams layoutparams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearlayout1.setLayoutParams(layoutparams1);

		View view = new View(this);
		LayoutParams layoutparams3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
		layoutparams3.leftMargin = dip2px10;
		view.setLayoutParams(layoutparams3);
		view.setBackgroundResource(R.color.xian_color_dan_gray);
		linearlayout1.addView(linearlayout);
		linearlayout1.addView(view);

		workxq_kzview.addView(linearlayout1);
	}

	/**
	 * Adds a right-aligned, full-width value view to the given row; setLines fixes its height at
	 * hs lines, and the view is also recorded in viewdata.
	 */
	private void addedit(Context context, ViewGroup linearlayout, int hs, String ifxg, String type, String nr) {
		TextView editText = new TextView(context);
		editText.setPadding(dip2px10, 0, 0, 0);
		editText.setLines(hs);
		editText.setText(nr);
		editText.setGravity(Gravity.RIGHT);
		editText.setTextColor(context.getResources().getColor(R.color.zt_color_gray));
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, dimension);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		editText.setLayoutParams(params);
		viewdata.add(editText);
		linearlayout.addView(editText);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed here with no further action; other items go to the base
		// class.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
