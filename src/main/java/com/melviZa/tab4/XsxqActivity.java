/*
 * Shows one sales clue fetched from the server by the id passed in the launching intent, and lets
 * the user record a callback comment or call or text the clue's phone number. onCreate reads the
 * id and binds views before it calls httpdata, which posts to GetClueInfo and fills the text views
 * plus one dynamic row per custom field. The title-bar action opens a full-screen popup whose save
 * button calls bcdata, which posts to SaveClueCallback and then reloads through httpdata. The
 * phone button opens a smaller popup that offers a call, an SMS or cancel.
 */
package com.melviZa.tab4;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.popview.JiazPop;

/**
 * 线索详情
 */
public class XsxqActivity extends BaseActivity implements OnClickListener {
	/**
	 * Detail fields that httpdata fills. When the server sends an empty value for a field, the
	 * view keeps the text it already has.
	 */
	private TextView xsxq_khmc, xsxq_lxr, xsxq_lfsj, xsxq_lxdh, xsxq_yqhfsj,
			xsxq_fzr, xsxq_sfhf, xsxq_sjhfsj, xsxq_cjyhmc, xsxq_lfnr,
			xsxq_hfnr;
	/**
	 * Holds the rows built by addview. It is cleared before each non-empty customFields set is
	 * drawn, so a reload does not duplicate rows.
	 */
	private LinearLayout kehudetails_kz;
	/**
	 * Clue id taken from the "id" intent extra in inittitlebar. It is sent with both the load
	 * request and the save request.
	 */
	private String id;
	// 加载pop
	private JiazPop jiazPop;

	/**
	 * The order of calls matters here: inittitlebar must set id before httpdata sends it, and
	 * initview must bind xsxq_khmc before it is used as the loading popup's anchor.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xsxq);
		inittitlebar();
		initview();

		jiazPop = new JiazPop(this, xsxq_khmc);
		if (this != null && !this.isFinishing())
			jiazPop.show();
		httpdata();
		pop();
		popdh();
	}

	/**
	 * Loads the clue and fills the screen, and dismisses the loading popup on every path: success,
	 * error or no network.
	 */
	private void httpdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("id", id);
			Log.e("sssssssss", map.toString());
			HTTPUtils.postVolley(interfaceUrl + "/GetClueInfo", map,
					new VolleyListener() {

						@Override
						public void onResponse(String response) {
							if (XsxqActivity.this != null
									&& !XsxqActivity.this.isFinishing())
								jiazPop.dismiss();
							if (response != null && !response.equals("")) {
								Log.e("ffffffffffff", response);
								// The body is wrapped in one extra character at each end, so the
								// first and last characters are dropped before parsing, e.g.
								// "[{...}]" becomes "{...}".
								String strjson = response.substring(1,
										response.length() - 1);
								JSONObject jb;
								try {
									jb = new JSONObject(strjson);
									String info = jb.getString("data");
									String zd = jb.getString("customFields");

									if (!zd.equals("")) {
										kehudetails_kz.removeAllViews();
										// customFields is newline-separated rows of tab-separated
										// columns. A 6-column row such as
										// "a\tSize\tb\tc\td\tLarge" calls addview("Size",
										// "Large"). Rows with 2 to 5 columns show only the label,
										// and single-column rows are skipped.
										String[] zdsplit = zd.split("\n");
										for (int i = 0; i < zdsplit.length; i++) {
											String[] data = zdsplit[i]
													.split("\t");
											if (data.length == 6) {
												addview(data[1], data[5]);
											} else if (data.length > 1) {
												addview(data[1], "");
											}
										}
									}
									if (info != null && !info.equals("")) {
										// "data" is a string holding another wrapped JSON object,
										// so it gets the same one-character trim on each end
										// before the second parse.
										strjson = info.substring(1,
												info.length() - 1);
										jb = new JSONObject(strjson);

										String customerName = jb
												.getString("customerName");
										if (customerName != null
												&& !customerName.equals("")) {
											xsxq_khmc.setText(customerName);
										}

										String linkman = jb.getString("linkman");
										if (linkman != null
												&& !linkman.equals("")) {
											xsxq_lxr.setText(linkman);
										}

										String tel = jb.getString("tel");
										if (tel != null && !tel.equals("")) {
											xsxq_lxdh.setText(tel);
										}

										String callInDate = jb
												.getString("callInDate");
										if (callInDate != null
												&& !callInDate.equals("")) {
											xsxq_lfsj.setText(callInDate);
										}

										String accessTime = jb
												.getString("accessTime");
										if (accessTime != null
												&& !accessTime.equals("")) {
											xsxq_yqhfsj.setText(accessTime);
										}

										String ownerName = jb
												.getString("ownerName");
										if (ownerName != null
												&& !ownerName.equals("")) {
											xsxq_fzr.setText(ownerName);
										}

										// "1" marks the clue as called back and hides the
										// title-bar action, so no further comment can be opened.
										// Any other value shows the action.
										String callback = jb
												.getString("callback");
										if (callback.equals("1")) {
											xsxq_sfhf.setTextColor(0xFF25FF25);
											xsxq_sfhf.setText("已回访");
											titlebar_wz.setVisibility(View.GONE);
										} else {
											xsxq_sfhf.setTextColor(0xFFFF1E1E);
											titlebar_wz.setVisibility(View.VISIBLE);
											xsxq_sfhf.setText("未回访");
										}

										String callbackDate = jb
												.getString("callbackDate");
										if (callbackDate != null
												&& !callbackDate.equals("")) {
											xsxq_sjhfsj.setText(callbackDate);
										}

										String createUser = jb
												.getString("createUser");
										if (createUser != null
												&& !createUser.equals("")) {
											xsxq_cjyhmc.setText(createUser);
										}

										String memo = jb.getString("memo");
										if (memo != null && !memo.equals("")) {
											xsxq_lfnr.setText(memo);
										}

										String comment = jb
												.getString("comment");
										if (comment != null
												&& !comment.equals("")) {
											xsxq_hfnr.setText(comment);
										}
									}

								} catch (JSONException e) {
									// getString throws when a key is absent, so a missing key
									// stops filling at that field. Views set before that point
									// keep their new values.
									e.printStackTrace();
								}
							}
						}

						// A failed request only removes the loading popup, and no message is
						// shown.
						@Override
						public void onErrorResponse(VolleyError error) {
							if (XsxqActivity.this != null
									&& !XsxqActivity.this.isFinishing())
								jiazPop.dismiss();
						}
					});
		} else {
			if (XsxqActivity.this != null
					&& !XsxqActivity.this.isFinishing())
				jiazPop.dismiss();
			ToastUtils.show(XsxqActivity.this, "请连接网络");
		}
	}

	private void initview() {
		xsxq_khmc = (TextView) findViewById(R.id.xsxq_khmc);
		xsxq_lxr = (TextView) findViewById(R.id.xsxq_lxr);
		xsxq_lxdh = (TextView) findViewById(R.id.xsxq_lxdh);
		xsxq_lfsj = (TextView) findViewById(R.id.xsxq_lfsj);
		xsxq_yqhfsj = (TextView) findViewById(R.id.xsxq_yqhfsj);
		xsxq_fzr = (TextView) findViewById(R.id.xsxq_fzr);
		xsxq_sfhf = (TextView) findViewById(R.id.xsxq_sfhf);
		xsxq_sjhfsj = (TextView) findViewById(R.id.xsxq_sjhfsj);
		xsxq_cjyhmc = (TextView) findViewById(R.id.xsxq_cjyhmc);
		xsxq_lfnr = (TextView) findViewById(R.id.xsxq_lfnr);
		xsxq_hfnr = (TextView) findViewById(R.id.xsxq_hfnr);
		findViewById(R.id.xsxq_lxdh_ok).setOnClickListener(this);

		kehudetails_kz = (LinearLayout) findViewById(R.id.kehudetails_kz);
	}

	/**
	 * Shared handler for the title bar and the callback popup's buttons. The phone popup's buttons
	 * have their own listeners set in popdh.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.xsxq_lxdh_ok:
			pop1.showAtLocation(xsxq_khmc, Gravity.CENTER, 0, 0);
			break;
		case R.id.titlebar_wz:
			pop.showAtLocation(xsxq_khmc, Gravity.CENTER, 0, 0);
			break;

		case R.id.userdatapop_qx:
			pop.dismiss();
			break;
		case R.id.userdatapop_ok:
			bcdata();
			break;
		}
	}

	/**
	 * Sends the typed comment, which may be empty. The OK button is made unclickable until a reply
	 * or an error comes back, so repeated taps cannot send duplicates.
	 */
	private void bcdata() {
		if (NetUtils.isNetConnected(this)) {
			String nr = userdatapop_nr.getText().toString();
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("id", id);
			map.put("comment", nr);
			Log.e("sssssssss", map.toString());
			userdatapop_ok.setClickable(false);
			ToastUtils.show(XsxqActivity.this, "保存数据...");
			HTTPUtils.postVolley(interfaceUrl + "/SaveClueCallback", map,
					new VolleyListener() {

						@Override
						public void onResponse(String response) {
							// The body is not inspected, so any reply counts as saved. Reloading
							// through httpdata refreshes the callback status and the title-bar
							// action.
							pop.dismiss();
							userdatapop_ok.setClickable(true);
							ToastUtils.show(XsxqActivity.this, "保存成功");
							httpdata();
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							pop.dismiss();
							userdatapop_ok.setClickable(true);
							ToastUtils.show(XsxqActivity.this, "保存失败");
						}
					});
		} else {
			pop.dismiss();
			ToastUtils.show(XsxqActivity.this, "请连接网络");
		}
	}

	private View userdatapop_ok;
	private PopupWindow pop;

	/**
	 * Builds the full-screen comment popup once and reuses it, so userdatapop_nr keeps its text
	 * between openings. The background drawable lets a back press or an outside touch dismiss it.
	 */
	private void pop() {
		View mview = getLayoutInflater().inflate(R.layout.xsxqpop, null);
		userdatapop_ok = mview.findViewById(R.id.userdatapop_ok);
		userdatapop_ok.setOnClickListener(XsxqActivity.this);
		userdatapop_nr = (EditText) mview.findViewById(R.id.userdatapop_nr);
		mview.findViewById(R.id.userdatapop_qx).setOnClickListener(
				XsxqActivity.this);
		pop = new PopupWindow(mview, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
	}

	private PopupWindow pop1;

	/**
	 * Builds the wrap-content contact popup. Each button reads the number from xsxq_lxdh at tap
	 * time, so it uses whatever data was last loaded.
	 */
	private void popdh() {
		View mview = getLayoutInflater().inflate(R.layout.xsxqlxpop, null);
		mview.findViewById(R.id.sortpop_dh).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop1.dismiss();
						String phone = xsxq_lxdh.getText().toString();
						Log.e("phone11111111", phone);
						if (phone == null || phone.equals("")) {
							ToastUtils.show(XsxqActivity.this, "无电话号码");
						} else {
							Intent intent = new Intent();
							// ACTION_CALL dials at once rather than opening the dialer, and it
							// needs the CALL_PHONE permission.
							intent.setAction("android.intent.action.CALL");
							intent.setData(Uri.parse("tel:" + phone));
							startActivity(intent);
						}
					}
				});
		View sortpop_lt = mview.findViewById(R.id.sortpop_lt);
		sortpop_lt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop1.dismiss();
				final String phone = xsxq_lxdh.getText().toString();
				Log.e("phone11111111", phone);
				if (phone == null || phone.equals("")) {
					ToastUtils.show(XsxqActivity.this, "无电话号码");
				} else {
					// Opens the messaging app addressed to the number with an empty body.
					send1(phone, "");
				}
			}
		});
		mview.findViewById(R.id.sortpop_qx).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop1.dismiss();
					}
				});
		pop1 = new PopupWindow(mview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		pop1.setBackgroundDrawable(new BitmapDrawable());
		pop1.setFocusable(true);
	}

	private EditText userdatapop_nr;
	private TextView titlebar_wz;

	/**
	 * Sets the title and binds the title-bar action. It also reads the intent extras, where
	 * "Callback" defaults to 0 when the extra is absent.
	 */
	private void inittitlebar() {
		((TextView) findViewById(R.id.titlebar_title)).setText("线索详情");
		findViewById(R.id.titlebar_back).setOnClickListener(this);

		titlebar_wz = (TextView) findViewById(R.id.titlebar_wz);
		titlebar_wz.setOnClickListener(XsxqActivity.this);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		int Callback = intent.getIntExtra("Callback", 0);
		if (Callback == 1) {
			titlebar_wz.setText("回访");
		} else {
			titlebar_wz.setText("回访");
		}

	}

	/**
	 * Opens an smsto: view with the body prefilled. The user still sends the message in the
	 * messaging app.
	 */
	private void send1(String smsReceiverNumber, String smsContent) {
		Uri smsToUri = Uri.parse("smsto:" + smsReceiverNumber);
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
		sendIntent.putExtra("sms_body", smsContent);
		startActivity(sendIntent);
	}

	/**
	 * Adds the xsxq menu to the action bar, and returning true shows it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.xsxq, menu);
		return true;
	}

	// 动态添加线索自定义字段
	private void addview(String str0, String str1) {
		// The row pads by dip2px10 vertically and twice that horizontally. The label sits at the
		// left and the value at the right.
		RelativeLayout rv = new RelativeLayout(this);
		rv.setPadding(dip2px10 * 2, dip2px10, dip2px10 * 2, dip2px10);
		LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		rv.setLayoutParams(params2);
		TextView text_left = new TextView(this);
		text_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		text_left.setText(str0 + "");
		TextView text_right = new TextView(this);
		text_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		text_right.setText(str1);
		// The literal value "Now" is replaced by today's date with four leading spaces, e.g. "
		// 2024-01-31" when run on that date.
		if (str1.equals("Now")) {
			text_right.setText("    " + getStringDate(System
					.currentTimeMillis()));
		}
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// This pins the value to the right edge of the row.
		params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		text_right.setLayoutParams(params1);
		rv.addView(text_left);
		rv.addView(text_right);

		kehudetails_kz.addView(rv);

		// A 1-pixel gray divider follows each row. Its left margin matches the row's horizontal
		// padding, so it lines up with the text.
		View view = new View(this);
		view.setBackgroundColor(getResources().getColor(R.color.gray));
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		params.setMargins(dip2px10 * 2, 0, 0, 0);
		view.setLayoutParams(params);

		kehudetails_kz.addView(view);
	}

	// long 转string
	public static String getStringDate(Long milSecond) {
		// Formats epoch milliseconds as yyyy-MM-dd in the device's default time zone, using a new
		// formatter each call. For example, 0L gives "1970-01-01" under UTC.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String date = formatter.format(milSecond);
		return date;
	}
}
