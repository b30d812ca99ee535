/*
 * Lets the user edit a text passed in under the "nr" extra and sends the edited text back to the
 * caller. inittitlebar reads the extra before initview fills the EditText, so their order in
 * onCreate matters. Pressing "确定" returns the text and finishes, while back finishes without
 * setting a result, which the caller sees as RESULT_CANCELED.
 */
package com.melviZa.tab1.gzl;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.BaseActivity;

import com.cynevo.melviZa.R;

public class WorkclxqbjActivity extends BaseActivity implements View.OnClickListener {

	private EditText workclxqbj_text;
	private String nr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workclxqbj);
		inittitlebar();
		initview();
	}

	private void initview() {
		workclxqbj_text = (EditText) findViewById(R.id.Workclxqbj_text);
		// A missing or empty extra leaves the field blank.
		if (nr != null && !nr.equals("")) {
			workclxqbj_text.setText(nr);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_wz:
			bcdata();
			break;

		}
	}

	private void bcdata() {
		String bj = workclxqbj_text.getText().toString();
		Intent intent = new Intent();
		intent.putExtra("nr", bj);
		// The result code is 20, not RESULT_OK, and the text goes back under the same "nr" key it
		// arrived with.
		setResult(20, intent);
		finish();
	}

	private void inittitlebar() {
		nr = getIntent().getStringExtra("nr");
		((TextView) findViewById(R.id.titlebar_title)).setText("编辑");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		TextView titlebar_wz = (TextView) findViewById(R.id.titlebar_wz);
		titlebar_wz.setText("确定");
		titlebar_wz.setVisibility(View.VISIBLE);
		titlebar_wz.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.workclxqbj, menu);
		return true;
	}

}
