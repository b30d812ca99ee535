/*
 * Fragment that shows a grid of labels the user can toggle on and off, reporting through a Handler
 * whether any label is selected. Its view is inflated once and kept; onDestroyView detaches it so
 * the same view can be returned again. The host must call setdata only after onCreateView, since
 * it binds the grid and the Handler. xzdata holds one flag per label by index, and getdata joins
 * the names of the flagged labels.
 */
package com.melviZa.tab1.kehu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.cynevo.melviZa.R;

import data.labeldata;

import java.util.ArrayList;

import util.view.AutoWrapLinearLayout;

public class BqchooseFragment extends Fragment {

	/**
	 * Cached root view, kept across view destruction so the grid and its selection survive.
	 */
	private View inflate;
	private LayoutInflater inflater;
	private Context content;
	private Handler hand;
	private int[] ids={R.id.t0,R.id.t1,R.id.t2,R.id.t3,R.id.t4,R.id.t5,R.id.t6,R.id.t7,R.id.t8,R.id.t9,R.id.t10,
			R.id.t11,R.id.t12,R.id.t13,R.id.t14,R.id.t15,R.id.t16,R.id.t17,R.id.t18,R.id.t19,R.id.t20,R.id.t21,R.id.t22};
	private GridView crm_gridView;

	private GridAdapter adapter;
	private AutoWrapLinearLayout bar;
	//就是用来显示被选中了的标签的状态
	private ArrayList<Boolean> xzdata=new ArrayList<Boolean>();
	
	private  ArrayList<labeldata> collection=new ArrayList<labeldata>();
	public BqchooseFragment(){}
	//当Fragment暂时被销毁时调用
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		//把缓存的视图从父容器中移除，以便再次添加
		ViewGroup vg = (ViewGroup) inflate.getParent();
		vg.removeView(inflate);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//为了防止重新创建这个Fragment，就需要先判断
		if(inflate==null){
		  inflate = inflater.inflate(R.layout.fragment_bqchoose, container,
				false);
		   this.inflater=inflater;
		   content = getActivity();
		   initview();
		   Log.e("666666666", "Nihao");
		}
		return inflate;
	}
	private void initview() {
		crm_gridView = (GridView)inflate. findViewById(R.id.gridView1);
		crm_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Boolean b = xzdata.get(position);
				//让它反向
				xzdata.set(position, !b);
				adapter.notifyDataSetChanged();
				// 2 means nothing is selected and 1 means at least one label is; the loop sets c
				// to 1 when it finds any true flag.
				int c=2;
				//对改变样式时，对提示也改变，通知给主页面好判断
				for (int i = 0; i < xzdata.size(); i++) {
					 b=xzdata.get(i);
					//如果有一个变蓝，都将确定那个位置变蓝
					if(b){
						c=1;
					}
				}
				Message msg = new Message();
				msg.what=c;
				// hand comes from setdata, so a click before setdata has been called has no
				// handler to send to.
				hand.sendMessage(msg);
			}
		});
		
	}
	/**
	 * Copies the labels into the fragment's own list, so the caller's list can change afterwards,
	 * and attaches a new adapter.
	 */
	public void setdata(ArrayList<labeldata> collectionsz, Handler hand) {
		this.hand=hand;
		Log.e("666666666", "Nihao1111111");
		collection.clear();
		collection.addAll(collectionsz);
		adapter = new GridAdapter();
		crm_gridView.setAdapter(adapter);
		for (int i = 0; i < collectionsz.size(); i++) {
			xzdata.add(false);
		}
	}
	/**
	 * Builds a comma-joined list of selected label names, e.g. labels A, B and C with A and C
	 * selected give "A,C"; with nothing selected it returns "". The Activity argument is not used.
	 */
	public String getdata(Activity context) {
		//传回选中的内容
		StringBuffer data = new StringBuffer();
		boolean b;
		for (int i = 0; i < xzdata.size(); i++) {
		    b = xzdata.get(i);
			if(b){
				labeldata labeldata = collection.get(i);
				data.append(labeldata.getName()+",");
			}
		}
		String name="";
		if(data.length()!=0){
		name = data.toString();
		// Cuts the trailing comma left by the append loop.
		name = name.substring(0, name.length()-1);
		Log.e("88888888", name+"9999999");
		}
		return name;
	}
	     private  class GridAdapter extends BaseAdapter{
		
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
		   ViewHolder holder;
			if(convertView==null){
				 holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.bqchoose_itme, null);
				holder.xzbq_bq = (TextView) convertView.findViewById(R.id.xzbq_bq);
				convertView.setTag(holder);
			}else{
				 holder=(ViewHolder) convertView.getTag();
			}
			//判读是否被点蓝了
			Boolean b = xzdata.get(position);
			// Selected labels get the blue background and the rest the bordered one, so
			// notifyDataSetChanged is enough to redraw a toggle.
			if(b){
				holder.xzbq_bq.setBackgroundDrawable(content.getResources().getDrawable(R.drawable.bg_blue_bigjiao));
			}else{
				holder.xzbq_bq.setBackgroundDrawable(content.getResources().getDrawable(R.drawable.black_border));
			}
			labeldata labeldata = collection.get(position);
			holder.xzbq_bq.setText(labeldata.getName());
			return convertView;
		}
           
	   }
	public class ViewHolder{
		TextView xzbq_bq;
	}
	
}
