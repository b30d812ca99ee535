/*
 * Shows one team task whose fields arrive as Intent extras, lets the user change its state from a
 * popup, and lists its comments loaded from the server. onCreate calls inittitlebar, initview,
 * rwztpop and httppllb in that order; rwztpop reads the status that initview stores, so initview
 * must run first. urlhead, taken from the inherited interfaceUrl, is shared by the attachment
 * images, the image viewer intents and the comment avatars. A state change posts to the server
 * and, on success, sets result code 2 and finishes; coming back from the comment screen with
 * request code 1 reloads the comment list.
 */
package com.cynevo.melviZa;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melviZa.tab1.TpllActivity;

import data.mbpldata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.DialogUtils;
import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.UILUtils;
import util.VolleyListener;
import util.view.ListViewForScrollView;
import util.view.NoScrollGridView;

public class MbrwxqActivity extends BaseActivity implements OnClickListener {
	private TextView titlebar_wz;
	/**
	 * Full-screen action popup, built once in rwztpop() and opened from the title bar action, so
	 * its items reflect the status read in onCreate.
	 */
	private PopupWindow rwztpop;
	private PlAdapter adapter;
	private TextView mbrwxq_wcqk;
	private String id,senderName,groupName;
	/**
	 * Part of interfaceUrl before the "AppInterface" segment, used as the base of every image URL
	 * on this screen.
	 */
	private String urlhead;
	/**
	 * Task state from the "Status" extra: "2" is completed, "3" is in the recycle bin, anything
	 * else is pending; it picks the header label and the popup items.
	 */
	private String status;
	/**
	 * Parallel to receiverNamesplits: GridAdapter reads both at the same position, so this array
	 * needs at least as many entries as there are receiver names.
	 */
	private String[] userPhotossplits;
	private String[] filessplits;
	private String[] receiverNamesplits;
	/**
	 * Comment rows; httppllb replaces the whole list rather than adding to it.
	 */
	private ArrayList<mbpldata> collection = new ArrayList<mbpldata>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mbrwxq);
		inittitlebar();
		initview();
		rwztpop();
		httppllb();
	}

	private void inittitlebar() {
		TextView titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("任务详情");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		titlebar_wz = (TextView) findViewById(R.id.titlebar_wz);
		titlebar_wz.setOnClickListener(this);
		titlebar_wz.setVisibility(View.VISIBLE);
		titlebar_wz.setText("操作");
	}

	private void initview() {
		// Looks up "AppInterface" first and then the lowercase spelling; if interfaceUrl is
		// "H/AppInterface/Svc", urlhead becomes "H/". interfaceUrl must contain one of the two
		// spellings, because substring(0, -1) throws.
		int weburl = interfaceUrl.indexOf("AppInterface");
		if(weburl == -1){
			String upweburl = "AppInterface".toLowerCase();
			weburl = interfaceUrl.indexOf(upweburl);
		}
		urlhead = interfaceUrl.substring(0, weburl);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		String name = intent.getStringExtra("name");
		senderName = intent.getStringExtra("senderName");
		String startDate = intent.getStringExtra("startDate");
		String endDate = intent.getStringExtra("endDate");
		String priority = intent.getStringExtra("priority");
		intent.getStringExtra("memo");
		intent.getStringExtra("finishDate");
		String files = intent.getStringExtra("files");
		status = intent.getStringExtra("Status");
		groupName = intent.getStringExtra("groupName");
		String userPhotos = intent.getStringExtra("userPhotos");
		String receiverName = intent.getStringExtra("receiverName");
		mbrwxq_wcqk = (TextView) findViewById(R.id.mbrwxq_wcqk);
		TextView mbrwxq_name = (TextView) findViewById(R.id.mbrwxq_name);
		TextView mbrwxq_kssj = (TextView) findViewById(R.id.mbrwxq_kssj);
		TextView mbrwxq_jssj = (TextView) findViewById(R.id.mbrwxq_jssj);
		TextView mbrwxq_zt = (TextView) findViewById(R.id.mbrwxq_zt);
		ImageView mbrwxq_fj1 = (ImageView) findViewById(R.id.mbrwxq_fj1);
		ImageView mbrwxq_fj2 = (ImageView) findViewById(R.id.mbrwxq_fj2);
		ImageView mbrwxq_fj3 = (ImageView) findViewById(R.id.mbrwxq_fj3);

		// status, priority, files, userPhotos and receiverName must all be present in the Intent,
		// since each is used without a null check.
		if (status.equals("2")) {
			mbrwxq_wcqk.setText("From  " + senderName + ", " + groupName + ", 已完成");
		} else if (status.equals("3")) {
			mbrwxq_wcqk.setText("From  " + senderName + ", " + groupName + ", 已回收");
		} else {
			mbrwxq_wcqk.setText("From  " + senderName + ", " + groupName + ", 待处理");
		}
		mbrwxq_name.setText(name);
		mbrwxq_kssj.setText(startDate);
		mbrwxq_jssj.setText(endDate);
		// Priority "1" shows the normal label; every other value, null excepted, shows the urgent
		// one.
		if (priority.equals("1")) {
			mbrwxq_zt.setText("普通");
		} else {
			mbrwxq_zt.setText("紧急");
		}

		userPhotossplits = userPhotos.split(",");
		// The bar is escaped because split takes a regex, in which a bare "|" would split between
		// every character.
		receiverNamesplits = receiverName.split("\\|");

		// Attachments are separated by '*', and only the first three are shown. An entry
		// containing "melviZa_WebFolder" is appended to urlhead as it is. Any other entry is a file
		// name under SignPictures. With no files, filessplits stays null and no image gets a click
		// listener, so the attachment cases in onClick never run.
		if (!files.equals("")) {
			filessplits = files.split("\\*");
			// For example, files "a.jpg*x/melviZa_WebFolder/b.jpg" loads urlhead +
			// "/melviZa_WebFolder/SignPictures/a.jpg" into the first view and urlhead +
			// "x/melviZa_WebFolder/b.jpg" into the second.
			for (int i = 0; i < filessplits.length; i++) {
				boolean weburls = filessplits[i].contains("melviZa_WebFolder");
				if (weburls) {
					if (i == 0) {
						UILUtils.displayImage(urlhead + filessplits[i], mbrwxq_fj1);
						mbrwxq_fj1.setOnClickListener(this);
					}
					if (i == 1) {
						UILUtils.displayImage(urlhead + filessplits[i], mbrwxq_fj2);
						mbrwxq_fj2.setOnClickListener(this);
					}
					if (i == 2) {
						UILUtils.displayImage(urlhead + filessplits[i], mbrwxq_fj3);
						mbrwxq_fj3.setOnClickListener(this);
					}
				} else {
					if (i == 0) {
						UILUtils.displayImage(urlhead + "/melviZa_WebFolder/SignPictures/" + filessplits[i], mbrwxq_fj1);
						mbrwxq_fj1.setOnClickListener(this);
					}
					if (i == 1) {
						UILUtils.displayImage(urlhead + "/melviZa_WebFolder/SignPictures/" + filessplits[i], mbrwxq_fj2);
						mbrwxq_fj2.setOnClickListener(this);
					}
					if (i == 2) {
						UILUtils.displayImage(urlhead + "/melviZa_WebFolder/SignPictures/" + filessplits[i], mbrwxq_fj3);
						mbrwxq_fj3.setOnClickListener(this);
					}
				}
			}
		}
		NoScrollGridView mbaddrw_noScrollGridView1 = (NoScrollGridView) findViewById(R.id.mbrwxq_noScrollGridView1);
		// One grid cell per receiver name; see GridAdapter.
		GridAdapter gridAdapter = new GridAdapter();
		mbaddrw_noScrollGridView1.setAdapter(gridAdapter);
		ListViewForScrollView mbrwxq_listViewForScrollView1 = (ListViewForScrollView) findViewById(R.id.mbrwxq_listViewForScrollView1);
		adapter = new PlAdapter();
		mbrwxq_listViewForScrollView1.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_wz:
			rwztpop.showAtLocation(titlebar_wz, Gravity.CENTER, 0, 0);
			break;
		case R.id.xianjipop_qx:
			rwztpop.dismiss();
			break;
		// The confirm dialogs dismiss the popup only when confirmed. For a recycled task the first
		// item restores it (type "1"); otherwise it marks the task completed (status "2"). For a
		// completed task both items are hidden, so these two cases run only for pending or
		// recycled tasks.
		case R.id.xianjipop_item1:
			if (status.equals("3")) {
				DialogUtils.showDialog(this, "是否还原", new OnClickListener() {
					@Override
					public void onClick(View v) {
						rwztpop.dismiss();
						httphszzt("1");
					}
				}, null);
			} else {
				DialogUtils.showDialog(this, "是否放入已完成", new OnClickListener() {
					@Override
					public void onClick(View v) {
						rwztpop.dismiss();
						httpgbzt("2");
					}
				}, null);
			}
			break;
		// For a recycled task the second item deletes it for good (type "0"); otherwise it moves
		// the task to the recycle bin (status "3").
		case R.id.xianjipop_item2:
			if (status.equals("3")) {
				DialogUtils.showDialog(this, "是否删除", new OnClickListener() {
					@Override
					public void onClick(View v) {
						rwztpop.dismiss();
						httphszzt("0");
					}
				}, null);
			} else {
				DialogUtils.showDialog(this, "是否放入回收站", new OnClickListener() {
					@Override
					public void onClick(View v) {
						rwztpop.dismiss();
						httpgbzt("3");
					}
				}, null);
			}
			break;
		// Indexing filessplits is safe here because initview sets this listener only when that
		// attachment entry exists; the URL is built the same way as the image it shows.
		case R.id.mbrwxq_fj1:
			intent = new Intent(this, TpllActivity.class);
			boolean mbrwxq_fj1 = filessplits[0].contains("melviZa_WebFolder");
			if(mbrwxq_fj1){
				intent.putExtra("tpurl", urlhead + filessplits[0]);
			}else{
				intent.putExtra("tpurl", urlhead + "/melviZa_WebFolder/SignPictures/" + filessplits[0]);
			}
			break;
		case R.id.mbrwxq_fj2:
			intent = new Intent(this, TpllActivity.class);
			boolean mbrwxq_fj2 = filessplits[1].contains("melviZa_WebFolder");
			if(mbrwxq_fj2){
				intent.putExtra("tpurl", urlhead + filessplits[1]);				
			}else{
				intent.putExtra("tpurl", urlhead + "/melviZa_WebFolder/SignPictures/" + filessplits[1]);				
			}
			break;
		case R.id.mbrwxq_fj3:
			intent = new Intent(this, TpllActivity.class);
			boolean mbrwxq_fj3 = filessplits[2].contains("melviZa_WebFolder");
			if(mbrwxq_fj3){
				intent.putExtra("tpurl", urlhead + filessplits[2]);
			}else{
				intent.putExtra("tpurl", urlhead + "/melviZa_WebFolder/SignPictures/" + filessplits[2]);
			}
			break;
		// Request code 1 makes onActivityResult reload the comments, whatever result the comment
		// screen returns.
		case R.id.mbrwxqpop_pl:
			rwztpop.dismiss();
			Intent intents = new Intent(this, PlrwActivity.class);
			intents.putExtra("id", id);
			startActivityForResult(intents, 1);
			break;
		default:
			break;
		}
		if (intent != null)
			startActivity(intent);
	}

	//回调事件
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode and data are ignored; any return with request code 1 triggers a fresh comment
		// fetch.
		switch (requestCode) {
		case 1:
			httppllb();
			break;
		default:
			break;
		}
	}
	//改变任务状态接口
	private void httpgbzt(final String status) {
		// Posts userId, id and the new status to UpdateTeamTask. The title bar action is disabled
		// during the request and re-enabled in both callbacks, which stops a second change being
		// sent while one is pending. The parameter shadows the status field, so the field keeps
		// its old value.
		boolean isNetConnected = NetUtils.isNetConnected(this);
		if (isNetConnected) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userid);
			params.put("id", id);
			params.put("status", status);
			Log.e("hhhhhhhhh", params.toString());
			titlebar_wz.setClickable(false);
			HTTPUtils.postVolley(interfaceUrl + "/UpdateTeamTask", params, new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("httpcstpgggggg","sssssss");
					titlebar_wz.setClickable(true);
					ToastUtils.show(MbrwxqActivity.this, "改变失败");
				}
				@Override
				public void onResponse(String response) {
					titlebar_wz.setClickable(true);
					if (response != null && !response.equals("")) {
						Log.e("yudingpgggggg",response+"111");
						// Success means the body contains the character "1" anywhere. A null or
						// empty body shows no toast, and the action is simply re-enabled.
						if (response.contains("1")) {
							if(status.equals("2")){
								mbrwxq_wcqk.setText("From  " + senderName + ", " + groupName + ", 已完成");
							}else{
								mbrwxq_wcqk.setText("From  " + senderName + ", " + groupName + ", 已回收");
							}
							titlebar_wz.setVisibility(View.GONE);
							ToastUtils.show(MbrwxqActivity.this, "改变成功");
							Intent data = new Intent();
							// Result code 2 tells the calling screen that the task changed state;
							// the activity then closes, so the header text set above is shown only
							// briefly.
							setResult(2, data);
							finish();
						}else{
							ToastUtils.show(MbrwxqActivity.this, "改变失败");
						}
					}
				}
			});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}
	//回收站删除或还原
	private void httphszzt(final String status) {
		// Same flow as httpgbzt, but it posts to RecyclingTeamTask with the value under "type":
		// "1" restores the task and "0" deletes it, as chosen in onClick.
		boolean isNetConnected = NetUtils.isNetConnected(this);
		if (isNetConnected) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userid);
			params.put("id", id);
			params.put("type", status);
			Log.e("hhhhhhhhh", params.toString());
			titlebar_wz.setClickable(false);
			HTTPUtils.postVolley(interfaceUrl + "/RecyclingTeamTask", params, new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("httpcstpgggggg","sssssss");
					titlebar_wz.setClickable(true);
					ToastUtils.show(MbrwxqActivity.this, "改变失败");
				}
				@Override
				public void onResponse(String response) {
					titlebar_wz.setClickable(true);
					if (response != null && !response.equals("")) {
						Log.e("yudingpgggggg",response+"111");
						if (response.contains("1")) {
							titlebar_wz.setVisibility(View.GONE);
							ToastUtils.show(MbrwxqActivity.this, "改变成功");
							Intent data = new Intent();
							setResult(2, data);
							finish();
						}else{
							ToastUtils.show(MbrwxqActivity.this, "改变失败");
						}
					}
				}
			});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}
	//评论列表接口
	private void httppllb() {
		// No click lock here, and a network error is only logged, so the list keeps whatever rows
		// it had.
		boolean isNetConnected = NetUtils.isNetConnected(this);
		if (isNetConnected) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userid);
			params.put("taskId", id);
			Log.e("hhhhhhhhh", params.toString());
			HTTPUtils.postVolley(interfaceUrl + "/GetTeamTaskComment", params, new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("httpcstpgggggg","sssssss");
				}
				@Override
				public void onResponse(String response) {
					if (response != null && !response.equals("")) {
						Log.e("ffffffffffff",response+"111");
						// Drops a fixed wrapper of 8 leading and 3 trailing characters; what
						// remains must be a JSON array of mbpldata. For a 20-character body,
						// characters 8 to 16 are kept. A body shorter than 11 characters makes
						// substring throw.
						String aaaa = response.substring(8,response.length()-3);
						Gson gson = new Gson();
						// The parsed list replaces the field, and notifyDataSetChanged is enough
						// because PlAdapter reads the field on every call.
						collection = gson.fromJson(aaaa,new TypeToken<List<mbpldata>>() {}.getType());
						adapter.notifyDataSetChanged();
					}
				}
			});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}
	//状态选择弹窗
	private void rwztpop() {
		// Inflated with a null parent, since the content is shown in a PopupWindow rather than
		// attached to the activity's layout.
		View conentView = getLayoutInflater().inflate(R.layout.mbrwxqpop, null);
		conentView.findViewById(R.id.xianjipop_qx).setOnClickListener(this);
		conentView.findViewById(R.id.mbrwxqpop_pl).setOnClickListener(this);
		TextView xianjipop_item1 = (TextView) conentView.findViewById(R.id.xianjipop_item1);
		TextView xianjipop_item2 = (TextView) conentView.findViewById(R.id.xianjipop_item2);
		xianjipop_item1.setText("我已完成");
		xianjipop_item2.setText("放入回收站");
		xianjipop_item1.setOnClickListener(this);
		xianjipop_item2.setOnClickListener(this);
		
		// A completed task can only be commented on, so both state items and their dividers are
		// hidden; a recycled task relabels them to restore and delete, which matches the branches
		// in onClick.
		if (status.equals("2")) {
			xianjipop_item1.setVisibility(View.GONE);
			xianjipop_item2.setVisibility(View.GONE);
			conentView.findViewById(R.id.xianjipop_item1_xian).setVisibility(View.GONE);
			conentView.findViewById(R.id.xianjipop_item2_xian).setVisibility(View.GONE);
		} else if (status.equals("3")) {
			xianjipop_item1.setText("还原");
			xianjipop_item2.setText("删除");
		}
		rwztpop = new PopupWindow(conentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// PopupWindow needs a background drawable for a touch outside it or the back key to
		// dismiss it.
		rwztpop.setBackgroundDrawable(new BitmapDrawable());
		rwztpop.setFocusable(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mbrwxq, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This local id shadows the task id field; the settings item is consumed and does nothing.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class ViewHolder {
		ImageView mbrwxq_grid_item_image;
		TextView mbrwxq_grid_item_name;
	}

	private class GridAdapter extends BaseAdapter {
		/**
		 * One cell per receiver name. getItem and getItemId return placeholders that this screen
		 * never reads.
		 */
		@Override
		public int getCount() {
			return receiverNamesplits.length;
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
			// Standard holder reuse: views are looked up once at inflation and recovered from the
			// tag when the grid recycles a cell.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.mbrwxq_grid_item, null);
				holder.mbrwxq_grid_item_image = (ImageView) convertView.findViewById(R.id.mbrwxq_grid_item_image);
				holder.mbrwxq_grid_item_name = (TextView) convertView.findViewById(R.id.mbrwxq_grid_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mbrwxq_grid_item_name.setText(receiverNamesplits[position]);
			// The avatar comes from the userPhotos entry at the same position, for example
			// webFolder + "AppPhoto/" + "u1" + ".jpg" for the value "u1".
			String contractUrl = webFolder + "AppPhoto/" + userPhotossplits[position] + ".jpg";
			UILUtils.displayImagebx(contractUrl, holder.mbrwxq_grid_item_image);
			return convertView;
		}
	}

	private class ViewHolderpl {
		ImageView mbrwxq_pl_image;
		TextView mbrwxq_pl_name;
		TextView mbrwxq_pl_time;
		TextView mbrwxq_pl_nr;
	}
	//评论适配器
	private class PlAdapter extends BaseAdapter {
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
			ViewHolderpl holder;
			if (convertView == null) {
				holder = new ViewHolderpl();
				convertView = getLayoutInflater().inflate(R.layout.mbrwxq_pl, null);
				holder.mbrwxq_pl_image = (ImageView) convertView.findViewById(R.id.mbrwxq_pl_image);
				holder.mbrwxq_pl_name = (TextView) convertView.findViewById(R.id.mbrwxq_pl_name);
				holder.mbrwxq_pl_time = (TextView) convertView.findViewById(R.id.mbrwxq_pl_time);
				holder.mbrwxq_pl_nr = (TextView) convertView.findViewById(R.id.mbrwxq_pl_nr);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderpl) convertView.getTag();
			}
			mbpldata mbpldatas = collection.get(position);
			String createUserName = mbpldatas.getCreateUserName();
			String createDate = mbpldatas.getCreateDate();
			String comment = mbpldatas.getComment();
			// The comment's photo path is appended to urlhead, the same base used for the
			// attachments.
			UILUtils.displayImagebx(urlhead+mbpldatas.getPhoto(), holder.mbrwxq_pl_image);
			holder.mbrwxq_pl_name.setText(createUserName);
			holder.mbrwxq_pl_time.setText(createDate);
			holder.mbrwxq_pl_nr.setText(comment);
			return convertView;
		}
	}
}
