/*
 * Shows a pull-to-refresh list of team daily and weekly reports fetched from the company server,
 * with two popups that choose the sent/received filter and the report type, and a floating menu
 * that opens the screens for creating new reports. onCreateView builds everything once: it reads
 * the server URL and user ids from shared preferences, wires the list and buttons, creates both
 * popups, then runs the first query. Every query joins the filterhead and Type fields into one
 * filter string, posts it, replaces collection with the parsed JSON list and redraws through the
 * adapter. Success, failure and no network all dismiss both popups and stop the list's refresh
 * indicators. Opening a row or a create screen uses request code 1, and a non-null result reloads
 * the list.
 */
package com.cynevo.melviZa;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.mbitem2data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.SharePerefenceUtils;
import util.ToastUtils;
import util.UILUtils;
import util.VolleyListener;
import util.listview.XListView;

public class Mbitem2Fragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Root view, inflated once and kept across view recreation so the list, popups and loaded data
	 * survive.
	 */
	private View inflate;
	private Context content;
	private LayoutInflater inflater;
	private XListView mListView;
	private String interfaceUrl;
	private mbitem2Adapter adapter;
	private PopupWindow gzrwpop;
	private PopupWindow dclpop;
	private String filter = "";
	private View[] bt = new View[2];
	private View[] btn = new View[3];
	private View mbitem2_bar;
	private ImageView mbitem2_btn1_img;
	private ImageView mbitem2_btn2_img;
	private TextView mbitem2_menu_item1;
	private TextView mbitem2_menu_item2;
	private String userId;
	/**
	 * Report type filter: "" means all, "1" daily, "2" weekly; it is appended to filterhead when
	 * building each request.
	 */
	private String Type = "";
	private String jmid;
	private String webFolder;
	private AnimationSet animset;
	private AnimationSet animsetzb;
	private AnimationSet animsetrb;
	private AnimationSet animset1;
	private TextView mbitem2_menu;
	/**
	 * Rows shown by the adapter; each response replaces this list with a new one instead of
	 * appending to it.
	 */
	private ArrayList<mbitem2data> collection = new ArrayList<mbitem2data>();
	/**
	 * Ownership part of the filter: either "Sender=<userId>" for sent reports or a Receiver match
	 * for received ones; starts as the sent form.
	 */
	private String filterhead = "";
	private TextView mbitem2_btn1_text;
	private TextView mbitem2_btn2_text;

	/**
	 * Detaches the cached root from its old container so onCreateView can return the same view
	 * again without it still having a parent.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ViewGroup parent = (ViewGroup) inflate.getParent();
		parent.removeView(inflate);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Builds only on the first call; later calls reuse the cached root and its state.
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.fragment_mbitem2, container,
					false);
			content = getActivity();
			this.inflater = inflater;
			initview();
			// Both popups must exist before the first query, because every outcome of httpgzrz,
			// including the synchronous no-network branch, dismisses them.
			wfzpop();
			dclpop();
			httpgzrz();

		}
		return inflate;
	}

	private void initview() {
		// Server base URL and web folder come from the "companydata" preferences; the encrypted id
		// sent as userId comes from "userdata", while the plain userId builds filters.
		HashMap<String, String> bySp = SharePerefenceUtils.getBySp(content,
				"companydata", "interfaceUrl", "DEVICE_ID", "webFolder",
				"appId");
		interfaceUrl = bySp.get("interfaceUrl");
		webFolder = bySp.get("webFolder");
		HashMap<String, String> bySp2 = SharePerefenceUtils.getBySp(content,
				"userdata", "jiamiid", "userId");
		jmid = bySp2.get("jiamiid");
		userId = bySp2.get("userId");
		filterhead = "Sender=" + userId;

		mListView = (XListView) inflate.findViewById(R.id.mbitem2_listview);
		mListView.setPullLoadEnable(true);
		// 设置监听器
		mListView.setXListViewListener(this);
		adapter = new mbitem2Adapter();
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				// 列表带有头部视图，位置需减一
				mbitem2data mbitem2data = collection.get(arg2 - 1);
				// Type "1" rows open the daily detail screen; anything else opens the weekly one.
				if (mbitem2data.getType().equals("1")) {
					Intent raintent = new Intent(content,
							MbaddrbxqActivity.class);
					raintent.putExtra("id", mbitem2data.getId());
					raintent.putExtra("sender", mbitem2data.getSender());
					raintent.putExtra("senderName", mbitem2data.getSenderName());
					raintent.putExtra("files", mbitem2data.getFiles());
					// The receiver ids are passed under the "userPhotos" key.
					raintent.putExtra("userPhotos", mbitem2data.getReceiver());
					raintent.putExtra("receiverName",
							mbitem2data.getReceiverName());
					raintent.putExtra("dayTask1", mbitem2data.getDayTask1());
					raintent.putExtra("dayTask2", mbitem2data.getDayTask2());
					raintent.putExtra("dayTask3", mbitem2data.getDayTask3());
					startActivityForResult(raintent, 1);
				} else {
					Intent zbintent = new Intent(content,
							MbaddzbxqActivity.class);
					zbintent.putExtra("id", mbitem2data.getId());
					zbintent.putExtra("sender", mbitem2data.getSender());
					zbintent.putExtra("senderName", mbitem2data.getSenderName());
					zbintent.putExtra("files", mbitem2data.getFiles());
					zbintent.putExtra("userPhotos", mbitem2data.getReceiver());
					zbintent.putExtra("receiverName",
							mbitem2data.getReceiverName());
					// Weekly tasks are sent under the dayTask keys so both detail screens read the
					// same extras.
					zbintent.putExtra("dayTask1", mbitem2data.getWeekTask1());
					zbintent.putExtra("dayTask2", mbitem2data.getWeekTask2());
					zbintent.putExtra("dayTask3", mbitem2data.getWeekTask3());
					startActivityForResult(zbintent, 1);
				}
			}
		});

		mbitem2_bar = inflate.findViewById(R.id.mbitem2_bar);

		inflate.findViewById(R.id.mbitem2_btn1).setOnClickListener(this);
		mbitem2_btn1_img = (ImageView) inflate
				.findViewById(R.id.mbitem2_btn1_img);
		inflate.findViewById(R.id.mbitem2_btn2).setOnClickListener(this);
		mbitem2_btn2_img = (ImageView) inflate
				.findViewById(R.id.mbitem2_btn2_img);

		mbitem2_menu = (TextView) inflate.findViewById(R.id.mbitem2_menu);
		mbitem2_menu.setOnClickListener(this);
		mbitem2_menu_item1 = (TextView) inflate
				.findViewById(R.id.mbitem2_menu_item1);
		mbitem2_menu_item2 = (TextView) inflate
				.findViewById(R.id.mbitem2_menu_item2);
		mbitem2_menu_item1.setOnClickListener(this);
		mbitem2_menu_item2.setOnClickListener(this);

		mbitem2_btn1_text = (TextView) inflate
				.findViewById(R.id.mbitem2_btn1_text);
		mbitem2_btn2_text = (TextView) inflate
				.findViewById(R.id.mbitem2_btn2_text);

		// 等待布局完成后再根据控件位置构建菜单动画
		mbitem2_btn1_text.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Runs 200 ms after setup so the menu items are laid out and their positions are
				// real; item2's left edge is read into top3 and the menu's left edge into top4.
				int top1 = mbitem2_menu_item1.getTop();
				int top2 = mbitem2_menu.getTop();
				int top3 = mbitem2_menu_item2.getLeft();
				int top4 = mbitem2_menu.getLeft();

				animset = new AnimationSet(true);
				RotateAnimation ranim = new RotateAnimation(0, 360,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				ranim.setDuration(300);
				ranim.setFillAfter(true);
				// Collapse for item1: spins it once while sliding it vertically onto the menu
				// button; for example item1 top 100 and menu top 400 gives a 300 px slide down.
				Animation anim1 = new TranslateAnimation(0f, 0f, 0f, top2 - top1);
				anim1.setFillAfter(true);
				anim1.setDuration(300);
				animset.addAnimation(ranim);
				animset.addAnimation(anim1);

				animset1 = new AnimationSet(true);
				// Expand for item1: the reverse slide, starting at the menu button and ending at
				// its own position.
				Animation anim2 = new TranslateAnimation(0f, 0f, top2 - top1, 0f);
				anim2.setFillAfter(true);
				anim2.setDuration(300);
				animset1.addAnimation(ranim);
				animset1.addAnimation(anim2);

				animsetrb = new AnimationSet(true);
				// Collapse for item2 slides horizontally onto the menu's left edge; animsetzb is
				// the reverse expand. All sets share the same rotation and last 300 ms.
				Animation anim3 = new TranslateAnimation(0f, top4 - top3, 0f, 0f);
				anim3.setFillAfter(true);
				anim3.setDuration(300);
				animsetrb.addAnimation(ranim);
				animsetrb.addAnimation(anim3);

				animsetzb = new AnimationSet(true);
				Animation anim4 = new TranslateAnimation(top4 - top3, 0f, 0f, 0f);
				anim4.setFillAfter(true);
				anim4.setDuration(300);
				animsetzb.addAnimation(ranim);
				animsetzb.addAnimation(anim4);

				// Positions are read first while the items are still visible, then the items are
				// hidden so the menu starts collapsed.
				mbitem2_menu_item1.setVisibility(View.GONE);
				mbitem2_menu_item2.setVisibility(View.GONE);
			}
		}, 200);

	}
	/**
	 * Single handler for the list screen buttons, the floating menu and every row inside both
	 * popups.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		int index = 0;
		switch (v.getId()) {
		case R.id.mbitem2_menu:
			// Toggles the menu: when open it plays the collapse sets and hides both items,
			// otherwise it plays the expand sets and shows them.
			if (mbitem2_menu_item1.getVisibility() == View.VISIBLE) {
				mbitem2_menu_item1.startAnimation(animset);
				mbitem2_menu_item2.startAnimation(animsetrb);

				mbitem2_menu_item1.setVisibility(View.GONE);
				mbitem2_menu_item2.setVisibility(View.GONE);
			} else {
				mbitem2_menu_item1.startAnimation(animset1);
				mbitem2_menu_item2.startAnimation(animsetzb);

				mbitem2_menu_item1.setVisibility(View.VISIBLE);
				mbitem2_menu_item2.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.mbitem2_menu_item1:
			Intent raintent = new Intent(content, MbaddrbActivity.class);
			mbitem2_menu_item1.setVisibility(View.GONE);
			mbitem2_menu_item2.setVisibility(View.GONE);
			startActivityForResult(raintent, 1);
			break;
		case R.id.mbitem2_menu_item2:
			Intent zbintent = new Intent(content, MbaddzbActivity.class);
			mbitem2_menu_item1.setVisibility(View.GONE);
			mbitem2_menu_item2.setVisibility(View.GONE);
			startActivityForResult(zbintent, 1);
			break;
		case R.id.mbitem2_btn1:
			gzrwpop.showAtLocation(mListView, Gravity.CENTER, 0, 0);
			break;
		case R.id.kehupop2_qx:
			// 取消
			gzrwpop.dismiss();
			break;
		// Sent reports: filter on the sender column and reload.
		case R.id.kehupop2_item1:
				filterhead = "Sender=" + userId;
				httpgzrz();
			break;
		case R.id.kehupop2_item2:
				// Received reports: wraps Receiver in commas and tests whether the user id occurs
				// in that text, then reloads.
				filterhead = "',' + Receiver +',' like '%" + userId
						+ "%'";
				httpgzrz();
			break;

		case R.id.mbitem2_btn2:
			dclpop.showAtLocation(mListView, Gravity.CENTER, 0, 0);
			break;
		case R.id.kehupop3_qx:
			dclpop.dismiss();
			break;
		case R.id.kehupop3_item1:
			// Type choices reload with the current ownership filter kept; the popup closes when
			// the response arrives.
			Type = "";
			httpgzrz();
			break;
		case R.id.kehupop3_item2:
			Type = "1";
			httpgzrz();
			break;
		case R.id.kehupop3_item3:
			Type = "2";
			httpgzrz();
			break;

		default:
			break;
		}
		if (index != 0) {
			startActivity(intent);
		}
	}
	
	/**
	 * All four screens started from here use request code 1; the list reloads only when they
	 * return a result intent.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (data != null) {
				httpgzrz();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Popup for choosing sent or received reports; it fills the screen and is focusable.
	 */
	private void wfzpop() {
		// 获取弹窗布局的视图
		View customView = inflater.inflate(R.layout.kehupop2, null, false);
		TextView textView6 = (TextView) customView
				.findViewById(R.id.kehupop2_item1);
		textView6.setOnClickListener(this);
		textView6.setText("我发出的");

		TextView textView7 = (TextView) customView
				.findViewById(R.id.kehupop2_item2);
		textView7.setOnClickListener(this);
		textView7.setText("我收到的");

		View token = (View) customView.findViewById(R.id.kehupop2_qx);
		token.setOnClickListener(this);

		gzrwpop = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		gzrwpop.setBackgroundDrawable(new BitmapDrawable());
		gzrwpop.setFocusable(true);
	}

	/**
	 * Popup for choosing all, daily or weekly reports; it is as wide as the screen, wraps its
	 * height and is not focusable.
	 */
	private void dclpop() {
		// 获取弹窗布局的视图
		View customView = inflater.inflate(R.layout.kehupop3, null, false);
		TextView textView6 = (TextView) customView
				.findViewById(R.id.kehupop3_item1);
		textView6.setOnClickListener(this);
		textView6.setText("全部");

		TextView textView7 = (TextView) customView
				.findViewById(R.id.kehupop3_item2);
		textView7.setOnClickListener(this);
		textView7.setText("日报");

		TextView textView8 = (TextView) customView
				.findViewById(R.id.kehupop3_item3);
		textView8.setOnClickListener(this);
		textView8.setText("周报");

		View token = (View) customView.findViewById(R.id.kehupop3_qx);
		token.setOnClickListener(this);

		dclpop = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		dclpop.setBackgroundDrawable(new BitmapDrawable());
		dclpop.setFocusable(false);
	}

	/**
	 * Loads the first page of reports for the current filters, with top set to 20, and replaces
	 * the list.
	 */
	private void httpgzrz() {
		boolean connected = NetUtils.isNetConnected(content);
		if (connected) {
			Map<String, String> map = new HashMap<String, String>();
			// Example: userId "42" and Type "1" give "Sender=42 And Type=1"; an empty Type leaves
			// filterhead alone.
			if (Type.equals("")) {
				filter = filterhead;
			} else {
				filter = filterhead + " And Type=" + Type;
			}
			map.put("userId", jmid);
			map.put("filter", filter);
			map.put("top", "20");
			Log.e("kkkkk", map.toString());
			HTTPUtils.postVolley(interfaceUrl + "/GetTeamTaskLog", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							Log.e("kkkk", "GetTeamTaskLog failed", arg0);
							gzrwpop.dismiss();
							dclpop.dismiss();
							onLoad();
							ToastUtils.show(content, "加载失败，请稍后重试");
						}

						@Override
						public void onResponse(String arg0) {
							gzrwpop.dismiss();
							dclpop.dismiss();
							// An empty or null body leaves the list and button labels unchanged
							// but still stops the refresh indicators.
							if (arg0 != null) {
								if (!arg0.equals("")) {
									Log.e("kkkkkkkk", arg0 + "111");
									// 去掉响应外层包装，只保留 JSON 数组
									String substring = arg0.substring(8,
											arg0.length() - 3);
									Gson gson = new Gson();
									// The parsed list replaces collection outright, so rows from
									// earlier loads are dropped.
									collection = gson
											.fromJson(
													substring,
													new TypeToken<List<mbitem2data>>() {
													}.getType());
									adapter.notifyDataSetChanged();
									// Button labels are set from the filters only after a
									// successful load, so they show what the list holds.
									if (filterhead.contains("Receiver")) {
										mbitem2_btn1_text.setText("我收到的");
									} else {
										mbitem2_btn1_text.setText("我发出的");
									}
									if (Type.equals("")) {
										mbitem2_btn2_text.setText("  全部  ");
									} else if (Type.equals("1")) {
										mbitem2_btn2_text.setText("  日报  ");
									} else {
										mbitem2_btn2_text.setText("  周报  ");
									}
								}
							}
							onLoad();
						}
					});
		} else {
			gzrwpop.dismiss();
			dclpop.dismiss();
			onLoad();
			ToastUtils.show(content, "请连接网络");
		}
	}

	/**
	 * Load-more: asks the server for count rows starting at row 0, so the response holds the whole
	 * longer list and again replaces collection; unlike httpgzrz it leaves the button labels
	 * alone.
	 */
	private void httpmoregzrz(String count) {
		boolean connected = NetUtils.isNetConnected(content);
		if (connected) {
			Map<String, String> map = new HashMap<String, String>();
			if (Type.equals("")) {
				filter = filterhead;
			} else {
				filter = filterhead + " And Type=" + Type;
			}
			map.put("userId", jmid);
			// This endpoint takes the filter under "dataFilter" rather than "filter".
			map.put("dataFilter", filter);
			map.put("sort", "");
			map.put("currentRow", "0");
			map.put("moreCount", count);
			Log.e("kkkkk", map.toString());
			HTTPUtils.postVolley(interfaceUrl + "/GetMoreTeamTaskLog", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							Log.e("kkkk", "sssssss");
							gzrwpop.dismiss();
							dclpop.dismiss();
							onLoad();
							ToastUtils.show(content, "加载失败，请稍后重试");
						}

						@Override
						public void onResponse(String arg0) {
							gzrwpop.dismiss();
							dclpop.dismiss();
							if (arg0 != null) {
								if (!arg0.equals("")) {
									Log.e("kkkkkkkk", arg0 + "111");
									String substring = arg0.substring(8,
											arg0.length() - 3);
									Gson gson = new Gson();
									collection = gson
											.fromJson(
													substring,
													new TypeToken<List<mbitem2data>>() {
													}.getType());
									adapter.notifyDataSetChanged();
								}
							}
							onLoad();
						}
					});
		} else {
			gzrwpop.dismiss();
			dclpop.dismiss();
			onLoad();
			ToastUtils.show(content, "请连接网络");
		}
	}


	private void xsdg(int index) {
		for (int i = 0; i < bt.length; i++) {
			if (i == index) {
				bt[i].setVisibility(View.VISIBLE);
			} else {
				bt[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	private void xsdg1(int index) {
		for (int i = 0; i < btn.length; i++) {
			if (i == index) {
				btn[i].setVisibility(View.VISIBLE);
			} else {
				btn[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * List adapter reading straight from collection; it renders both report kinds in one row
	 * layout.
	 */
	private class mbitem2Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return collection.size();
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
			// Reuses the row's ViewHolder from its tag when the list recycles a view, and only
			// searches the layout for a newly inflated row.
			ViewHolder holder = null;
			View view = arg1;
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.mbitem2_listitem, null);
				holder.mbitem2_listitem_head = (ImageView) view
						.findViewById(R.id.mbitem2_listitem_head);
				holder.mbitem1_listitem_name = (TextView) view
						.findViewById(R.id.mbitem1_listitem_name);
				holder.mbitem1_listitem_type = (TextView) view
						.findViewById(R.id.mbitem1_listitem_type);
				holder.mbitem1_listitem_t1 = (TextView) view
						.findViewById(R.id.mbitem1_listitem_t1);
				holder.mbitem1_listitem_t2 = (TextView) view
						.findViewById(R.id.mbitem1_listitem_t2);
				holder.mbitem1_listitem_t3 = (TextView) view
						.findViewById(R.id.mbitem1_listitem_t3);
				holder.mbitem1_listitem_text1 = (TextView) view
						.findViewById(R.id.mbitem1_listitem_text1);
				holder.mbitem1_listitem_text2 = (TextView) view
						.findViewById(R.id.mbitem1_listitem_text2);
				holder.mbitem1_listitem_text3 = (TextView) view
						.findViewById(R.id.mbitem1_listitem_text3);
				holder.mbitem1_listitem_time = (TextView) view
						.findViewById(R.id.mbitem1_listitem_time);
				holder.mbitem1_listitem_fj = (View) view
						.findViewById(R.id.mbitem1_listitem_fj);
				holder.mbitem1_listitem_fj_text = (TextView) view
						.findViewById(R.id.mbitem1_listitem_fj_text);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			mbitem2data mbitem2data = collection.get(arg0);
			String sender = mbitem2data.getSender();
			String senderName = mbitem2data.getSenderName();
			String type = mbitem2data.getType();
			String createDate = mbitem2data.getCreateDate();
			int fileCount = mbitem2data.getFileCount();
			holder.mbitem1_listitem_time.setText(createDate);
			holder.mbitem1_listitem_fj_text.setText(fileCount + "附件");

			// Daily rows show the day task fields with daily headings and the attachment count
			// row; weekly rows show the week task fields and hide the attachment row.
			if (type.equals("1")) {
				String dayTask1 = mbitem2data.getDayTask1();
				String dayTask2 = mbitem2data.getDayTask2();
				String dayTask3 = mbitem2data.getDayTask3();
				holder.mbitem1_listitem_text1.setText(dayTask1);
				holder.mbitem1_listitem_text2.setText(dayTask2);
				holder.mbitem1_listitem_text3.setText(dayTask3);
				holder.mbitem1_listitem_t1.setText("今日完成任务");
				holder.mbitem1_listitem_t2.setText("未完成任务    ");
				holder.mbitem1_listitem_t3.setText("需协调工作    ");
				holder.mbitem1_listitem_type.setText("日报");
				holder.mbitem1_listitem_fj.setVisibility(View.VISIBLE);
			} else {
				String weekTask1 = mbitem2data.getWeekTask1();
				String weekTask2 = mbitem2data.getWeekTask2();
				String weekTask3 = mbitem2data.getWeekTask3();
				holder.mbitem1_listitem_text1.setText(weekTask1);
				holder.mbitem1_listitem_text2.setText(weekTask2);
				holder.mbitem1_listitem_text3.setText(weekTask3);
				holder.mbitem1_listitem_t1.setText("本周完成工作");
				holder.mbitem1_listitem_t2.setText("本周工作总结");
				holder.mbitem1_listitem_t3.setText("下周工作计划");
				holder.mbitem1_listitem_type.setText("周报");
				holder.mbitem1_listitem_fj.setVisibility(View.GONE);
			}
			holder.mbitem1_listitem_name.setText(senderName);
			// Sender photo URL, for example sender "42" gives webFolder + "AppPhoto/42.jpg".
			String contractUrl = webFolder + "AppPhoto/" + sender + ".jpg";
			UILUtils.displayImagebx(contractUrl, holder.mbitem2_listitem_head);
			return view;
		}

	}

	/**
	 * Holds the row's child views so getView can skip findViewById on recycled rows.
	 */
	public class ViewHolder {
		ImageView mbitem2_listitem_head;
		TextView mbitem1_listitem_type;
		TextView mbitem1_listitem_name;
		TextView mbitem1_listitem_time;
		TextView mbitem1_listitem_fj_text;
		TextView mbitem1_listitem_t1;
		TextView mbitem1_listitem_text1;
		TextView mbitem1_listitem_t2;
		TextView mbitem1_listitem_text2;
		TextView mbitem1_listitem_t3;
		TextView mbitem1_listitem_text3;
		View mbitem1_listitem_fj;
	}

	/**
	 * 停止刷新和加载并将上拉下拉条的文字改为默认
	 */
	private void onLoad() {
		// Called at the end of every request path, success, failure or no network.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * Pull-down refresh reloads the first page with the current filters.
	 */
	@Override
	public void onRefresh() {
		httpgzrz();
	}

	@Override
	public void onLoadMore() {
		// Asks for 20 more rows than are shown now: 20 rows loaded gives a count of "40".
		int size = collection.size();
		httpmoregzrz(20 + size + "");
	}


}
