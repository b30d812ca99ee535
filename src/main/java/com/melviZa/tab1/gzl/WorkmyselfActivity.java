/*
 * Hosts a three-page pager whose pages are Worktab1Fragment instances given types "1", "2" and
 * "3", under a row of three tab buttons. Tab taps move the pager. Both taps and swipes reach
 * showView, which highlights the matching tab. initview assigns all the buttons and labels before
 * its first showView(0), because showView touches all six views.
 */
package com.melviZa.tab1.gzl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import base.BaseActivity;

import com.cynevo.melviZa.R;

import util.view.CustomViewPager;

public class WorkmyselfActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private CustomViewPager mpager;
	/**
	 * Index i is the tab button for pager page i; showView relies on this order.
	 */
	private View[] btn = new View[3];
	private TextView worktab1_t1, worktab1_t2, worktab1_t3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workmyself);
		inittitlebar();
		initview();
	}

	private void initview() {
		btn[0] = findViewById(R.id.worktab1_tab1);
		btn[1] = findViewById(R.id.worktab1_tab2);
		btn[2] = findViewById(R.id.worktab1_tab3);

		for (int i = 0; i < btn.length; i++) {
			btn[i].setOnClickListener(this);
		}
		worktab1_t1 = (TextView) findViewById(R.id.worktab1_t1);
		worktab1_t2 = (TextView) findViewById(R.id.worktab1_t2);
		worktab1_t3 = (TextView) findViewById(R.id.worktab1_t3);
		mpager = (CustomViewPager) findViewById(R.id.worktab1_baoxiu);
		FragmentManager fm = getSupportFragmentManager();

		// Keeps one page on each side of the current one alive, so from the middle page all three
		// fragments stay created.
		mpager.setOffscreenPageLimit(1);
		mpager.setAdapter(new FragmentPagerAdapter(fm) {

			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public Fragment getItem(int position) {
				// FragmentPagerAdapter calls getItem only when the fragment manager has no
				// fragment for that position yet, so each new fragment gets its type once, right
				// after construction.
				Fragment fragment = null;
				if (position == 0) {
					fragment = new Worktab1Fragment();
					((Worktab1Fragment) fragment).settype("1");
				} else if (position == 1) {
					fragment = new Worktab1Fragment();
					((Worktab1Fragment) fragment).settype("2");
				} else {
					fragment = new Worktab1Fragment();
					((Worktab1Fragment) fragment).settype("3");
				}

				return fragment;
			}
		});

		mpager.setOnPageChangeListener(this);
		// Setting page 0 while it is already current may not trigger onPageSelected, so
		// showView(0) is called directly for the first highlight.
		mpager.setCurrentItem(0);
		showView(0);

	}

	private void inittitlebar() {
		((TextView) findViewById(R.id.titlebar_title)).setText("工作流程");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.worktab1_tab1:
			// showView is also called directly here; when the page actually changes,
			// onPageSelected repeats the same highlight.
			mpager.setCurrentItem(0);
			showView(0);
			break;
		case R.id.worktab1_tab2:
			mpager.setCurrentItem(1);
			showView(1);
			break;
		case R.id.worktab1_tab3:
			mpager.setCurrentItem(2);
			showView(2);
			break;
		case R.id.titlebar_back:
			finish();
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.workmyself, menu);
		return true;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Swipes arrive here, which keeps the tab highlight in step with the page.
		showView(position);
	}

	/**
	 * The selected tab gets its left, middle or right bordered background and white text, and the
	 * other two get a transparent background and green text; any index other than 0 or 1 is drawn
	 * as 2.
	 */
	private void showView(int index) {
		if (index == 0) {
			btn[0].setBackgroundResource(R.drawable.blue_border_left);
			btn[1].setBackgroundResource(R.color.transparent);
			btn[2].setBackgroundResource(R.color.transparent);

			worktab1_t1.setTextColor(getResources().getColor(R.color.white));
			worktab1_t2.setTextColor(getResources().getColor(R.color.green));
			worktab1_t3.setTextColor(getResources().getColor(R.color.green));

		} else if (index == 1) {
			btn[0].setBackgroundResource(R.color.transparent);
			btn[1].setBackgroundResource(R.drawable.blue_border_zhong);
			btn[2].setBackgroundResource(R.color.transparent);

			worktab1_t1.setTextColor(getResources().getColor(R.color.green));
			worktab1_t2.setTextColor(getResources().getColor(R.color.white));
			worktab1_t3.setTextColor(getResources().getColor(R.color.green));
		} else {
			btn[0].setBackgroundResource(R.color.transparent);
			btn[1].setBackgroundResource(R.color.transparent);
			btn[2].setBackgroundResource(R.drawable.blue_border_right);

			worktab1_t1.setTextColor(getResources().getColor(R.color.green));
			worktab1_t2.setTextColor(getResources().getColor(R.color.green));
			worktab1_t3.setTextColor(getResources().getColor(R.color.white));
		}
	}
}
