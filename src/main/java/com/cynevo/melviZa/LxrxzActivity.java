/*
 * Lists the contacts that belong to one group and broadcasts the chosen person's name and user id.
 * inittitlebar reads the title and group id from the intent and the full contact list JSON from
 * shared preferences. onCreate then parses that list and copies only the entries whose group id
 * matches into constact, which the adapter and the click handler both index. Selecting a row sends
 * the broadcast within this app's package and closes the screen.
 */
package com.cynevo.melviZa;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.lxrdata;

import java.util.ArrayList;
import java.util.List;

import util.ScreenManager;
import util.SharePerefenceUtils;
import util.UILUtils;

/**
 * 联系人选择
 * 
 * 
 */
public class LxrxzActivity extends BaseActivity implements View.OnClickListener {
	private ArrayList<lxrdata> collection = new ArrayList<lxrdata>();
	private MyAdapter signAdapter;
	/**
	 * Filtered subset of collection. Adapter positions map directly to indices in this list, not
	 * in collection.
	 */
	private ArrayList<lxrdata> constact = new ArrayList<lxrdata>();
	private String id;
	private String lxrdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lxrxz);
		inittitlebar();
		// inittitlebar has to run before the parse below, because it fills the lxrdata string and
		// the id used for filtering.
		initview();
		Gson gson = new Gson();
		collection = gson.fromJson(lxrdata,new TypeToken<List<lxrdata>>() {}.getType());
		for (int i = 0; i < collection.size(); i++) {
			lxrdata data =collection.get(i);
			// Keeps an entry only when its group id equals the intent's id. For example, with id
			// "3", only entries whose getGroupId() returns "3" are added.
			if(data.getGroupId().equals(id)){
				constact.add(data);
			}
		}
	}



	private void initview() {
		ListView txl_list = (ListView) findViewById(R.id.txl_list);
		signAdapter = new MyAdapter();
		txl_list.setAdapter(signAdapter);
		txl_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				lxrdata data = constact.get(arg2);
				Intent intent = new Intent();
				String name = data.getName();
				intent.putExtra("renyuan", name);
				intent.putExtra("renyuanid", data.getUserId());
				intent.setAction("www.111");
				intent.setPackage(getPackageName());
				LxrxzActivity.this.sendBroadcast(intent);
				finish();
				ScreenManager.getScreenManager().popAllActivityExceptOne();
			}
		});
	}

	private void inittitlebar() {
		Intent intent = getIntent();
		String tit = intent.getStringExtra("title");
		TextView titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText(tit);
		findViewById(R.id.titlebar_back).setOnClickListener(this);

		lxrdata = (String) SharePerefenceUtils.getBySp(this, "userdata", "lxrdata").get("lxrdata");
		id = intent.getStringExtra("id");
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
		getMenuInflater().inflate(R.menu.lxrxz, menu);
		return true;
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return constact.size();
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.fragment_phone_constacts_item,
						 null);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.xian_view = (View) convertView.findViewById(R.id.xian_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			lxrdata itme = constact.get(position);
			holder.title.setText(itme.getName());
			
			//分割线
			if (constact.size()-1 == position) {
				holder.xian_view.setVisibility(View.GONE);
			}else{
				holder.xian_view.setVisibility(View.VISIBLE);
			}
			
			//头像
			String contractUrl = webFolder+"AppPhoto/"+itme.getUserId()+".jpg";
			UILUtils.displayImagebx(contractUrl,holder.icon);
			
			return convertView;
		}

	}

	private class ViewHolder {
		ImageView icon;
		TextView title;
		View xian_view;
	}
}
