/*
 * Shows one action record's details, its cost list and its like and comment controls, and lets the
 * user edit or delete the record. onCreate reads the record id from the launching intent, binds
 * the views, builds three popups (loading, operations menu, comment box) and requests the details
 * with httpdata. onResume requests the cost list with httpxdcb, which refills collectionxdcb for
 * XdcbAdapter. Each request posts through HTTPUtils.postVolley, trims a fixed number of characters
 * from both ends of the reply and parses what is left as JSON. The canDelete and canEdit flags
 * come from the details reply and gate cost deletion, cost adding and record deletion, so they
 * hold "" until that reply arrives.
 */
package com.melviZa.tab1.xdjl;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.MapckActivity;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melviZa.tab1.TpllActivity;
import com.melviZa.tab1.kehu.KehuxqActivity;

import data.labeldata;
import data.pllbdata;
import data.xdcbxxdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.DialogUtils;
import util.DialogUtils.quxiaoListener;
import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.UILUtils;
import util.VolleyListener;
import util.popview.JiazPop;
import util.view.ListViewForScrollView;

/**
 * 行动记录详情
 */
public class XdjlxqActivity extends BaseActivity implements OnClickListener {

	// 客户名称
	private TextView xdjlxq_khmc;
	// 负责人
	private TextView xdjlxq_fzr;
	// 时间
	private TextView xdjlxq_sj;
	// 内容
	private TextView xdjlxq_xq;
	// 位置
	private TextView xdjlxq_dz;
	// 点赞数
	private TextView xdjlxq_dzs;
	// 评论数
	private TextView xdjlxq_pls;
	// 图片
	private ImageView xdjlxq_tp;
	// 位置按钮
	private ImageView xdjlxq_wz;
	// 签到布局
	private View xdjlxq_qd;
	// 名称布局
	private View xdjlxq_mc;
	// 拜访时间
	private TextView xdjlxq_xcsj;
	// 拜访类型
	private TextView xdjlxq_jllx;
	// 是否点赞
	private ImageView xdjlxq_sfdz;
	// 客户信息
	private ImageView xdjlxq_khxx;
	// bar布局
	private View xdjlxq_bar;
	// 评论弹出框
	private PopupWindow pop;
	// 评论编辑文本框
	private EditText userdatapop_nr;
	// 行动成本添加
	private TextView addxdcb_xdlx_text;
	// 行动成本编辑
	private EditText addxdcb_cost;
	// 成本包
	private ArrayList<xdcbxxdata> collectionxdcb = new ArrayList<xdcbxxdata>();
	// 评论包
	private ArrayList<pllbdata> collection = new ArrayList<pllbdata>();
	// 类型包
	private ArrayList<labeldata> collectionlx = new ArrayList<labeldata>();
	// 行动成本适配器
	private XdcbAdapter xdcbAdapter;
	// 加载pop
	private JiazPop jiazPop;
	// 无数据显示
	private View addxdjl_xdjl_bs;
	// 头像
	private ImageView xdjlxq_headimage;
	// 客户名称
	private String customerName;
	// 行动记录id
	private String id;
	// 类型id
	private String typeid;
	private boolean bos;
	// 是否可以删除
	private String canDelete = "";
	// 是否可以编辑
	private String canEdit = "";
	// 操作菜单pop
	private PopupWindow popmenuss;
	// 更多pop
	private PopupWindow popview;
	// 加载pop
	private PopupWindow popjiaz;
	// 行动成本添加pop
	private PopupWindow popxdcb;
	// 评论数
	private String commentCount;

	/**
	 * The order matters: inittitlebar sets id before httpdata sends it, and initview binds
	 * xdjlxq_khmc before JiazPop is built on it. jiazPop must also exist before httpdata calls
	 * show on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xdjlxq);
		// 标题栏内容
		inittitlebar();
		// 页面初始化
		initview();
		// 初始化加载pop
		jiazPop = new JiazPop(XdjlxqActivity.this, xdjlxq_khmc);
		// 操作菜单pop
		sousuopop();
		// 请求数据
		httpdata();
		// 发表pop
		pop();
	}

	/**
	 * This runs after onCreate and again on each return to the screen, for example from
	 * AddxdcbpopActivity, so the cost list is fetched again each time. xdcbAdapter already exists
	 * here because initview ran in onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 请求行动成本列表
		httpxdcb();
	}

	/**
	 * Request code 1 is only used by the edit menu item in onClick, so only a return from
	 * AddxdjlActivity reloads the details.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 编辑返回后重新请求详情
		if (requestCode == 1) {
			httpdata();
		}
	}

	/**
	 * 请求行动成本
	 */
	private void httpxdcb() {
		// 判断网络是否可用
		if (NetUtils.isNetConnected(this)) {
			// 创建请求参数存放集合
			Map<String, String> map = new HashMap<String, String>();
			map.put("actionId", id);
			map.put("userId", userid);
			// 发送请求
			HTTPUtils.postVolley(interfaceUrl + "/GetActionCost", map,
					new VolleyListener() {

						// Errors are ignored here, so the cost list keeps its previous contents.
						@Override
						public void onErrorResponse(VolleyError arg0) {

						}

						@Override
						public void onResponse(String result) {
							// 数据非空，非空字符串判断
							if (result != null && !result.equals("")) {
								// 截取json数据
								String data = result.substring(8,
										result.length() - 3);
								Log.e("jjjjjj", result);
								Gson gson = new Gson();
								// The field is replaced by a new list rather than filled. The
								// adapter reads collectionxdcb through the field on each call, so
								// notifyDataSetChanged sees the new list.
								collectionxdcb = gson.fromJson(
										data,
										new TypeToken<List<xdcbxxdata>>() {
										}.getType());
								// If the new list is empty, the empty-state view keeps whatever
								// visibility it had before.
								if (collectionxdcb.size() > 0) {
									// 有数据 ，隐藏背景
									addxdjl_xdjl_bs.setVisibility(View.GONE);
								}
								// 适配器更新
								xdcbAdapter.notifyDataSetChanged();
							}
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	/**
	 * 请求数据
	 */
	private void httpdata() {
		// 判断网络是否可用
		if (NetUtils.isNetConnected(this)) {
			// 创建请求参数存放集合
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			map.put("userId", userid);
			// The loading popup is shown only while the activity is not finishing. The callbacks
			// below use the same check before dismissing it, so they never touch the window of a
			// closing activity.
			if (this != null && !this.isFinishing()) {
				// 显示加载弹窗
				jiazPop.show();
			}
			// 发送请求
			HTTPUtils.postVolley(interfaceUrl + "/GetActionInfo", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							if (!XdjlxqActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}
							ToastUtils.show(XdjlxqActivity.this, "加载失败");
						}

						@Override
						public void onResponse(String result) {
							if (XdjlxqActivity.this != null
									&& !XdjlxqActivity.this.isFinishing()) {
								// 隐藏加载页面
								jiazPop.dismiss();
							}
							// 数据非空，非空字符串判断
							if (result != null && !result.equals("")) {
								// 截取json数据
								String data = result.substring(1,
										result.length() - 1);
								Log.e("ggggggggg", result);

								// The action bar appears only once a nonempty reply has arrived.
								xdjlxq_bar.setVisibility(View.VISIBLE);
								// getString throws JSONException when a key is missing. The catch
								// below then stops the fill, so views for later keys keep their
								// earlier content.
								try {
									// The reply loses its first and last character before parsing.
									// A 12-character reply keeps characters 1 to 10.
									JSONObject jsonObject = new JSONObject(data);
									// 得到data
									String xiaoxi = jsonObject
											.getString("data");
									// The data value is trimmed the same way, one character at
									// each end, and the rest is parsed as the record object.
									String xiaoxideng = xiaoxi.substring(1,
											xiaoxi.length() - 1);
									// 数据转json
									JSONObject josn = new JSONObject(xiaoxideng);
									String customerName = josn
											.getString("customerName");
									// Both flags are read from the outer object, not from the
									// record. Only the exact value "1" grants a right, so a value
									// of "" before loading denies it.
									canDelete = jsonObject
											.getString("canDelete");
									canEdit = jsonObject.getString("canEdit");
									if (customerName != null
											&& !customerName.equals("")) {
										xdjlxq_khmc.setText(customerName);
									} else {
										xdjlxq_mc.setVisibility(View.GONE);
									}
									xdjlxq_fzr.setText(josn
											.getString("userName"));
									String idtu = josn.getString("userId");
									// 头像地址
									String tuclj = webFolder + "AppPhoto/"
											+ idtu + ".jpg";
									UILUtils.displayImagebx(tuclj,
											xdjlxq_headimage);
									// Date and time are joined with two spaces between them.
									xdjlxq_sj.setText(josn
											.getString("actionDate")
											+ "  "
											+ josn.getString("actionTime"));
									String memo = josn.getString("memo");
									if (memo != null && !memo.equals("")) {
										xdjlxq_xq.setText(memo);
									} else {
										xdjlxq_xq.setVisibility(View.GONE);
									}
									String praiseCount = josn
											.getString("praiseCount");
									// A count of "0" leaves the text view unchanged, so no number
									// is written for zero. Comments follow the same rule below.
									if (!praiseCount.equals("0")) {
										xdjlxq_dzs.setText(praiseCount);
									}
									// commentCount is kept as a field because httppl later adds
									// one to it.
									commentCount = josn
											.getString("commentCount");
									if (!commentCount.equals("0")) {
										xdjlxq_pls.setText(commentCount);
									}

									// An empty signAddress hides the whole sign-in block. The
									// picture and location buttons are then never wired.
									String signAddress = josn
											.getString("signAddress");
									if (signAddress != null
											&& !signAddress.equals("")) {
										xdjlxq_dz.setText(signAddress);
										final String signImage = josn
												.getString("signImage");
										if (signImage != null
												&& !signImage.equals("")) {
											// The picture tap opens TpllActivity with the image
											// path under the "tpurl" extra.
											xdjlxq_tp
													.setOnClickListener(new OnClickListener() {
														@Override
														public void onClick(
																View v) {
															Intent intent = new Intent(
																	XdjlxqActivity.this,
																	TpllActivity.class);
															// Without "http" the path is treated as relative. It
															// is prefixed with webFolder up to and including its
															// first "com": for webFolder "abcomxyz", indexOf
															// gives 2, substring(0, 5) gives "abcom", and the
															// result is "abcom" + signImage.
															if (signImage
																	.indexOf("http") == -1) {
																int indexOf = webFolder
																		.indexOf("com");
																String substring = webFolder
																		.substring(
																				0,
																				indexOf + 3);
																intent.putExtra(
																		"tpurl",
																		substring
																				+ signImage);
															} else {
																intent.putExtra(
																		"tpurl",
																		signImage);
															}
															startActivity(intent);
														}
													});
										} else {
											xdjlxq_tp.setVisibility(View.GONE);
										}

										final String signPoint = josn
												.getString("signPoint");
										if (signPoint != null
												&& !signPoint.equals("")) {
											xdjlxq_wz
													.setOnClickListener(new OnClickListener() {
														@Override
														public void onClick(
																View v) {
															// signPoint is split on commas. The first part is
															// sent as "jingdu" and the second as "weidu" to
															// MapckActivity.
															String[] split = signPoint
																	.split(",");
															Intent intent = new Intent(
																	XdjlxqActivity.this,
																	MapckActivity.class);
															intent.putExtra(
																	"jingdu",
																	split[0]);
															intent.putExtra(
																	"weidu",
																	split[1]);
															startActivity(intent);
														}
													});
										} else {
											xdjlxq_wz.setVisibility(View.GONE);
										}

									} else {
										xdjlxq_qd.setVisibility(View.GONE);
									}
									String accessDate = josn
											.getString("accessDate");
									String accessTime = josn
											.getString("accessTime");
									// The visit time is written only when accessDate is nonempty.
									// accessTime follows it after four spaces.
									if (accessDate != null
											&& !accessDate.equals("")) {
										xdjlxq_xcsj.setText(accessDate
												+ "    " + accessTime);
									}

									String typeName = josn
											.getString("typeName");
									if (typeName != null
											&& !typeName.equals("")) {
										xdjlxq_jllx.setText(typeName);
									} else {
										xdjlxq_jllx.setVisibility(View.GONE);
									}
									String myPraise = josn
											.getString("myPraise");
									// A value of "1" shows the filled praise icon and any other
									// value shows the plain one. httpdz uses the same icon pair.
									if (myPraise.equals("1")) {
										xdjlxq_sfdz.setImageDrawable(getResources()
												.getDrawable(R.drawable.icon_praise2));	
									} else {
										xdjlxq_sfdz.setImageDrawable(getResources()
												.getDrawable(R.drawable.icon_praise));	
									}
									
									final String customerId = josn
											.getString("customerId");
									// The customer button is wired only when customerId is
									// nonempty. Otherwise tapping it does nothing.
									if (customerId != null
											&& !customerId.equals("")) {
										xdjlxq_khxx
												.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														Intent intent = new Intent(
																XdjlxqActivity.this,
																KehuxqActivity.class);
														intent.putExtra("id",
																customerId);
														startActivity(intent);
													}
												});
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}

	}

	/**
	 * 页面初始化
	 */
	private void initview() {
		// Binds every view used by the request callbacks. It must run before any request is sent.
		xdjlxq_bar = findViewById(R.id.xdjlxq_bar);
		xdjlxq_khmc = (TextView) findViewById(R.id.xdjlxq_khmc);
		xdjlxq_fzr = (TextView) findViewById(R.id.xdjlxq_fzr);
		xdjlxq_sj = (TextView) findViewById(R.id.xdjlxq_sj);
		xdjlxq_xq = (TextView) findViewById(R.id.xdjlxq_xq);
		xdjlxq_dz = (TextView) findViewById(R.id.xdjlxq_dz);
		xdjlxq_dzs = (TextView) findViewById(R.id.xdjlxq_dzs);
		xdjlxq_pls = (TextView) findViewById(R.id.xdjlxq_pls);
		xdjlxq_tp = (ImageView) findViewById(R.id.xdjlxq_tp);
		xdjlxq_wz = (ImageView) findViewById(R.id.xdjlxq_wz);
		xdjlxq_qd = findViewById(R.id.xdjlxq_qd);
		xdjlxq_mc = findViewById(R.id.xdjlxq_mc);
		xdjlxq_xcsj = (TextView) findViewById(R.id.xdjlxq_xcsj);
		xdjlxq_jllx = (TextView) findViewById(R.id.xdjlxq_jllx);
		xdjlxq_sfdz = (ImageView) findViewById(R.id.xdjlxq_sfdz);
		xdjlxq_khxx = (ImageView) findViewById(R.id.xdjlxq_khxx);
		xdjlxq_headimage = (ImageView) findViewById(R.id.xdjlxq_headimage);
		// These buttons share the activity's onClick, which dispatches on the view id.
		findViewById(R.id.xdjlxq_pljk).setOnClickListener(this);
		findViewById(R.id.xdjlxq_dzjk).setOnClickListener(this);
		ListViewForScrollView addxdjl_listViewForScrollView1 = (ListViewForScrollView) findViewById(R.id.addxdjl_listViewForScrollView1);
		// The adapter is created once here. httpxdcb and httpxdjlsc only swap or shrink
		// collectionxdcb and then notify it.
		xdcbAdapter = new XdcbAdapter();
		addxdjl_listViewForScrollView1.setAdapter(xdcbAdapter);
		// This empty-state view is hidden while the cost list has rows.
		addxdjl_xdjl_bs = findViewById(R.id.addxdjl_xdjl_bs);
		findViewById(R.id.kehudata_bq_xz).setOnClickListener(this);
		findViewById(R.id.xdjlxq_sypl).setOnClickListener(this);
	}

	/**
	 * Adapts collectionxdcb to rows of type name, amount and a delete button. Its count follows
	 * the field directly.
	 */
	private class XdcbAdapter extends BaseAdapter {
		public int getCount() {
			return collectionxdcb.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int pos, View convertView, ViewGroup parent) {
			// A new row view gets its children looked up once and stored as its tag. A recycled
			// view reuses the tag instead.
			XdcbViewHolder holder = null;
			if (convertView == null) {
				holder = new XdcbViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.xdcb_listitem, null);
				holder.xdcb_listitem_lx = (TextView) convertView
						.findViewById(R.id.xdcb_listitem_lx);
				holder.xdcb_listitem_je = (TextView) convertView
						.findViewById(R.id.xdcb_listitem_je);
				holder.xdcb_listitem_sc = (TextView) convertView
						.findViewById(R.id.xdcb_listitem_sc);
				convertView.setTag(holder);
			} else {
				holder = (XdcbViewHolder) convertView.getTag();
			}
			// Only "0" hides the delete button. With "" before the details load, the button stays
			// visible and its tap is refused below.
			if (canDelete.equals("0")) {
				holder.xdcb_listitem_sc.setVisibility(View.GONE);
			}
			final xdcbxxdata data = (xdcbxxdata) collectionxdcb.get(pos);
			holder.xdcb_listitem_lx.setText(data.getTypeName());
			holder.xdcb_listitem_je.setText(data.getCost());
			// The listener is set on every bind, so it always captures the data and position of
			// the row being shown.
			holder.xdcb_listitem_sc.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The right is checked again at tap time because canDelete may change once the
					// details arrive.
					if (canDelete.equals("1")) {
						DialogUtils.showDialog(XdjlxqActivity.this, "提示", "是否删除",
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										// 删除行动成本
										httpxdjlsc(data, pos);
									}
								}, new quxiaoListener() {
									@Override
									public void quxiao() {

									}
								});
					} else {
						ToastUtils.show(XdjlxqActivity.this, "你没有权限删除该行动成本");
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches the three child views of one cost row.
	 */
	private class XdcbViewHolder {
		TextView xdcb_listitem_lx;
		TextView xdcb_listitem_je;
		TextView xdcb_listitem_sc;
	}

	/**
	 * 删除行动成本
	 */
	private void httpxdjlsc(final xdcbxxdata xdcbxxdata1, final int pos) {
		// 判断网络是否可用
		if (NetUtils.isNetConnected(this)) {
			// 创建请求参数存放集合
			Map<String, String> map = new HashMap<String, String>();
			// Only the cost's id and the user id are sent. The row object itself is kept for
			// removal in the callback.
			String costId = xdcbxxdata1.getId();
			map.put("id", costId);
			map.put("userId", userid);
			// 发送请求
			HTTPUtils.postVolley(interfaceUrl + "/DeleteCost", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {

						}

						@Override
						public void onResponse(String result) {
							// 数据非空，非空字符串判断
							if (result != null && !result.equals("")) {
								// 截取json数据
								String str = result.substring(9,
										result.length() - 4);
								Log.e("jjjjjj", result);
								try {
									// The reply loses its first 9 and last 4 characters before
									// parsing, and a "data" of "1" means the cost was deleted.
									JSONObject json = new JSONObject(str);
									String stringjson = json.getString("data");
									if (stringjson.equals("1")) {
										// 删除集合里这条数据（按对象删，另一条先删时位置已变）
										collectionxdcb.remove(xdcbxxdata1);
										// Unlike httpxdcb, this toggles the empty-state view both
										// ways, so deleting the last cost shows it again.
										if (collectionxdcb.size() > 0) {
											addxdjl_xdjl_bs
													.setVisibility(View.GONE);
										} else {
											addxdjl_xdjl_bs
													.setVisibility(View.VISIBLE);
										}
										xdcbAdapter.notifyDataSetChanged();
									} else {
										ToastUtils.show(XdjlxqActivity.this,
												"删除失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	/**
	 * 标题栏内容
	 */
	private void inittitlebar() {
		// The record id and customer name come from the launching intent. Both are later passed on
		// to the edit screen.
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		TextView titlebar_title = ((TextView) findViewById(R.id.titlebar_title));
		titlebar_title.setText("行动记录");
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		customerName = intent.getStringExtra("customerName");
		// The operations button is made visible here and opens popmenuss.
		TextView titlebar_cz = (TextView) findViewById(R.id.titlebar_cz);
		titlebar_cz.setVisibility(View.VISIBLE);
		titlebar_cz.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves the title bar, the detail buttons and the views inside both popups,
		// so their ids must stay distinct.
		switch (v.getId()) {
		// 返回
		case R.id.titlebar_back:
			finish();
			break;
		// pop取消
		case R.id.userdatapop_qx:
			pop.dismiss();
			break;
		// 评论
		case R.id.xdjlxq_pljk:
			// xdjlxq_dz serves only as the window anchor. The comment popup is centered on screen.
			pop.showAtLocation(xdjlxq_dz, Gravity.CENTER, 0, 0);
			break;
		// 评论确定
		case R.id.userdatapop_ok:
			// httppl reads the text before the popup closes. An empty comment only shows a toast,
			// and the popup still closes.
			httppl();
			pop.dismiss();
			break;
		// 操作菜单
		case R.id.titlebar_cz:
			popmenuss.showAtLocation(xdjlxq_dz, Gravity.CENTER, 0, 0);
			break;
		// 编辑
		case R.id.kehupop2_item1:
			// Request code 1 makes onActivityResult reload the details after editing.
			popmenuss.dismiss();
			Intent intent = new Intent(XdjlxqActivity.this,
					AddxdjlActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("customerName", customerName);
			startActivityForResult(intent, 1);
			break;
		// 删除行动
		case R.id.kehupop2_item2:
			if (canDelete.equals("1")) {
				DialogUtils.showDialog(XdjlxqActivity.this, "提示", "是否删除",
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								httpscdd();

							}
						}, new quxiaoListener() {
							@Override
							public void quxiao() {

							}
						});
			} else {
				ToastUtils.show(XdjlxqActivity.this, "你没有权限删除该行动记录");
			}
			// The menu closes whether or not the delete dialog was shown.
			popmenuss.dismiss();
			break;
		// 取消
		case R.id.kehupop2_qx:
			popmenuss.dismiss();
			break;
		// 点赞
		case R.id.xdjlxq_dzjk:
			httpdz();
			break;
		// 成本添加
		case R.id.kehudata_bq_xz:
			// The new cost appears once this screen resumes, because onResume fetches the list
			// again.
			if (canEdit.equals("1")) {
				Intent intent2 = new Intent(XdjlxqActivity.this,
						AddxdcbpopActivity.class);
				intent2.putExtra("id", id);
				startActivity(intent2);
			} else {
				ToastUtils.show(XdjlxqActivity.this, "你没有编辑权限");
			}
			break;
		// 查看所有评论
		case R.id.xdjlxq_sypl:
			// The comment list screen receives only the record id.
			Intent intent3 = new Intent(XdjlxqActivity.this, PllbActivity.class);
			intent3.putExtra("id", id);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

	/**
	 * 删除行动
	 */
	private void httpscdd() {
		// 判断网络是否可用
		if (NetUtils.isNetConnected(this)) {
			// 创建请求参数存放集合
			Map<String, String> map = new HashMap<String, String>();
			// Deletes the whole record and closes the screen on success.
			map.put("userId", userid);
			map.put("id", id);
			// 发送请求
			HTTPUtils.postVolley(interfaceUrl + "/DeleteAction", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							ToastUtils.show(XdjlxqActivity.this, "删除失败");
						}

						@Override
						public void onResponse(String result) {

							// Only a "1" counts as success. Result code 1 tells the opening screen
							// that this record is gone.
							Log.e("bbbbbbbbbbbbbb", result);
							try {
								// The reply loses 9 characters at the front and 4 at the end, as
								// in httpxdjlsc.
								if (new JSONObject(result.substring(9, result.length() - 4)).getString("data").equals("1")) {
									Intent intent3 = new Intent();
									setResult(1, intent3);
									finish();
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// A non-"1" result and a parse failure both end here.
							ToastUtils.show(XdjlxqActivity.this, "删除失败");

						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	/**
	 * 评论
	 */
	private void httppl() {
		// 判断网络是否可用
		if (NetUtils.isNetConnected(this)) {
			// 创建请求参数存放集合
			Map<String, String> map = new HashMap<String, String>();
			map.put("actionId", id);
			String nr = userdatapop_nr.getText().toString();
			// Only the exact empty string is refused, so a comment of spaces is sent.
			if (nr.equals("")) {
				ToastUtils.show(XdjlxqActivity.this, "评论不能为空");
			} else {
				map.put("memo", nr);
				map.put("userId", userid);
				// 发送请求
				HTTPUtils.postVolley(interfaceUrl + "/SaveActionComment", map,
						new VolleyListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								ToastUtils.show(XdjlxqActivity.this, "评论失败");
							}

							@Override
							public void onResponse(String result) {
								// 数据非空，非空字符串判断
								if (result != null && !result.equals("")) {
									// 截取json数据
									String str = result.substring(1,
											result.length() - 1);
									Log.e("woshi", str);
									// Any nonempty reply counts as success. The trimmed reply is
									// only logged and is not checked.
									userdatapop_nr.setText("");
									ToastUtils.show(XdjlxqActivity.this, "评论成功");
									// The stored count is raised by one and shown.
									int parseInt = Integer
											.parseInt(commentCount);
									// For example, a stored "3" is parsed to 3, becomes 4 and is
									// written back as "4".
									parseInt = parseInt + 1;
									commentCount = parseInt + "";
									xdjlxq_pls.setText(commentCount);
								}
							}
						});
			}
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	/**
	 * 点赞
	 */
	private void httpdz() {
		// 判断网络是否可用
		if (NetUtils.isNetConnected(this)) {
			// 创建请求参数存放集合
			Map<String, String> map = new HashMap<String, String>();
			// The server decides the new praise state. The reply carries both that state and the
			// new count.
			map.put("id", id);
			map.put("userId", userid);
			// 发送请求
			HTTPUtils.postVolley(interfaceUrl + "/ActionPraise", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {

						}

						@Override
						public void onResponse(String result) {
							// 数据非空，非空字符串判断
							if (result != null && !result.equals("")) {
								// 截取json数据
								String str = result.substring(9,
										result.length() - 4);
								try {
									JSONObject json = new JSONObject(str);
									String stringjson = json.getString("data");
									// "data" holds the state, one separator character and the
									// count. For "1,5", substring(0, 1) is "1", which gives the
									// filled icon, and substring(2) is "5", which becomes the
									// count.
									String substring = stringjson.substring(0, 1);
									String substring2 = stringjson.substring(2, stringjson.length());
									if (substring.equals("1")) {
										xdjlxq_sfdz.setImageDrawable(getResources()
												.getDrawable(R.drawable.icon_praise2));	
									} else {
										xdjlxq_sfdz.setImageDrawable(getResources()
												.getDrawable(R.drawable.icon_praise));	
									}
									// A count of "0" clears the text, so removing the last praise
									// shows no number.
									if (!substring2.equals("0")) {
										xdjlxq_dzs.setText(substring2);
									} else {
										xdjlxq_dzs.setText("");
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Log.e("nihao", str);
							}
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	/**
	 * 操作菜单pop
	 */
	private void sousuopop() {
		// Builds the operations menu with "编辑" and "删除行动" items, and routes their taps and the
		// cancel button to onClick.
		View popmenu = getLayoutInflater().inflate(R.layout.kehupop2, null);
		TextView kehupop2_item1 = (TextView) popmenu
				.findViewById(R.id.kehupop2_item1);
		kehupop2_item1.setText("编辑");
		kehupop2_item1.setOnClickListener(this);
		TextView kehupop2_item2 = (TextView) popmenu
				.findViewById(R.id.kehupop2_item2);
		kehupop2_item2.setText("删除行动");
		kehupop2_item2.setOnClickListener(this);
		popmenu.findViewById(R.id.kehupop2_qx).setOnClickListener(this);
		// The popup fills the screen and takes focus. The background drawable lets outside touches
		// and the back key dismiss it.
		popmenuss = new PopupWindow(popmenu, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popmenuss.setBackgroundDrawable(new BitmapDrawable());
		popmenuss.setFocusable(true);
	}

	/**
	 * 弹出框
	 */
	private void pop() {
		// Builds the comment popup once. Its EditText is kept in a field so that httppl can read
		// and clear it.
		View contentView = getLayoutInflater().inflate(R.layout.userdatapop,
				null);
		TextView userdatapop_title1 = (TextView) contentView
				.findViewById(R.id.userdatapop_title);
		userdatapop_title1.setText("发表评论");
		View userdatapop_ok = contentView.findViewById(R.id.userdatapop_ok);
		userdatapop_ok.setOnClickListener(this);
		userdatapop_nr = (EditText) contentView.findViewById(R.id.userdatapop_nr);
		contentView.findViewById(R.id.userdatapop_qx).setOnClickListener(this);
		pop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
	}

	@Override
	protected void onDestroy() {
		// The loading popup is dismissed before destruction, so it does not outlive the activity
		// window.
		jiazPop.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the xdjlxq menu resource and returns true so the menu is shown.
		getMenuInflater().inflate(R.menu.xdjlxq, menu);
		return true;
	}

}
