/*
 * An Android screen where the user decides how a workflow item moves on: proceed to a next node
 * with chosen handlers, end it, or send it back, then submits that choice. On create it loads
 * contacts, either from shared preferences or from GetUserList when nothing is stored, and builds
 * id-to-name and name-to-id maps. It then calls GetNextNode to fill the available actions, the
 * node list, the candidate handlers and the default handlers. Choosing a node calls
 * GetNextNodeUsers to refresh the candidates. Save turns the displayed handler names back into ids
 * and posts everything to AuditWorkFlow.
 */
package com.melviZa.tab1.gzl;

import adapter.DanxAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melviZa.tab3.LxrActivity;

import data.lxrdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.HTTPUtils;
import util.NetUtils;
import util.ScreenManager1;
import util.SharePerefenceUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.popview.JiazPop;

public class WorkclxqnextActivity extends BaseActivity implements
		View.OnClickListener {

	private View workclxqnext_bc;
	private JiazPop jiazPop;
	private TextView workclxqnext_jd_text;
	private TextView workclxqnext_blr_text;
	private View workclxqnext_bljg1;
	private ImageView workclxqnext_bljg_image1;
	private View workclxqnext_bljg2;
	private ImageView workclxqnext_bljg_image2;
	private View workclxqnext_bljg3;
	private ImageView workclxqnext_bljg_image3;
	private View workclxqnext_bh;
	private View workclxqnext_bl;
	private View workclxqnext_js;
	private View workclxqnext_kj;
	private EditText workclxqnext_blyj;
	/**
	 * Result code sent as "result": "1" proceed, "2" end, "0" send back. It stays null until the
	 * GetNextNode response or a click sets it, and bcdata refuses to submit while it is null.
	 */
	private String bllc;
	private String flowId;
	/**
	 * Node names in the order they were parsed from condition; the single-choice popup indexes
	 * this list by row position.
	 */
	private ArrayList<String> jiedian = new ArrayList<String>();
	/**
	 * Candidate handler names shown in the multi-select popup. While this list is empty, the
	 * handler row opens the contacts screen instead of the popup.
	 */
	private ArrayList<String> blry = new ArrayList<String>();
	/**
	 * Holds only the most recently created popup; each popclfd or popxz call replaces it, and
	 * every dismiss acts on this field.
	 */
	private PopupWindow popxz;
	private String condition;
	private String currentNode;
	/**
	 * Maps userId to name. It must be filled before the GetNextNode response is parsed, because
	 * ids with no entry here are dropped from the displayed names.
	 */
	private HashMap<String, String> username = new HashMap<String, String>();
	/**
	 * Maps name to userId, used by bcdata to turn displayed names back into ids. When two contacts
	 * share a name, the last one loaded wins.
	 */
	private HashMap<String, String> usernameid = new HashMap<String, String>();
	/**
	 * Maps node name to condition id; bcdata looks up the displayed node name here to get
	 * conditionId.
	 */
	private HashMap<String, String> jiedianid = new HashMap<String, String>();
	private String pickerUsers;
	private String nextUser;
	private String nextUsersName;
	/**
	 * Only the value "2" lets the handler row open a picker.
	 */
	private String canPicker;
	private ArrayList<lxrdata> collection = new ArrayList<data.lxrdata>();
	private TextView workclxqnext_csry_text; // 抄送人员
	private DxAdapter tyAdapter;
	/**
	 * Comma-joined copy recipient ids taken from the broadcast and sent as copyUsersId; stays
	 * empty until a broadcast fills it.
	 */
	private String renyuanid = "";
	private Borad borad;
	/**
	 * "1" pairs with the first entry of clfs and "2" with the second; "1" is the default when the
	 * user never opens that popup.
	 */
	private String rejectWay = "1";
	private String ifcsry = ""; // 为空时选择抄送人员，否则选择办理人员
	/**
	 * Order matters: popclfd maps row 0 to rejectWay "1" and any other row to "2".
	 */
	private ArrayList<String> clfs = new ArrayList<String>();
	private TextView workclxqnext_clfs_text; // 回退处理方式

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workclxqnext);
		inittitlebar();
		initview();
		// The loading popup is anchored to workclxqnext_bc, which inittitlebar assigns, so
		// inittitlebar must run before this line.
		jiazPop = new JiazPop(this, workclxqnext_bc);
		// 获取联系人信息
		Map<String, ?> lxrdata = SharePerefenceUtils.getBySp(this,
				"userdata", "lxrdata");
		// An empty stored string means no cached contacts. In that case qqdata fetches them and
		// then calls httpdata itself, so the name maps exist before the node data is parsed on
		// both paths.
		String string = (String) lxrdata.get("lxrdata");
		if (!string.equals("")) {
			Gson gson = new Gson();
			collection = gson.fromJson(string,
					new TypeToken<List<lxrdata>>() {
					}.getType());
			for (int i = 0; i < collection.size(); i++) {
				lxrdata lxrdata2 = collection.get(i);
				username.put(lxrdata2.getUserId(), lxrdata2.getName());
				usernameid.put(lxrdata2.getName(), lxrdata2.getUserId());
			}
			httpdata();
		} else {
			qqdata();
		}
		// Registered here and unregistered in onDestroy. On Android 13 and later a receiver must
		// declare its export flag, and RECEIVER_NOT_EXPORTED keeps other apps from delivering to
		// it.
		borad = new Borad();
		IntentFilter filter = new IntentFilter();
		filter.addAction("www.111");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(borad, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(borad, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(borad);
	}

	private class Borad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String renyuan = intent.getStringExtra("renyuan");
			if (ifcsry.equals("")) {
				renyuanid = intent.getStringExtra("renyuanid");
				workclxqnext_csry_text.setText(renyuan);
			} else {
				workclxqnext_blr_text.setText(renyuan);
			}
		}
	}

	/**
	 * 程序刚启动时，获取任务执行情况
	 */
	private void httpdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("flowId", flowId);
			if (!isFinishing() && this != null) {
				jiazPop.show();
			}
			// Posts userId and flowId. flowId comes from the launching intent, which initview
			// reads before this method can run.
			HTTPUtils.postVolley(interfaceUrl + "/GetNextNode", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							if (!isFinishing() && WorkclxqnextActivity.this != null) {
								jiazPop.dismiss();
							}
							ToastUtils.show(WorkclxqnextActivity.this, "加载失败");
						}

						@Override
						public void onResponse(String arg0) {
							if (!isFinishing() && WorkclxqnextActivity.this != null) {
								jiazPop.dismiss();
							}
							if (arg0 != null && !arg0.equals("")) {
								// Drops the first and last character before parsing. For example,
								// a body of [{"flowType":"1"}] becomes {"flowType":"1"}.
								String substring = arg0.substring(1, arg0.length() - 1);
								Log.e("hhhhhhhhh", arg0);
								workclxqnext_kj.setVisibility(View.VISIBLE);
								try {
									JSONObject josn = new JSONObject(substring);
									String flowType = josn.getString("flowType"); // 可选操作方式
									// 2:结束
									// 1：办理
									if (flowType.contains("2")) {
										workclxqnext_js
												.setVisibility(View.VISIBLE);
										workclxqnext_bljg2
												.setVisibility(View.VISIBLE);
										workclxqnext_bljg_image2
												.setBackgroundResource(R.drawable.choose);
										bllc = "2";
									}
									if (flowType.contains("1")) {
										workclxqnext_bljg1
												.setVisibility(View.VISIBLE);
										workclxqnext_bl
												.setVisibility(View.VISIBLE);
										workclxqnext_bljg_image1
												.setBackgroundResource(R.drawable.choose);
										workclxqnext_bljg_image2
												.setBackgroundResource(R.drawable.unchoose);
										bllc = "1";
									}
									condition = josn.getString("condition");
									// Entries have the form "id,name;id,name". For example,
									// "5,Approve;6,Reject" gives jiedianid {Approve=5, Reject=6}
									// and jiedian [Approve, Reject], and Approve is displayed. An
									// empty condition leaves both untouched.
									String[] split = condition.split(";");
									if (!split[0].equals("")) {
										for (int i = 0; i < split.length; i++) {
											String[] split2 = split[i]
													.split(",");
											jiedianid.put(split2[1], split2[0]);
											jiedian.add(split2[1]);
										}
										workclxqnext_jd_text.setText(jiedian.get(0));
									}
									currentNode = josn.getString("currentNode");
									pickerUsers = josn.getString("pickerUsers");
									// Ids that are empty or have no known name are skipped, so
									// blry holds names only.
									String[] split3 = pickerUsers.split(",");
									for (int i = 0; i < split3.length; i++) {
										if (!split3[i].equals("")) {
											String string2 = username.get(split3[i]);
											if (string2 != null
													&& !string2.equals("")) {
												blry.add(string2);
											}
										}
									}
									nextUser = josn.getString("nextUsersId");
									nextUsersName = josn
											.getString("nextUsersName");
									// Turns the default handler ids into names joined by commas,
									// skipping unknown ids. For example, "u1,u9" with only u1
									// known shows just u1's name with no stray comma.
									StringBuffer s = new StringBuffer();
									if (!nextUser.equals("")) {
										String[] string3 = nextUser.split(",");
										for (int i = 0; i < string3.length; i++) {
											String b = username.get(string3[i]);
											if (b == null || b.equals("")) {
												continue;
											}
											if (s.length() > 0) {
												s.append(",");
											}
											s.append(b);
										}
									}
									workclxqnext_blr_text.setText(s.toString());
									canPicker = josn.getString("canPicker");
									Log.e("hhhhhhhhh", canPicker + "000000000");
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
	 * Order in clfs is fixed here because popclfd maps positions to rejectWay values.
	 */
	private void initview() {
		clfs.add("结束该流程");
		clfs.add("退回上一办理人");
		Intent intent = getIntent();
		// flowId is read once here and reused by every later request.
		flowId = intent.getStringExtra("flowId");
		workclxqnext_bljg1 = findViewById(R.id.Workclxqnext_bljg1);
		workclxqnext_bljg1.setOnClickListener(this);
		workclxqnext_bljg_image1 = (ImageView) findViewById(R.id.Workclxqnext_bljg_image1);
		workclxqnext_bljg2 = findViewById(R.id.Workclxqnext_bljg2);
		workclxqnext_bljg2.setOnClickListener(this);
		workclxqnext_bljg_image2 = (ImageView) findViewById(R.id.Workclxqnext_bljg_image2);
		workclxqnext_bljg3 = findViewById(R.id.Workclxqnext_bljg3);
		workclxqnext_bljg3.setOnClickListener(this);
		workclxqnext_bljg_image3 = (ImageView) findViewById(R.id.Workclxqnext_bljg_image3);
		workclxqnext_bh = findViewById(R.id.Workclxqnext_bh);
		workclxqnext_bl = findViewById(R.id.Workclxqnext_bl);
		workclxqnext_js = findViewById(R.id.Workclxqnext_js);
		workclxqnext_jd_text = (TextView) findViewById(R.id.workclxqnext_jd_text);
		workclxqnext_blr_text = (TextView) findViewById(R.id.workclxqnext_blr_text);
		workclxqnext_csry_text = (TextView) findViewById(R.id.workclxqnext_csry_text);
		workclxqnext_clfs_text = (TextView) findViewById(R.id.workclxqnext_clfs_text);
		findViewById(R.id.workclxqnext_blr).setOnClickListener(this);
		findViewById(R.id.workclxqnext_jd).setOnClickListener(this);
		findViewById(R.id.workclxqnext_csry).setOnClickListener(this);
		findViewById(R.id.workclxqnext_clfs).setOnClickListener(this);
		workclxqnext_kj = findViewById(R.id.Workclxqnext_kj);
		workclxqnext_blyj = (EditText) findViewById(R.id.Workclxqnext_blyj);
	}

	/**
	 * Also assigns the save button, which onCreate needs as the loading popup's anchor.
	 */
	private void inittitlebar() {
		TextView view = (TextView) findViewById(R.id.titlebar_title);
		view.setText("选择办理人");
		// 返回
		View back = findViewById(R.id.titlebar_back);
		back.setOnClickListener(this);
		workclxqnext_bc = findViewById(R.id.Workclxqnext_bc);
		workclxqnext_bc.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The three result options act like radio buttons: each marks its own image, shows its own
		// panel and sets bllc.
		case R.id.Workclxqnext_bljg1: // 流程办理
			workclxqnext_bljg_image1
					.setBackgroundResource(R.drawable.choose);
			workclxqnext_bljg_image2
					.setBackgroundResource(R.drawable.unchoose);
			workclxqnext_bljg_image3
					.setBackgroundResource(R.drawable.unchoose);
			workclxqnext_bl.setVisibility(View.VISIBLE);
			workclxqnext_bh.setVisibility(View.GONE);
			workclxqnext_js.setVisibility(View.GONE);
			bllc = "1";
			break;
		case R.id.Workclxqnext_bljg2: // 流程结束
			workclxqnext_bljg_image1
					.setBackgroundResource(R.drawable.unchoose);
			workclxqnext_bljg_image2.setBackgroundResource(R.drawable.choose);
			workclxqnext_bljg_image3
					.setBackgroundResource(R.drawable.unchoose);
			workclxqnext_bl.setVisibility(View.GONE);
			workclxqnext_bh.setVisibility(View.GONE);
			workclxqnext_js.setVisibility(View.VISIBLE);
			bllc = "2";
			break;
		case R.id.Workclxqnext_bljg3: // 流程退回
			workclxqnext_bljg_image1
					.setBackgroundResource(R.drawable.unchoose);
			workclxqnext_bljg_image2
					.setBackgroundResource(R.drawable.unchoose);
			workclxqnext_bljg_image3.setBackgroundResource(R.drawable.choose);
			workclxqnext_bh.setVisibility(View.VISIBLE);
			workclxqnext_bl.setVisibility(View.GONE);
			workclxqnext_js.setVisibility(View.GONE);
			bllc = "0";
			break;
		case R.id.workclxqnext_clfs:
			popclfd(clfs);
			break;
		case R.id.workclxqnext_jd: // 办理节点
			popxz(jiedian, 0);
			break;
		case R.id.workclxqnext_blr: // 办理人员
			// A picker opens only when the server allowed it. With no candidates, ifcsry becomes
			// "1" so the next broadcast writes into the handler field; otherwise the multi-select
			// popup lists blry.
			if ("2".equals(canPicker)) {
				if (blry.size() == 0) {
					ifcsry = "1";
					Intent intent2 = new Intent(this, LxrActivity.class);
					startActivity(intent2);
				} else {
					popxz(blry, 1);
				}
			}
			break;
		case R.id.workclxqnext_csry: // 抄送人员
			// Resetting ifcsry makes the next broadcast fill the copy recipient field and
			// renyuanid.
			ifcsry = "";
			Intent intent = new Intent(this, LxrActivity.class);
			startActivity(intent);
			break;
		case R.id.Workclxqnext_bc: // 保存
			bcdata();
			break;
		case R.id.titlebar_back: // 返回
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the audit request from the current screen state.
	 */
	private void bcdata() {
		if (NetUtils.isNetConnected(this)) {
			if (bllc == null) {
				ToastUtils.show(this, "请选择办理结果");
				return;
			}
			StringBuffer ss = new StringBuffer();
			String nextNodeUsersName = workclxqnext_blr_text.getText()
					.toString();
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("flowId", flowId);
			map.put("result", bllc); // 办理步骤
			map.put("suggest", workclxqnext_blyj.getText().toString());
			// For a send-back, these three values are set here and set again below to the same
			// values.
			if (bllc.equals("0")) { // 退回
				map.put("rejectWay", rejectWay);
				map.put("nextNodeUsersId", "");
				map.put("nextNodeUsersName", "");
			}
			// 判断下一步办理人是否为空
			if (bllc.equals("1") && nextNodeUsersName.equals("")) {
				ToastUtils.show(this, "请选择下一步办理人");
				return;
			}
			// Maps each displayed name to its id through usernameid. For example, "A,B" becomes
			// "idA,idB", keeping the order of the names.
			String[] string = nextNodeUsersName.split(",");
			for (int i = 0; i < string.length; i++) {
				String string2 = usernameid.get(string[i]);
				if (i == string.length - 1) {
					ss.append(string2);
				} else {
					ss.append(string2 + ",");
				}
			}
			Log.e("rrrrrrrrrrrr", ss.toString());
			// Final values: send-back keeps rejectWay and blanks the handler ids and names;
			// proceed blanks rejectWay and fills both; end blanks all three at the block below.
			map.put("rejectWay", bllc.equals("0") ? rejectWay : "");
			map.put("nextNodeUsersId", bllc.equals("0") ? "" : ss.toString());
			map.put("nextNodeUsersName", bllc.equals("0") ? "" : nextNodeUsersName);
			if (bllc.equals("2")) {
				map.put("rejectWay", "");
				map.put("nextNodeUsersId", "");
				map.put("nextNodeUsersName", "");
			}
			map.put("currentNode", currentNode);
			// The node is identified by its displayed name. When the name has no mapping, for
			// example when condition listed no nodes, "0" is sent.
			String nodeName = workclxqnext_jd_text.getText().toString();
			String string2 = jiedianid.get(nodeName);
			if (string2 != null && !string2.equals("")) {
				map.put("conditionId", string2);
			} else {
				map.put("conditionId", "0");
			}
			map.put("copyUsersId", renyuanid); // 抄送人
			// Stays disabled while the request is in flight; both callbacks enable it again.
			workclxqnext_bc.setClickable(false);
			Log.e("hhhhhhhhhhh", map.toString());
			HTTPUtils.postVolley(interfaceUrl + "/AuditWorkFlow",map, new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							workclxqnext_bc.setClickable(true);
							ToastUtils.show(WorkclxqnextActivity.this, "提交失败");
						}

						@Override
						public void onResponse(String arg0) {
							Log.e("hhhhhhhhh", arg0);
							workclxqnext_bc.setClickable(true);
							ToastUtils.show(WorkclxqnextActivity.this, "提交成功");
							// On success this screen finishes and ScreenManager1's
							// popAllActivityExceptOne is also called.
							finish();
							ScreenManager1.getScreenManager()
									.popAllActivityExceptOne();
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	/**
	 * 获取联系人
	 */
	private void qqdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			// Asks for the full list with an empty filter.
			map.put("filter", "");
			map.put("showAll", "1");
			map.put("userId", userid);
			if (!isFinishing() && this != null) {
				jiazPop.show();
			}
			HTTPUtils.postVolley(interfaceUrl + "/GetUserList",map, new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							if (!isFinishing()
									&& WorkclxqnextActivity.this != null) {
								jiazPop.dismiss();
							}
							// A failure still loads the node data. The name maps then stay empty,
							// so ids from the response show no names.
							httpdata();
						}
						@Override
						public void onResponse(String arg0) {
							try {
								if (!isFinishing()
										&& WorkclxqnextActivity.this != null) {
									jiazPop.dismiss();
								}
								if (arg0 != null && !arg0.equals("")) {
									// Strips the wrapping characters as httpdata does, then parses
									// the "data" array into contacts, replacing collection.
									String substring = arg0.substring(1, arg0.length() - 1);
									JSONObject jobd = new JSONObject(substring);
									String string = jobd.getString("data");
									Gson gson = new Gson();
									collection = gson.fromJson(
											string,
											new TypeToken<List<lxrdata>>() {
											}.getType());
									for (int i = 0; i < collection.size(); i++) {
										lxrdata lxrdata2 = collection.get(i);
										username.put(lxrdata2.getUserId(),lxrdata2.getName());
										usernameid.put(lxrdata2.getName(),lxrdata2.getUserId());
									}
								}
								// Runs after the maps are filled, so httpdata's name lookups can
								// resolve; a JSONException skips this call.
								httpdata();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	/**
	 * Single-choice popup for how a send-back is handled; rows are read from clfs.
	 */
	private void popclfd(final ArrayList<String> s) {
		View view = getLayoutInflater().inflate(R.layout.popup_city, null);
		ListView city_list = (ListView) view.findViewById(R.id.city_list);
		DanxAdapter tyAdapter = new DanxAdapter(this, s);
		city_list.setAdapter(tyAdapter);
		city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				String clfsName = clfs.get(position);
				workclxqnext_clfs_text.setText(clfsName);
				// Row 0 gives rejectWay "1" and any other row gives "2"; the chosen text is shown
				// so the user sees the current choice.
				if(position == 0){
					rejectWay = "1";
				}else{
					rejectWay = "2";
				}
				popxz.dismiss();
			}
		});
		popxz = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popxz.setBackgroundDrawable(new BitmapDrawable());
		popxz.setFocusable(true);
		popxz.showAtLocation(workclxqnext_blr_text,Gravity.CENTER, 0, 0);
	}

	/**
	 * type 0 shows the node list as single choice; any other type shows a multi-select handler
	 * list with cancel and OK buttons.
	 */
	private void popxz(final ArrayList<String> s, int type) {
		View view = getLayoutInflater().inflate(R.layout.popup_city, null);
		ListView city_list = (ListView) view.findViewById(R.id.city_list); // 显示的listview
		if (type == 0) { // 点击开始的类容为单选
			DanxAdapter tyAdapter = new DanxAdapter(this, s);
			city_list.setAdapter(tyAdapter);
			city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Picking a different node fetches its handlers and clears the handler text;
					// picking the node already shown only closes the popup.
					String string = jiedian.get(position);
					String string2 = workclxqnext_jd_text.getText().toString();
					if (!string.equals(string2)) {
						httpjiedian(string);
						workclxqnext_jd_text.setText(s.get(position));
						workclxqnext_blr_text.setText(""); // 清空办理人员内容
					}
					popxz.dismiss();
				}
			});
		} else {
			// 将弹出框设置支持多选
			tyAdapter = new DxAdapter(s);
			city_list.setAdapter(tyAdapter);
			// 选项多于四个时限制列表高度
			if (s.size() > 4) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) city_list.getLayoutParams();
				layoutParams.height = 800;
				city_list.setLayoutParams(layoutParams);
			}
			view.findViewById(R.id.popuo_city_bar).setVisibility(View.VISIBLE); // 显示控件
			view.findViewById(R.id.popuo_city_qx).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popxz.dismiss();
						}
					});
			view.findViewById(R.id.popuo_city_ok).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Overwrites the handler text with the selected names joined by
							// commas, or with an empty string when nothing is ticked.
							String getstring = tyAdapter.getstring();
							workclxqnext_blr_text.setText(getstring);
							popxz.dismiss();
						}
					});
		}
		popxz = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
		popxz.setBackgroundDrawable(new BitmapDrawable());
		popxz.setFocusable(true);
		popxz.showAtLocation(workclxqnext_blr_text, Gravity.CENTER, 0, 0);
	}

	/**
	 * Refreshes handler candidates for the node named by the argument; the server receives the
	 * name, not its condition id.
	 */
	private void httpjiedian(String string) {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("flowId", flowId);
			map.put("conditionName", string);
			HTTPUtils.postVolley(interfaceUrl + "/GetNextNodeUsers",map, new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
						}
						@Override
						public void onResponse(String arg0) {
							if (arg0 != null && !arg0.equals("")) {
								String substring = arg0.substring(1,arg0.length() - 1);
								Log.e("hhhhhhhhh", arg0);
								try {
									JSONObject josn = new JSONObject(substring);
									pickerUsers = josn.getString("pickerUsers");
									// Unlike httpdata, entries are added as given, without
									// id-to-name lookup and without skipping empty entries.
									blry.clear();
									String[] split3 = pickerUsers.split(",");
									for (int i = 0; i < split3.length; i++) {
										blry.add(split3[i]);
									}
									nextUser = josn.getString("NextUser");
									nextUsersName = josn.getString("nextUsersName");
									// The handler field shows the "NextUser" value as received,
									// which bcdata then maps from names to ids.
									workclxqnext_blr_text.setText(nextUser);
									canPicker = josn.getString("canPicker");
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.workclxqnext, menu);
		// Returning true shows the inflated menu.
		return true;
	}

	/**
	 * Multi-select list adapter. xzdata holds one flag per item of data, all false at first, and
	 * its size is fixed when the adapter is built.
	 */
	class DxAdapter extends BaseAdapter {

		ArrayList<String> data;
		private ArrayList<Boolean> xzdata = new ArrayList<Boolean>();

		public DxAdapter(ArrayList<String> cityData) {
			data = cityData;
			for (int i = 0; i < cityData.size(); i++) {
				xzdata.add(false);
			}
		}

		/**
		 * Joins the ticked items in list order. For example, ticking rows 0 and 2 of [A, B, C]
		 * gives "A,C".
		 */
		public String getstring() {
			StringBuffer s = new StringBuffer();
			for (int i = 0; i < xzdata.size(); i++) {
				Boolean boolean1 = xzdata.get(i);
				if (boolean1) {
					String string = data.get(i);
					s.append(string + ",");
				}
			}
			if (s.length() == 0) {
				return "";
			} else {
				return s.substring(0, s.length() - 1);
			}
		}

		@Override
		public int getCount() {
			return data.size();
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
		public View getView(final int pos, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.city_listitem, null);
				holder.city_listitem_name = (TextView) view.findViewById(R.id.city_listitem_name);
				holder.city_listitem_xz = (ImageView) view.findViewById(R.id.city_listitem_xz);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// checked is captured when the row is bound; the click stores its opposite, and
			// notifyDataSetChanged rebinds the row so the next click sees the new value. Only the
			// image toggles, not the whole row.
			final Boolean checked = xzdata.get(pos);
			if (checked) {
				holder.city_listitem_xz.setBackgroundResource(R.drawable.choose);
			} else {
				holder.city_listitem_xz.setBackgroundResource(R.drawable.unchoose);
			}
			holder.city_listitem_xz.setVisibility(View.VISIBLE);
			holder.city_listitem_xz.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					xzdata.set(pos, !checked);
					notifyDataSetChanged();
				}
			});
			holder.city_listitem_name.setText(data.get(pos));
			return view;
		}
	}

	/**
	 * Caches a row's views in its tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		ImageView city_listitem_xz;
		TextView city_listitem_name;
	}
}
