/*
 * Switches two fragments in one container by index. After a recreation the fragment manager has
 * already restored pages, so onCreate looks them up by tag before showing page 0. show() adds a
 * page only when no fragment exists for that index, otherwise it shows the existing one. In both
 * cases it hides the other page and recolors the tabs.
 */
package com.cynevo.melviZa;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import base.BaseActivity;

/**
 * 目标管理: two tabs, the team tasks (Mbitem1Fragment) and the daily/weekly reports
 * (Mbitem2Fragment). A page is added when first shown, then shown or hidden.
 */
public class MbglActivity extends BaseActivity implements View.OnClickListener {
	private TextView[] tabs = new TextView[2];
	private Fragment[] pages = new Fragment[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mbgl);
		((TextView) findViewById(R.id.titlebar_title)).setText("目标管理");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		tabs[0] = (TextView) findViewById(R.id.mbgl_tab1);
		tabs[1] = (TextView) findViewById(R.id.mbgl_tab2);
		tabs[0].setOnClickListener(this);
		tabs[1].setOnClickListener(this);

		FragmentManager fm = getSupportFragmentManager();
		// Without this tag lookup, a recreated activity would add a second copy on top of the
		// restored fragment.
		pages[0] = fm.findFragmentByTag("mb0");
		pages[1] = fm.findFragmentByTag("mb1");
		show(0);
	}

	private void show(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (pages[index] == null) {
			pages[index] = index == 0 ? new Mbitem1Fragment() : new Mbitem2Fragment();
			// The tag "mb" + index is what the lookup in onCreate finds later.
			ft.add(R.id.mbgl_content, pages[index], "mb" + index);
		} else {
			ft.show(pages[index]);
		}
		// The other page is null until it has been shown once, so there is nothing to hide before
		// that.
		if (pages[1 - index] != null) {
			ft.hide(pages[1 - index]);
		}
		ft.commit();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
			// Fully opaque ARGB colors, one for the selected tab and one for the rest.
			tabs[i].setTextColor(i == index ? 0xff3d8ee0 : 0xff666666);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.mbgl_tab1:
			show(0);
			break;
		case R.id.mbgl_tab2:
			show(1);
			break;
		}
	}
}
