/*
 * Browses a group tree one level per screen and returns a picked person through a broadcast.
 * Cached contacts ("lxrdata") and tree JSON ("list") are read from the "userdata" preferences. A
 * missing cache is fetched through GetUserList and then GetTreeData. Each screen lists the child
 * groups of one group followed by that group's contacts. Tapping a group opens a nested screen or
 * LxrxzActivity, and tapping a contact broadcasts it. ScreenManager tracks every instance so a
 * pick can close the whole stack.
 */
package com.melviZa.tab3;

import adapter.MyAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.LxrxzActivity;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.bumendata;
import data.lxrdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.HTTPUtils;
import util.NetUtils;
import util.ScreenManager;
import util.SharePerefenceUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.popview.JiazPop;

/**
 * 通讯录
 * 
 */
public class LxrActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Group whose children this screen lists; at top level the roots are found by parentId "0"
	 * instead.
	 */
	private String id;
	/**
	 * JSON of the whole group tree; a null extra marks the top-level screen.
	 */
	private String list;
	private ListView txl_list;
	/**
	 * Every group in the tree, searched by parentId for children.
	 */
	private ArrayList<bumendata> collection = new ArrayList<bumendata>();
	private List<lxrdata> collectionlxr = new ArrayList<lxrdata>();
	/**
	 * Rows on screen: child groups first, then contacts wrapped as bumendata carrying "lxr".
	 */
	private ArrayList<bumendata> listarray = new ArrayList<bumendata>();
	/**
	 * Scratch list rebuilt on each group tap to decide where to navigate.
	 */
	private ArrayList<bumendata> listarraynext = new ArrayList<bumendata>();
	private MyAdapter signAdapter;
	private String xztype;
	private JiazPop jiazPop;
	private String string;
	/**
	 * Value of the "txl" extra, forwarded unchanged to every screen opened from here.
	 */
	private String contactsType;
	private ArrayList<String> arrayList;
	/**
	 * Contacts JSON, read from preferences or replaced by GetUserList; also passed to the adapter.
	 */
	private String lxrJson;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_txl);
		inittitlebar();
		initview();
		// Pushed here and popped in onDestroy so popAllActivityExceptOne can close the stack of
		// nested screens after a pick.
		ScreenManager.getScreenManager().pushActivity(LxrActivity.this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ScreenManager.getScreenManager().popActivity(LxrActivity.this);
	}
	private void initview() {
		HashMap<String, String> bySp = SharePerefenceUtils.getBySp(this, "userdata","lxrdata","list");
		
		lxrJson = bySp.get("lxrdata");
		Gson gsonlxr = new Gson();
		collectionlxr=gsonlxr.fromJson(lxrJson,
				new TypeToken<List<lxrdata>>() {
				}.getType());
		// Gson yields null for empty input, so an empty list stands in for no stored contacts.
		if (collectionlxr == null) {
			collectionlxr = new ArrayList<lxrdata>();
		}
		
		String lists = bySp.get("list");
		Log.e("fffffffffffff", lists);
		txl_list=(ListView) findViewById(R.id.txl_list);
		jiazPop = new JiazPop(this, txl_list);
		// The top level either loads from cache or fetches; nested screens always parse the passed
		// list.
		if (list == null) {
			// With no cached contacts, loadUserList fetches them and then chains into httpdata for
			// the tree.
			if (lxrJson.equals("")) {
				loadUserList();
			}else if (!lists.equals("")) {
				list=lists;
				
				Gson gson = new Gson();
				collection = gson.fromJson(lists,new TypeToken<List<bumendata>>() {
				}.getType());
				for (int i = 0; i < collection.size(); i++) {
					bumendata data = collection.get(i);
					String parentId= data.getParentId();
					if (parentId.equals("0")) {
						listarray.add(data);
					}
				}
				//联系人
				for (int i = 0; i < collectionlxr.size(); i++) {
					lxrdata lxr = collectionlxr.get(i);
					String  groupId = lxr.getGroupId();
					if (groupId.equals("0")) {
						// A contact becomes a row built with the literal "lxr", which the click
						// handler checks through getTag().
						bumendata bumendata=new bumendata(lxr.getUserId(), lxr.getName(), "", "lxr", "", "");
						listarray.add(bumendata);
					}
				}
			}else {
				// Contacts are cached but the tree is not, so only the tree is fetched.
				httpdata();
			}
			// Built before any fetch returns; httpdata later pushes the filled rows through
			// setdata.
			signAdapter = new MyAdapter(LxrActivity.this,listarray,collection,lxrJson,"");
			txl_list.setAdapter(signAdapter);
		}else {
			// Starts as "1" and becomes "" as soon as any group has a subCount other than "0".
			String s="1";
			Gson gson = new Gson();
			collection = gson.fromJson(list,new TypeToken<List<bumendata>>() {
			}.getType());
			for (int i = 0; i < collection.size(); i++) {
				bumendata data = collection.get(i);
				String parentId= data.getParentId();
				String subCount= data.getSubCount();
				if (parentId.equals(id)) {
					listarray.add(data);
				}
				// Checks every group in the tree, not only the children of id.
				if (!subCount.equals("0")) {
					s="";
				}
			}
			for (int i = 0; i < collectionlxr.size(); i++) {
				lxrdata lxr = collectionlxr.get(i);
				String  groupId = lxr.getGroupId();
				if (groupId.equals(id)) {
					bumendata bumendata=new bumendata(lxr.getUserId(), lxr.getName(), "", "lxr", "", "");
					listarray.add(bumendata);
				}
			}
			
			Log.e("ffffff", listarray.toString());
			
			signAdapter = new MyAdapter(LxrActivity.this,listarray,collection,lxrJson,s);
			txl_list.setAdapter(signAdapter);
		}
				
		txl_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				bumendata bedata = listarray.get(position);
				// Group rows navigate; "lxr" rows are treated as a final choice.
				if (!bedata.getTag().equals("lxr")) {
					listarraynext.clear();
					for (int i = 0; i < collection.size(); i++) {
						bumendata data = collection.get(i);
						String parentId= data.getParentId();
						if (parentId.equals(bedata.getId())) {
							listarraynext.add(data);
						}
					}
					Log.e("44444444444444444", listarraynext.size()+"999");
					// A group with no child groups opens LxrxzActivity; otherwise another
					// LxrActivity level opens.
					if (listarraynext.size() == 0) {
						Intent intent = new Intent(LxrActivity.this,LxrxzActivity.class);
						intent.putExtra("title", bedata.getName());
						intent.putExtra("id", bedata.getId());
						intent.putExtra("txl", contactsType);
						if (xztype != null&& !xztype.equals("")) {
							intent.putExtra("xztype", xztype);
						}
						startActivity(intent);
					} else {
						Intent intent = new Intent(LxrActivity.this,LxrActivity.class);
						intent.putExtra("title", bedata.getName());
						// Passes the whole tree JSON so the nested screen can parse it instead of
						// fetching again.
						intent.putExtra("list", list);
						if (xztype != null&& !xztype.equals("")) {
							intent.putExtra("xztype", xztype);
						}
						intent.putExtra("id", bedata.getId());
						intent.putExtra("txl", contactsType);
						startActivity(intent);
					}
				}else {
					// 发广播
					Intent intent = new Intent();
					String name = bedata.getName();
					intent.putExtra("renyuan", name);
					intent.putExtra("renyuanid", bedata.getId());
					intent.setAction("www.111");
					intent.setPackage(getPackageName());
					LxrActivity.this.sendBroadcast(intent);
					// 关闭Activity
					ScreenManager.getScreenManager().popAllActivityExceptOne();
				}
			}
		});
	}

	private void inittitlebar() {
		Intent intent = getIntent();
		// initview depends on list, id, xztype and contactsType, so this must run first.
		list = intent.getStringExtra("list");
		String title = intent.getStringExtra("title");
		id = intent.getStringExtra("id");
		xztype = intent.getStringExtra("xztype");
		contactsType = intent.getStringExtra("txl");
		TextView titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		if (title !=null) {
			titlebar_title.setText(title);
		}else {
			titlebar_title.setText("内部通讯录");
		}
		findViewById(R.id.titlebar_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.txl, menu);
		return true;
	}

	private void loadUserList() {
		if (NetUtils.isNetConnected(LxrActivity.this)) {
			Map<String, String> vsparams = new HashMap<String, String>();
			vsparams.put("filter","");
			vsparams.put("showAll","1");
			vsparams.put("userId", userid);
			if (this != null && !isFinishing()) {
				jiazPop.show();
			}
			HTTPUtils.postVolley(interfaceUrl + "/GetUserList", vsparams,new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					if (LxrActivity.this != null&& !LxrActivity.this.isFinishing()) {
						jiazPop.dismiss();
					}
					ToastUtils.show(LxrActivity.this, "加载失败");
				}

				@Override
				public void onResponse(String arg0) {
					try {
						if (LxrActivity.this != null&& !LxrActivity.this.isFinishing()) {
							jiazPop.dismiss();
						}
						if (arg0 != null && !arg0.equals("")) {
							// Removes one character from each end before parsing as a JSON object;
							// a 10-character response keeps characters 1 through 8.
							String substring = arg0.substring(1,arg0.length() - 1);
							Log.e("ssssssssss", arg0);
							JSONObject jsonObject = new JSONObject(substring);
							lxrJson = jsonObject.getString("data");
							Map<String, String> hashMap = new HashMap<String, String>();
							hashMap.put("lxrdata", lxrJson);
							lxrJson = lxrJson;
							// Persisting "lxrdata" lets a later top-level visit skip this request.
							SharePerefenceUtils.saveBySp(LxrActivity.this,"userdata", hashMap);
							
							Gson gsonlxr = new Gson();
							collectionlxr=gsonlxr.fromJson(lxrJson,
									new TypeToken<List<lxrdata>>() {
									}.getType());
						}
						// Runs even when the response was empty, so the tree still loads. A
						// JSONException also loads the tree from the catch block.
						httpdata();
					} catch (JSONException e) {
						e.printStackTrace();
						httpdata();
					}
				}
			});
		} else {
			// 网络未连接
			ToastUtils.show(LxrActivity.this, "请连接网络");
		}
	}
	private void httpdata() {
		// Fetches the Team_UserGroups tree, fills the top-level rows, then computes subCount for
		// each group in the background.
		Map<String, String> vsparams = new HashMap<String, String>();
		vsparams.put("userId", userid);
		vsparams.put("table", "Team_UserGroups");
		vsparams.put("filter","");
		if (this != null && !isFinishing()) {
			jiazPop.show();
		}
		HTTPUtils.postVolley(interfaceUrl + "/GetTreeData", vsparams,new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (LxrActivity.this != null
						&& !LxrActivity.this.isFinishing()) {
					jiazPop.dismiss();
				}
				ToastUtils.show(LxrActivity.this, "加载失败");
			}

			@Override
			public void onResponse(String arg0) {
				try {
					if (LxrActivity.this != null
							&& !LxrActivity.this.isFinishing()) {
						jiazPop.dismiss();
					}
					if (arg0 == null || arg0.equals("")) {
						return;
					}
					String substring = arg0.substring(1,
							arg0.length() - 1);
					Log.e("ssssssssssaaaaaaaaaaaaaaa", arg0);
					JSONObject jsonObject = new JSONObject(substring);
					// Kept in list so group taps can forward the tree even before the background
					// pass replaces it.
					list = jsonObject.getString("data");
					Gson gson = new Gson();
					collection = gson.fromJson(list,
							new TypeToken<List<bumendata>>() {
							}.getType());
					// Appends to listarray, which is empty on this path because the cached
					// branches were skipped.
					for (int i = 0; i < collection.size(); i++) {
						bumendata data = collection.get(i);
						if (data.getParentId().equals("0")) {
							listarray.add(data);
						}
					}
					//联系人
					for (int i = 0; i < collectionlxr.size(); i++) {
						lxrdata lxr = collectionlxr.get(i);
						String  groupId = lxr.getGroupId();
						if (groupId.equals("0")) {
							bumendata bumendata=new bumendata(lxr.getUserId(), lxr.getName(), "", "lxr", "", "");
							listarray.add(bumendata);
						}
					}
					Log.e("nihao1111111", collection.size()+"");
					// Passes "1" where the cached branch passed "", since subCount has not been
					// computed yet.
					signAdapter.setdata(listarray,collection,lxrJson,"1");
					// Runs off the main thread and updates, in place, the same bumendata objects
					// the adapter received.
					new Thread(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < collection.size(); i++) {
								bumendata bedata = collection.get(i);
								String cpid= bedata.getId();
								int h=0;
								// h counts the direct child groups of cpid.
								for (int j = 0; j < collection.size(); j++) {
									bumendata data = collection.get(j);
									String parenId = data.getParentId();
									if (parenId.equals(cpid)) {
										h++;
									}
								}
								// A group with no child groups gets its contact count as subCount
								// instead.
								if (h==0) {
									List<lxrdata> collectionlxr=gson.fromJson(lxrJson,
											new TypeToken<List<lxrdata>>() {
											}.getType());
									if (collectionlxr == null) {
										collectionlxr = new ArrayList<lxrdata>();
									}
									int s=0;
									for (int j = 0; j < collectionlxr.size(); j++) {
										lxrdata lxr = collectionlxr.get(j);
										String  groupId = lxr.getGroupId();
										if (groupId.equals(cpid)) {
											s++;
										}
									}
									// A group with 3 contacts and no child groups gets "3"; a
									// group with 2 child groups gets "2" whatever its contacts.
									bedata.setSubCount(s+"");
								}else {
									bedata.setSubCount(h+"");
								}
								
							}
							// Stores the tree with subCount filled in. Later top-level visits take
							// the cached branch, and nested screens receive this JSON as "list",
							// handed over on the main thread that reads it.
							final String s = gson.toJson(collection);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									list=s;
									Map<String, String> hashMap = new HashMap<String, String>();
									hashMap.put("list", s);
									SharePerefenceUtils.saveBySp(LxrActivity.this, "userdata",hashMap);
								}
							});
						}
					}).start();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
