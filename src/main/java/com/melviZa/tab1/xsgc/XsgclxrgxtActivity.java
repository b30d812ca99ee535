/*
 * Shows a project's contacts as an indented tree and opens a contact screen when a row or the add
 * button is tapped. onCreate wires the title bar, then initview reads the project id and creates
 * the adapter and loading popup, then loadLinkmen posts to GetProjectLinkman. The response is
 * parsed into collection and reordered into pxcollection so every child follows its parent.
 * pxcollection is shared by the adapter and the row click handler. A result coming back from the
 * add screen triggers a fresh load.
 */
package com.melviZa.tab1.xsgc;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.xmlxrgxtdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.DisplayUtil;
import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.popview.JiazPop;

/**
 * 销售过程联系人关系图
 *
 */
public class XsgclxrgxtActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Project id from the "id" extra; it is sent with every load and passed on to XmlxrActivity.
	 */
	private String id;
	/**
	 * Raw parsed list; sorting removes the root from it and matches children against what is left.
	 */
	ArrayList<xmlxrgxtdata> collection = new ArrayList<xmlxrgxtdata>();
	/**
	 * Display order after sorting; getCount, getView and the row click all index into this list,
	 * so they stay aligned.
	 */
	private ArrayList<xmlxrgxtdata> pxcollection = new ArrayList<xmlxrgxtdata>();
	private XmlxrAdapter adapter;
	private JiazPop jiazPop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xsgclxrgxt);
		inittitlebar();
		// Must run before loadLinkmen, which uses the id, adapter and jiazPop set up here.
		initview();
		loadLinkmen();
	}

	private void loadLinkmen() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> vsparams = new HashMap<String, String>();
			vsparams.put("userId", userid);
			vsparams.put("id", id);
			if (this != null && !isFinishing()) {
				jiazPop.show();
			}
			HTTPUtils.postVolley(interfaceUrl+"/GetProjectLinkman", vsparams, new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					if (XsgclxrgxtActivity.this != null && !XsgclxrgxtActivity.this.isFinishing()) {
						jiazPop.dismiss();
						ToastUtils.show(XsgclxrgxtActivity.this, "加载失败");
					}
				}
				@Override
				public void onResponse(String arg0) {
					if (XsgclxrgxtActivity.this != null && !XsgclxrgxtActivity.this.isFinishing()) {
						jiazPop.dismiss();
					}
					if (arg0 == null || arg0.equals("")) {
						return;
					}
					// Drops 8 leading and 3 trailing characters before parsing as a JSON array;
					// for a 30-character response substring(8, 27) keeps characters 8 through 26.
					String substring = arg0.substring(8,arg0.length()-3);
					Log.e("8888888", arg0);
					Gson gson = new Gson();
					collection = gson.fromJson(substring,
							new TypeToken<List<xmlxrgxtdata>>() {
							}.getType());
					// Cleared so a reload after onActivityResult replaces the rows instead of
					// appending to them.
					pxcollection.clear();
					if (collection.isEmpty()) {
						adapter.notifyDataSetChanged();
						return;
					}
					//排序
					xmlxrgxtdata root = collection.get(0);
					// The first item is taken as the root; each level appends one "0", so the
					// string's length is depth plus one.
					root.setJiceng("0");
					pxcollection.add(root);
					collection.remove(root);
					// pxcollection grows while it is walked, so each inserted child is later
					// scanned for its own children, giving a depth-first listing. With A (id 1), B
					// (id 2, parent 1), C (parent 1) and D (parent 2): i=0 inserts B and C after
					// A, giving [A,B,C]; i=1 inserts D after B, giving [A,B,D,C].
					for (int i = 0; i < pxcollection.size(); i++) {
						xmlxrgxtdata bedata = pxcollection.get(i);
						String jiceng= bedata.getJiceng();
						String ids= bedata.getId();
						int h=0;
						for (int j = 0; j < collection.size(); j++) {
							xmlxrgxtdata data = collection.get(j);
							String parentId = data.getParentId();
							// h counts children already placed after this node, so siblings keep
							// their original order; items whose parentId matches no placed id are
							// never shown.
							if (ids.equals(parentId)) {
								data.setJiceng(jiceng+"0");
								pxcollection.add(i+h+1, data);
								h++;
							}
						}
					}
					Log.e("jjjjjjjjjjj", pxcollection.toString());
					adapter.notifyDataSetChanged();
				}
				
			});
		}else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	private void initview() {
		id = getIntent().getStringExtra("id");
		ListView xsgclxrgxt_listview=(ListView) findViewById(R.id.xsgclxrgxt_listview);
		adapter=new XmlxrAdapter();
		xsgclxrgxt_listview.setAdapter(adapter);
		xsgclxrgxt_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads pxcollection directly because getItem returns null.
				xmlxrgxtdata data = pxcollection.get(position);
				Intent intent= new Intent(XsgclxrgxtActivity.this, XmlxrActivity.class);
				intent.putExtra("id", XsgclxrgxtActivity.this.id);
				intent.putExtra("contactId", data.getId());
				startActivity(intent);
			}
		});
		jiazPop = new JiazPop(this, xsgclxrgxt_listview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_cz:
			// 添加联系人
			Intent intent = new Intent(this, XmlxrActivity.class);
			intent.putExtra("id", id);
			// The add path sends contactId "0" where row taps send a real contact id, and it asks
			// for a result with request code 1.
			intent.putExtra("contactId", "0");
			startActivityForResult(intent, 1);
			break;
		}
	}
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Any returned Intent reloads the tree; request and result codes are not checked.
		if (arg2 !=null) {
			loadLinkmen();
		}
		super.onActivityResult(arg0, arg1, arg2);
	}
	private void inittitlebar() {
		TextView title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("项目联系人关系图");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		TextView cz = (TextView) findViewById(R.id.titlebar_cz);
		cz.setBackgroundResource(R.color.transparent);
		cz.setVisibility(View.VISIBLE);
		cz.setText("添加");
		cz.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.xsgclxrgxt, menu);
		return true;
	}

	private class xdjlViewHolder {
		TextView xsgclxrgxt_listitem_name;
		TextView xsgclxrgxt_listitem_gx;
	}
	/**
	 * Row adapter over pxcollection; getItem and getItemId are placeholders, so rows are only
	 * reached by position.
	 */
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
			xdjlViewHolder holder;
			// Inflates a row and caches its two TextViews in the tag only when no recycled view is
			// supplied.
			if (arg1 == null) {
				holder = new xdjlViewHolder();
				arg1 = getLayoutInflater().inflate(
						R.layout.xsgclxrgxt_listitem, null);
				holder.xsgclxrgxt_listitem_name = (TextView) arg1
						.findViewById(R.id.xsgclxrgxt_listitem_name);
				holder.xsgclxrgxt_listitem_gx = (TextView) arg1
						.findViewById(R.id.xsgclxrgxt_listitem_gx);
				arg1.setTag(holder);
			} else {
				holder = (xdjlViewHolder) arg1.getTag();
			}
			xmlxrgxtdata data = pxcollection.get(arg0);
			String jiceng = data.getJiceng();
			int jl=jiceng.length();
			int bj = DisplayUtil.dip2px(XsgclxrgxtActivity.this, 15);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.xsgclxrgxt_listitem_name.getLayoutParams();
			// Indents by 15dp per level below the root: jiceng "000" has length 3, giving a left
			// margin of 2 × 15dp.
			layoutParams.leftMargin = bj*(jl-1);
			holder.xsgclxrgxt_listitem_name.setLayoutParams(layoutParams);
			holder.xsgclxrgxt_listitem_name.setText(data.getName());
			holder.xsgclxrgxt_listitem_gx.setText(data.getDecision());
			return arg1;
		}
	}
}
