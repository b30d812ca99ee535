/*
 * Shows a list of survey categories and opens the survey screen for the one tapped. On create it
 * sets up the title bar, then the list and its loading popup, and only then requests the data,
 * because the request shows that popup and the response refreshes that adapter. The response is
 * parsed into the collection field, which the adapter and the click handler both read by position.
 */
package com.melviZa.tab1;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.gzldata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.popview.JiazPop;

/**
 * 问卷调查
 */
public class WjdcActivity extends BaseActivity implements View.OnClickListener {


	/**
	 * Replaced wholesale on each successful response rather than filled in. The adapter reads this
	 * field on every call, so it sees the new list after notifyDataSetChanged.
	 */
	private ArrayList<gzldata> collection = new ArrayList<gzldata>();
	private GridAdapter adapter;
	private JiazPop jiazPop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wjdc);

		inittitlebar();
		initview();
		httpdata();
	}

	private void httpdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("tableName", "Vote_Type");
			// The popup is shown only while the screen is still alive, and each callback below
			// repeats the check before dismissing it.
			if (this != null && !this.isFinishing()) {
				jiazPop.show();
			}
			// Posts only the dictionary table name. Without a network connection no request is
			// made and only a toast is shown.
			HTTPUtils.postVolley(interfaceUrl + "/GetDictData", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							if (WjdcActivity.this != null
									&& !WjdcActivity.this.isFinishing()) {
								jiazPop.dismiss();
								ToastUtils.show(WjdcActivity.this, "加载失败，请稍后重试");
							}
						}

						@Override
						public void onResponse(String arg0) {
							if (WjdcActivity.this != null
									&& !WjdcActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}
							// A null or empty body leaves the previous list in place, with the
							// popup already dismissed.
							if (arg0 != null && !arg0.equals("")) {

								// Drops the first eight and last three characters and parses what
								// remains as a JSON array. For a 30-character body, characters 8
								// through 26 are kept.
								String list = arg0.substring(8,
										arg0.length() - 3);
								Log.e("ggggggg", arg0);
								Gson gson = new Gson();
								collection = gson
										.fromJson(
												list,
												new TypeToken<List<gzldata>>() {
												}.getType());
								adapter.notifyDataSetChanged();
							}
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	private void initview() {
		ListView wjdc_gridView = (ListView) this
				.findViewById(R.id.wjdc_gridView);
		wjdc_gridView.setDividerHeight(0);
		adapter = new GridAdapter();
		wjdc_gridView.setAdapter(adapter);
		wjdc_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes the same collection the adapter draws from, and the item's id
				// is the only extra handed to the survey screen.
				gzldata gzldata = collection.get(position);
				Intent intent = new Intent(WjdcActivity.this,
						WenjuanActivity.class);
				intent.putExtra("id", gzldata.getId());
				startActivity(intent);
			}
		});
		// Built after the list exists because it is anchored to that view, and before httpdata
		// runs, which shows it.
		jiazPop = new JiazPop(this, wjdc_gridView);
	}

	private void inittitlebar() {
		TextView title = (TextView) this.findViewById(R.id.titlebar_title);
		title.setText("问卷调查");
		this.findViewById(R.id.titlebar_back).setOnClickListener(this);
	}

	class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count follows whatever list the collection field currently holds.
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
			ViewHolder holder = null;
			// Rows are inflated once and recycled, and the holder stored as the tag saves repeated
			// view lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater()
						.inflate(R.layout.wjdc_list, null);
				holder.crm_grid_item_text = (TextView) convertView
						.findViewById(R.id.crm_grid_item_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			gzldata gzldata = collection.get(position);
			holder.crm_grid_item_text.setText(gzldata.getName());
			return convertView;
		}

	}

	private class ViewHolder {
		TextView crm_grid_item_text;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.wjdc, menu);
		return true;
	}

}
