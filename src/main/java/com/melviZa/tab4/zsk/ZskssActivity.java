package com.melviZa.tab4.zsk;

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

import data.zskgjzdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.ScreenManager;
import util.ToastUtils;
import util.VolleyListener;
import util.popview.JiazPop;

public class ZskssActivity extends BaseActivity implements View.OnClickListener {

	private JiazPop jiazPop;

	private KehuAdapter kehuadapter;

	private ArrayList<zskgjzdata> collection = new ArrayList<zskgjzdata>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zskss);
		inittitlebar();
		// initview must run before httpdata, because httpdata shows jiazPop and initview creates
		// it.
		initview();
		httpdata();
	}

	private void httpdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			// The user id is the only parameter sent.
			map.put("userId", userid);
			if (this != null && !this.isFinishing()) {
				jiazPop.show();
			}
			HTTPUtils.postVolley(interfaceUrl + "/GetKBWords", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							// Once the activity is finishing, both the dismiss and the failure
							// toast are skipped.
							if (ZskssActivity.this != null
									&& !ZskssActivity.this.isFinishing()) {
								jiazPop.dismiss();
								ToastUtils.show(ZskssActivity.this, "加载失败");
							}
						}

						@Override
						public void onResponse(String arg0) {
							if (ZskssActivity.this != null
									&& !ZskssActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}
							if (null == arg0 || arg0.equals("")) {
								return;
							} else {
								// Same trimming: 8 leading and 3 trailing characters are dropped
								// before the JSON is parsed.
								String substring = arg0.substring(8,
										arg0.length() - 3);
								Log.e("hhhhhhhhhhhh", arg0);
								Gson gson = new Gson();
								collection = gson.fromJson(substring,
										new TypeToken<List<zskgjzdata>>() {
										}.getType());
								kehuadapter.notifyDataSetChanged();
							}
						}
					});

		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	private void initview() {
		ListView zsk_listView1 = (ListView) findViewById(R.id.zsk_listView1);
		kehuadapter = new KehuAdapter();
		zsk_listView1.setAdapter(kehuadapter);
		zsk_listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position indexes collection directly; this list has no offset.
				zskgjzdata bean = collection.get(arg2);
				Intent intent = new Intent();
				intent.putExtra("key", bean.getWord());
				// The action must match the filter ZskActivity registers. The word is sent as it
				// is, without doubling single quotes.
				intent.setAction("www.zsk");
				sendBroadcast(intent);
				// finish comes before the stack is popped, so this screen is already closing when
				// popAllActivityExceptOne runs.
				finish();
				ScreenManager.getScreenManager().popAllActivityExceptOne();
			}
		});
		jiazPop = new JiazPop(this, zsk_listView1);
	}

	private class KehuAdapter extends BaseAdapter {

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
			ViewHolder vh;
			if (arg1 == null) {
				vh = new ViewHolder();
				// Inflated with a null parent and then reused through the tag on later calls.
				arg1 = getLayoutInflater().inflate(R.layout.zsklx_listitem,
						null);
				vh.zsklx_title = (TextView) arg1.findViewById(R.id.zsklx_title);
				arg1.setTag(vh);
			} else {
				vh = (ViewHolder) arg1.getTag();
			}
			zskgjzdata zskgjzdata = collection.get(arg0);
			vh.zsklx_title.setText(zskgjzdata.getWord());
			return arg1;
		}

	}

	private class ViewHolder {
		TextView zsklx_title;
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = null;
		boolean nextflag = false;
		switch (arg0.getId()) {

		case R.id.titlebar_back:
			finish();
			break;

		}
		if (nextflag) {
			startActivity(intent);
		}

	}

	private void inittitlebar() {
		TextView title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("知识云");

		findViewById(R.id.titlebar_back).setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.zskss, menu);
		return true;
	}

}
