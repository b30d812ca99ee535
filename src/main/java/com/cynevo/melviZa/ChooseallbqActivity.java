/*
 * Tag picker that loads customer labels from GetCustomerLabel once on creation and shows them in a
 * grid where each tap toggles a label. On confirm it returns the selected names, joined by commas,
 * as the "label" extra with result code 1. collection holds the labels and xzdata holds the
 * selection flag at the same index, so the adapter and the confirm handler read both lists by
 * position.
 */
package com.cynevo.melviZa;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.labeldata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;

public class ChooseallbqActivity extends BaseActivity implements View.OnClickListener{
	
	private ArrayList<labeldata> collection = new ArrayList<labeldata>(); // 数据集合
	/**
	 * Index i marks whether label i in collection is selected; the list is filled with false only
	 * after the labels arrive.
	 */
	private ArrayList<Boolean> xzdata = new ArrayList<Boolean>(); // 选择状态
	private GridAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooseallbq);
		inittitlebar();
		initview();
		httpdata();
	}
	private void httpdata() {
		if (!NetUtils.isNetConnected(this)) {
			ToastUtils.show(ChooseallbqActivity.this, "请连接网络");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			HTTPUtils.postVolley(interfaceUrl + "/GetCustomerLabel", map,
					new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							ToastUtils.show(ChooseallbqActivity.this, "获取标签失败");
						}

						@Override
						public void onResponse(String response) {
							if (response != null && !response.equals("")) {
								// Eight leading and three trailing characters are cut off before
								// Gson parses the rest as a label list, so a 60-character reply
								// keeps indices 8 through 56.
								response = response.substring(8, response.length() - 3);
								Log.e("444444444444444", response);
								Gson gson = new Gson();
								// The label list is replaced while the flags are appended; since
								// httpdata runs only from onCreate, the flags match the new list
								// one for one.
								collection = gson.fromJson(response,new TypeToken<List<labeldata>>() {}.getType());
								for (int i = 0; i < collection.size(); i++) {
									xzdata.add(false);
								}
								adapter.notifyDataSetChanged();
							}
						}
					});
		}
		
	}
	private void initview() {
		GridView crm_gridView = (GridView) findViewById(R.id.gridView1);
		adapter = new GridAdapter();
		crm_gridView.setAdapter(adapter);
		crm_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping flips the flag, and redrawing the grid swaps that item's background
				// between the selected and unselected drawables.
				Boolean boolean1 = xzdata.get(position);
				xzdata.set(position, !boolean1);
				adapter.notifyDataSetChanged();
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_wz:
			// Selected names are joined with a trailing comma that is removed afterwards: picking
			// A and C builds "A,C," and returns "A,C".
			StringBuffer bq=new StringBuffer();
			for (int i = 0; i < xzdata.size(); i++) {
				Boolean boolean1 = xzdata.get(i);
				if (boolean1) {
					labeldata labeldata = collection.get(i);
					bq.append(labeldata.getName()+",");
				}
			}
			// With nothing selected the screen stays open and only a toast is shown.
			if (bq.length() != 0) {
				String bq1 = bq.toString();
				String substring = bq1.substring(0, bq1.length()-1);
				Log.e("88888888", substring+"9999999");
				Intent intent=new Intent();
				intent.putExtra("label", substring);
				setResult(1, intent);
				finish();
			}else {
				ToastUtils.show(ChooseallbqActivity.this, "无选择的标签");
			}
			break;

		default:
			break;
		}
	}

	private void inittitlebar() {
		View back = findViewById(R.id.titlebar_back);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("选择客户标签");
		TextView wz = (TextView) findViewById(R.id.titlebar_wz);
		wz.setVisibility(View.VISIBLE);
		wz.setText("确定");
		wz.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.chooseallbq, menu);
		return true;
	}
	
	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero until the response arrives, so the grid starts empty.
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.bqchoose_itme, null);
				holder.xzbq_bq = (TextView) convertView.findViewById(R.id.xzbq_bq);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The background is set on every bind from this position's flag, because a recycled
			// view may still carry another label's state.
			Boolean boolean1 = xzdata.get(position);
			if (boolean1) {
				holder.xzbq_bq.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg_blue_bigjiao));
			} else {
				holder.xzbq_bq.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.black_border));
			}
			labeldata data = collection.get(position);
			holder.xzbq_bq.setText(data.getName());
			return convertView;
		}
	}

	public class ViewHolder {
		TextView xzbq_bq;
	}
}
