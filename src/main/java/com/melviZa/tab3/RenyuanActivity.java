/*
 * Lists every contact for picking or browsing. Entries come from the JSON list cached in shared
 * preferences, or from a GetUserList request when that cache is an empty string; the response is
 * then saved back to the cache. The list is sorted by pinyin initial, with a side bar that jumps
 * to a letter and a search box that filters by name or pinyin prefix. While building rows it also
 * stores each contact and phone in the static cliang maps under appId plus "_" plus user id, which
 * is the key UserxxActivity reads. The confirm button broadcasts the chosen names and ids the same
 * way MaillistActivity does.
 */
package com.melviZa.tab3;

import adapter.RenyuanAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import constant.cliang;

import data.lxrdata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import login.city.CharacterParser;
import login.city.ClearEditText;
import login.city.PinyinComparator;
import login.city.SideBar;
import login.city.SortModel;

import org.json.JSONException;
import org.json.JSONObject;

import util.HTTPUtils;
import util.ScreenManager;
import util.SharePerefenceUtils;
import util.VolleyListener;

public class RenyuanActivity extends BaseActivity implements View.OnClickListener {

	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private RenyuanAdapter adapter;
	private ClearEditText mClearEditText;
	private Context mContext;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * Starts empty so the adapter can be built before data arrives. qqdata or the network callback
	 * later replaces it with a new list, and filterData reads whichever list is current.
	 */
	private List<SortModel> SourceDateList = new ArrayList<SortModel>();

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	private String lxrdata;
	private HashMap<String, String> lxrid = new HashMap<String, String>();
	private String xztype;
	/**
	 * When non-null, the screen is a plain directory titled 通讯录 with no confirm button. The value
	 * is also passed to the adapter's constructor.
	 */
	private String xuanz;
	private String id;
	private String txl;
	private Map<String, String> callRecords;
	private List<lxrdata> collection = new ArrayList<lxrdata>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renyuan);
		inittitlebar();
		mContext = this;
		findView();
		initData();
		qqdata();
	}

	private void findView() {
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
	}

	/**
	 * The side-bar and search listeners reach the adapter only when they fire, so they work once
	 * qqdata has created it.
	 */
	private void initData() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@SuppressLint("NewApi")
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// A position of -1 means no contact uses that letter, so the list is not scrolled.
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param constact
	 * @return
	 */
	private List<SortModel> filledData(List<lxrdata> constact) {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (int i = 0; i < constact.size(); i++) {
			SortModel sortModel = new SortModel();
			lxrdata data1 = constact.get(i);
			sortModel.setName(data1.getName());
			sortModel.setUserid(data1.getUserId());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(data1.getName());
			// The upper-cased first pinyin character becomes the section letter. Anything outside
			// A to Z, such as a leading digit, is grouped under "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			sortModel.setType("0");
			String mobile = data1.getMobile();
			// Uses the mobile number first, then the desk number, then an empty string, so the
			// value passed to setPhone is never null.
			if (mobile != null && !mobile.equals("")) {
				sortModel.setPhone(mobile);
			} else {
				String tel = data1.getTel();
				if (tel != null && !tel.equals("")) {
					sortModel.setPhone(tel);
				} else {
					sortModel.setPhone("");
				}
			}
			String groupName = data1.getGroupName();
			if (groupName != null && !groupName.equals("")) {
				sortModel.setGroupName(groupName);
			} else {
				sortModel.setGroupName("");
			}

			mSortList.add(sortModel);
			// Publishes the raw entry and the phone chosen above under the key appId_userId.
			// UserxxActivity looks both up with that same key.
			cliang.name.put(appId + "_" + data1.getUserId(), data1);
			cliang.phone.put(appId + "_" + data1.getUserId(), sortModel.getPhone());
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty query shows the whole source list, which the sort below then reorders in
			// place.
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				// Matches on a substring of the name or a prefix of its pinyin, using
				// case-sensitive comparison.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	private void inittitlebar() {
		Map<String, String> userdata = SharePerefenceUtils.getBySp(this,
				"userdata", "lxrdata");
		lxrdata = userdata.get("lxrdata");
		Intent in = getIntent();
		xztype = in.getStringExtra("xztype");
		xuanz = in.getStringExtra("xuanz");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		TextView titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		// The xuanz extra selects the mode. Any non-null value gives the browse title. Null gives
		// the picker title plus a 确定 button wired to onClick.
		if (xuanz != null) {
			titlebar_title
					.setText("通讯录");

		} else {
			titlebar_title
					.setText("选择人员");
			TextView titlebar_cz = (TextView) findViewById(R.id.titlebar_cz);
			titlebar_cz.setVisibility(View.VISIBLE);
			titlebar_cz.setBackgroundResource(R.color.transparent);
			titlebar_cz.setOnClickListener(this);
			titlebar_cz.setText("确定");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();

			break;
		case R.id.titlebar_cz:
			// The adapter's comma-joined names are mapped through lxrid to ids joined the same
			// way. For example, "A,B" with ids 1 and 2 becomes "1,2," before the last character is
			// removed.
			String getdata = adapter.getdata();
			String[] split = getdata.split(",");
			StringBuffer labelString = new StringBuffer();

			for (int i = 0; i < split.length; i++) {
				String string = lxrid.get(split[i]);
				string = string + ",";
				labelString.append(string);
			}
			String string = labelString.toString();
			// When no one is selected no broadcast is sent, but the screen still finishes.
			if (!getdata.equals("")) {
				string = string.substring(0, string.length() - 1);
				Intent intent = new Intent();
				intent.putExtra("renyuan", getdata);
				intent.putExtra("renyuanid", string);
				intent.setAction("www.111");
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
			}

			finish();
			ScreenManager.getScreenManager().popAllActivityExceptOne();
		}

	}

	private void qqdata() {
		LayoutInflater layoutInflater = getLayoutInflater();
		// The adapter is built on the still-empty list so the ListView is attached at once. Data
		// is pushed in later with updateListView, whether it comes from the cache or from the
		// network.
		adapter = new RenyuanAdapter(mContext, SourceDateList, layoutInflater,
				xuanz);
		if (xztype != null && !xztype.equals("")) {
			adapter.setdanxuan(true);
		}
		sortListView.setAdapter(adapter);
		// A non-empty cache is used in full, with no group filter. An empty string triggers the
		// network request instead.
		if (!lxrdata.equals("")) {

			Gson gson = new Gson();
			collection = gson.fromJson(lxrdata,
					new TypeToken<List<lxrdata>>() {
					}.getType());
			Log.e("111111", collection.size() + "999999");
			List<lxrdata> constact = new ArrayList<lxrdata>();
			for (int i = 0; i < collection.size(); i++) {
				lxrdata data1 = collection.get(i);

				constact.add(data1);
				lxrid.put(data1.getName(), data1.getUserId());
			}
			SourceDateList = filledData(constact);
			// 根据a-z进行排序源数据
			Collections.sort(SourceDateList, pinyinComparator);
			adapter.updateListView(SourceDateList);

		} else {
			httpry();
		}

	}

	private void httpry() {
		Map<String, String> map = new HashMap<String, String>();
		// Asks for the full list (showAll "1", empty filter) on behalf of the inherited userid.
		map.put("filter", "");
		map.put("showAll", "1");
		map.put("userId", userid);
		HTTPUtils.postVolley(interfaceUrl +"/GetUserList", map,
				new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}

					@Override
					public void onResponse(String arg0) {
						Log.e("ssssssssss", arg0);
						try {
							if (!arg0.equals("")) {
								// Drops the first and last character of the body and parses the
								// rest as a JSON object whose data field holds the contact array.
								String json = arg0.substring(1,
										arg0.length() - 1);

								JSONObject x = new JSONObject(json);
								lxrdata = x.getString("data");
								Map<String, String> userdata = new HashMap<String, String>();
								// Saving the array under userdata/lxrdata lets later opens of this
								// screen and MaillistActivity read it from the cache instead of
								// calling the server.
								userdata.put("lxrdata", lxrdata);
								SharePerefenceUtils.saveBySp(
										RenyuanActivity.this, "userdata",
										userdata);
								Gson gson = new Gson();
								collection = gson.fromJson(lxrdata,
										new TypeToken<List<lxrdata>>() {
										}.getType());
								Log.e("111111", collection.size() + "999999");
								List<lxrdata> constact = new ArrayList<lxrdata>();
								for (int i = 0; i < collection.size(); i++) {
									lxrdata data1 = collection.get(i);

									constact.add(data1);
									lxrid.put(data1.getName(),
											data1.getUserId());
								}
								SourceDateList = filledData(constact);
								// 根据a-z进行排序源数据
								Collections.sort(SourceDateList, pinyinComparator);
								adapter.updateListView(SourceDateList);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.renyuan, menu);
		return true;
	}

}
