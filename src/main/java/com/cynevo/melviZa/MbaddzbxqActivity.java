package com.cynevo.melviZa;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Weekly-report details: MbaddrbxqActivity (same extras; the week tasks come as dayTask1..3) on a
 * layout with the week's labels.
 */
public class MbaddzbxqActivity extends MbaddrbxqActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.titlebar_title)).setText("周报详情");
	}

	/** MbaddrbxqActivity asks for the daily layout; the weekly one has the same ids. */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.activity_mbaddzbxq);
	}
}
