package com.cynevo.melviZa;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import base.BaseActivity;

/**
 * The home screen after login: four tabs (CRM, chat, reports, me) over one container.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private CRMFragment crmFragment;
	private Tab2Fragment tab2Fragment;
	private Tab3Fragment tab3Fragment;
	private Tab4Fragment tab4Fragment;
	private Fragment[] fragments;
	private TextView[] tabs;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				tab4Fragment.setkj(1);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		crmFragment = new CRMFragment();
		crmFragment.sethandler(handler);
		tab2Fragment = new Tab2Fragment();
		if (huanx.equals("1")) {
			tab2Fragment.settitle("1");
		}
		tab3Fragment = new Tab3Fragment();
		tab4Fragment = new Tab4Fragment();
		fragments = new Fragment[] { crmFragment, tab2Fragment, tab3Fragment, tab4Fragment };
		tabs = new TextView[] { (TextView) findViewById(R.id.main_tab1), (TextView) findViewById(R.id.main_tab2),
				(TextView) findViewById(R.id.main_tab3), (TextView) findViewById(R.id.main_tab4) };
		// All four are added at once so each has its view before a message reaches it.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			transaction.add(R.id.main_content, fragment);
		}
		transaction.commitNow();
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		show(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// CRMFragment's GetMyNotify round that follows shows the dot again while a message is unread.
		tab4Fragment.setkj(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				show(i);
			}
		}
	}

	private void show(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) {
				transaction.show(fragments[i]);
			} else {
				transaction.hide(fragments[i]);
			}
			tabs[i].setSelected(i == index);
		}
		transaction.commitNow();
	}
}
