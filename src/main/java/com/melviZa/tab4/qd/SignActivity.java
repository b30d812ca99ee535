/*
 * Shows the current user's sign-in records in a list below a header row. onCreate sets up the
 * title bar and the list, which creates the adapter and the loading popup, and only then calls
 * httpdata, which needs both. httpdata posts the user id to GetSignList, trims the reply, parses
 * it with Gson into SignInfo objects and replaces the shared collection that the adapter reads on
 * every call. Tapping a record opens MyaddressActivity with that record's image URL and pt value.
 */
package com.melviZa.tab4.qd;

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

import data.SignInfo;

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
 * 签到
 */
public class SignActivity extends BaseActivity implements View.OnClickListener {

	private SignAdapter signAdapter;
	/**
	 * Each successful response replaces this list. The adapter and the click listener read the
	 * field on every call, so reassigning it and calling notifyDataSetChanged is enough to show
	 * the new rows.
	 */
	private ArrayList<SignInfo> collection = new ArrayList<SignInfo>();
	/**
	 * Loading popup. It is shown before the request and dismissed on both the success and error
	 * paths, but only while the activity is not finishing.
	 */
	private JiazPop jiazPop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		inittitlebar();
		initview();
		httpdata();
	}

	private void httpdata() {
		
		// Without a connection no request is sent, a toast appears and the list stays as it was.
		if (NetUtils.isNetConnected(SignActivity.this)) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);

			if (this != null && !SignActivity.this.isFinishing()) {
				jiazPop.show();
			}
			HTTPUtils.postVolley(interfaceUrl+"/GetSignList", map,
					new VolleyListener() {

						@Override
						public void onResponse(String response) {
							if (SignActivity.this != null
									&& !SignActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}
							// A null or empty reply leaves the previous list untouched.
							if (response != null && !response.equals("")) {

								// The first 8 and last 3 characters are dropped and the rest is
								// parsed as a JSON array. For example, a 50-character reply keeps
								// characters 8 through 46. A reply shorter than 11 characters
								// makes substring throw.
								String substring = response.substring(8, response.length()-3);
								Log.e("ggggggg", response);
								
								   Gson gson = new Gson();    
									collection = gson.fromJson(substring,    
					                        new TypeToken<List<SignInfo>>() {    
					                        }.getType());   
									
									
									signAdapter.notifyDataSetChanged();

							}

						}

						@Override
						public void onErrorResponse(VolleyError error) {
							if (SignActivity.this != null
									&& !SignActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}
							// Any network or server error only shows a toast; the list keeps its
							// current rows.
							ToastUtils.show(SignActivity.this, "加载失败");

						}

					});
		} else {
			ToastUtils.show(SignActivity.this, "请连接网络");
		}
	}

	private void inittitlebar() {
		((TextView) findViewById(R.id.titlebar_title)).setText("签到");
		findViewById(R.id.titlebar_back).setOnClickListener(SignActivity.this);

	}

	private void initview() {

		ListView sign_list = (ListView) findViewById(R.id.sign_list);
		View inflate = getLayoutInflater().inflate(R.layout.head_sign, null);

		sign_list.addHeaderView(inflate);
		signAdapter = new SignAdapter();
		sign_list.setAdapter(signAdapter);
		sign_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// position 0 is the header view
				if (collection.size()>0 && arg2>0) {
					// Because the header takes a list position, tapping position 3 reads
					// collection element 2.
					SignInfo signInfo = collection.get(arg2-1);
					Intent intent=new Intent(SignActivity.this,MyaddressActivity.class);
					intent.putExtra("url", signInfo.getImageUrl());
					intent.putExtra("pt", signInfo.getPt());
					startActivityForResult(intent, 1);
				}
			}
		});

		// The popup is anchored to the list. It must exist before httpdata runs, because httpdata
		// calls show on it.
		jiazPop = new JiazPop(SignActivity.this, sign_list);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.wallet, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:// 返回
			finish();

			break;

		default:
			break;
		}
	}

	/**
	 * Holds a row's three text views so that recycled rows skip the findViewById lookups.
	 */
	public class ViewHolder {
		TextView sign_listitem_dz, sign_listitem_sj, sign_listitem_bz;

	}

	class SignAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count covers records only; ListView adds the header row on its own.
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

				convertView = getLayoutInflater().inflate(
						R.layout.sign_listitem, null);
				holder.sign_listitem_dz = (TextView) convertView
						.findViewById(R.id.sign_listitem_dz);
				holder.sign_listitem_sj = (TextView) convertView
						.findViewById(R.id.sign_listitem_sj);
				holder.sign_listitem_bz = (TextView) convertView
						.findViewById(R.id.sign_listitem_bz);

				convertView.setTag(holder);

			} else {
				// A recycled row reuses the holder that was stored with setTag when the row was
				// first inflated.
				holder = (ViewHolder) convertView.getTag();

			}

			SignInfo signInfo=collection.get(position);
			
			holder.sign_listitem_dz.setText(signInfo.getAddress());
			holder.sign_listitem_sj.setText(signInfo.getCreateDate());
			String memo = signInfo.getMemo();
			Log.e("tttttttttt",memo);

			// Only the memo text before the first tab is shown. For example, "abc\tdef" displays
			// "abc", and a memo with no tab is shown whole.
			int indexOf = memo.indexOf("\t");
			if (indexOf==-1) {
				holder.sign_listitem_bz.setText(memo);
			}else {
				String substring = memo.substring(0, indexOf);
				holder.sign_listitem_bz.setText(substring);
			}
		
			
			return convertView;
		}

	}
}
