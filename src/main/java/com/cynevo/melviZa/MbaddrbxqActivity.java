/*
 * Shows one daily report whose text, attachment names, receiver names and receiver photos all
 * arrive as extras on the launching Intent, and lets the report's sender delete it. onCreate sets
 * up the title bar and then initview, which splits the extras into the arrays and id that onClick,
 * scdata and GridAdapter later read, so initview must finish before any of them runs. Tapping an
 * attachment opens TpllActivity with the same image URL initview built. Delete asks for
 * confirmation, then scdata posts to the server and, on success, returns result code 2 and closes.
 */
package com.cynevo.melviZa;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.melviZa.tab1.TpllActivity;

import java.util.HashMap;
import java.util.Map;

import util.DialogUtils;
import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.UILUtils;
import util.VolleyListener;
import util.view.NoScrollGridView;

public class MbaddrbxqActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Prefix of interfaceUrl up to the "AppInterface" segment; relative attachment paths are
	 * appended to it.
	 */
	private String urlhead; // url前增
	/**
	 * receiverNamesplits and userPhotossplits are read at the same grid position, so
	 * receiverNamesplits needs at least as many entries as userPhotossplits, which sets the cell
	 * count.
	 */
	private String[] receiverNamesplits;
	private String[] filessplits;
	private String[] userPhotossplits;
	/**
	 * Report id taken from the Intent and posted by scdata.
	 */
	private String id;
	private TextView nbtitlebar_cz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mbaddrbxq);
		inittitlebar();
		initview();
	}

	private void inittitlebar() {
		TextView textview = (TextView) findViewById(R.id.titlebar_title);
		textview.setText("日报详情");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		nbtitlebar_cz = (TextView) findViewById(R.id.titlebar_wz);
		nbtitlebar_cz.setOnClickListener(this);
		// Stays hidden unless initview finds that the sender matches nouserid.
		nbtitlebar_cz.setVisibility(View.GONE);
		nbtitlebar_cz.setText("删除");
	}

	private void initview() {

		// 获取接口域名
		int ip = interfaceUrl.indexOf("AppInterface");
		if (ip == -1) {
			String ip2 = "AppInterface".toLowerCase();
			ip = interfaceUrl.indexOf(ip2);
		}
		urlhead = interfaceUrl.substring(0, ip);

		Intent startIntent = getIntent();
		id = startIntent.getStringExtra("id");
		String sender = startIntent.getStringExtra("sender");
		if(nouserid.equals(sender)){
			nbtitlebar_cz.setVisibility(View.VISIBLE);
		}
		String senderName = startIntent.getStringExtra("senderName");
		String files = startIntent.getStringExtra("files");
		String userPhotos = startIntent.getStringExtra("userPhotos");
		String receiverName = startIntent.getStringExtra("receiverName");
		String dayTask1 = startIntent.getStringExtra("dayTask1");
		String dayTask2 = startIntent.getStringExtra("dayTask2");
		String dayTask3 = startIntent.getStringExtra("dayTask3");

		TextView mbrwxq_wcqk = (TextView) findViewById(R.id.mbrwxq_wcqk);
		TextView mbaddrbxq_text1 = (TextView) findViewById(R.id.mbaddrbxq_text1);
		TextView mbaddrbxq_text2 = (TextView) findViewById(R.id.mbaddrbxq_text2);
		TextView mbaddrbxq_text3 = (TextView) findViewById(R.id.mbaddrbxq_text3);
		ImageView mbrwxq_fj1 = (ImageView) findViewById(R.id.mbrwxq_fj1);
		ImageView mbrwxq_fj2 = (ImageView) findViewById(R.id.mbrwxq_fj2);
		ImageView mbrwxq_fj3 = (ImageView) findViewById(R.id.mbrwxq_fj3);
		
		GridAdapter gridAdapter;
		NoScrollGridView mbaddrw_noScrollGridView1 = (NoScrollGridView) findViewById(R.id.mbrwxq_noScrollGridView1); 

		// 发送人
		mbrwxq_wcqk.setText("From  " + senderName);

		// 完成情况
		mbaddrbxq_text1.setText(dayTask1);
		mbaddrbxq_text2.setText(dayTask2);
		mbaddrbxq_text3.setText(dayTask3);
		
		// Each extra read above is dereferenced here, so a missing one throws
		// NullPointerException. The split patterns are regexes, which is why "|" and "*" are
		// escaped, e.g. "a|b" gives two receiver names.
		userPhotossplits = userPhotos.split(",");
		receiverNamesplits = receiverName.split("\\|");
		filessplits = files.split("\\*");
		// Only indices 0 to 2 have image views, so entries past the third are ignored. A view gets
		// a click listener only when its index exists, which keeps the array access in onClick
		// within bounds.
		for (int i = 0; i < filessplits.length; i++) {
			// An entry containing "melviZa_WebFolder" is already a path below urlhead. Any other
			// entry is a bare file name under SignPictures, e.g. "a.jpg" becomes urlhead +
			// "/melviZa_WebFolder/SignPictures/a.jpg".
			boolean isPhoto = filessplits[i]
					.contains("melviZa_WebFolder");
			if (isPhoto) {
				if (i == 0) {
					UILUtils.displayImage(urlhead + filessplits[i],
							mbrwxq_fj1);
					mbrwxq_fj1.setOnClickListener(this);
				}
				if (i == 1) {
					UILUtils.displayImage(urlhead + filessplits[i],
							mbrwxq_fj2);
					mbrwxq_fj2.setOnClickListener(this);
				}
				if (i == 2) {
					UILUtils.displayImage(urlhead + filessplits[i],
							mbrwxq_fj3);
					mbrwxq_fj3.setOnClickListener(this);
				}
			} else {
				if (i == 0) {
					UILUtils.displayImage(urlhead
							+ "/melviZa_WebFolder/SignPictures/"
							+ filessplits[i], mbrwxq_fj1);
					mbrwxq_fj1.setOnClickListener(this);
				}
				if (i == 1) {
					UILUtils.displayImage(urlhead
							+ "/melviZa_WebFolder/SignPictures/"
							+ filessplits[i], mbrwxq_fj2);
					mbrwxq_fj2.setOnClickListener(this);
				}
				if (i == 2) {
					UILUtils.displayImage(urlhead
							+ "/melviZa_WebFolder/SignPictures/"
							+ filessplits[i], mbrwxq_fj3);
					mbrwxq_fj3.setOnClickListener(this);
				}
			}
		}
		/*
		 * GridAdapter
		 */
		gridAdapter = new GridAdapter();
		mbaddrw_noScrollGridView1.setAdapter(gridAdapter);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_wz:
			DialogUtils.showDialog(this, "提示", "是否删除", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					scdata();
				}
			}, null);
			break;
		// Rebuilds the URL with the same rule initview used, so the viewer shows the image that
		// was tapped.
		case R.id.mbrwxq_fj1:
			intent = new Intent(this, TpllActivity.class);
			boolean contains = filessplits[0].contains("melviZa_WebFolder");
			if (contains) {
				intent.putExtra("tpurl", urlhead + filessplits[0]);
			} else {
				intent.putExtra("tpurl", urlhead + "/melviZa_WebFolder/SignPictures/"+ filessplits[0]);
			}
			break;
		case R.id.mbrwxq_fj2:
			intent = new Intent(this, TpllActivity.class);
			boolean contains1 = filessplits[1].contains("melviZa_WebFolder");
			if (contains1) {
				intent.putExtra("tpurl", urlhead + filessplits[1]);
			} else {
				intent.putExtra("tpurl", urlhead + "/melviZa_WebFolder/SignPictures/"+ filessplits[1]);
			}
			break;
		case R.id.mbrwxq_fj3:
			intent = new Intent(this, TpllActivity.class);
			boolean contains2 = filessplits[2].contains("melviZa_WebFolder");
			if (contains2) {
				intent.putExtra("tpurl", urlhead + filessplits[2]);
			} else {
				intent.putExtra("tpurl", urlhead + "/melviZa_WebFolder/SignPictures/"+ filessplits[2]);
			}
			break;
		default:
			break;
		}
		// Only the attachment cases create an intent; back and delete leave it null.
		if (intent != null) {
			startActivity(intent);
		}
	}
	
	/**
	 * Checks connectivity first, then posts userId and the report id to DeleteTeamTaskLog. Each
	 * outcome leaves the delete button clickable again.
	 */
	private void scdata() {
		boolean isNetConnected = NetUtils.isNetConnected(this);
		if (isNetConnected) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("id", id);
			
			Log.e("kkkkk", map.toString());
			ToastUtils.show(this, "正在删除...");
			// Blocks a second delete while this request is pending; both callbacks undo it.
			nbtitlebar_cz.setClickable(false);
			HTTPUtils.postVolley(interfaceUrl + "/DeleteTeamTaskLog", map, new VolleyListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("kkkk", "sssssss");
					nbtitlebar_cz.setClickable(true);
					ToastUtils.show(MbaddrbxqActivity.this, "删除失败");
				}
				
				@Override
				public void onResponse(String response) {
					nbtitlebar_cz.setClickable(true);
					// A null or empty response only re-enables the button and shows no message.
					if (response != null && !response.equals("")) {
						Log.e("kkkkkkkk", response + "111");
						// Any occurrence of the character 1 counts as success, so "1" and "10"
						// both pass.
						boolean con = response.contains("1");
						if (con) {
							ToastUtils.show(MbaddrbxqActivity.this, "删除成功");
							// The caller receives result code 2 with an empty Intent only after a
							// successful delete.
							setResult(2, new Intent());
							finish();
						} else {
							ToastUtils.show(MbaddrbxqActivity.this, "删除失败");
						}
					}
				}
			});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mbaddrbxq, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds one cell per receiver photo, showing the receiver name at the same index. getItem and
	 * getItemId return null and 0, and nothing in this class reads them.
	 */
	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return userPhotossplits.length;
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
			// Inflates and caches the child views only for a new cell; a recycled convertView
			// reuses the holder kept in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.mbrwxq_grid_item, null);
				holder.mbrwxq_grid_item_image = (ImageView) convertView
						.findViewById(R.id.mbrwxq_grid_item_image);
				holder.mbrwxq_grid_item_name = (TextView) convertView
						.findViewById(R.id.mbrwxq_grid_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.mbrwxq_grid_item_name.setText(receiverNamesplits[position]);
			String contractUrl;
			// The photo entry is a bare name under webFolder, e.g. "u1" becomes webFolder +
			// "AppPhoto/u1.jpg".
			contractUrl = webFolder + "AppPhoto/" + userPhotossplits[position]
					+ ".jpg";
			UILUtils.displayImagebx(contractUrl, holder.mbrwxq_grid_item_image);
			return convertView;
		}
	}

	/**
	 * Holds one cell's views so a recycled cell skips the findViewById lookups.
	 */
	private class ViewHolder {
		ImageView mbrwxq_grid_item_image;
		TextView mbrwxq_grid_item_name;
	}

}
