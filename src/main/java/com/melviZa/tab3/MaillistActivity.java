/*
 * Shows the contacts of one group as a list sorted by pinyin initial. The contacts come from a
 * JSON list cached in shared preferences. A side bar jumps to a letter, and a search box narrows
 * the list. onCreate must call inittitlebar first, because it reads the cached JSON and the intent
 * extras that qqdata later uses to filter entries and configure the adapter. The select button
 * turns the adapter's chosen names into user ids and sends both in one package-local broadcast
 * before the screen closes.
 */
package com.melviZa.tab3;

import adapter.SortAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;

import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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

import util.ScreenManager;
import util.SharePerefenceUtils;

public class MaillistActivity extends BaseActivity implements View.OnClickListener {

	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private ClearEditText mClearEditText;
	private Context mContext;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	private List<SortModel> SourceDateList;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	private String lxrdata;
	/**
	 * Maps each contact name to its user id. qqdata fills it and onClick reads it to turn selected
	 * names into ids. When two entries share a name, the id of the last one is kept.
	 */
	private HashMap<String, String> lxrid = new HashMap<String, String>();
	private String xztype;
	private String id;
	private Map<String, String> callRecords;
	private List<lxrdata> collection = new ArrayList<lxrdata>();
	private String txl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maillist);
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
	 * Wires up the side bar and the search box. Both listeners reach the adapter only when they
	 * fire, so they rely on qqdata having created it later in onCreate.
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
				// getPositionForSection gives -1 when no contact files under that letter, and in
				// that case the list stays where it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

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
			// The sort key is the first character of the pinyin, upper-cased. A name whose pinyin
			// starts with "zhang" files under "Z". One starting with a digit or symbol fails the
			// [A-Z] test and goes under "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			sortModel.setType("0");
			String mobile = data1.getMobile();
			// A non-empty mobile number is used. Otherwise the desk number is stored as it is,
			// even when it is null or empty.
			if (mobile != null && !mobile.equals("")) {
				sortModel.setPhone(mobile);
			} else {
				String tel = data1.getTel();
				sortModel.setPhone(tel);
			}

			mSortList.add(sortModel);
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

		// An empty query reuses the full source list itself rather than a copy, so the sort below
		// reorders SourceDateList in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				// A contact matches if the query occurs anywhere in its name or if its pinyin
				// starts with the query. Both checks are case-sensitive String operations.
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

		Intent in = getIntent();
		String title = in.getStringExtra("title");
		Map<String, String> userdata = SharePerefenceUtils.getBySp(this,"userdata", "lxrdata");
		lxrdata = userdata.get("lxrdata");
		id = in.getStringExtra("id");
		xztype = in.getStringExtra("xztype");
		txl=in.getStringExtra("txl");
		TextView titlebar_title = (TextView) findViewById(R.id.titlebar_title);

		titlebar_title.setText(title);

		findViewById(R.id.titlebar_back).setOnClickListener(this);
		// The select button is shown only when no txl extra was passed. qqdata checks the same
		// extra before calling settype on the adapter.
		if(txl==null||txl.equals("")){
			TextView titlebar_cz = (TextView) findViewById(R.id.titlebar_cz);
			titlebar_cz.setVisibility(View.VISIBLE);
			titlebar_cz.setText("选择");
			titlebar_cz.setBackgroundResource(R.color.transparent);
			titlebar_cz.setOnClickListener(this);
		}

		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			MaillistActivity.this.finish();

			break;
		case R.id.titlebar_cz:
			// Treats the adapter's selection as names joined by commas and looks each name up in
			// lxrid. For example, "A,B" with ids 1 and 2 builds "1,2,", and the trailing comma is
			// cut below.
			String getdata = adapter.getdata();
			String[] split = getdata.split(",");
			StringBuffer labelString = new StringBuffer();

			for (int i = 0; i < split.length; i++) {
				String string = lxrid.get(split[i]);
				string=string+",";
				labelString.append(string);
			}
			String string = labelString.toString();
			// With nothing selected no broadcast is sent, but the screen still closes.
			if (!getdata.equals("")) {
				string = string.substring(0, string.length() - 1);
				Intent intent = new Intent();
				intent.putExtra("renyuan", getdata);
				intent.putExtra("renyuanid", string);
				intent.setAction("www.111");
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
			}

			this.finish();
			ScreenManager.getScreenManager().popAllActivityExceptOne();
		}

	}

	/**
	 * Parses the cached JSON into lxrdata entries and keeps only those whose group id equals the
	 * id extra. It records each name-to-id pair for onClick, then builds, sorts and attaches the
	 * adapter.
	 */
	private void qqdata() {
		Gson gson = new Gson();
		collection = gson.fromJson(lxrdata, new TypeToken<List<lxrdata>>() {
		}.getType());
		List<lxrdata> constact = new ArrayList<lxrdata>();
		for (int i = 0; i < collection.size(); i++) {
			lxrdata data1 = collection.get(i);
			if (data1.getGroupId().equals(id)) {
				constact.add(data1);
				lxrid.put(data1.getName(), data1.getUserId());
			}
		}
		SourceDateList = filledData(constact);
		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);
		LayoutInflater layoutInflater = getLayoutInflater();
		adapter = new SortAdapter(mContext, SourceDateList,layoutInflater);
		// A non-empty xztype extra makes the adapter call setdanxuan(true).
		if (xztype != null && !xztype.equals("")) {
			adapter.setdanxuan(true);
		}
		if(txl!=null&&!txl.equals("")){
			adapter.settype(true);
		}
		sortListView.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.maillist, menu);
		return true;
	}

}
