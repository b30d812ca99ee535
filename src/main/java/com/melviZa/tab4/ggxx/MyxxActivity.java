/*
 * Shows the user's messages on two pager tabs, each a MyxxFragment, one with type "0" and one with
 * type "1". A two-button header above the pager is restyled by showView both when a button is
 * clicked and when the pager reports a new page, so the two stay in step. The title bar's action
 * view opens a full-screen popup. Its first item posts userId to ClearUnReadMessage, and on a
 * non-empty reply each fragment already created is told to refresh through setshuax.
 */
package com.melviZa.tab4.ggxx;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;

import java.util.HashMap;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.view.CustomViewPager;

//我的消息
public class MyxxActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	/**
	 * Index 0 is the first tab button and index 1 the second; showView and onClick depend on this
	 * order.
	 */
	private View[] btn = new View[2];
	private TextView myxx_wd, myxx_yd;
	private PopupWindow pop1;
	private CustomViewPager mpager;
	/**
	 * Assigned only inside the adapter's getItem, so each stays null until its page has been
	 * created.
	 */
	private MyxxFragment tab1, tab2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myxx);
		inittitlebar();
		initview();
		// Builds pop1 during onCreate, before any title-bar click can call showAtLocation on it.
		tab1pop();
	}

	private void initview() {
		btn[0] = findViewById(R.id.myxx_wd_dj);
		btn[1] = findViewById(R.id.myxx_yd_dj);
		for (int i = 0; i < btn.length; i++) {
			btn[i].setOnClickListener(this);
		}
		myxx_wd = (TextView) findViewById(R.id.myxx_wd);
		myxx_yd = (TextView) findViewById(R.id.myxx_yd);
		mpager = (CustomViewPager) findViewById(R.id.worktab1_baoxiu);
		FragmentManager fm = getSupportFragmentManager();
		// With two pages and an offscreen limit of 1, both pages stay in memory once created.
		mpager.setOffscreenPageLimit(1);
		mpager.setAdapter(new FragmentPagerAdapter(fm) {
			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public Fragment getItem(int num) {
				// FragmentPagerAdapter calls getItem only when it holds no fragment for the
				// position. Position 0 gets type "0" and any other position gets type "1".
				if (num == 0) {
					tab1 = new MyxxFragment();
					tab1.settype("0");
					return tab1;
				} else {
					tab2 = new MyxxFragment();
					tab2.settype("1");
					return tab2;
				}
			}
		});
		mpager.setOnPageChangeListener(this);
		mpager.setCurrentItem(0);
		// Choosing the page that is already current reports no page change, so the header is
		// styled directly here.
		showView(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// showView is called directly so the header updates even when the pager is already on that
		// page.
		case R.id.myxx_wd_dj:
			mpager.setCurrentItem(0);
			showView(0);
			break;
		case R.id.myxx_yd_dj:
			mpager.setCurrentItem(1);
			showView(1);
			break;
		// Popup items share this handler because tab1pop registers the activity as their listener.
		case R.id.kehupop1_item1:
			ydhttp();
			break;
		case R.id.kehupop1_qx:
			pop1.dismiss();
			break;
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_cz:
			// Centers the full-screen popup over the pager.
			pop1.showAtLocation(mpager, Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
	}

	private void ydhttp() {
		if (NetUtils.isNetConnected(MyxxActivity.this)) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", userid);
			// Progress is signalled with a toast rather than a loading popup.
			ToastUtils.show(MyxxActivity.this, "请稍候...");
			HTTPUtils.postVolley(interfaceUrl + "/ClearUnReadMessage", param,
					new VolleyListener() {
						@Override
						public void onResponse(String response) {
							// The popup closes on every reply, including an empty one.
							pop1.dismiss();
							if (response != null && !response.equals("")) {
								// Null checks cover pages whose fragment has not been created yet.
								if (tab1 != null) {
									tab1.setshuax();
								}
								if (tab2 != null) {
									tab2.setshuax();
								}
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							pop1.dismiss();
						}
					});
		} else {
			// Offline case: the popup closes and no request is sent.
			pop1.dismiss();
			ToastUtils.show(MyxxActivity.this, "请连接网络");
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps the header in step when the user swipes instead of tapping.
		showView(arg0);
	}

	/**
	 * num 0 highlights the first button; any other value highlights the second. The two text
	 * colours swap to match.
	 */
	private void showView(int num) {
		if (num == 0) {
			btn[0].setBackgroundResource(R.drawable.blue_border_left);
			btn[1].setBackgroundResource(R.color.transparent);
			myxx_wd.setTextColor(getResources().getColor(R.color.white));
			myxx_yd.setTextColor(getResources().getColor(R.color.green));
		} else {
			btn[0].setBackgroundResource(R.color.transparent);
			btn[1].setBackgroundResource(R.drawable.blue_border_right);
			myxx_wd.setTextColor(getResources().getColor(R.color.green));
			myxx_yd.setTextColor(getResources().getColor(R.color.white));
		}
	}

	// PopupWindow,pop1
	private void tab1pop() {
		// Popup content comes from kehupop1; its first item is relabelled for this screen.
		View contentView1 = getLayoutInflater().inflate(R.layout.kehupop1, null);
		
		TextView kehupop1_item1 = (TextView) contentView1
				.findViewById(R.id.kehupop1_item1);
		kehupop1_item1.setOnClickListener(this);
		kehupop1_item1.setText("全部标记为已读");
		contentView1.findViewById(R.id.kehupop1_qx).setOnClickListener(this);
		// Full-screen and focusable. The empty background drawable lets the popup window handle
		// dismissal by the back key.
		pop1 = new PopupWindow(contentView1, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		pop1.setBackgroundDrawable(new BitmapDrawable());
		pop1.setFocusable(true);
	}

	private void inittitlebar() {
		TextView biaoti = (TextView) findViewById(R.id.titlebar_title);
		biaoti.setText("系统信息");
		View myjl_back = findViewById(R.id.titlebar_back);
		myjl_back.setOnClickListener(this);
		// The action text is only made visible on this screen, and clicking it opens pop1.
		TextView titlebar_cz = (TextView) findViewById(R.id.titlebar_cz);
		titlebar_cz.setVisibility(View.VISIBLE);
		titlebar_cz.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.myxx, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

}
