/*
 * Loads the Document_KB_Type tree from GetTreeData, flattens it into depth-first display order,
 * and lets the user expand or collapse nodes and pick one. collection keeps the raw nodes, and
 * pxcollection is the display order built from them. The adapter and the click handler index only
 * into pxcollection. Tapping a node that has children changes the visibility flags of the rows
 * below it. Tapping a leaf returns its name and id with result code 2. The activity pushes itself
 * onto ScreenManager's stack on create and pops itself on destroy.
 */
package com.melviZa.tab4.zsk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.zsklxdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.DisplayUtil;
import util.HTTPUtils;
import util.NetUtils;
import util.ScreenManager;
import util.ToastUtils;
import util.VolleyListener;
import util.popview.JiazPop;

public class ZsklxActivity extends BaseActivity implements View.OnClickListener {

	private JiazPop jiazPop;

	/**
	 * Raw nodes in server order. They are used only while pxcollection is being built.
	 */
	private ArrayList<zsklxdata> collection = new ArrayList<zsklxdata>();

	/**
	 * Display order: each node is followed by its subtree. Row positions in the list view index
	 * into this list.
	 */
	private ArrayList<zsklxdata> pxcollection = new ArrayList<zsklxdata>();

	private XmlxrAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zsklx);
		inittitlebar();
		// initview must run before httpdata, because httpdata shows jiazPop and initview creates
		// it.
		initview();
		httpdata();
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ScreenManager.getScreenManager().popActivity(this);
	}

	private void httpdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("table", "Document_KB_Type");
			map.put("filter", "");
			// Shown before the post and dismissed in both callbacks.
			if (this != null && !this.isFinishing()) {
				jiazPop.show();
			}
			HTTPUtils.postVolley(interfaceUrl + "/GetTreeData", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							if (ZsklxActivity.this != null
									&& !ZsklxActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}
							ToastUtils.show(ZsklxActivity.this, "加载失败");
						}

						@Override
						public void onResponse(String arg0) {
							if (ZsklxActivity.this != null
									&& !ZsklxActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}
							if (null == arg0 || arg0.equals("")) {
								return;
							} else {
								// Same trimming as the list screen: 8 leading and 3 trailing
								// characters are dropped before parsing.
								String substring = arg0.substring(8,
										arg0.length() - 3);
								Log.e("hhhhhhhhhhhh", arg0);
								Gson gson = new Gson();
								collection = gson.fromJson(substring,
										new TypeToken<List<zsklxdata>>() {
										}.getType());

								// Cleared so that a repeated load does not duplicate rows.
								pxcollection.clear();
								for (int i = 0; i < collection.size(); i++) {
									zsklxdata bean = collection.get(i);
									String parentId = bean.getParentId();
									// Roots are the nodes whose parentId is "0". Each gets jiceng
									// "0" and both visibility flags set, so roots are always
									// shown.
									if (parentId.equals("0")) {
										bean.setJiceng("0");
										bean.setIfkj(true);
										bean.setFlifkj(true);
										pxcollection.add(bean);
									}
								}
								// Insert each node's children right after it; the list grows while iterating
								for (int j = 0; j < pxcollection.size(); j++) {
									zsklxdata bean = pxcollection.get(j);
									String jiceng = bean.getJiceng();
									String id = bean.getId();
									// n counts the children found so far. Each child goes in at j
									// + n, so children keep their order from collection and sit
									// right after the parent; a parent at j=2 with children A and
									// B puts A at 3 and B at 4. The loop reaches a child after it
									// has been inserted, so grandchildren are added then, which
									// gives depth-first order.
									int n = 0;
									for (int i = 0; i < collection.size(); i++) {
										zsklxdata bean2 = collection.get(i);
										String parentId = bean2.getParentId();
										if (id.equals(parentId)) {
											// Each level adds one "0": root "0", child "00",
											// grandchild "000". The string's length is depth + 1,
											// and it drives both the indentation and the bound of
											// the collapse loop.
											String str = jiceng + "" + "0";
											bean2.setJiceng(str);
											n++;
											pxcollection.add(j + n, bean2);
										}
									}
									// A node with no children is marked kd, so tapping it returns
									// it as the choice. Otherwise its child count is stored for
									// the row label.
									if (n == 0) {
										bean.setKd(true);
									} else {
										bean.setSubCount(n);
									}

								}
								Log.e("jjjjjjjjjjj", pxcollection.toString());
								adapter.notifyDataSetChanged();
							}
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	private void initview() {
		ListView xsgclxrgxt_listview = (ListView) findViewById(R.id.xsgclxrgxt_listview);
		adapter = new XmlxrAdapter();
		xsgclxrgxt_listview.setAdapter(adapter);
		xsgclxrgxt_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Used as an index with no offset, unlike the list screen's handler.
				zsklxdata itemData = pxcollection.get(arg2);
				boolean kd = itemData.isKd();
				if (!kd) {
					String id = itemData.getId();
					// The clicked row's own ifkj is read once, before the loop changes any rows
					// below it.
					boolean ifkj = itemData.isIfkj();
					// Walks the rows after the clicked one, toggling ifkj on each whose parentId
					// is the clicked id and folding deeper rows. It stops at the first row that is
					// not below the clicked one in the tree.
					for (int i = arg2 + 1; i < pxcollection.size()
							&& pxcollection.get(i).getJiceng().length() > itemData.getJiceng().length(); i++) {
						zsklxdata itemData1 = pxcollection.get(i);
						String parentId = itemData1.getParentId();
						// Direct children flip ifkj and copy the clicked row's ifkj into flifkj.
						// Every deeper row gets ifkj false, so its subtree stays hidden until its
						// own parent is tapped.
						if (id.equals(parentId)) {
							boolean b = itemData1.isIfkj();
							itemData1.setIfkj(!b);
							itemData1.setFlifkj(ifkj);
						} else {
							itemData1.setIfkj(false);
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					String name = itemData.getName();
					String id = itemData.getId();
					Intent intent = new Intent();
					intent.putExtra("type", name);
					intent.putExtra("id", id);
					// Result code 2, with the name as "type" and the id as "id". ZskActivity reads
					// only "id".
					setResult(2, intent);
					finish();
				}
			}
		});
		jiazPop = new JiazPop(this, xsgclxrgxt_listview);
		findViewById(R.id.zsklx_zsy).setOnClickListener(this);
	}

	private class XmlxrAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pxcollection.size();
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
			xdjlViewHolder vh;
			if (arg1 == null) {
				vh = new xdjlViewHolder();
				arg1 = getLayoutInflater().inflate(
						R.layout.xsgclxrgxt_listitem, null);
				vh.xsgclxrgxt_listitem_name = (TextView) arg1
						.findViewById(R.id.xsgclxrgxt_listitem_name);
				vh.xsgclxrgxt_listitem_gx = (TextView) arg1
						.findViewById(R.id.xsgclxrgxt_listitem_gx);
				vh.xsgclxrgxt_listitem_kj = (LinearLayout) arg1
						.findViewById(R.id.xsgclxrgxt_listitem_kj);
				arg1.setTag(vh);
			} else {
				vh = (xdjlViewHolder) arg1.getTag();
			}
			zsklxdata bean = pxcollection.get(arg0);
			String jiceng = bean.getJiceng();
			int length = jiceng.length();
			// Indents 15dp per level below the root; jiceng "000" (length 3) gives a left margin
			// of 2 × 15dp.
			int wo = DisplayUtil.dip2px(ZsklxActivity.this, 15.0F);
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) vh.xsgclxrgxt_listitem_name
					.getLayoutParams();
			param.leftMargin = (length - 1) * wo;
			vh.xsgclxrgxt_listitem_name.setLayoutParams(param);
			vh.xsgclxrgxt_listitem_name.setText(bean.getName());
			boolean ifkj = bean.isIfkj();
			boolean flifkj = bean.isFlifkj();
			// The row's section is visible only when both flags are true.
			if (flifkj && ifkj) {
				vh.xsgclxrgxt_listitem_kj.setVisibility(View.VISIBLE);
			} else {
				vh.xsgclxrgxt_listitem_kj.setVisibility(View.GONE);
			}
			vh.xsgclxrgxt_listitem_gx.setText(bean.getSubCount() + "");
			return arg1;
		}

	}

	private class xdjlViewHolder {
		LinearLayout xsgclxrgxt_listitem_kj;
		TextView xsgclxrgxt_listitem_name;
		TextView xsgclxrgxt_listitem_gx;
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = null;
		boolean nextflag = false;
		switch (arg0.getId()) {

		case R.id.titlebar_back:
			finish();
			break;
		case R.id.zsklx_zsy:
			// Opened without a request for a result. A keyword chosen there comes back to
			// ZskActivity as a broadcast.
			intent = new Intent(this, ZskssActivity.class);
			nextflag = true;
			break;

		}
		if (nextflag) {
			startActivity(intent);
		}

	}

	private void inittitlebar() {
		TextView title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("分类选择");

		findViewById(R.id.titlebar_back).setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.zsklx, menu);
		return true;
	}
}
