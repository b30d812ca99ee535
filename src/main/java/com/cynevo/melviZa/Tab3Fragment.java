/*
 * Shows a grid of report shortcuts, each of which opens WebActivity. initview reads the interface
 * URL, web folder and app id from the "companydata" preferences and the user ids from "userdata",
 * then derives the page base urlsub. GridAdapter draws each cell from image and title. The click
 * listener builds the page URL from the url entry at the same position. The view is inflated once
 * and reused, as in Tab2Fragment.
 */
package com.cynevo.melviZa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import util.SharePerefenceUtils;
import util.view.WebActivity;

public class Tab3Fragment extends Fragment {
	private Context content;
	private View inflate;
	private LayoutInflater inflater;

	/**
	 * image, title and url are parallel arrays of 8 entries each, matched by grid position, so a
	 * new entry must be added to all three.
	 */
	private int[] image = new int[]{R.drawable.yzgy,R.drawable.xsld,R.drawable.yjjb,R.drawable.xsph,
			R.drawable.rwjd,R.drawable.ndyj,R.drawable.fx,R.drawable.wuerte};
	private String[] title = new String[]{"一周工作概要","销售漏斗","业绩简报","销售排行","任务进度","年度业绩图表","发现","示例公司"};

	/**
	 * The last entry is empty because position 7 uses its own fixed URL in the click listener.
	 */
	private String[] url = new String[]{"TeamWork.html","sales_pipeline.html","salestask.html","TopSales.html",
			"tasklist.html","YearAchievement.html","discover.html",""};
	private String appId;
	private String interfaceUrl;
	private String urlsub = "";

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the cached view from its old parent so that onCreateView can return it again
		// into a new container.
		ViewGroup parent = (ViewGroup) inflate.getParent();
		parent.removeView(inflate);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.fragment_tab3, container, false);
			content = getActivity();
			// Kept for GridAdapter, which inflates its rows with this inflater.
			this.inflater = inflater;
			initview();
		}
		return inflate;
	}

	private void initview() {
		HashMap<String, String> bySp = SharePerefenceUtils.getBySp(content, "companydata", "interfaceUrl","webFolder","appId");
		interfaceUrl = bySp.get("interfaceUrl");
		String webFolder = bySp.get("webFolder");
		appId = bySp.get("appId");
		// Keeps everything before "melviZa_WebFolder". For example, "a/b/melviZa_WebFolder/x" gives
		// "a/b/". If the marker is absent, urlsub stays empty.
		int indexOf = webFolder.indexOf("melviZa_WebFolder");
		if (indexOf != -1) {
			urlsub = webFolder.substring(0, indexOf);
		}
		
		HashMap<String, String> bySp2 = SharePerefenceUtils.getBySp(content, "userdata", "jiamiid","userId");
		final String jiamiid = bySp2.get("jiamiid");
		final String userid = bySp2.get("userId");
		
		GridView crm_gridView = (GridView) inflate.findViewById(R.id.tab3_gridView);
		GridAdapter adapter = new GridAdapter();
		crm_gridView.setAdapter(adapter);
		crm_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 7 can only be tapped when getCount returns all 8 entries, that is, when
				// appId equals "wuerth" in any letter case. Its URL carries the plain userId,
				// while the other pages get jiamiid.
				if(position == 7){
					Intent intent = new Intent(content,WebActivity.class);
					intent.putExtra("url", "http://203.0.113.10:8088/Sales/Sales_Import_Count.aspx?UserId="+userid);
					intent.putExtra("type", position + "");
					startActivity(intent);
				}else{
					Intent intent = new Intent(content,WebActivity.class);
					// For example, with urlsub "a/b/" and position 1, this gives
					// "a/b/h5/sales_pipeline.html?url=" followed by interfaceUrl, then "&userId="
					// and jiamiid. If the web folder has no marker, urlsub is empty and the URL
					// starts at "h5/".
					intent.putExtra("url", urlsub+"h5/"+url[position]+"?url="+interfaceUrl+"&userId="+jiamiid);
					intent.putExtra("type", position + "");
					startActivity(intent);
				}
			}
		});
	}

	class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// the last entry is only shown for the "wuerth" app
			if(appId.toLowerCase().equals("wuerth")){
				return image.length;
			}else{
				return image.length-1;
			}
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
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.crm_grid_item, null);
				holder.crm_grid_item_image = (ImageView) convertView.findViewById(R.id.crm_grid_item_image);
				holder.crm_grid_item_text = (TextView) convertView.findViewById(R.id.crm_grid_item_text);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// position is always below getCount, so at most 7, and it stays within the bounds of
			// the image and title arrays.
			holder.crm_grid_item_image.setImageResource(image[position]);
			holder.crm_grid_item_text.setText(title[position]);
			return convertView;
		}
	}
	
	public class ViewHolder{
		ImageView crm_grid_item_image;
		TextView crm_grid_item_text;
	}
}
