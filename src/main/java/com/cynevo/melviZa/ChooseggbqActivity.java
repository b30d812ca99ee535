/*
 * Lets the user pick any number of tags from a grid and returns the picked names and ids as the
 * activity result. The tag list arrives as JSON in the data extra and is parsed into collection,
 * while xzdata holds one selected flag per tag at the same index. Tapping a cell flips its flag,
 * redraws the grid and restyles the save button to show whether anything is selected. Pressing
 * save joins the selected entries into comma-separated strings.
 */
package com.cynevo.melviZa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.gzldata;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共标签
 * 
 * 
 */
public class ChooseggbqActivity extends Activity {
	private ArrayList<gzldata> collection = new ArrayList<gzldata>();
	/**
	 * Runs parallel to collection: xzdata.get(i) says whether collection.get(i) is selected. Both
	 * lists must keep the same size, which onCreate sets up by adding one false per parsed tag.
	 */
	private ArrayList<Boolean> xzdata = new ArrayList<Boolean>();
	private GridAdapter adapter;
	private TextView changebq_bc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooseggbq);
		Intent intent = getIntent();
		String data = intent.getStringExtra("data");

		Gson gson = new Gson();
		collection = gson.fromJson(data, new TypeToken<List<gzldata>>() {
		}.getType());
		for (int i = 0; i < collection.size(); i++) {
			xzdata.add(false);
		}
		GridView crm_gridView = (GridView) findViewById(R.id.gridView1);
		crm_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Boolean datas = xzdata.get(position);
				xzdata.set(position, !datas);
				adapter.notifyDataSetChanged();
				// a ends as 1 if at least one flag is true and stays 2 otherwise. For example,
				// flags [false, true, false] give 1, and the button turns blue with white text.
				int a = 2;
				for (int i = 0; i < xzdata.size(); i++) {
					Boolean qdata12 = xzdata.get(i);
					if (qdata12) {
						a = 1;
					}
				}
				if (a == 1) {
					// changebq_bc is assigned further down in onCreate. This code runs only on a
					// tap, after onCreate has finished, so the field is set by then.
					changebq_bc.setBackgroundResource(R.drawable.bg_blue_bigjiao);
					changebq_bc.setTextColor(getResources().getColor(
							R.color.white));
				} else {
					changebq_bc.setTextColor(getResources().getColor(
							R.color.shen_gray));
					changebq_bc.setBackgroundResource(R.drawable.bg_gray_jiao);
				}
			}
		});
		adapter = new GridAdapter();
		crm_gridView.setAdapter(adapter);

		changebq_bc = (TextView) findViewById(R.id.changebq_bc);
		changebq_bc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StringBuffer name = new StringBuffer();
				StringBuffer id = new StringBuffer();
				// 形成已经选中的标签的字符串
				for (int i = 0; i < xzdata.size(); i++) {
					Boolean d = xzdata.get(i);
					if (d) {
						gzldata bqdata = collection.get(i);
						// Each selected entry is followed by a comma. Picking tags A (id 5) and C
						// (id 7) builds "A," then "A,C,", and the ids likewise become "5,7,".
						name.append(bqdata.getName() + ",");
						id.append(bqdata.getId() + ",");
					}
				}
				if (name.length() != 0) {
					String labellist = name.toString();
					// Cutting the last character removes the trailing comma, leaving "A,C" and
					// "5,7". name and id always gain entries together, so both are non-empty here
					// and trimmed the same way.
					String labelname = labellist.substring(0,
							labellist.length() - 1);
					String labellist1 = id.toString();
					String labeliid = labellist1.substring(0,
							labellist1.length() - 1);
					Intent intent = new Intent();
					intent.putExtra("label", labelname);
					intent.putExtra("labelId", labeliid);
					// The caller receives result code 20 with the label and labelId extras. When
					// nothing is selected, the screen closes without setting a result.
					setResult(20, intent);
					finish();
				} else {
					finish();
				}

			}
		});
		View choosebq_qx = findViewById(R.id.choosebq_qx);
		choosebq_qx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancels without a result, leaving the caller's current labels untouched.
				finish();

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.chooseggbq, menu);
		return true;
	}

	private class GridAdapter extends BaseAdapter {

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
				convertView = getLayoutInflater().inflate(
						R.layout.bqchoose_itme, null);
				holder.xzbq_bq = (TextView) convertView
						.findViewById(R.id.xzbq_bq);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The background is set from the selection flag on every bind, in both branches, so a
			// recycled cell never keeps the previous tag's highlight.
			Boolean b = xzdata.get(position);
			if (b) {
				holder.xzbq_bq.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg_blue_bigjiao));
			} else {
				holder.xzbq_bq.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.black_border));
			}
			gzldata data = collection.get(position);
			holder.xzbq_bq.setText(data.getName());
			return convertView;
		}

	}

	public class ViewHolder {
		TextView xzbq_bq;
	}
}
