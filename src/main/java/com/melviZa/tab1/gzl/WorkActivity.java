/*
 * Shows a grid of workflow types loaded from the server and lets the user narrow it by flow
 * category through a dropdown opened from the title bar. The grid is drawn by GridAdapter from
 * collection. The dropdown is drawn by workAdapter from collectiondata, whose first row is an
 * added "所有流程" entry with an empty id. onCreate builds the views and the popup before starting the
 * requests, because the request callbacks set adapters on work_gridView and popup_work_gridView.
 * Picking a dropdown row reloads the grid with a category filter, and tapping a grid cell opens
 * WorkxqActivity with that item's id.
 */
package com.melviZa.tab1.gzl;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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

/*
 * 工作报表
 */
public class WorkActivity extends BaseActivity implements View.OnClickListener {

	private TextView titlebar_cz;
	private PopupWindow popmenu;
	private ListView popup_work_gridView;
	/**
	 * Each successful grid request replaces this reference with a newly parsed list; GridAdapter
	 * and the grid's click listener read the field at call time, so they see the replacement.
	 */
	private ArrayList<gzldata> collection = new ArrayList<gzldata>();
	private GridView work_gridView;
	private GridAdapter adapter;
	private workAdapter popadapter;
	private PopupWindow popjiaz;
	private JiazPop jiazPop;
	/**
	 * After the category request succeeds, position 0 holds the all-flows entry and the parsed
	 * categories follow it, shifted by one.
	 */
	private ArrayList<gzldata> collectiondata = new ArrayList<gzldata>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work);
		inittitlebar();
		initview();
		
		// Must come after initview because it is given work_gridView, which is null until initview
		// assigns it; httplc then shows it.
		jiazPop = new JiazPop(this, work_gridView);
		httpdata();
		// Creates popup_work_gridView and popmenu, which the category response and the title-bar
		// tap both use, so it runs before either can happen.
		tab1pop();
		httplc();
	}

	/**
	 * Loads the flow-type list for the dropdown from the WorkFlow_Title_Type dictionary table and
	 * shows the loading popup while it waits. The popup is dismissed when the request completes.
	 */
	private void httplc() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("tableName", "WorkFlow_Title_Type");
			if (this != null && !this.isFinishing()) {
				jiazPop.show();
			}

			HTTPUtils.postVolley(interfaceUrl + "/GetDictData", map,
					new VolleyListener() {
						@Override
						public void onResponse(String response) {
							if (WorkActivity.this != null
									&& !WorkActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}

							if (response != null && !response.equals("")) {
								// Drops the first 8 and last 3 characters of the body and parses
								// the rest as a JSON array; for a 100-character body that keeps
								// indices 8 through 96.
								String res = response.substring(8,
										response.length() - 3);
								Gson gson = new Gson();
								collectiondata = gson
										.fromJson(
												res,
												new TypeToken<List<gzldata>>() {
												}.getType());
								// The empty id on this prepended row is what httplcdata treats as
								// no filter, so picking it reloads the unfiltered list.
								gzldata gzl = new gzldata("", "所有流程", "");
								collectiondata.add(0, gzl);
								Log.e("hhhhhhhhh", "fff" + collectiondata.size());
								popadapter = new workAdapter();
								popup_work_gridView.setAdapter(popadapter);
							}
						}

						@Override
						public void onErrorResponse(VolleyError arg0) {
							// On failure the dropdown keeps the adapter it already had, or has
							// none if this was the first load.
							if (!WorkActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}
							ToastUtils.show(WorkActivity.this, "加载失败");

						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	private void initview() {
		work_gridView = (GridView) findViewById(R.id.work_gridView);
		adapter = new GridAdapter();
		work_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Indexes collection directly, because GridAdapter.getItem returns null.
						gzldata df = collection.get(position);
						Intent intent = new Intent(WorkActivity.this,
								WorkxqActivity.class);
						intent.putExtra("id", df.getId());
						startActivity(intent);
					}
				});
	}

	private void inittitlebar() {
		((TextView) findViewById(R.id.titlebar_title)).setText("工作报表");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		titlebar_cz = (TextView) findViewById(R.id.titlebar_cz);
		titlebar_cz.setOnClickListener(this);
		titlebar_cz.setVisibility(View.VISIBLE);
	}

	private void httpdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			// An empty filter requests every type, the same request httplcdata sends for the
			// all-flows row.
			map.put("filter", "");

			HTTPUtils.postVolley(interfaceUrl + "/GetWorkFlowTypeList", map,
					new VolleyListener() {
						@Override
						public void onResponse(String response) {
							if (response != null && !response.equals("")) {
								String res = response.substring(8, response.length()-3);
								Gson gson = new Gson();
								collection = gson.fromJson(res,
										new TypeToken<List<gzldata>>() {
										}.getType());

								// Setting the adapter again makes the grid rebuild from the newly
								// assigned collection.
								work_gridView.setAdapter(adapter);
							}
						}

						@Override
						public void onErrorResponse(VolleyError arg0) {
							ToastUtils.show(WorkActivity.this, "加载失败");

						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		// Opens the category dropdown below the title-bar button, offset 10 pixels right and down.
		case R.id.titlebar_cz:
			// 下拉菜单
			popmenu.showAsDropDown(titlebar_cz, 10, 10);
			break;
		}
	}

	private void tab1pop() {
		View layout = getLayoutInflater().inflate(R.layout.workpop, null);
		popup_work_gridView = (ListView) layout
				.findViewById(R.id.popup_work_gridView);

		popup_work_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 passes an empty id; other rows pass their category id as the
						// filter value.
						gzldata gzl = collectiondata.get(position);
						httplcdata(gzl.getId());
					}
				});
		// Width is w * 2 / 5 in integer arithmetic, so 1080 gives 432. Focusable is passed as true
		// here but turned off below.
		popmenu = new PopupWindow(layout, w * 2 / 5,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable together with setOutsideTouchable lets a tap outside the popup
		// close it.
		popmenu.setBackgroundDrawable(new BitmapDrawable());
		popmenu.setFocusable(false);
		popmenu.setOutsideTouchable(true);
	}

	private void httplcdata(String lc) {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			// An empty id sends no filter; otherwise the id is appended to the filter, so id 3
			// sends "Property=0 And TitleType=3".
			if (lc.equals("")) {
				map.put("filter", "");
			} else {
				map.put("filter", "Property=0 And TitleType=" + lc);
			}
			HTTPUtils.postVolley(interfaceUrl + "/GetWorkFlowTypeList", map,
					new VolleyListener() {
						@Override
						public void onResponse(String response) {
							if (response != null && !response.equals("")) {
								String res = response.substring(8,
										response.length() - 3);
								Gson gson = new Gson();
								collection.clear();
								collection = gson.fromJson(res,
										new TypeToken<List<gzldata>>() {
										}.getType());
								work_gridView.setAdapter(adapter);
							}
							// The dropdown closes after any successful response, even an empty
							// one; on error it stays open.
							popmenu.dismiss();
						}

						@Override
						public void onErrorResponse(VolleyError arg0) {
							ToastUtils.show(WorkActivity.this, "加载失败");
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.work, menu);
		return true;
	}

	/**
	 * Draws each collection entry as a grid cell showing its name; getItem and getItemId return
	 * null and 0, so callers read collection themselves.
	 */
	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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
			// A cell is inflated and its child views cached in the tag only when no recycled view
			// is offered; otherwise the cached holder is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.crm_grid_item, null);
				holder.crm_grid_item_image = (ImageView) convertView.findViewById(R.id.crm_grid_item_image);
				holder.crm_grid_item_text = (TextView) convertView.findViewById(R.id.crm_grid_item_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			gzldata df = collection.get(position);
			holder.crm_grid_item_text.setText(df.getName());
			return convertView;
		}

	}

	private class ViewHolder {
		ImageView crm_grid_item_image;
		TextView crm_grid_item_text;
	}

	/**
	 * Draws each collectiondata entry as a dropdown row, with a divider under every row but the
	 * last.
	 */
	private class workAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return collectiondata.size();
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
			ViewHolder1 holder = null;
			if (convertView == null) {
				holder = new ViewHolder1();
				convertView = getLayoutInflater().inflate(R.layout.workxlpop,
						null);
				holder.workxlpop_text = (TextView) convertView
						.findViewById(R.id.workxlpop_text);
				holder.workxlpop_xian = (View) convertView
						.findViewById(R.id.workxlpop_xian);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder1) convertView.getTag();
			}
			gzldata cj = collectiondata.get(position);
			holder.workxlpop_text.setText(cj.getName());
			// With 5 entries only position 4 hides its divider. The else branch is needed because
			// a recycled row may come back with its divider hidden.
			if (position == (collectiondata.size() - 1)) {
				holder.workxlpop_xian.setVisibility(View.GONE);
			} else {
				holder.workxlpop_xian.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

	}

	private class ViewHolder1 {
		TextView workxlpop_text;
		View workxlpop_xian;
	}

}
