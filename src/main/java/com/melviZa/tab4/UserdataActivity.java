/*
 * Shows and edits the user's profile. On creation it loads the profile from the GetUserInfo
 * endpoint into text views, and two full-screen popups let the user either edit one text field or
 * pick a new avatar. A text edit goes through onClick, which records the edited field in type;
 * bcdata then posts all four contact values to SaveUserInfo and updates the matching view. An
 * avatar change runs camera or xiance; onActivityResult compresses the returned image to Base64
 * JPEG, upimagedata uploads it, and bctx links the returned file name to the user before caching
 * the bitmap at userSelectPath. The name, tel, mobile, email and bitMap fields carry state between
 * these asynchronous steps.
 */
package com.melviZa.tab4;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.adapter.CircularImage;

import data.userdata;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.SharePerefenceUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.hqtp;
import util.jiam.BASE64Util;
import util.popview.JiazPop;
import util.popview.PopUtils;
import util.view.SildingFinishLayout;

public class UserdataActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userdata);
		inittitlebar();
		initview();
		// initview must run before JiazPop is built because the loading popup is given
		// userdata_sj, and jiazPop must exist before httpdata shows it; pop and tab1pop only build
		// popups used by later clicks, so building them after the request starts is fine.
		jiazPop=new JiazPop(this,userdata_sj);
		httpdata();
		pop();
		tab1pop();
	}

	/**
	 * Builds the avatar-source popup whose three items route back into onClick: item2 opens the
	 * gallery, item3 the camera, and qx closes it.
	 */
	private void tab1pop() {
		View view = getLayoutInflater().inflate(
				R.layout.userdatapop1, null);
		view.findViewById(R.id.main_menu_tab1_item2)
		.setOnClickListener(this);
        view.findViewById(R.id.main_menu_tab1_item3)
        .setOnClickListener(this);
        view.findViewById(R.id.main_menu_tab1_qx)
		.setOnClickListener(this);
		pop1 = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
		  true);
		//为弹窗设置一个空的背景
		pop1.setBackgroundDrawable(new BitmapDrawable());
		// 使其聚集 要想监听菜单里控件的事件就必须要调用此方法
		pop1.setFocusable(true);
	}

	/**
	 * Fetches the profile for userid and nouserid, which are not declared in this class, and fills
	 * the views; offline it only shows a toast and leaves the layout defaults.
	 */
	private void httpdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map=new HashMap<String, String>();
			map.put("userId", userid);
			map.put("id", nouserid);
			Log.e("111111111", map.toString());
 // The loading popup is shown only while the activity is not finishing, and both callbacks dismiss
 // it under the same check.
 if(this != null && !isFinishing()){
 	jiazPop.show();
		  }
			HTTPUtils.postVolley(interfaceUrl+"/GetUserInfo", map, new VolleyListener() {

				

				@Override
				public void onResponse(String result) {
		if(UserdataActivity.this != null && !isFinishing()){
         jiazPop.dismiss();
		}
					
					// A null or empty body leaves the screen untouched and shows no message.
					if (result==null||result.equals("")) {
											}else {
						Log.e("hhhhhhhhhhhh", result);
						// The body is not bare JSON: the first 8 and last 3 characters are dropped
						// and the rest is parsed as a JSON array of userdata, so a 20-character
						// reply is parsed from characters 8 to 16.
						String substring = result.substring(8, result.length()-3);
						Gson gson=new Gson();
						collection = gson.fromJson(substring, new TypeToken<List<userdata>>() {}.getType());
					// Only the first record is used, so an empty array is ignored.
					if (collection == null || collection.isEmpty()) {
						return;
					}
					userdata userdata2 = collection.get(0);
						String groupName = userdata2.getGroupName();
						String titleName = userdata2.getTitleName();
						int customerCount = userdata2.getCustomerCount();
						int actionCount = userdata2.getActionCount();
						int projectCount = userdata2.getProjectCount();
						String orderPrice = userdata2.getOrderPrice();
						// The four contact values are kept in fields because bcdata later resends
						// all of them, not just the one being edited.
						tel = userdata2.getTel();
						mobile = userdata2.getMobile();
						email = userdata2.getEmail();
						name = userdata2.getName();
						
						// Text views are overwritten only with non-empty values, so layout
						// defaults stay for missing ones; the three counts are always written,
						// showing 0 when the server sends 0.
						if (groupName!=null&&!groupName.equals("")) {
							userdata_bm.setText(groupName);
						}
						if (titleName!=null&&!titleName.equals("")) {
							userdata_zw.setText(titleName);
						}
						userdata_kh.setText(""+customerCount);
						userdata_xds.setText(""+actionCount);
						userdata_gjxm.setText(""+projectCount);
								if (orderPrice!=null&&!orderPrice.equals("")) {
									userdata_xse.setText(orderPrice);
								}
								if (tel!=null&&!tel.equals("")) {
									userdata_dh.setText(tel);
								}
								if (mobile!=null&&!mobile.equals("")) {
									userdata_sj.setText(mobile);
								}
								if (email!=null&&!email.equals("")) {
						userdata_yx.setText(email);
								}
								if (name!=null&&!name.equals("")) {
								userdata_xm.setText(name);
								}
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError arg0) {
					if(UserdataActivity.this != null && !isFinishing()){
						jiazPop.dismiss();
					}
					ToastUtils.show(UserdataActivity.this, "加载失败");
				}
			});
		
		} else {
			ToastUtils.show(UserdataActivity.this, "请连接网络");
		}
	}

	/**
	 * Binds the profile views and edit triggers. The avatar is first drawn from the cached file at
	 * userSelectPath, which bctx rewrites after a successful upload, so a previously changed photo
	 * appears before any network call.
	 */
	private void initview() {
		userdata_xm = (TextView) findViewById(R.id.userdata_xm);
		userdata_bm = (TextView) findViewById(R.id.userdata_bm);
		userdata_zw = (TextView) findViewById(R.id.userdata_zw);
		userdata_dh = (TextView) findViewById(R.id.userdata_dh);
		userdata_sj = (TextView) findViewById(R.id.userdata_sj);
		userdata_yx = (TextView) findViewById(R.id.userdata_yx);
		userdata_kh = (TextView) findViewById(R.id.userdata_kh);
		userdata_xds = (TextView) findViewById(R.id.userdata_xds);
		userdata_gjxm = (TextView) findViewById(R.id.userdata_gjxm);
		userdata_xse = (TextView) findViewById(R.id.userdata_xse);
		findViewById(R.id.userdata_xm_dj).setOnClickListener(this);
		findViewById(R.id.userdata_dh_dj).setOnClickListener(this);
		findViewById(R.id.userdata_sj_dj).setOnClickListener(this);
		findViewById(R.id.userdata_yx_dj).setOnClickListener(this);
		findViewById(R.id.userdata_tx_dj).setOnClickListener(this);
		findViewById(R.id.userdata_xgmm).setOnClickListener(this);
		userdata_tx = (CircularImage) findViewById(R.id.userdata_tx);
		Bitmap bitMap = BitmapFactory.decodeFile(userSelectPath);
		if (bitMap != null) {
			userdata_tx.setImageBitmap(bitMap);
		}

		// Swiping the SildingFinishLayout finishes the activity through the listener; the scroll
		// view is registered as its touch view.
		final ScrollView mScrollView = (ScrollView) findViewById(R.id.scrollView1);
		final SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
		mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

			@Override
			public void onSildingFinish() {
				UserdataActivity.this.finish();
			}
		});

		mSildingFinishLayout.setTouchView(mScrollView);
	}

	/**
	 * Dispatches clicks from the title bar, the profile rows and both popups. The four edit rows
	 * clear the input and set type to 1 for name, 2 for tel, 3 for mobile or 4 for email. Setting
	 * type before or after showing the popup makes no difference, because type is read only when
	 * OK runs bcdata.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.userdata_xm_dj:
			type = "1";
			userdatapop_nr.setText("");
			pop.showAtLocation(userdata_xds, Gravity.CENTER, 0, 0);
			break;
		case R.id.userdata_dh_dj:
			userdatapop_nr.setText("");
			pop.showAtLocation(userdata_xds, Gravity.CENTER, 0, 0);
			type = "2";
			break;
		case R.id.userdata_sj_dj:
			userdatapop_nr.setText("");
			pop.showAtLocation(userdata_xds, Gravity.CENTER, 0, 0);
			type = "3";
			break;
		case R.id.userdata_yx_dj:
			userdatapop_nr.setText("");
			pop.showAtLocation(userdata_xds, Gravity.CENTER, 0, 0);
			type = "4";
			break;
		case R.id.userdata_tx_dj:
			pop1.showAtLocation(userdata_xds, Gravity.CENTER, 0, 0);
			break;
		case R.id.userdatapop_qx:
			pop.dismiss();
			break;
		case R.id.userdatapop_ok:
			bcdata();
			break;
		case R.id.userdata_xgmm:
			Intent li1=new Intent(this, XgmmActivity.class);
			startActivity(li1);
			break;
		case R.id.main_menu_tab1_qx:
			pop1.dismiss();
			break;
		// Each picker closes the popup after launching its intent; results arrive in
		// onActivityResult with request code 1 for the camera and 2 for the gallery.
		case R.id.main_menu_tab1_item3:
			camera();
			pop1.dismiss();
			break;
		case R.id.main_menu_tab1_item2:
			xiance();
			pop1.dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * Saves one edited contact value. The input replaces only the field selected by type, but all
	 * four fields go into the request, so the others keep their loaded values; with any other type
	 * nothing is replaced and the old values are resent.
	 */
	private void bcdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map=new HashMap<String, String>();
			map.put("userId", userid);
			map.put("id", nouserid);
			String op = userdatapop_nr.getText().toString();
			if (type.equals("1")) {
				name=op;
			}else {
				if (type.equals("2")) {
					tel=op;
				}else {
					if (type.equals("3")) {
						mobile=op;
					}else {
						if (type.equals("4")) {
							email=op;
						}
					}
				}
			}
			map.put("name", name);
			map.put("mobile", mobile);
			map.put("tel", tel);
			map.put("email", email);
			// OK stays unclickable until either callback re-enables it, which blocks repeated taps
			// while a save is pending.
			userdatapop_ok.setClickable(false);
		ToastUtils.show(UserdataActivity.this, "保存数据...");
			HTTPUtils.postVolley(interfaceUrl+"/SaveUserInfo", map, new VolleyListener() {
				@Override
				public void onResponse(String result) {

					Log.e("hhhhhhhhhhhh", result);
					userdatapop_ok.setClickable(true);
					// The reply body is not checked: any response counts as success and updates
					// only the edited view.
					if (type.equals("1")) {
						userdata_xm.setText(name);
					}else {
						if (type.equals("2")) {
								userdata_dh.setText(tel);
						}else {
							if (type.equals("3")) {
									userdata_sj.setText(mobile);
							}else {
								if (type.equals("4")) {
									userdata_yx.setText(email);
								}
							}
						}
					}
					
					pop.dismiss();
					// The name is also stored in preferences under userdata/userName, even when
					// another field was edited, so the stored name follows the latest value.
					Map<String, String> map = new HashMap<String, String>();
					map.put("userName", name);
					SharePerefenceUtils.saveBySp(UserdataActivity.this, "userdata", map);
					ToastUtils.show(UserdataActivity.this, "保存成功");
				}
				
				@Override
				public void onErrorResponse(VolleyError arg0) {
					userdatapop_ok.setClickable(true);
					pop.dismiss();
					ToastUtils.show(UserdataActivity.this, "保存失败");
				}
			});
		} else {
			// Offline, the popup closes and the input is dropped; the field variables are
			// untouched because they are assigned only in the connected branch.
			pop.dismiss();
			ToastUtils.show(UserdataActivity.this, "请连接网络");
		}
	}

	/**
	 * Points the camera output at picName inside PHOTO_DIR and sets userSelectPath to the same
	 * file, so the code-1 branch of onActivityResult can read the captured photo from there.
	 */
	private void camera() {
		// 创建照片的存储目录
		if (!PHOTO_DIR.exists()) {
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
		}
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		userSelectPath=PHOTO_DIR +"/"+ picName;

		File file = new File(PHOTO_DIR, picName);
				Uri uri = Uri.fromFile(file);
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		startActivityForResult(intentFromCapture, 1);
	}
	/**
	 * Opens an image picker; the chosen image's Uri comes back in onActivityResult with request
	 * code 2.
	 */
	private void xiance() {
		Intent intent=new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 2);
	}


	/**
	 * Both branches turn the new photo into a JPEG at quality 100, Base64-encode it and pass it to
	 * upimagedata. bitMap is kept in a field because bctx writes it to disk only after the server
	 * accepts it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery result: the image is read through the ContentResolver from the returned Uri and
		// scaled by hqtp; if external storage is not mounted, only a log line is written and
		// nothing is uploaded.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			//Uri其实就是照片位置的封装
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			String status= Environment.getExternalStorageState();
			try {
				if (!status.equals(Environment.MEDIA_MOUNTED)) {
					Log.i("内存卡错误", "请检查您的内存卡");
				}else {
				bitMap = hqtp.getBitmapFromurl(cr.openInputStream(uri),90,160,uri,cr);
				if (bitMap!=null) {
					Log.e("111", "2");
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bitMap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					Log.e("111", "5");
					byte[] appicons = bos.toByteArray();
					try {
						String encodeToString = BASE64Util.encryptBASE64Byte(appicons);
						upimagedata(encodeToString);
						Log.e("111", "6");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				}
			} catch (FileNotFoundException e) {
				Log.e("Exception", e.getMessage(),e);
			} catch (Exception e) {
				e.printStackTrace();
			} 

		}
		// Camera result: the photo is read back from userSelectPath, set in camera, and scaled by
		// hqtp; if storage is not mounted the method returns before the super call.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String path = Environment.getExternalStorageState();
			if (!path.equals(Environment.MEDIA_MOUNTED)) {
				return;
			}
			bitMap = hqtp.getBitmapFromFile(new File(userSelectPath), 180, 320);
			Log.e("111", "1");
			if (bitMap!=null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bitMap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				Log.e("111", "5");
				byte[] appicons = bos.toByteArray();
				try {
					String encodeToString = BASE64Util.encryptBASE64Byte(appicons);
					upimagedata(encodeToString);
					Log.e("111", "6");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			Log.e("111", "3");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * @param uri 拍照中的图片的uri地址
	 */
	public void startPhotoCrop(Uri uri) {
		// The crop output goes to head.jpg in PHOTO_DIR, the same name as the default picName,
		// with return-data false so the image arrives only through that file; the result returns
		// under request code PHOTO_RESULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		//Uri其实就是照片位置的封装
		intent.setDataAndType(uri, "image/*");
		//启用裁切
		intent.putExtra("crop", "true");
		//是否保留比例
		intent.putExtra("scale", true);
		//设置照片输出地址
		intent.putExtra("output", Uri.fromFile(new File(PHOTO_DIR, "head.jpg")));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_RESULT);
	}

	/**
	 * Uploads the Base64 image and, if the reply has no error marker, passes the reply to bctx as
	 * the stored file name. The jiaz progress popup stays open across both requests and is closed
	 * by whichever step ends the chain.
	 */
	private void upimagedata(String s) {
		if (NetUtils.isNetConnected(this)) {
			jiaz=PopUtils.jiaz(this, "正在上传...");
			jiaz.showAtLocation(userdata_xm, Gravity.CENTER, 0, 0);
			Map<String, String> map=new HashMap<String, String>();
			map.put("ImageData", s);
			// The upload handler sits beside the interface path, so the URL is cut just before the
			// first AppInterface, falling back to the lowercase spelling; for srv/AppInterface/x
			// the head is srv/.
			int indexOf = interfaceUrl.indexOf("AppInterface");
			if (indexOf==-1) {
				String hhh="AppInterface";
				hhh = hhh.toLowerCase();
				indexOf = interfaceUrl.indexOf(hhh);
			}
			String urlhead = interfaceUrl.substring(0, indexOf);
			Log.e("11111111111", urlhead+"UploadBase64.ashx?FileName=Upload.jpg");
			HTTPUtils.postVolley(urlhead+"UploadBase64.ashx?FileName=Upload.jpg", map, new VolleyListener() {
				@Override
				public void onResponse(String result) {
					Log.e("ggggggggg", result);
					// The server reports failure inside the body, so any reply containing the
					// Chinese word for error counts as a failed upload.
					boolean contains = result.contains("错误");
					if (contains) {
						ToastUtils.show(UserdataActivity.this, "保存失败");
						jiaz.dismiss();
					}else {
						bctx(result);
					}
				}
				@Override
				public void onErrorResponse(VolleyError arg0) {
					jiaz.dismiss();
					ToastUtils.show(UserdataActivity.this, "保存失败");
				}
			});

		}else {
			ToastUtils.show(UserdataActivity.this, "请连接网络");
		}
	}
	/**
	 * Links the uploaded file name, which is the reply from upimagedata, to userid through
	 * UpdateUserPhoto. On success the in-memory bitMap is written as JPEG to userSelectPath,
	 * creating PHOTO_DIR if needed, and the avatar is reloaded from that file, so the shown image
	 * matches the cache that initview reads.
	 */
	private void bctx(String result) {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map=new HashMap<String, String>();
			map.put("userId", userid);
			map.put("fileName", result);
			HTTPUtils.postVolley(interfaceUrl+"/UpdateUserPhoto", map, new VolleyListener() {
				@Override
				public void onResponse(String result) {
					Log.e("hhhhhhhhhhhh", result);
					jiaz.dismiss();
					Log.e("111", "2");
					FileOutputStream stream;
					try {
						if (!PHOTO_DIR.exists()) {
							PHOTO_DIR.mkdirs();
						}
						stream = new FileOutputStream(userSelectPath);
						bitMap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						stream.close();
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("111", "4");
					}
					ToastUtils.show(UserdataActivity.this, "保存成功");
					Bitmap bitMap2 = BitmapFactory.decodeFile(userSelectPath);
					userdata_tx.setImageBitmap(bitMap2);
				}
				@Override
				public void onErrorResponse(VolleyError arg0) {
					userdatapop_ok.setClickable(true);
					ToastUtils.show(UserdataActivity.this, "保存失败");
					jiaz.dismiss();
				}
			});
		}else {
			ToastUtils.show(UserdataActivity.this, "请连接网络");
			// Offline, this closes the progress popup that upimagedata opened.
			jiaz.dismiss();
		}
	}

	/**
	 * Builds the shared edit popup; its EditText and OK button are kept in fields because onClick
	 * clears the text and bcdata reads it and toggles OK.
	 */
	private void pop() {
		View view = getLayoutInflater().inflate(
				R.layout.userdatapop, null);
		userdatapop_ok = view.findViewById(R.id.userdatapop_ok);
		userdatapop_ok.setOnClickListener(this);
		userdatapop_nr = (EditText) view.findViewById(R.id.userdatapop_nr);
		view.findViewById(R.id.userdatapop_qx).setOnClickListener(
				this);
		//创建一个弹窗
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
		  true);
		//为弹窗设置一个空的背景
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 使其聚集 要想监听菜单里控件的事件就必须要调用此方法
		pop.setFocusable(true);
	}

	private EditText userdatapop_nr;
	private View userdatapop_ok;
	private TextView userdata_dh;
	private TextView userdata_sj;
	private TextView userdata_yx;
	private TextView userdata_xm;
	private TextView userdata_bm;
	private TextView userdata_zw;
	private TextView userdata_kh;
	private TextView userdata_xds;
	private TextView userdata_gjxm;
	private TextView userdata_xse;
	private PopupWindow pop;
	private PopupWindow pop1;
	/**
	 * Upload progress popup, created anew for each upload and closed by the upimagedata or bctx
	 * callbacks.
	 */
	private PopupWindow jiaz;
	private static final int PHOTO_RESULT = 18;
	/**
	 * Directory on external storage holding the cached avatar; camera and bctx create it when it
	 * is missing.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/Photohead");
	private CircularImage userdata_tx;
	private Bitmap bitMap;
	/**
	 * Selects the edited field: 1 name, 2 tel, 3 mobile, 4 email; it is null until an edit row is
	 * clicked.
	 */
	private String type;
	private String tel;
	private String mobile;
	private String email;
	private String name;
	/**
	 * Parsed GetUserInfo result; only its first element is read.
	 */
	private ArrayList<userdata> collection = new ArrayList<userdata>();
	private JiazPop jiazPop;
	private String picName = "head.jpg";
	/**
	 * Path of the cached avatar, read by initview and written by bctx; camera reassigns it to the
	 * same location.
	 */
	private String userSelectPath = PHOTO_DIR +"/"+ picName;

	/**
	 * Titles the screen and routes the back arrow to onClick, which finishes the activity.
	 */
	private void inittitlebar() {
		TextView title = (TextView) this.findViewById(R.id.titlebar_title);
		title.setText("我的信息");
		View view = this.findViewById(R.id.titlebar_back);
		view.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.userdata, menu);
		// Returning true shows the menu inflated from R.menu.userdata.
		return true;
	}

}
