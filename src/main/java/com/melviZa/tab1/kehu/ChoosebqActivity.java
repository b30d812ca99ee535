/*
 * Lets the user pick customer labels and returns them to the caller. onCreate wires the views,
 * then httpdata fetches every label from the server and datacl groups them by type into at most
 * ten tabs, each backed by a BqchooseFragment page in the pager. Pages are built lazily by the
 * adapter and filled 300 ms later with that type's labels, plus the handler they use to restyle
 * the save button. On save, each created page's selection is joined with commas and returned under
 * "label" with result code 2.
 */
package com.melviZa.tab1.kehu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.labeldata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.view.AutoWrapLinearLayout;
import util.view.CustomViewPager;

/**选择标签
 *
 *
 */
public class ChoosebqActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Replaced wholesale by the Gson parse in datacl, so anything added before the response is
	 * discarded.
	 */
	private ArrayList<labeldata> collection = new ArrayList<labeldata>();//全部标签数据
	private ArrayList<Boolean> xzdata = new ArrayList<Boolean>();
	/**
	 * Distinct label types in first-seen order, capped at ids.length; an index here is also the
	 * tab index, the pager position and the index into ids.
	 */
	private ArrayList<String> titlename = new ArrayList<String>();
	
	private TextView changebq_bc;
	private LinearLayout choosebq_bar1;
	private AutoWrapLinearLayout choosebq_bar2;
	private FrameLayout choose_bqy;
	private CustomViewPager mpager;
	private FragmentManager fm;
	/**
	 * One slot per tab, filled only when the adapter builds that page, so a page never created
	 * stays null and save skips it.
	 */
	private BqchooseFragment[] bqstring;
	
	/**
	 * Ten fixed view ids, which is why at most ten tabs can exist.
	 */
	private int[] ids = new int[]{R.id.bar1,R.id.bar2,R.id.bar3,R.id.bar4,R.id.bar5,R.id.bar6,R.id.bar7,R.id.bar8,R.id.bar9,R.id.bar10};
	/**
	 * Tab TextViews in the same order as titlename, restyled together by bg.
	 */
	private ArrayList<TextView> view = new ArrayList<TextView>();
	/**
	 * Fragments receive this handler through setdata; what 1 makes the save button blue with white
	 * text, what 2 turns it gray.
	 */
	private Handler hand = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				changebq_bc.setBackgroundResource(R.drawable.bg_blue_bigjiao);
				changebq_bc.setTextColor(getResources().getColor(R.color.white));
				break;
			case 2:
				changebq_bc.setTextColor(getResources().getColor(R.color.shen_gray));
				changebq_bc.setBackgroundResource(R.drawable.bg_gray_jiao);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosebq);
		initview();
		httpdata();
	}
	private void initview() {
		choosebq_bar1=(LinearLayout)findViewById(R.id.choosebq_bar1);
		changebq_bc = (TextView) findViewById(R.id.changebq_bc);//保存
		changebq_bc.setOnClickListener(this);//保存
		findViewById(R.id.choosebq_qx).setOnClickListener(this);//退出
		mpager = (CustomViewPager) findViewById(R.id.choosebq_baoxiu);
		fm = getSupportFragmentManager();
		// Keeps pages up to three positions from the current one alive, so their fragments and
		// selections survive paging.
		mpager.setOffscreenPageLimit(3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bar1:
				bg(0);
				mpager.setCurrentItem(0);
				break;
			case R.id.bar2:
				bg(1);
				mpager.setCurrentItem(1);
				break;
			case R.id.bar3:
				bg(2);
				mpager.setCurrentItem(2);
				break;
			case R.id.bar4:
				bg(3);
				mpager.setCurrentItem(3);
				break;
			case R.id.bar5:
				bg(4);
				mpager.setCurrentItem(4);
				break;
			case R.id.bar6:
				bg(5);
				mpager.setCurrentItem(5);
				break;
			case R.id.bar7:
				bg(6);
				mpager.setCurrentItem(6);
				break;
			case R.id.bar8:
				bg(7);
				mpager.setCurrentItem(7);
				break;
			case R.id.bar9:
				bg(8);
				mpager.setCurrentItem(8);
				break;
			case R.id.bar10:
				bg(9);
				mpager.setCurrentItem(9);
				break;
			case R.id.changebq_bc://保存修改
				StringBuffer labelString = new StringBuffer();
				for (int i = 0; bqstring != null && i < bqstring.length; i++) {
					if(bqstring[i]==null){
						continue;//该页尚未创建
					}
					String getdata = bqstring[i].getdata(ChoosebqActivity.this);
					if(getdata.equals("")){
					}else{
					labelString.append(getdata+",");
					}
				}
				// Pages returning "a" and "b,c" build "a,b,c,", and the last character is cut to
				// give "a,b,c"; with nothing selected no result is set before finishing.
				if(labelString.length()!=0){
					String label = labelString.toString();
					String substring = label.substring(0,label.length()-1);
					Log.e("7777777777",substring+"9999999");
					Intent data = new Intent();
					data.putExtra("label", substring);
					this.setResult(2, data);
				}
				ChoosebqActivity.this.finish();
				break;
			case R.id.choosebq_qx://取消选择
				ChoosebqActivity.this.finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Highlights tab i and clears the rest; the first tab gets the left-edge border, the last the
	 * right-edge one, others the middle one, so with three tabs bg(2) uses blue_border_right, and
	 * with one tab bg(0) takes the left style.
	 */
	private void bg(int i) {
		for (int j = 0; j <view.size(); j++) {
			TextView view2 = view.get(j);
			if(i==j){
				if(i==0){
					view2.setBackgroundResource(R.drawable.blue_border_left);
				}else if(i==(view.size()-1)){
					view2.setBackgroundResource(R.drawable.blue_border_right);
				}else{
					view2.setBackgroundResource(R.drawable.blue_border_zhong);
				}
				view2.setTextColor(getResources().getColor(R.color.white));
			}else{
				view2.setTextColor(getResources().getColor(R.color.shen_gray));
				view2.setBackgroundResource(R.color.transparent);
			}
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.choosebq, menu);
		return true;
	}


	private void httpdata() {
		// With no connection only a toast is shown, so no tabs or pages are ever built.
		if(!NetUtils.isNetConnected(ChoosebqActivity.this)){
			ToastUtils.show(ChoosebqActivity.this, "请连接网络");
		}else{
			Map<String,String> param = new HashMap<String, String>();
			String url = interfaceUrl+"/GetCustomerLabel";
			HTTPUtils.postVolley(url, param, new VolleyListener(){
				@Override
				public void onResponse(String result) {
					if(result!=null && !result.equals("")){
						// Takes the JSON array by dropping the first 8 and last 3 characters of
						// the reply; a reply shorter than 11 characters makes substring throw.
						String substring = result.substring(8,result.length()-3);
						Log.e("444444444444444",substring);
						datacl(substring);
					}
				}
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtils.show(ChoosebqActivity.this, "获取标签失败");
				}});
		}
	}

	private void datacl(String substring) {
		Gson gson = new Gson();
		collection = gson.fromJson(substring, new TypeToken<List<labeldata>>() {}.getType());
		for (int i = 0; i < collection.size(); i++) {
			String name = collection.get(i).getType();
			boolean contains = titlename.contains(name);//是否包含在titlen这个数组中
			// Duplicate types are skipped, and types beyond the tenth are dropped, so their labels
			// appear on no page.
			if(!contains && titlename.size() < ids.length){//不包括
				titlename.add(name);//就添加进去
			}
		}
		for (int i = 0; i < titlename.size(); i++) {
			Log.e("111111",titlename.size()+"");
			TextView textView = new TextView(this.getApplication());
			
			// The fixed id lets onClick map a tapped tab back to its index.
			textView.setId(ids[i]);
			textView.setText(titlename.get(i));
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(10, 10, 10, 10);
			textView.setOnClickListener(this);
			// The first tab starts highlighted to match setCurrentItem(0) at the end of this
			// method.
			if(i==0){
				textView.setBackgroundResource(R.drawable.blue_border_left);
				textView.setTextColor(getResources().getColor(R.color.white));
			}else{
				textView.setBackgroundResource(R.color.transparent);
				textView.setTextColor(getResources().getColor(R.color.shen_gray));
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight=1;
			textView.setLayoutParams(params);
			view.add(textView);
			choosebq_bar1.addView(textView);
		}
		
		// Sized only after titlename is final, so every pager position has a slot.
		bqstring = new BqchooseFragment[titlename.size()];
		mpager.setAdapter(new FragmentPagerAdapter(fm) {
			
			@Override
			public int getCount() {
				return titlename.size();
			}
			
			@Override
			public Fragment getItem(final int position) {
				// Captures the position for the delayed task; the task filters collection down to
				// labels whose type equals this tab's title.
				final int pos = position;
				BqchooseFragment tab1 = new BqchooseFragment();
				bqstring[position] = tab1;
				// The fragment has only just been constructed here, so its data is pushed 300 ms
				// later rather than immediately.
				mpager.postDelayed(new Runnable(){
					@Override
					public void run() {
						ArrayList<labeldata> collectionsz = new ArrayList<labeldata>();
						String string = titlename.get(pos);
						for (int j = 0; j < collection.size(); j++) {
							labeldata labeldata = collection.get(j);
							String type = labeldata.getType();
							if(string.equals(type)){
								collectionsz.add(labeldata);
							}
						}
						bqstring[pos].setdata(collectionsz,hand);
					}
				}, 300);//延迟后再给该页填充数据
				return tab1;
			}
			
		});
		// Opens on the first type, whose tab was already styled as selected.
		mpager.setCurrentItem(0);
	}
}
