/*
 * Loads a questionnaire from the server, lets the user answer it for a chosen customer and posts
 * the answers back. httpdata fetches the questions into collection; WjAdapter draws each as a row
 * with an option list and an optional free-text box. Per-position state lives outside the recycled
 * rows: ssad keeps each question's option adapter with its selections, remarks keeps typed text,
 * and otherTextWatchers keeps one TextWatcher per position that writes into remarks. The save
 * button runs bcdata, which needs a customer picked through XdjlkhActivity and joins collection,
 * ssad and remarks into one args string for SaveVote.
 */
package com.melviZa.tab1;

import adapter.wjxzAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melviZa.tab1.xdjl.XdjlkhActivity;

import data.wjdcdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import login.city.SortModel;

import org.json.JSONException;
import org.json.JSONObject;

import util.DisplayUtil;
import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.popview.JiazPop;
import util.view.ListViewForScrollView;

public class WenjuanActivity extends BaseActivity implements View.OnClickListener {

	private TextView wenjuan_kh_text;
	private ListView wenjuan_listView1;
	/**
	 * Questionnaire id from the intent; sent as "id" when loading and as "voteTypeId" when saving.
	 */
	private String id;
	private JiazPop jiazPop;
	private WjAdapter wjAdapter;
	private ArrayList<wjdcdata> collection = new ArrayList<wjdcdata>();
	/**
	 * Customer id returned by XdjlkhActivity; bcdata refuses to save while it is null or empty.
	 */
	private String xzkhid;
	/**
	 * Keyed by list position, not question id, and filled lazily in getView, so a question never
	 * scrolled into view has no entry and is saved with selection 0.
	 */
	private HashMap<Integer, wjxzAdapter> ssad = new HashMap<Integer, wjxzAdapter>();
	private View wenjuan_kj;
	private HashMap<Integer, sads> otherTextWatchers = new HashMap<Integer, sads>();
	/**
	 * Free text per position, written by the sads watchers, read back by getView into a recycled
	 * EditText and by bcdata as each line's third field.
	 */
	private HashMap<Integer, String> remarks = new HashMap<Integer, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wenjuan);
		inittitlebar();
		initview();
		// The popup is given the list view that initview sets up, so initview must run first.
		jiazPop = new JiazPop(this, wenjuan_listView1);
		httpdata();
	}

	private void httpdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("id", id);
			// The isFinishing checks keep the loading popup from being shown or dismissed on a
			// closing activity.
			if (WenjuanActivity.this != null && !WenjuanActivity.this.isFinishing()) {
				jiazPop.show();
			}
			HTTPUtils.postVolley(interfaceUrl + "/GetVote", map, new VolleyListener() {

				@Override
				public void onResponse(String response) {
					if (WenjuanActivity.this != null && !WenjuanActivity.this.isFinishing()) {
						jiazPop.dismiss();
					}
					if (response != null && !response.equals("")) {
						// The first and last character of the body are dropped before it is parsed
						// as a JSON object; a body of n characters leaves n-2.
						String substring = response.substring(1, response.length() - 1);
						Log.e("hhhhhhhhh", response);
						try {
							JSONObject jsonObject = new JSONObject(substring);
							// The "data" field holds a JSON array that Gson maps to a list of
							// wjdcdata, replacing collection outright.
							String string = jsonObject.getString("data");
							Gson gson = new Gson();
							collection = gson.fromJson(string, new TypeToken<List<wjdcdata>>() {
							}.getType());
						} catch (JSONException e) {
							// A body whose data field cannot be read closes the screen, as there
							// is nothing to answer.
							e.printStackTrace();
							ToastUtils.show(WenjuanActivity.this, "加载失败");
							WenjuanActivity.this.finish();
							return;
						}
						// The answer area is revealed only after a successful parse; a null or
						// empty body just dismisses the popup.
						wenjuan_kj.setVisibility(View.VISIBLE);
						Log.e("hhhhhhhhh", collection.toString());
						wjAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					if (WenjuanActivity.this != null && !WenjuanActivity.this.isFinishing()) {
						jiazPop.dismiss();
					}
					ToastUtils.show(WenjuanActivity.this, "加载失败");
				}
			});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	private void initview() {
		id = getIntent().getStringExtra("id");
		wenjuan_listView1 = (ListView) findViewById(R.id.wenjuan_listView1);
		wjAdapter = new WjAdapter();
		wenjuan_listView1.setAdapter(wjAdapter);
		findViewById(R.id.wenjuan_kh).setOnClickListener(this);
		wenjuan_kh_text = (TextView) findViewById(R.id.wenjuan_kh_text);
		wenjuan_kj = findViewById(R.id.wenjuan_kj);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.wenjuan_kh:
			Intent intent = new Intent(this, XdjlkhActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.titlebar_wz:
			bcdata();
			break;

		default:
			break;
		}
	}

	/**
	 * requestCode and resultCode are not checked: any returned Intent replaces xzkhid, while the
	 * label changes only when the "xzkh" name is non-empty.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String stringExtra = data.getStringExtra("xzkh");
			xzkhid = data.getStringExtra("xzkhid");
			if (!stringExtra.equals("")) {
				wenjuan_kh_text.setText(data.getStringExtra("xzkh"));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	};

	private void bcdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("voteTypeId", id);
			// The customer check sits inside the network check, so with no connection only the
			// network message appears.
			if (xzkhid == null || xzkhid.equals("")) {
				ToastUtils.show(this, "请选择客户");
				return;
			}
			map.put("customerId", xzkhid);
			String args = "";
			// Each question becomes one line of id, selection and remark joined by tabs, with
			// newlines between lines and none after the last. If the ids are q1 and q2, q1 has
			// getdata() "2" and remark "x", and q2 was never shown, args is "q1\t2\tx\nq2\t0\t".
			for (int i = 0; i < collection.size(); i++) {
				wjdcdata wjdcdata = collection.get(i);
				String string = wjdcdata.getId();
				boolean contains = ssad.containsKey(i);
				if (contains) {
					wjxzAdapter wjxzAdapter = ssad.get(i);
					String getdata = wjxzAdapter.getdata();
					// An adapter with no selection gives an empty string, sent as 0 like a
					// question that never got an adapter.
					if (getdata.equals("")) {
						string = string + "\t" + "0";

					} else {
						string = string + "\t" + getdata;
					}
				} else {
					string = string + "\t" + "0";
				}
				boolean containsKey = remarks.containsKey(i);

				if (containsKey) {// 获取文字
					String ss = remarks.get(i);
					string = string + "\t" + ss;
				} else {
					// With no remark the line still ends in a tab, so every line keeps three
					// fields.
					string = string + "\t";
				}
				if (i == collection.size() - 1) {
					args = args + string;
				} else {
					args = args + string + "\n";
				}
			}
			map.put("args", args);
			Log.e("nnnmmmmmmmm", map.toString());
			ToastUtils.show(this, "正在上传数据中");
			HTTPUtils.postVolley(interfaceUrl + "/SaveVote", map, new VolleyListener() {

				// Any response reaching onResponse is reported as saved and closes the screen; its
				// content is only logged.
				@Override
				public void onResponse(String response) {
					// 保存成功
					Log.e("hhhhhhhhh", response);
					ToastUtils.show(WenjuanActivity.this, "保存成功");
					WenjuanActivity.this.finish();
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtils.show(WenjuanActivity.this, "保存失败");

				}
			});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	private void inittitlebar() {
		((TextView) findViewById(R.id.titlebar_title)).setText("产品问卷");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		// The title bar's text button becomes the save button, routed through onClick to bcdata.
		TextView titlebar_wz = (TextView) findViewById(R.id.titlebar_wz);
		titlebar_wz.setVisibility(View.VISIBLE);
		titlebar_wz.setText("保存");
		titlebar_wz.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.wenjuan, menu);
		return true;
	}

	private class ViewHolder {
		ListViewForScrollView wj_listitem_listView1;
		TextView wj_listitem_title;
		EditText wj_listitem_ddxq;
		LinearLayout wj_listitem_kj;
		/**
		 * TextWatcher now attached to this row's EditText, kept so it can be removed before the
		 * row is bound to another position.
		 */
		sads watcher;

	}

	private class WjAdapter extends BaseAdapter {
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.wj_listitem, null);
				holder.wj_listitem_kj = (LinearLayout) convertView.findViewById(R.id.wj_listitem_kj);
				holder.wj_listitem_title = (TextView) convertView.findViewById(R.id.wj_listitem_title);
				holder.wj_listitem_listView1 = (ListViewForScrollView) convertView.findViewById(R.id.wj_listitem_listView1);
				holder.wj_listitem_ddxq = (EditText) convertView.findViewById(R.id.wj_listitem_ddxq);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.wj_listitem_listView1.setDividerHeight(0);

			wjdcdata wjdcdata = collection.get(position);

			int multiType = wjdcdata.getMultiType();
			// 注意为空非空判断
			String voteData = wjdcdata.getVoteData();
			// A question without option data collapses its row: every part is hidden and the
			// padding set to 0 so it takes no space.
			if (voteData == null || voteData.equals("")) {// 数据为空
				holder.wj_listitem_kj.setVisibility(View.GONE);
				holder.wj_listitem_kj.setPadding(0, 0, 0, 0);
				holder.wj_listitem_ddxq.setVisibility(View.GONE);
				holder.wj_listitem_title.setVisibility(View.GONE);
				holder.wj_listitem_listView1.setVisibility(View.GONE);

			} else {
				int dip2px = DisplayUtil.dip2px(WenjuanActivity.this, 10);
				holder.wj_listitem_kj.setVisibility(View.VISIBLE);
				holder.wj_listitem_kj.setPadding(dip2px, dip2px, dip2px, dip2px);

				holder.wj_listitem_ddxq.setVisibility(View.VISIBLE);
				holder.wj_listitem_title.setVisibility(View.VISIBLE);
				holder.wj_listitem_listView1.setVisibility(View.VISIBLE);

				if (multiType == 1) {
					holder.wj_listitem_title.setText(wjdcdata.getTitle() + "(多选)");
				} else {
					holder.wj_listitem_title.setText(wjdcdata.getTitle() + "(单选)");

				}

				boolean containsKey = ssad.containsKey(position);
				if (!containsKey) {
					List<SortModel> sortModels = new ArrayList<SortModel>();
					// Each option line is "key\tname": field 0 goes to sortLetters and field 1 to
					// name. For "1\tYes\n2\tNo" two options are built, with keys 1 and 2.
					String[] zds = voteData.split("\n");
					for (int i = 0; i < zds.length; i++) {
						String string = zds[i];
						String[] split = string.split("\t");
						SortModel sortModel = new SortModel();
						sortModel.setName(split[1]);
						sortModel.setSortLetters(split[0]);
						sortModel.setType("0");
						sortModels.add(sortModel);
					}
					// Cached under this position, so later binds reuse the same adapter and the
					// user's selections survive row recycling and stay readable by bcdata.
					wjxzAdapter wjxzAdapter = new wjxzAdapter(WenjuanActivity.this, sortModels);
					ssad.put(position, wjxzAdapter);
					// multiType 0 makes the option list single-choice; any other value allows
					// several choices.
					if (multiType == 0) {
						wjxzAdapter.setdanxuan(true);
					} else {
						wjxzAdapter.setdanxuan(false);
					}
					holder.wj_listitem_listView1.setAdapter(wjxzAdapter);

				} else {
					wjxzAdapter wjxzAdapter = ssad.get(position);
					holder.wj_listitem_listView1.setAdapter(wjxzAdapter);
				}

				int otherEnabled = wjdcdata.getOtherEnabled();
				if (otherEnabled == 0) {// 不显示该它
					holder.wj_listitem_ddxq.setVisibility(View.GONE);
				} else {
					String otherText = wjdcdata.getOtherText();// 设置hint
					holder.wj_listitem_ddxq.setHint(otherText);
					holder.wj_listitem_ddxq.setVisibility(View.VISIBLE);
					boolean containsKey2 = otherTextWatchers.containsKey(position);
					if (!containsKey2) {
						otherTextWatchers.put(position, new sads(position));
					}
					// Order matters: the previous position's watcher is removed before setText, or
					// restoring this position's text could be stored in remarks under the old
					// position; the new watcher is attached only after the text is set.
					sads sads = otherTextWatchers.get(position);
					if (holder.watcher != null) {
						holder.wj_listitem_ddxq.removeTextChangedListener(holder.watcher);
					}
					holder.wj_listitem_ddxq.setText(remarks.containsKey(position) ? remarks.get(position) : "");
					holder.wj_listitem_ddxq.addTextChangedListener(sads);
					holder.watcher = sads;
				}
			}

			return convertView;
		}
	}

	/**
	 * Remark watcher bound to one list position; instances are cached in otherTextWatchers, so
	 * each position keeps a single watcher across recycled rows.
	 */
	private class sads implements TextWatcher {
		int pos;

		public sads(int pos) {
			this.pos = pos;
		}

		@Override
		public void onTextChanged(CharSequence arg0, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// 获取输入为
			String string2 = s.toString();
			Log.e("asdasas" + pos, string2);

			// Text is stored only while pos is on screen, first ≤ pos ≤ last. A recycled EditText
			// drops the watcher of its earlier position before taking the next one. With rows
			// 3–8 visible, a watcher for position 2 is ignored.
			int firstVisiblePosition = wenjuan_listView1.getFirstVisiblePosition();
			int lastVisiblePosition = wenjuan_listView1.getLastVisiblePosition();
			if (pos > firstVisiblePosition - 1 && pos < lastVisiblePosition + 1) {
				remarks.put(pos, string2);
			}
		}

	}

}
