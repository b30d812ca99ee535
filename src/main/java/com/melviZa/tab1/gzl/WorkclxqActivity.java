/*
 * Shows one workflow instance as a form built at runtime from a server field list and lets the
 * user fill it in and submit it. onCreate loads the department list, and that request then calls
 * httpdata. httpdata fetches the form definition, and addbuju builds one row per field through the
 * row helpers; if the server asks for it, httpbllc loads the approval history into LcblAdapter.
 * Each row helper appends exactly one TextView to viewdata, so viewdata index i pairs with
 * gzlcollection index i, and pickers, broadcasts, activity results and uploads all write back
 * through that index. bcdata reads viewdata in the same order and swaps in ids from lxrid and file
 * names from imageurl before posting.
 */
package com.melviZa.tab1.gzl;

import adapter.DanxAdapter;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.ChoosebumenActivity;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melviZa.tab1.TpllActivity;
import com.melviZa.tab1.dd.OrderxqActivity;
import com.melviZa.tab1.kehu.KehuxqActivity;
import com.melviZa.tab1.xdjl.XdjlkhActivity;
import com.melviZa.tab1.xsgc.XsgcxqActivity;
import com.melviZa.tab3.LxrActivity;

import data.bumendata;
import data.fqgzlddata;
import data.lcblxxdata;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.DisplayUtil;
import util.HTTPUtils;
import util.NetUtils;
import util.ReportUtil;
import util.ScreenManager1;
import util.ToastUtils;
import util.VolleyListener;
import util.dialog.DateTimePickerDialog;
import util.hqtp;
import util.jiam.BASE64Util;
import util.popview.JiazPop;
import util.view.AlignTextView;
import util.view.ListViewForScrollView;

/**
 * Acts as the click listener for the title back button, the save button and the four items of the
 * photo popup; onClick tells them apart by view id.
 */
public class WorkclxqActivity extends BaseActivity implements OnClickListener {
	private TextView workclxq_lcmz, workclxq_fqry, workclxq_fqsj;// 流程名字和流程创建人、流程创建时间
	private LinearLayout workxq_kzview;// 控制控件的布局
	/**
	 * Replaced wholesale by each httpdata response; its order defines the field index used by
	 * viewdata, imageurl, request codes and the selection fields below.
	 */
	private ArrayList<fqgzlddata> gzlcollection = new ArrayList<fqgzlddata>();// 用于存放流程定义基本信息数据
	/**
	 * Filled by the row helpers in the same order as gzlcollection, one entry per field, so bcdata
	 * and the write-back paths can address a field's view by its index.
	 */
	private ArrayList<TextView> viewdata = new ArrayList<TextView>();// 用于装存放的数据的View
	private ArrayList<bumendata> collectionbumen = new ArrayList<bumendata>();// 用来装部门信息数组
	/**
	 * Comma-joined department names built by httpuserdata from collectionbumen.
	 */
	private String bumen;
	private AlignTextView workclxq_dqlc;// 当前流程
	private View workxq_kj;
	/**
	 * Written when the user picker is opened and read by Borad when the chosen user arrives by
	 * broadcast, so the result lands in the right row.
	 */
	private int renyuan;// 当前选择人员的位置
	private JiazPop jiazPop;
	private View workclxq_bc;// 保存的按钮
	private TextView workclxq_bc_text;// 保存按钮显示的文字
	private PopupWindow pop3;// 三张图片的pop
	private String xmm;
	private String id;
	/** 拍照 */
	private int photowz;// 保存拍照人员在view数组里面的位置信息
	private static final int PHOTO_RESULT = 50;// 结果
	/**
	 * Shared folder on external storage for camera output and for the re-encoded album image.
	 */
	private static final File PHOTO_DIR = new File(Environment
			.getExternalStorageDirectory() + "/PhotoPic");
	private String picName = "h.jpg";// 用户选择头像后的图片的名称
	/**
	 * A single fixed file path reused for every capture, so each new photo overwrites the previous
	 * one before it is scaled and uploaded.
	 */
	private String userSelectPath = PHOTO_DIR + "/" + picName;// 图片的存储位置
	/**
	 * Pixel width given to every caption label so all input boxes line up; computed in httpdata
	 * before any row is built.
	 */
	private int sp2px;

	private LinearLayout workclxq_kj, workclxq_kj_bllc;
	private Borad borad;
	/**
	 * Maps a photo field index to the server file name, either preset from the form data or
	 * returned by upimagedata.
	 */
	private HashMap<Integer, String> imageurl = new HashMap<Integer, String>();
	/**
	 * Indexes that have an image in imageurl; the view-photo action and bcdata check it before
	 * reading imageurl.
	 */
	private ArrayList<Integer> imagepos = new ArrayList<Integer>();
	private PopupWindow popxz;
	private ListViewForScrollView workclxq_listViewForScrollView1;
	private ArrayList<lcblxxdata> collection = new ArrayList<lcblxxdata>();// 用来装列表信息的数组
	/**
	 * The key is the displayed name, so two picks that show the same name share one entry and the
	 * later id wins.
	 */
	private HashMap<String, String> lxrid = new HashMap<String, String>();// 保存联系人姓名和id的对应关系
	private String archiveId = "0";
	private Borad1 borad1;
	/**
	 * Written when the department picker is opened and read by Borad1 when the chosen department
	 * arrives by broadcast.
	 */
	private int bumenwz;// 保存部门信息的位置标识

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workclxq);
		inittitlebar();// 初始化标题栏按钮的事件
		initview();
		// The loading popup is anchored to workclxq_lcmz, so initview must run first or the anchor
		// would be null.
		jiazPop = new JiazPop(WorkclxqActivity.this, workclxq_lcmz);
		// Shows the loading popup and starts the department request; the form itself loads only
		// after that request finishes (see httpuserdata).
		httpuserdata();
		// Builds the photo popup once here; photo rows only show it later.
		tab3pop();
		// The pickers opened with startActivity (users and departments) report back by broadcast
		// instead of through onActivityResult, so both receivers must be live before any row can
		// be tapped.
		borad = new Borad();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("www.111");
		registerAppReceiver(borad, intentFilter);

		borad1 = new Borad1();
		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction("www.bumen");
		registerAppReceiver(borad1, intentFilter1);

		ScreenManager1.getScreenManager().pushActivity(WorkclxqActivity.this);

	}

	private void registerAppReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		// From Android O onward, registerReceiver takes a flags argument; RECEIVER_NOT_EXPORTED
		// keeps broadcasts from other apps out, while older versions only have the two-argument
		// form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			WorkclxqActivity.this.registerReceiver(receiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			WorkclxqActivity.this.registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers registered in onCreate are released here; leaving one registered would
		// leak the activity.
		unregisterReceiver(borad);
		unregisterReceiver(borad1);
		ScreenManager1.getScreenManager().popActivity(WorkclxqActivity.this);
	}

	/**
	 * Loads the form definition for flow id and rebuilds every field row, and also dismisses the
	 * loading popup shown by httpuserdata, on success or on error.
	 */
	public void httpdata() {
		if (NetUtils.isNetConnected(WorkclxqActivity.this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("id", id);// 流程实例id
			HTTPUtils.postVolley(interfaceUrl + "/GetWorkFlowInfo", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							if ((WorkclxqActivity.this != null)
									&& (!WorkclxqActivity.this.isFinishing())) {
								jiazPop.dismiss();
							}
							ToastUtils.show(WorkclxqActivity.this, "加载失败");
						}

						@Override
						public void onResponse(String arg0) {
							if ((WorkclxqActivity.this != null)
									&& (!WorkclxqActivity.this.isFinishing())) {
								jiazPop.dismiss();
							}
							if (arg0 != null && !arg0.equals("")) {
								// Drops the first and last characters of the response before
								// parsing it as a JSON object.
								String str = arg0.substring(1,
										arg0.length() - 1);
								Log.e("hhhhhhhhh", str);
								try {
									// Rows are appended, never replaced, so both the container and
									// viewdata must be emptied first; otherwise indexes would no
									// longer match gzlcollection.
									workxq_kzview.removeAllViews();// 清空里面添加的View
									viewdata.clear();// 每一次添加之前都进行清空
									workclxq_kj.setVisibility(View.VISIBLE);
									JSONObject jsonObject = new JSONObject(str);
									String lcxq = jsonObject.getString("data");
									String lcmz = jsonObject.getString("name");// 流程名字
									String createUser = jsonObject
											.getString("createUser");// 创建人
									String createDate = jsonObject
											.getString("createDate");// 创建时间
									String dqlc = jsonObject
											.getString("statusText");// 当前流程
									String viewResult = jsonObject
											.getString("viewResult");
									String audit = jsonObject.getString("audit");

									if (lcmz != null && !lcmz.equals("")) {
										workclxq_lcmz.setText(lcmz);
									}

									if (createUser != null
											&& !createUser.equals("")) {
										workclxq_fqry.setText(createUser);
									}

									if (createDate != null
											&& !createDate.equals("")) {
										workclxq_fqsj.setText(createDate);
									}

									if (dqlc != null && !dqlc.equals("")) {
										workclxq_dqlc.setText(dqlc);
									}

									// Any value other than "0" reveals the history section and
									// loads it with httpbllc.
									if (!viewResult.equals("0")) {
										workclxq_kj_bllc
												.setVisibility(View.VISIBLE);
										httpbllc();
									}

									// When audit is "0" the save button stops taking clicks and
									// its text is recolored; the form is still shown.
									if (audit.equals("0")) {
										workclxq_bc.setClickable(false);
										workclxq_bc_text
												.setTextColor(1610612736);
									}
									Gson gson = new Gson();
									gzlcollection = gson.fromJson(lcxq,
											new TypeToken<List<fqgzlddata>>() {
											}.getType());
									// 循环获取字段名称的长度的范围
									int changdu = 0;
									// Finds the longest caption length; for captions of 2, 5 and 3
									// characters changdu ends at 5.
									for (int i = 0; i < gzlcollection.size(); i++) {
										fqgzlddata data = gzlcollection.get(i);
										String caption = data.getCaption();
										int length = caption.length();
										if (changdu < length) {
											changdu = length;
										}
									}
									int sp = DisplayUtil.sp2px(
											WorkclxqActivity.this, 11);
									// One extra character leaves room for the ":  " suffix; with
									// changdu 5 and 11sp mapping to 30 px, each label is (5 + 1) *
									// 30 = 180 px wide.
									sp2px = (changdu + 1) * sp;

									// Must run after sp2px is set, because every row helper reads
									// it for its label width.
									addbuju();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		} else {
			ToastUtils.show(WorkclxqActivity.this, "请连接网络");
		}
	}

	/**
	 * Loads the approval history for the flow and shows it through LcblAdapter; on error nothing
	 * happens and the list keeps its previous contents.
	 */
	private void httpbllc() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userid);
		map.put("flowId", id);// 流程实例id
		HTTPUtils.postVolley(interfaceUrl + "/GetWorkFlowProcess", map,
				new VolleyListener() {

					@Override
					public void onResponse(String arg0) {
						if (arg0 != null && !arg0.equals("")) {
							// Drops 8 leading and 3 trailing characters of the response so the
							// rest can be read by Gson as a JSON array.
							String str = arg0.substring(8, arg0.length() - 3);
							Log.e("hhhhhhhhh", str);
							Gson gson = new Gson();
							collection = gson.fromJson(str,
									new TypeToken<List<lcblxxdata>>() {
									}.getType());
							LcblAdapter adapter = new LcblAdapter();
							workclxq_listViewForScrollView1.setAdapter(adapter);
						}

					}

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
	}

	// 初始化 组件
	private void initview() {
		// The flow instance id from the launching intent is sent as id or flowId in every request
		// of this screen.
		id = getIntent().getStringExtra("id");
		workclxq_bc = findViewById(R.id.workclxq_bc);
		workclxq_bc.setOnClickListener(this);
		workxq_kzview = (LinearLayout) findViewById(R.id.workclxq_kzview);
		workclxq_lcmz = (TextView) findViewById(R.id.workclxq_lcmz);
		workclxq_fqry = (TextView) findViewById(R.id.workclxq_fqry);
		workclxq_fqsj = (TextView) findViewById(R.id.workclxq_fqsj);
		workclxq_dqlc = (AlignTextView) findViewById(R.id.workclxq_dqlc);
		workclxq_kj = (LinearLayout) findViewById(R.id.workclxq_kj);
		workclxq_kj_bllc = (LinearLayout) findViewById(R.id.workclxq_kj_bllc);
		workclxq_bc_text = (TextView) findViewById(R.id.workclxq_bc_text);

		workclxq_listViewForScrollView1 = (ListViewForScrollView) findViewById(R.id.workclxq_listViewForScrollView1);

	}

	// 标题栏按钮的事件
	private void inittitlebar() {
		TextView fanhui = (TextView) findViewById(R.id.titlebar_title);
		fanhui.setText("流程信息");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kehupop3_item1:// 相机
			camera(photowz);
			pop3.dismiss();
			break;
		case R.id.kehupop3_item2:// 相册
			xiance();
			pop3.dismiss();
			break;
		case R.id.kehupop3_item3:// 查看照片
			// A photo can be viewed only after its index has a file name, either from the initial
			// form data or from a finished upload.
			boolean is = imagepos.contains(photowz);
			if (is) {
				String imgname = imageurl.get(photowz);
				Intent tpllintent = new Intent(WorkclxqActivity.this,
						TpllActivity.class);
				// The viewer receives a full address built from webFolder, the SignPictures folder
				// and the stored file name.
				tpllintent.putExtra("tpurl", webFolder + "SignPictures/"
						+ imgname);
				startActivity(tpllintent);
			} else {
				ToastUtils.show(WorkclxqActivity.this, "没有上传文件");
			}

			pop3.dismiss();
			break;
		case R.id.kehupop3_qx:
			pop3.dismiss();
			break;
		case R.id.titlebar_back:// 标题栏返回
			finish();
			break;
		case R.id.workclxq_bc:// 保存的时候
			bcdata();
			break;
		}
	}

	/**
	 * Collects the value of every field into one string and posts it, then opens
	 * WorkclxqnextActivity for the same flow once the server answers.
	 */
	private void bcdata() {
		if (NetUtils.isNetConnected(WorkclxqActivity.this)) {
			// Blocks double submits; both response callbacks turn the button back on.
			workclxq_bc.setClickable(false);
			StringBuffer stringBuffer = new StringBuffer();
			// Walks viewdata, not gzlcollection, relying on both lists having the same order and
			// length.
			for (int i = 0; i < viewdata.size(); i++) {
				fqgzlddata data = gzlcollection.get(i);
				String name = data.getName();
				TextView textView = viewdata.get(i);
				String text = textView.getText().toString();
				stringBuffer.append(name + "\t");
				String type = data.getType();
				// Picker fields show a name but must send an id: the shown text is looked up in
				// lxrid, and if the user never picked anything the field's original server value
				// is sent.
				if (type.equals("Customer")) {
					String string = lxrid.get(text);
					if (string != null && !string.equals("")) {
						text = string;
					} else {
						text = data.getValue();
					}
				} else if (type.equals("Order")) {
					String string = lxrid.get(text);
					if (string != null && !string.equals("")) {
						text = string;
					} else {
						text = data.getValue();
					}

				} else if (type.equals("User")) {
					String string = lxrid.get(text);
					if (string != null && !string.equals("")) {
						text = string;
					} else {
						text = data.getValue();
					}

				} else if (type.equals("Group")) {
					String string = lxrid.get(text);
					if (string != null && !string.equals("")) {
						text = string;
					} else {
						text = data.getValue();
					}

				} else if (type.equals("File") || type.equals("Photo")) {
					boolean is = imagepos.contains(i);
					if (is) {
						String string = imageurl.get(i);
						text = string;
					} else {
						text = data.getValue();
					}
				}
				// Pairs are written as name, tab, value and separated by form feeds with none
				// after the last; for fields a=x and b=y the result is "a\tx\fb\ty".
				if (i == (viewdata.size() - 1)) {
					stringBuffer.append(text);
				} else {
					stringBuffer.append(text + "\f");
				}
			}
			Log.e("ddddddd", stringBuffer.toString());
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("flowId", id);// 流程实例id
			map.put("fieldsValue", stringBuffer.toString());
			HTTPUtils.postVolley(interfaceUrl + "/SaveSmartForm", map,
					new VolleyListener() {

						@Override
						public void onResponse(String arg0) {
							workclxq_bc.setClickable(true);
							if (arg0 != null && !arg0.equals("")) {
								// Drops 9 leading and 4 trailing characters of the response before
								// parsing it as JSON; a parse failure is only printed and the
								// screen stays as it is.
								String str = arg0.substring(9, arg0.length() - 4);
								Log.e("hhhhhhhhh",arg0);
								try {
									JSONObject jsonObject = new JSONObject(str);
									String dataid = jsonObject.getString("data").substring(
											0, 1);
									// The next step receives the same flow id; this screen stays
									// open under it.
									Intent wroladvi = new Intent(
											WorkclxqActivity.this,
											WorkclxqnextActivity.class);
									wroladvi.putExtra("flowId", id);
									startActivity(wroladvi);
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}

						@Override
						public void onErrorResponse(VolleyError arg0) {
							workclxq_bc.setClickable(true);
						}
					});
		} else {
			ToastUtils.show(WorkclxqActivity.this, "请连接网络");
		}
	}

	// 添加布局
	private void addbuju() {

		// Chooses a row builder by each field's type. Each branch, including the unknown-type
		// fallback, adds exactly one view to viewdata, which keeps view indexes equal to field
		// indexes.
		for (int i = 0; i < gzlcollection.size(); i++) {

			fqgzlddata data = gzlcollection.get(i);
			String type = data.getType();
			if (type.equals("String")) {
				addStringview(data.getCaption(), data.getValueText(),
						WorkclxqActivity.this, workxq_kzview, 1,
						data.getEditable(), i);
			} else if (type.equals("MultiLine")) {
				LinearLayout linMultiLine = addStringview(data.getCaption(),
						data.getValueText(), WorkclxqActivity.this,
						workxq_kzview, 2, data.getEditable(), i);
			} else if (type.equals("Join")) {// 字典类型
				// Join and MultiOptions rows pass -1 as the index because their options popup
				// writes straight into the returned TextView and never looks the view up by index.
				TextView tv = addview(data.getCaption(), data.getExpress(), 0,
						data.getValueText(), "", -1, data.getEditable());
			} else if (type.equals("Group")) {// 字典类型
				TextView tv = addview(data.getCaption(), data.getExpress(), 0,
						data.getValueText(), "Group", i, data.getEditable());
			} else if (type.equals("MultiOptions")) {// 多选
				TextView mtv = addview(data.getCaption(), data.getExpress(), 1,
						data.getValueText(), "", -1, data.getEditable());

			} else if (type.equals("Number")) {
				addnumview(data.getCaption(), data.getValueText(),
						WorkclxqActivity.this, workxq_kzview, "Number", i,
						data.getEditable());
			} else if (type.equals("Date")) {
				addlable(data.getCaption(), data.getValueText(), 1,
						data.getEditable(), i);
			} else if (type.equals("File") || type.equals("Photo")) {
				addlable(data.getCaption(), data.getValueText(), 0,
						data.getEditable(), i);
			} else if (type.equals("Customer")) {
				addview(data.getCaption(), data.getExpress(), 0,
						data.getValueText(), "Customer", i, data.getEditable());
			} else if (type.equals("Order")) {
				addview(data.getCaption(), data.getExpress(), 0,
						data.getValueText(), "Order", i, data.getEditable());
			} else if (type.equals("User")) {
				addview(data.getCaption(), data.getExpress(), 0,
						data.getValueText(), "User", i, data.getEditable());
			} else if (type.equals("NumberCalc")) {
				addnumview(data.getCaption(), data.getValueText(),
						WorkclxqActivity.this, workxq_kzview, "NumberCalc", i,
						data.getEditable());
			} else if (type.equals("DataBlock")) {
				// Without a "<" the value is shown as plain text with no link; otherwise it is
				// searched for an open action.
				String valueText = data.getValueText();
				int first = valueText.indexOf("<");
				if (first == -1) {
					zdyview(data.getCaption(), "-1", valueText, "");
				} else {
					// The id starts one character after the action name and runs to the next ")";
					// for a value containing "OpenCustomer(42)" the offset skips 12 + 1
					// characters, leaving "42)…", and the id is "42".
					int openCustomer = valueText.indexOf("OpenCustomer");
					if (openCustomer != -1) {
						String subCustomer = valueText.substring(
								(openCustomer + 13), valueText.length());
						int yuv = subCustomer.indexOf(")");
						String ss = subCustomer.substring(0, yuv);
						zdyview(data.getCaption(), ss, "点击查看详情",
								"OpenCustomer");
					}
					// OpenBO is used only when no OpenCustomer was found, and OpenOrder only when
					// neither was, so exactly one row is added per field.
					int openBO = valueText.indexOf("OpenBO");
					if (openBO != -1 && openCustomer == -1) {
						String subBO = valueText.substring((openBO + 7),
								valueText.length());
						int yuv1 = subBO.indexOf(")");
						String ss1 = subBO.substring(0, yuv1);
						Log.e("66666", ss1);
						zdyview(data.getCaption(), ss1, "点击查看详情", "OpenBO");
					}
					int openOrder = valueText.indexOf("OpenOrder");
					if (openOrder != -1 && openCustomer == -1 && openBO == -1) {
						String subOrder = valueText.substring((openOrder + 10),
								valueText.length());
						int yuv2 = subOrder.indexOf(")");
						String ss2 = subOrder.substring(0, yuv2);
						Log.e("66666", ss2);
						zdyview(data.getCaption(), ss2, "点击查看详情",
								"OpenOrder");
					}
					// Markup without a known action still gets a row, with no link, so the index
					// count stays aligned.
					if (openCustomer == -1 && openBO == -1 && openOrder == -1) {
						zdyview(data.getCaption(), "-1", "点击查看详情", "");
					}
				}
			} else {
				// Unknown types get a detached TextView that is never shown; it only holds the
				// field's slot in viewdata so later indexes stay aligned.
				TextView view = new TextView(WorkclxqActivity.this);
				viewdata.add(view);
			}
		}
	}

	/**
	 * Adds a read-only row whose text is memo; if id is not "-1" an arrow is drawn and tapping the
	 * row opens the customer, sales-process or order detail screen chosen by action, passing id.
	 */
	private TextView zdyview(String caption, String id, String memo,
			String action) {
		LinearLayout lin = new LinearLayout(WorkclxqActivity.this);
		lin.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lind = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lind.setMargins(0, dip2px10, 0, 0);
		lin.setLayoutParams(lind);

		TextView endimg = new TextView(WorkclxqActivity.this);
		endimg.setGravity(Gravity.RIGHT);
		endimg.setText(caption + ":  ");
		endimg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

		RelativeLayout relativeLayout = new RelativeLayout(
				WorkclxqActivity.this);
		relativeLayout.setBackgroundResource(R.drawable.black_border);
		relativeLayout.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		relativeLayout.setLayoutParams(llp);
		TextView blankedit = new TextView(WorkclxqActivity.this);
		blankedit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		blankedit.setLines(1);
		blankedit.setText(memo);
		viewdata.add(blankedit);
		blankedit.setPadding(30, 0, 30, 0);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		blankedit.setLayoutParams(layoutParams);
		relativeLayout.addView(blankedit);
		// "-1" marks a row without a target, so it gets neither the arrow nor a click listener.
		if (!id.equals("-1")) {
			ImageView intoimg = new ImageView(WorkclxqActivity.this);
			intoimg.setBackgroundResource(R.drawable.into);
			RelativeLayout.LayoutParams lend = new RelativeLayout.LayoutParams(
					50, 50);
			lend.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			lend.width = dip2px10;
			lend.height = dip2px10 * 2;
			intoimg.setLayoutParams(lend);
			relativeLayout.addView(intoimg);
			relativeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (action.equals("OpenCustomer")) {
						Intent kehuintent = new Intent(WorkclxqActivity.this,
								KehuxqActivity.class);
						kehuintent.putExtra("id", id);
						kehuintent.putExtra("idname", "");
						startActivity(kehuintent);
					} else if (action.equals("OpenBO")) {
						Intent xsgcintent = new Intent(WorkclxqActivity.this,
								XsgcxqActivity.class);
						xsgcintent.putExtra("id", id);
						xsgcintent.putExtra("customerId", "");
						startActivity(xsgcintent);
					} else if (action.equals("OpenOrder")) {
						Intent orderintent = new Intent(WorkclxqActivity.this,
								OrderxqActivity.class);
						orderintent.putExtra("id", id);
						startActivity(orderintent);
					}
				}
			});
		}

		lin.addView(endimg);
		lin.addView(relativeLayout);

		// The label's layout params exist only once it is inside lin, so the width can be set only
		// after the addView calls.
		LinearLayout.LayoutParams endimglp = (android.widget.LinearLayout.LayoutParams) endimg
				.getLayoutParams();
		endimglp.width = sp2px;
		endimg.setLayoutParams(endimglp);
		workxq_kzview.addView(lin);
		return blankedit;
	}

	// 添加EditText的输入框
	public EditText addedittext(int hangshu, String data, Context context,
			ViewGroup viewGroup) {
		// Builds a boxed text input limited to 50 characters and registers it in viewdata; hangshu
		// 1 switches it to numeric input. The caller adds it to a layout.
		EditText stringedit = new EditText(context);
		InputFilter[] filters = { new InputFilter.LengthFilter(50) };
		stringedit.setFilters(filters);
		stringedit.setGravity(Gravity.CENTER);
		stringedit.setTextColor(context.getResources().getColor(
				R.color.shen_gray));
		if (hangshu == 1) {
			stringedit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		stringedit.setBackgroundResource(R.drawable.black_border);
		stringedit.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
		stringedit.setText(data);
		stringedit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		LinearLayout.LayoutParams linstringeditlp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		stringedit.setLayoutParams(linstringeditlp);
		viewdata.add(stringedit);
		return stringedit;
	}

	// 添加弹窗选择的TextView
	public TextView addviewlable(int hangshu, Context context,
			ViewGroup viewGroup) {
		TextView stringedit = new TextView(context);
		stringedit.setGravity(Gravity.CENTER);
		stringedit.setTextColor(context.getResources().getColor(
				R.color.shen_gray));
		if (hangshu == 1) {
			stringedit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		stringedit.setBackgroundResource(R.drawable.black_border);
		stringedit.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
		stringedit.setGravity(Gravity.CENTER);
		stringedit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		LinearLayout.LayoutParams linstringeditlp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		stringedit.setLayoutParams(linstringeditlp);
		viewdata.add(stringedit);
		return stringedit;
	}

	// 数字EditText
	public LinearLayout addnumview(String caption, final String data,
			Context context, ViewGroup viewGroup, String type, final int i,
			String edit) {
		// Builds a numeric row; when the field is editable and of type NumberCalc, its value is
		// recomputed whenever any field named in its expression changes.
		LinearLayout lin = new LinearLayout(context);
		LinearLayout.LayoutParams ninparama = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ninparama.setMargins(0, dip2px10, 0, 0);
		lin.setLayoutParams(ninparama);
		TextView endimg = new TextView(context);
		endimg.setGravity(Gravity.RIGHT);
		endimg.setText(caption + ":  ");
		endimg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		lin.addView(endimg);
		// addedittext already appends this input to viewdata, so this field's own index exists
		// before the expression lookup below.
		final EditText addedittext = addedittext(1, data, context, viewGroup);
		InputFilter[] filters = { new InputFilter.LengthFilter(50) };
		addedittext.setFilters(filters);
		addedittext.setGravity(Gravity.CENTER);
		addedittext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		// "0" means read-only; a read-only NumberCalc gets no listeners and keeps its server
		// value.
		if (edit.equals("0")) {
			addedittext.setEnabled(false);// 不可编辑；
		} else {
			// NumberCalc
			if (type.equals("NumberCalc")) {
				fqgzlddata data2 = gzlcollection.get(i);
				final String express = data2.getExpress();
				final ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();
				for (int j = 0; j < gzlcollection.size(); j++) {
					fqgzlddata fqgzlddata = gzlcollection.get(j);
					String caption2 = fqgzlddata.getCaption();
					// Any field whose caption occurs anywhere in the expression text counts as an
					// input, matched as a plain substring without braces.
					int indexOf = express.indexOf(caption2);
					if (indexOf != -1) {
						selectedIndexes.add(j);
					}
				}
				if (selectedIndexes.size() > 0) {
					final ArrayList<TextView> jishuview = new ArrayList<TextView>();
					for (int j = 0; j < selectedIndexes.size(); j++) {
						// The inputs are looked up by index in viewdata, so they must already have
						// been built, that is, come earlier in the field list or be this field
						// itself.
						TextView viewzhi = viewdata.get(selectedIndexes.get(j));
						jishuview.add(viewdata.get(selectedIndexes.get(j)));
						viewzhi.addTextChangedListener(new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence arg0,
									int arg1, int arg2, int arg3) {

							}

							@Override
							public void beforeTextChanged(CharSequence arg0,
									int arg1, int arg2, int arg3) {

							}

							@Override
							public void afterTextChanged(Editable arg0) {
								// Starts again from the raw expression each time and replaces each
								// "{caption}" with that input's current text; for "{A}*{B}" with A
								// = 3 and B = 4 it builds "3*4".
								String sd = express;
								int cs = 0;
								for (int k = 0; k < jishuview.size(); k++) {
									TextView textView = jishuview.get(k);
									String sss = textView.getText().toString();
									if (!sss.equals("")) {
										fqgzlddata data2 = gzlcollection
												.get(selectedIndexes.get(k));
										String caption2 = data2.getCaption();
										sd = sd.replace("{" + caption2 + "}",
												sss);
										Log.e("jjjjjjjjjjjj", sd);
										cs++;
									}

								}
								// The result is computed only when every input is non-empty; while
								// any is blank the old value stays.
								if (cs == jishuview.size()) {
									String computeString = ReportUtil
											.computeString(sd);
									addedittext.setText(computeString);
								}
							}
						});
					}
				}
			}
		}
		lin.addView(addedittext);
		viewGroup.addView(lin);
		LinearLayout.LayoutParams endimglp = (android.widget.LinearLayout.LayoutParams) endimg
				.getLayoutParams();
		endimglp.width = sp2px;
		endimg.setLayoutParams(endimglp);
		return lin;
	}

	// 添加文本输入的布局
	public LinearLayout addStringview(String caption, String data,
			Context context, ViewGroup viewGroup, int hangshu, String editable,
			int i) {
		// Builds a caption plus text-input row for String (one line) and MultiLine (up to two
		// lines) fields; addedit registers the input in viewdata.
		LinearLayout lin = new LinearLayout(context);
		LinearLayout.LayoutParams ninparama = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ninparama.setMargins(0, dip2px10, 0, 0);
		lin.setLayoutParams(ninparama);

		TextView endimg = new TextView(context);
		endimg.setGravity(Gravity.RIGHT);
		endimg.setText(caption + ":  ");
		endimg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		lin.addView(endimg);

		addedit(context, lin, hangshu, data, editable, i);
		viewGroup.addView(lin);

		LinearLayout.LayoutParams endimglp = (android.widget.LinearLayout.LayoutParams) endimg
				.getLayoutParams();
		endimglp.width = sp2px;
		endimg.setLayoutParams(endimglp);
		return lin;
	}

	private void addedit(Context context, ViewGroup view, int hangshu,
			final String data, String editable, final int i) {
		// Editable inputs are not typed into directly: focus is turned off and a tap opens
		// WorkclxqbjActivity with request code i, and the edited text comes back with result code
		// 20.
		EditText endedit = new EditText(context);
		InputFilter[] filters = { new InputFilter.LengthFilter(50) };
		endedit.setFilters(filters);
		endedit.setGravity(Gravity.CENTER);
		endedit.setLines(1);
		// hangshu sets the maximum height in lines: 1 for String rows and 2 for MultiLine rows.
		endedit.setMaxLines(hangshu);
		endedit.setTextColor(context.getResources().getColor(R.color.shen_gray));
		endedit.setBackgroundResource(R.drawable.black_border);
		if (editable.equals("0")) {
			endedit.setEnabled(false);// 不可编辑；
		} else {
			endedit.setFocusable(false);
			endedit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent wrokbj = new Intent(WorkclxqActivity.this,
							WorkclxqbjActivity.class);
					// 把数据传过去
					if (viewdata.size() > i) {
						TextView tv = viewdata.get(i);
						String string = tv.getText().toString();
						wrokbj.putExtra("nr", string);
					} else {
						wrokbj.putExtra("nr", data);
					}
					startActivityForResult(wrokbj, i);
				}
			});
		}
		endedit.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
		endedit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		endedit.setText(data);
		LinearLayout.LayoutParams endedilp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		endedit.setLayoutParams(endedilp);
		viewdata.add(endedit);
		view.addView(endedit);
	}

	// 添加时间和图片的布局
	private void addlable(String caption, String data, int type, String edit,
			final int i) {
		// Builds a caption plus boxed field row: type 1 opens a date picker on tap, and type 0 is
		// a photo slot that opens the photo popup. Typing is blocked in both.
		LinearLayout linemsg = new LinearLayout(WorkclxqActivity.this);
		linemsg.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams linemsgd = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linemsgd.setMargins(0, dip2px10, 0, 0);
		linemsg.setLayoutParams(linemsgd);

		TextView endimg = new TextView(WorkclxqActivity.this);
		endimg.setGravity(Gravity.RIGHT);
		endimg.setText(caption + ":  ");
		endimg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

		final EditText textmsg = new EditText(WorkclxqActivity.this);
		InputFilter[] filters = { new InputFilter.LengthFilter(50) };
		textmsg.setFilters(filters);
		textmsg.setGravity(Gravity.CENTER);
		textmsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		textmsg.setBackgroundResource(R.drawable.black_border);
		textmsg.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
		if (edit.equals("0")) {
			textmsg.setEnabled(false);// 不可编辑；
		}
		textmsg.setText(data);
		textmsg.setFocusable(false);
		textmsg.setFocusableInTouchMode(false);
		LinearLayout.LayoutParams textmsl = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textmsg.setLayoutParams(textmsl);// 设置布局
		if (type == 1) {
			textmsg.setOnClickListener(new OnClickListener() {
				public void onClick(View v) { // 获取系统时间
					DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(
							WorkclxqActivity.this, System.currentTimeMillis());
					dateTimePickerDialog
							.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
								public void OnDateTimeSet(AlertDialog dialog,
										long date) {
									// Stores the chosen date as yyyy-MM-dd; the time part from the
									// picker is dropped.
									textmsg.setText(getStringDate(date));
								}
							});
					dateTimePickerDialog.show();
				}
			});
		} else if (type == 0) {
			// An empty value shows a placeholder; a non-empty one is recorded as this index's
			// existing file so it can be viewed and is sent back unchanged when saving.
			if (data.equals("")) {
				textmsg.setText("未上传照片");
			} else {
				imageurl.put(i, data);
				imagepos.add(i);
			}

			textmsg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The index must be saved before the popup opens because the camera, album and
					// view actions read photowz after the popup closes.
					photowz = i;
					pop3.showAtLocation(workclxq_lcmz, Gravity.CENTER, 0, 0);
				}
			});
		}
		viewdata.add(textmsg);
		linemsg.addView(endimg);
		linemsg.addView(textmsg);
		LinearLayout.LayoutParams endimglp = (android.widget.LinearLayout.LayoutParams) endimg
				.getLayoutParams();
		endimglp.width = sp2px;
		endimg.setLayoutParams(endimglp);
		workxq_kzview.addView(linemsg);
	};

	public static String getStringDate(Long date) { // 日期格式化
		// The boxed Long is formatted as epoch milliseconds in the device's time zone; for example
		// 86400000 gives "1970-01-02" in UTC.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(date);
		return dateString;
	}

	// 添加选择类的view
	private TextView addview(String caption, String data, int type,
			String memo, String kind, final int i, String edit) {
		// Builds a boxed picker row showing memo or a hint chosen by kind, and returns the
		// TextView that receives the chosen value.
		LinearLayout lin = new LinearLayout(WorkclxqActivity.this);
		lin.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lind = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lind.setMargins(0, dip2px10, 0, 0);
		lin.setLayoutParams(lind);

		TextView endimg = new TextView(WorkclxqActivity.this);
		endimg.setGravity(Gravity.RIGHT);
		endimg.setText(caption + ":  ");
		endimg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

		RelativeLayout relativeLayout = new RelativeLayout(
				WorkclxqActivity.this);
		relativeLayout.setBackgroundResource(R.drawable.black_border);
		relativeLayout.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		relativeLayout.setLayoutParams(llp);
		final TextView blankedit = new TextView(WorkclxqActivity.this);
		blankedit.setGravity(Gravity.CENTER);
		blankedit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		blankedit.setLines(1);
		if (memo.equals("")) {
			if (kind.equals("Customer")) {
				blankedit.setHint("请选择客户");
			} else if (kind.equals("Order")) {
				blankedit.setHint("请选择订单");
			} else if (kind.equals("User")) {
				blankedit.setHint("请选择人员");
			} else if (kind.equals("Group")) {
				blankedit.setHint("请选择部门");
			} else {

				blankedit.setHint("请点击选择");
			}
		} else {
			blankedit.setText(memo);
		}
		viewdata.add(blankedit);
		blankedit.setPadding(30, 0, 30, 0);
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		blankedit.setLayoutParams(layoutParams);
		relativeLayout.addView(blankedit);
		// Only "1" makes the row tappable; any other value leaves it display-only.
		if (edit.equals("1")) {
			// Customer and Order pickers are opened for a result with the field index as request
			// code, and answer with result code 2 in onActivityResult.
			if (kind.equals("Customer")) {
				relativeLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent wroladvi = new Intent(WorkclxqActivity.this,
								XdjlkhActivity.class);
						// 表示回传的的步骤
						startActivityForResult(wroladvi, i);
					}
				});
			} else if (kind.equals("Order")) {
				relativeLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent wroladvi = new Intent(WorkclxqActivity.this,
								WorkxqorderActivity.class);
						startActivityForResult(wroladvi, i);
					}
				});
			} else if (kind.equals("Group")) {
				// Group and User pickers are opened with startActivity, so their results come back
				// by broadcast; the index is saved for Borad1 or Borad to find the target row.
				relativeLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						bumenwz = i;
						Intent wroladvi = new Intent(WorkclxqActivity.this,
								ChoosebumenActivity.class);
						startActivity(wroladvi);

					}
				});
			} else if (kind.equals("User")) {
				relativeLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent wroladvi = new Intent(WorkclxqActivity.this,
								LxrActivity.class);
						startActivity(wroladvi);
						renyuan = i;
					}
				});
			} else {
				relativeLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// Dictionary fields open the option popup with the comma-separated options
						// from the field's express; type 0 is single choice and 1 is multiple
						// choice.
						popxz(data, type, blankedit);
					}
				});
			}
		}

		lin.addView(endimg);
		lin.addView(relativeLayout);

		LinearLayout.LayoutParams endimglp = (android.widget.LinearLayout.LayoutParams) endimg
				.getLayoutParams();
		endimglp.width = sp2px;
		endimg.setLayoutParams(endimglp);
		workxq_kzview.addView(lin);
		return blankedit;
	}

	// 单选或多选的弹窗
	private void popxz(String data, int type, final TextView textView) {
		// Builds a new popup each time from the comma-separated options; the choice is written
		// straight into textView, so no index or viewdata lookup is needed.
		View popview = getLayoutInflater().inflate(R.layout.popup_city, null);
		final ListView city_list = (ListView) popview
				.findViewById(R.id.city_list);
		String[] split = data.split(",");
		final ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < split.length; i++) {
			items.add(split[i]);
		}
		// Single choice fills the text and closes on the first tap; multiple choice waits for OK
		// and writes the joined selection.
		if (type == 0) {
			DanxAdapter cityAdapter = new DanxAdapter(WorkclxqActivity.this,
					items);
			city_list.setAdapter(cityAdapter);
			city_list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View arg1,
						int arg2, long arg3) {
					textView.setText(items.get(arg2));
					popxz.dismiss();
				}
			});
		} else {
			tyAdapter = new DxAdapter(items);
			city_list.setAdapter(tyAdapter);
			// More than four options fix the list height at 600 px so the OK and cancel bar stays
			// on screen.
			if (items.size() > 4) {
				LinearLayout.LayoutParams llp = (android.widget.LinearLayout.LayoutParams) city_list
						.getLayoutParams();
				llp.height = 600;
				city_list.setLayoutParams(llp);
			}
			popview.findViewById(R.id.popuo_city_bar).setVisibility(
					View.VISIBLE);
			popview.findViewById(R.id.popuo_city_qx).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							popxz.dismiss();
						}
					});
			popview.findViewById(R.id.popuo_city_ok).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							String getstring = tyAdapter.getstring();
							textView.setText(getstring);
							popxz.dismiss();
						}
					});
		}
		// The field is reassigned before the list listeners can fire, so their dismiss calls
		// always reach this popup.
		popxz = new PopupWindow(popview, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popxz.setBackgroundDrawable(new BitmapDrawable());
		popxz.setFocusable(true);
		popxz.showAtLocation(workxq_kzview, Gravity.CENTER, 0, 0);
	}

	/**
	 * Holds the current multiple-choice adapter so the OK button can read its selection.
	 */
	private DxAdapter tyAdapter;

	/** 多选的adapter */
	class DxAdapter extends BaseAdapter {
		/**
		 * Keeps one selected flag per option, all false at first, and toggles a flag when its
		 * check image is tapped.
		 */
		ArrayList<String> data;
		private ArrayList<Boolean> xzdata = new ArrayList<Boolean>();

		public DxAdapter(ArrayList<String> data) {
			this.data = data;
			for (int i = 0; i < data.size(); i++) {
				xzdata.add(false);
			}
		}

		/**
		 * Joins selected options with commas and drops the trailing one; with "a", "b", "c" and a
		 * and c selected it returns "a,c", and with nothing selected "".
		 */
		public String getstring() {
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < xzdata.size(); i++) {
				Boolean boolean1 = xzdata.get(i);
				if (boolean1) {
					String string = data.get(i);
					stringBuffer.append(string + ",");
				}
			}
			if (stringBuffer.length() != 0) {
				return stringBuffer.substring(0, stringBuffer.length() - 1);
			} else {
				return "";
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
		public View getView(final int pos, View convertview, ViewGroup arg2) {
			final int wei = pos;
			ViewHolder viewHolder;
			if (convertview == null) {
				viewHolder = new ViewHolder();
				convertview = getLayoutInflater().inflate(
						R.layout.city_listitem, null);
				viewHolder.city_listitem_name = (TextView) convertview
						.findViewById(R.id.city_listitem_name);
				viewHolder.city_listitem_xz = (ImageView) convertview
						.findViewById(R.id.city_listitem_xz);
				convertview.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertview.getTag();
			}
			final Boolean boolean1 = xzdata.get(pos);
			if (boolean1) {
				viewHolder.city_listitem_xz.setBackgroundResource(R.drawable.choose);
			} else {
				viewHolder.city_listitem_xz.setBackgroundResource(R.drawable.unchoose);
			}
			viewHolder.city_listitem_xz.setVisibility(View.VISIBLE);
			viewHolder.city_listitem_xz
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Sets the opposite of the state captured when the row was bound, then
							// rebinds every row so the images and captured states refresh.
							xzdata.set(wei, !boolean1);
							notifyDataSetChanged();
						}
					});
			viewHolder.city_listitem_name.setText(data.get(pos));
			return convertview;
		}
	}

	public class ViewHolder {
		TextView city_listitem_name;// 获取到资源文件
		ImageView city_listitem_xz;// 获取到资源文件
	}

	/**
	 * Loads the department names, shows the loading popup, and then calls httpdata whether the
	 * request fails or succeeds, so the form load always follows.
	 */
	private void httpuserdata() {
		if (NetUtils.isNetConnected(WorkclxqActivity.this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("table", "Team_UserGroups");
			map.put("filter", "");
			if ((WorkclxqActivity.this != null)
					&& (!WorkclxqActivity.this.isFinishing())) {
				jiazPop.show();
			}
			HTTPUtils.postVolley(interfaceUrl + "/GetTreeData", map,
					new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							httpdata();
						}

						@Override
						public void onResponse(String arg0) {
							try {
								if (arg0 != null && !arg0.equals("")) {
									// Drops the first and last characters of the response before
									// parsing it as a JSON object.
									String substring = arg0.substring(1,
											arg0.length() - 1);
									JSONObject jsonObject = new JSONObject(
											substring);
									String string = jsonObject.getString("data");
									Gson gson = new Gson();
									collectionbumen = gson.fromJson(string,
											new TypeToken<List<bumendata>>() {
											}.getType());
									// Joins names with commas and no trailing comma; for
									// departments A, B it builds "A,B".
									StringBuffer labelString = new StringBuffer();
									for (int i = 0; i < collectionbumen.size(); i++) {
										bumendata data = collectionbumen.get(i);
										String name = data.getName();
										if (i == (collectionbumen.size() - 1)) {
											labelString.append(name);
										} else {
											labelString.append(name + ",");
										}
									}
									bumen = labelString.toString();
									Log.e("bumen", bumen);
								}
								// The form request is chained here, so httpdata runs only after the
								// department list request completes, even with an empty response or
								// an error.
								httpdata();
							} catch (JSONException e) {
								// On a JSON parse error httpdata is not called, so the form is not
								// loaded and the loading popup stays open.
								e.printStackTrace();
							}

						}
					});
		} else {
			ToastUtils.show(WorkclxqActivity.this, "请连接网络");
		}
	}

	/** 拍照的返回数据 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 comes back from the customer or order picker and 20 from the text editor;
		// in both, requestCode is the field index passed when the picker was opened.
		if (2 == resultCode) {// 说明是记录客户的返回
			if (data != null) {
				TextView textView = viewdata.get(requestCode);
				String stringExtra = data.getStringExtra("xzkh");
				String xzkhid = data.getStringExtra("xzkhid");
				// 如果名字为空不进行赋值
				if (stringExtra.equals("")) {
				} else {
					textView.setText(data.getStringExtra("xzkh"));
					lxrid.put(stringExtra, xzkhid);
				}
			}
		}
		if (20 == resultCode) {// 说明是编辑; 更换数据
			if (data != null) {
				TextView textView = viewdata.get(requestCode);
				String nr = data.getStringExtra("nr");
				textView.setText(nr);
			}
		}

		// Request code 2 with a content Uri is an album pick; a field at index 2 can also return
		// request code 2, and the Uri check tells the two apart.
		if (requestCode == 2 && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {// 相册
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			String sdStatus = Environment.getExternalStorageState();
			// 检测sd是否可用
			try {
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					Log.i("内存卡错误", "请检查您的内存卡");
				} else {
					InputStream is = cr.openInputStream(uri);
					Bitmap image = BitmapFactory.decodeStream(is);
					is.close();
					// 设置显示图片
					if (image != null) {
						Log.e("111", "2");
						// The album image is first written to the shared path so the same scaling
						// helper used for camera shots can reload it from a file.
						PHOTO_DIR.mkdirs();// 创建照片的存储目录
						FileOutputStream outimage = new FileOutputStream(
								userSelectPath);
						image.compress(Bitmap.CompressFormat.JPEG, 100,
								outimage);
						outimage.close();

						File photoFile = new File(userSelectPath);
						// 获取图片
						Bitmap bitMap = hqtp.getBitmapFromFile(
								photoFile, 360, 640);
						// 对图片进行保存处理；
						try {
							FileOutputStream out = new FileOutputStream(
									userSelectPath);
							bitMap.compress(Bitmap.CompressFormat.JPEG, 100,
									out);
							out.close();
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("111", "4");
						}

						// The scaled JPEG bytes are Base64-encoded and uploaded for the photo
						// field saved in photowz.
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						bitMap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						Log.e("111", "5");

						byte[] appicons = bos.toByteArray();
						String encryptBASE64Byte = null;
						try {
							encryptBASE64Byte = BASE64Util
									.encryptBASE64Byte(appicons);
							upimagedata(encryptBASE64Byte, photowz);
							Log.e("111", "6");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			} catch (FileNotFoundException e) {
				Log.e("Exception", e.getMessage(), e);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Camera results arrive with requestCode set to the field index (see camera). The crop
		// request PHOTO_RESULT and album results (code 2 with a data Uri) are excluded here.
		if (requestCode != PHOTO_RESULT
				&& (requestCode != 2 || data == null || data.getData() == null)
				&& resultCode == RESULT_OK) {
			// 判断sd卡是否存在。存在获取照片；
			String sdStatus = Environment.getExternalStorageState();
			// Without mounted external storage the shared photo file cannot be read, so the result
			// is ignored.
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				return;
			} else {

				Log.e("1111111", "33333333");
				// The camera wrote its full-size image to this path; it is reloaded scaled,
				// overwritten, and then uploaded.
				File photoFile = new File(userSelectPath);
				// 获取图片
				final Bitmap bitMap = hqtp.getBitmapFromFile(
						photoFile, 360, 640);
				if (bitMap != null) {
					// 对图片进行保存处理；
					try {
						FileOutputStream out = new FileOutputStream(
								userSelectPath);
						bitMap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}

					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bitMap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					byte[] appicons = bos.toByteArray();
					String encryptBASE64Byte = null;
					try {
						encryptBASE64Byte = BASE64Util
								.encryptBASE64Byte(appicons);
						Log.e("1111111", "444444444");
						upimagedata(encryptBASE64Byte, photowz);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 裁剪图片
	public void startPhotoCrop(Uri uri) {
		// Asks a system crop activity to write its output to head.jpg in PHOTO_DIR and answer with
		// PHOTO_RESULT, a code the camera branch of onActivityResult excludes.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");// 可裁剪
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(PHOTO_DIR, "head.jpg")));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTO_RESULT);
	}

	/** 上传服务器 */
	private void upimagedata(final String imagedata, final int index) {
		// Posts the Base64 image and, on success, treats the response text as the stored file name
		// for field index and marks that field as uploaded.
		if (NetUtils.isNetConnected(WorkclxqActivity.this)) {
			ToastUtils.show(WorkclxqActivity.this, "正在上传图片");
			Map<String, String> map = new HashMap<String, String>();
			map.put("ImageData", imagedata);
			// The upload address keeps interfaceUrl only up to "AppInterface" (exact case first,
			// then lower case); for "root/AppInterface/svc" the head is "root/".
			String lowerCase = "AppInterface".toLowerCase();
			int indexOf = interfaceUrl.indexOf("AppInterface");
			if (indexOf == -1) {
				indexOf = interfaceUrl.indexOf(lowerCase);
			}
			String urlhead = interfaceUrl.substring(0, indexOf);
			HTTPUtils.postVolley(urlhead + "UploadBase64.ashx?FileName=Upload.jpg",
					map, new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							ToastUtils.show(WorkclxqActivity.this, "上传失败");
						}

						@Override
						public void onResponse(String arg0) {
							Log.e("ggggggggg", arg0);
							// The upload endpoint reports errors as text, so any response
							// containing "错误" counts as a failure and nothing is recorded.
							boolean contains = arg0.contains("错误");
							if (contains) {
								ToastUtils.show(WorkclxqActivity.this, "上传失败");
							} else {
								imageurl.put(index, arg0);
								// Repeated uploads for one field can add the same index again;
								// only contains is ever asked, so the duplicate does no harm.
								imagepos.add(index);
								TextView textView = viewdata.get(index);
								textView.setText("上传成功");
								ToastUtils.show(WorkclxqActivity.this, "上传成功");
							}
						}
					});
		} else {
			ToastUtils.show(WorkclxqActivity.this, "请连接网络");
		}
	}

	/** 打开相机 */
	private void camera(int i) {
		// Launches the camera with its output set to the shared file and uses the field index as
		// request code, so onActivityResult can tell a capture from other results.
		if (!PHOTO_DIR.exists()) {
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
		}
		Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Resets the path in case it was changed, so onActivityResult reads the file the camera is
		// about to write.
		userSelectPath = PHOTO_DIR + "/" + picName;
		File out = new File(PHOTO_DIR, picName);
		Uri uri = Uri.fromFile(out);
		intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent1, i);
	}

	/** 打开系统相册 */
	private void xiance() {
		// Opens any image picker with request code 2; the chosen image comes back as a content
		// Uri.
		Intent intent1 = new Intent();
		intent1.setType("image/*");
		intent1.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent1, 2);
	}

	/** 对指定的图片进行改善修复并返回一张改善后的图片 */
	public Bitmap improveImage(Bitmap bitMap) {
		// 再对其图片进行处理；
		// 获取计算比例值;取最小值，小图片按照原来比例呈现，大图片按其比例缩小。
		int width = bitMap.getWidth();
		// Scales by the smaller of 360/width and 640/height, keeping the aspect ratio, then writes
		// the result to the shared path as well as returning it.
		int height = bitMap.getHeight();

		int newWidth = 360;
		int newHeight = 640;

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		// A 1080x1280 image gives 0.333 and 0.5, so it becomes 360x427; a 180x320 image gives 2.0
		// and grows to 360x640.
		float f = Math.min(scaleWidth, scaleHeight);

		Matrix matrix = new Matrix();
		matrix.postScale(f, f);

		Bitmap resizedBitmap = Bitmap.createBitmap(bitMap, 0, 0, width, height,
				matrix, true);
		try {
			FileOutputStream out = new FileOutputStream(userSelectPath);
			resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resizedBitmap;
	}

	private void tab3pop() {
		// Builds the full-screen photo action popup once; all four items route to this activity's
		// onClick, which acts on the field in photowz.
		View popview = getLayoutInflater().inflate(R.layout.kehupop3, null);// 三张图片的pop
		TextView kehupop3_item1 = (TextView) popview
				.findViewById(R.id.kehupop3_item1);// 打开相机
		kehupop3_item1.setText("打开照相机");
		kehupop3_item1.setOnClickListener(this);
		TextView kehupop3_item2 = (TextView) popview
				.findViewById(R.id.kehupop3_item2);// 打开相册
		kehupop3_item2.setText("打开相册");
		kehupop3_item2.setOnClickListener(this);
		TextView kehupop3_item3 = (TextView) popview
				.findViewById(R.id.kehupop3_item3);// 查看照片
		kehupop3_item3.setText("查看照片");
		kehupop3_item3.setOnClickListener(this);
		popview.findViewById(R.id.kehupop3_qx).setOnClickListener(this);
		pop3 = new PopupWindow(popview, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		pop3.setBackgroundDrawable(new BitmapDrawable());
		pop3.setFocusable(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.workclxq, menu);
		return true;
	}

	/**
	 * Puts the chosen user's name into the row saved in renyuan and records name to id in lxrid
	 * for bcdata.
	 */
	private class Borad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String stringExtra = intent.getStringExtra("renyuan");
			String renyuanid = intent.getStringExtra("renyuanid");
			Log.e("stringExtra111111111111", stringExtra);
			TextView textView = viewdata.get(renyuan);
			textView.setText(stringExtra);
			lxrid.put(stringExtra, renyuanid);
		}

	}

	/**
	 * Puts the chosen department's name into the row saved in bumenwz and records name to id in
	 * lxrid for bcdata.
	 */
	private class Borad1 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String bumen = intent.getStringExtra("bumen");
			String bumenid = intent.getStringExtra("bumenid");
			TextView textView = viewdata.get(bumenwz);
			textView.setText(bumen);
			lxrid.put(bumen, bumenid);
		}

	}

	private class LcblViewHolder {
		TextView workclxq_listitem_nr;
		TextView workclxq_listitem_yj;
	}

	/**
	 * Shows one approval step per row as user (node), date and verdict, with the opinion text
	 * below.
	 */
	private class LcblAdapter extends BaseAdapter {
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
		public View getView(int position, View convertview, ViewGroup arg2) {
			LcblViewHolder viewHolder;
			if (convertview == null) {
				viewHolder = new LcblViewHolder();
				convertview = getLayoutInflater().inflate(
						R.layout.workclxq_listitem, null);
				viewHolder.workclxq_listitem_nr = (TextView) convertview
						.findViewById(R.id.workclxq_listitem_nr);
				viewHolder.workclxq_listitem_yj = (TextView) convertview
						.findViewById(R.id.workclxq_listitem_yj);
				convertview.setTag(viewHolder);
			} else {
				viewHolder = (LcblViewHolder) convertview.getTag();
			}
			lcblxxdata data = collection.get(position);
			String result = data.getResult();
			// A result of "1" shows "通过" and any other value shows "驳回".
			if (result.equals("1")) {
				String nr = data.getUserName() + "(" + data.getActionNode()
						+ ")" + "    " + data.getCreateDate() + "    " + "通过";
				SpannableString spannableString1 = new SpannableString(nr);
				// Both verdict words are two characters long, so the span from length - 2 to
				// length colors just the verdict red.
				spannableString1.setSpan(new ForegroundColorSpan(Color.RED),
						nr.length() - 2, nr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.workclxq_listitem_nr.setText(spannableString1);
			} else {
				String nr = data.getUserName() + "(" + data.getActionNode()
						+ ")" + "    " + data.getCreateDate() + "    " + "驳回";
				SpannableString spannableString1 = new SpannableString(nr);
				spannableString1.setSpan(new ForegroundColorSpan(Color.RED),
						nr.length() - 2, nr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.workclxq_listitem_nr.setText(spannableString1);
			}
			String suggest = data.getSuggest();
			viewHolder.workclxq_listitem_yj.setText(suggest);

			return convertview;
		}

	}

}
