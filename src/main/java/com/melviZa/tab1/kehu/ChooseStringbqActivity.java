/*
 * Lets the user pick from a fixed set of labels passed in as one comma-separated "data" extra,
 * e.g. "a,b,c" gives three grid cells. Tapping a cell toggles its flag in xzdata, redraws the grid
 * and switches the save button between blue and gray, depending on whether any label is selected.
 * Save returns the selected labels joined by commas under "label" with result code 10. With
 * nothing selected, or on cancel, the activity finishes without setting a result.
 */
package com.melviZa.tab1.kehu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.cynevo.melviZa.R;

import java.util.ArrayList;

public class ChooseStringbqActivity extends Activity {

	private GridAdapter adapter;
	/**
	 * Labels parsed from the "data" extra; the grid size and xzdata length both follow
	 * splits.length.
	 */
	private String[] splits;
	private TextView changebq_bc;
	private ArrayList<Boolean> xzdata=new ArrayList<Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_stringbq);
		//得到界面传过来的data
		Intent intent=getIntent();
		String data=intent.getStringExtra("data");
		// A missing "data" extra would make split throw; an empty string still yields one empty
		// label.
		splits = data.split(",");
		for (int i = 0; i < splits.length; i++) {
			xzdata.add(false);
		}
			GridView crm_gridView = (GridView) findViewById(R.id.gridView1);
			crm_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					Boolean b = xzdata.get(position);
					//让它反向
					xzdata.set(position, !b);
					adapter.notifyDataSetChanged();
					// 2 means no label is selected and 1 means at least one is; c only picks the
					// save button's colours.
					int c=2;
					//对改变样式时，对提示也改变
					for (int i = 0; i < xzdata.size(); i++) {
						 b=xzdata.get(i);
						//如果有一个变蓝，都将确定那个位置变蓝
						if(b){
							c=1;
						}
					}
					if(c==1){
						changebq_bc.setBackgroundResource(R.drawable.bg_blue_bigjiao);
						changebq_bc.setTextColor(getResources().getColor(R.color.white));
					}else{
						changebq_bc.setTextColor(getResources().getColor(R.color.shen_gray));
						changebq_bc.setBackgroundResource(R.drawable.bg_gray_jiao);
					}
					
				}
			});
			 adapter = new GridAdapter();
			crm_gridView.setAdapter(adapter);
			// Assigned after the grid listener is set but before any tap can reach it, so the
			// listener always finds the button.
			changebq_bc = (TextView) findViewById(R.id.changebq_bc);
			changebq_bc.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					StringBuffer data = new StringBuffer();
					for (int i = 0; i < xzdata.size(); i++) {
						Boolean b = xzdata.get(i);
						if(b){
							String label = splits[i];
							data.append(label+",");
						}
					}
					String name;
					if(data.length()!=0){
					name = data.toString();
					// Removes the trailing comma, e.g. b and c selected give "b,c".
					name = name.substring(0, name.length()-1);
					Log.e("88888888", name+"9999999");
					Intent data2=new Intent();
					data2.putExtra("label", name);
					// Result code 10 with the "label" extra is the only way this screen reports a
					// choice back.
					setResult(10, data2);
					finish();}else{
						// Closing with nothing selected sets no result, so the caller receives its
						// default cancel.
						finish();
					}
					
				}
			});
			findViewById(R.id.choosebq_qx).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
					
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.choose_stringbq, menu);
		return true;
	}
	     private  class GridAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return splits.length;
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
				convertView = getLayoutInflater().inflate(R.layout.bqchoose_itme, null);
				holder.xzbq_bq = (TextView) convertView.findViewById(R.id.xzbq_bq);
				convertView.setTag(holder);
			}else{
				 holder=(ViewHolder) convertView.getTag();
			}
			//判读是否被点蓝了
			Boolean b = xzdata.get(position);
			// Blue marks a selected label and the bordered background an unselected one, matching
			// the fragment's grid.
			if(b){
				holder.xzbq_bq.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_blue_bigjiao));
			}else{
				holder.xzbq_bq.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_border));
			}
			 String labeldata = splits[position];
			holder.xzbq_bq.setText(labeldata);
			return convertView;
		}
           
	   }
	public class ViewHolder{
		TextView xzbq_bq;
	}

}
