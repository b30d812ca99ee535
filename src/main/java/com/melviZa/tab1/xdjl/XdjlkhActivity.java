/*
 * Shows a customer list fetched from the GetCustomerList endpoint and returns the tapped customer
 * to the caller. onCreate wires the title bar and list, then loads up to 20 customers with no
 * filter, and the search button reloads the list filtered by the typed name. Each response
 * replaces collection and installs a fresh DanxAdapter, which reads collection directly. A tap
 * puts the row's name and id into the result under result code 2 and finishes.
 */
package com.melviZa.tab1.xdjl;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.kehudata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.UILUtils;
import util.VolleyListener;
import util.popview.JiazPop;

/**
 * 选定客户列表
 */
public class XdjlkhActivity extends BaseActivity implements View.OnClickListener{

	private ListView city_list;
	private TextView xdjlkh_ss;
	private EditText xdjlkh_tj;
	private ArrayList<kehudata> collection=new ArrayList<kehudata>();
	private JiazPop jiazPop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xdjlkh);
		inittitlebar();
		initview();
		// Created after initview because it needs city_list, which initview looks up; this loading
		// popup is shown and dismissed around each request.
		jiazPop=new JiazPop(XdjlkhActivity.this, city_list);
		
		// Empty filter and sort request the unfiltered first 20 customers.
		httpdata("", "");
	}
	private void initview() {
		city_list = (ListView) findViewById(R.id.xdjlkh_listview);
		city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent data=new Intent();
				// The position indexes collection directly because the adapter's getItem and
				// getItemId return placeholders; the extras xzkh and xzkhid carry the name and id
				// back to the caller.
				data.putExtra("xzkh", collection.get(arg2).getName());
				data.putExtra("xzkhid", collection.get(arg2).getId());
				setResult(2,data);
				finish();
			}
		});
		xdjlkh_ss=(TextView)findViewById(R.id.xdjlkh_ss);
		xdjlkh_ss.setOnClickListener(this);
		xdjlkh_tj=(EditText)findViewById(R.id.xdjlkh_tj);
	}

	private void inittitlebar() {
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		TextView titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("客户选择");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xdjlkh_ss:
			// Single quotes are doubled so they stay inside the quoted Like pattern: typing A'b
			// yields Name Like '%A''b%', and an empty field yields Name Like '%%'.
			String tj=xdjlkh_tj.getText().toString().replace("'", "''");
				String filter="Name Like '%"+tj+"%'";
			httpdata(filter, "");
			break;
		case R.id.titlebar_back:
			finish();
			break;
		default:
			break;
		}
	}
	private void httpdata(String filter,String sort) {
		
		if (NetUtils.isNetConnected(XdjlkhActivity.this)) {

			
			Map<String,String> params = new HashMap<String, String>();
			params.put("dataFilter", filter);
			params.put("sort", sort);
			params.put("userId", userid);
			params.put("top", "20");
			// The popup is shown only while the activity is not finishing, and both callbacks
			// check the same condition before dismissing it.
			if (XdjlkhActivity.this != null&&!XdjlkhActivity.this.isFinishing()) {
				jiazPop.show();
			}
			HTTPUtils.postVolley(interfaceUrl + "/GetCustomerList", params,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							if (XdjlkhActivity.this != null&&!XdjlkhActivity.this.isFinishing()) {
								jiazPop.dismiss();
								ToastUtils.show(XdjlkhActivity.this, "加载失败，请稍后重试");
							}
						}

						@Override
						public void onResponse(String s) {
							if (XdjlkhActivity.this != null&&!XdjlkhActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}
							if (s != null && !s.equals("")) {
								// Drops a fixed 8-character prefix and 3-character suffix from the
								// response, then Gson parses the remainder as a list of kehudata.
								String str = s.substring(8, s.length() - 3);
								Log.e("vvvvvvvvvvvvvvvv", str);
								Gson gson = new Gson();
								// The previous list is emptied before the field is pointed at the
								// newly parsed one, and a new DanxAdapter is set so the list shows
								// it.
								collection.clear();
								collection = (ArrayList<kehudata>) gson.fromJson(str,//
										new TypeToken<List<kehudata>>() {
										}.getType());
								DanxAdapter tyAdapter=new DanxAdapter();
								city_list.setAdapter(tyAdapter);
							}
						}
					});

		} else {
			ToastUtils.show(XdjlkhActivity.this, "请连接网络");
		}

	}

	/**
	 * getCount and getView read the outer collection field on every call, so the adapter always
	 * reflects whichever list the field currently holds.
	 */
	public class DanxAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return collection.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {

			ViewHolder holder;
			// Recycled rows carry their ViewHolder in the view tag, so findViewById runs only when
			// a row is first inflated.
			if (arg1 == null) {
				holder = new ViewHolder();
				arg1 = getLayoutInflater().inflate(
						R.layout.xdjlkehu_listitem, null);
				holder.city_listitem_name = (TextView) arg1
						.findViewById(R.id.city_listitem_name);
				holder.city_listitem_headimage = (ImageView) arg1.findViewById(R.id.city_listitem_headimage);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}

			final kehudata city = collection.get(arg0);
			holder.city_listitem_name.setText(city.getName());
			// The avatar URL is built from the customer's user id: a user id of 12 gives webFolder
			// followed by AppPhoto/12.jpg.
			String url = webFolder + "AppPhoto/" + city.getUserId() + ".jpg";
			UILUtils.displayImagebx(url, holder.city_listitem_headimage);

			return arg1;
		}

		private class ViewHolder {
			ImageView city_listitem_headimage;
			TextView city_listitem_name;
		}

	}
	@Override
	protected void onDestroy() {
		// Dismisses the loading popup in case a request is still pending when the activity is
		// destroyed.
		jiazPop.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.xdjlkh, menu);
		return true;
	}

}
