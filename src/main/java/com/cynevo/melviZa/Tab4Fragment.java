/*
 * Shows the user's profile tab: name and title come from the "userdata" preferences, and the
 * avatar comes from a cached head.jpg or is downloaded from the company "webFolder" by
 * UpdateTextTask. Clicks on the menu rows open other activities, two of them for a result. A
 * confirm dialog logs the user out by one of two paths, chosen by the huanx flag; both delete the
 * cached avatar, clear userId and return to DengluActivity. A scan result that is an http or https
 * URL opens in WebActivity, and setkj shows or hides the unread-message dot.
 */
package com.cynevo.melviZa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.easeui.adapter.CircularImage;
import com.melviZa.tab3.RenyuanActivity;
import com.melviZa.tab3.YaoActivity;
import com.melviZa.tab4.SettingActivity;
import com.melviZa.tab4.UserdataActivity;
import com.melviZa.tab4.XsActivity;
import com.melviZa.tab4.ggxx.GgActivity;
import com.melviZa.tab4.ggxx.MyxxActivity;
import com.melviZa.tab4.qd.MapActivity;
import com.melviZa.tab4.qd.SignActivity;
import com.melviZa.tab4.rili.DataActivity;
import com.melviZa.tab4.zsk.ZskActivity;

import huanxin.DemoHelper;
import scanner.ScanActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import util.DialogUtils;
import util.SharePerefenceUtils;
import util.view.WebActivity;

public class Tab4Fragment extends Fragment implements View.OnClickListener {
	private Context context;
	/**
	 * The inflated view is kept across view destruction, so later onCreateView calls return the
	 * same view with its listeners already set.
	 */
	private View inflate;
	private TextView tab4_mc;
	private TextView tab4_sf;
	private CircularImage tab4_tx;
	private View tab4_myxx_type;
	/**
	 * Built once at class load from the external storage root. Its head.jpg is the avatar cache
	 * that is read, written and deleted throughout this fragment.
	 */
	private final static File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() +"/Photohead");//头像目录
	/**
	 * Read once in initview; only the value "1" selects the logout path that skips tuichu.
	 */
	private String huanx;//环信是否登录
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The reused view must be detached from its old container; a View that still has a parent
		// cannot be added to a new one.
		ViewGroup parent = (ViewGroup) inflate.getParent();//删除inflate view 重新加载
		parent.removeView(inflate);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.fragment_tab4, container, false);
			// Context must be set before initview, which reads preferences with it.
			context = getActivity();
			initview();
		}
		return inflate;
	}

	@Override
	public void onResume() {
		// Rereads name and title each time the tab resumes, so edits made in other screens appear
		// on return.
		super.onResume();
		//头像加载
		HashMap<String, String> userInfo = SharePerefenceUtils.getBySp(context, "userdata", "userName", "titlename","userId");
		String userName = userInfo.get("userName");
		String titlename = userInfo.get("titlename");
		tab4_mc.setText(userName);
		tab4_sf.setText(titlename);
		// With no cached file the URL is built as webFolder + "AppPhoto/" + userId + ".jpg", e.g.
		// webFolder "W/" and userId "42" give "W/AppPhoto/42.jpg".
		File file = new File(PHOTO_DIR + "/head.jpg");
		if (file.exists()) {
			Bitmap bitMap = BitmapFactory.decodeFile(PHOTO_DIR+"/head.jpg");
			tab4_tx.setImageBitmap(bitMap);
		}else {
			HashMap<String, String> companyInfo = SharePerefenceUtils.getBySp(context, "companydata", "webFolder");
			String webFolder = companyInfo.get("webFolder");
			String contractUrl = webFolder+"AppPhoto/"+userInfo.get("userId")+".jpg";//人员头像
				// On first creation with no cache, both initview and this onResume start a
				// download, and each writes head.jpg.
				new UpdateTextTask().execute(contractUrl);
		}
	}

	/**
	 * Runs once per inflated view: binds views, fills the text, reads huanx, makes this fragment
	 * the click listener for each menu row and loads the avatar.
	 */
	private void initview() {
		tab4_mc = (TextView)inflate.findViewById(R.id.tab4_mc);
		tab4_sf = (TextView)inflate.findViewById(R.id.tab4_sf);

		HashMap<String, String> userInfo = SharePerefenceUtils.getBySp(context, "userdata", "userName", "titlename","userId","huanx");
		String userName = userInfo.get("userName");
		String titlename = userInfo.get("titlename");
		huanx = userInfo.get("huanx");
		tab4_mc.setText(userName);
		tab4_sf.setText(titlename);
		inflate.findViewById(R.id.tab4_grzl).setOnClickListener(this); //个人资料
		inflate.findViewById(R.id.tab4_setting).setOnClickListener(this);//设置
		inflate.findViewById(R.id.tab4_qd).setOnClickListener(this);//签到 
		inflate.findViewById(R.id.tab4_rili).setOnClickListener(this);//日历
		inflate.findViewById(R.id.tab2_yyy).setOnClickListener(this); //摇一摇
		inflate.findViewById(R.id.scanning).setOnClickListener(this); //扫一扫 
		inflate.findViewById(R.id.tab2_txl).setOnClickListener(this); //通讯录 
		inflate.findViewById(R.id.tab4_mygg).setOnClickListener(this);//我的公告
		inflate.findViewById(R.id.tab4_myxx).setOnClickListener(this);//我的消息
		inflate.findViewById(R.id.tab4_tchu).setOnClickListener(this);//退出登录
		inflate.findViewById(R.id.tab4_myzsk).setOnClickListener(this);//知识库
		inflate.findViewById(R.id.tab4_xs).setOnClickListener(this);//我的线索
		// Only setkj changes this dot's visibility.
		tab4_myxx_type = inflate.findViewById(R.id.tab4_myxx_type);//消息红点
		tab4_tx=  (CircularImage) inflate.findViewById(R.id.tab4_tx);//我的头像
		inflate.findViewById(R.id.tab4_qdjl).setOnClickListener(this); //签到记录

		File file = new File(PHOTO_DIR + "/head.jpg");
		if (file.exists()) {
			Bitmap bitMap = BitmapFactory.decodeFile(PHOTO_DIR+"/head.jpg");
			tab4_tx.setImageBitmap(bitMap);
		}else {
			HashMap<String, String> companyInfo = SharePerefenceUtils.getBySp(context, "companydata", "webFolder");
			String webFolder = companyInfo.get("webFolder");
			String contractUrl = webFolder+"AppPhoto/"+userInfo.get("userId")+".jpg";//人员头像
				new UpdateTextTask().execute(contractUrl);
		}
	}

	@Override
	public void onClick(View v) {
		// Stays null for branches that start for a result or show the dialog; only a non-null
		// intent is started after the switch.
		Intent intent =null;
		switch (v.getId()) {
		case R.id.tab4_mygg://我的公告
			intent = new Intent(context, GgActivity.class);
			break;
		case R.id.tab4_grzl://个人资料
		{
		    Intent userdataIntent =new Intent(context,UserdataActivity.class);
		    // onActivityResult does not check request codes, so a RESULT_OK return from here is
		    // also read as a scan result.
		    startActivityForResult(userdataIntent, 2);
			break;
		}
		case R.id.tab4_xs://线索
			intent = new Intent(context, XsActivity.class);
			break;
		case R.id.tab4_myzsk:
			intent = new Intent(context, ZskActivity.class);
			break;
		case R.id.tab2_txl: //通讯录
		    intent =new Intent(context,RenyuanActivity.class);
		    intent.putExtra("xuanz", "1");
			break;
		case R.id.tab4_rili:  //日历
			intent = new Intent(context,DataActivity.class);
			break;
		case R.id.tab4_qd: //签到
			intent=new Intent(context,MapActivity.class);
		    break;	
		case R.id.tab4_qdjl://签到列表
			intent=new Intent(context,SignActivity.class);
		    break;	
		case R.id.tab4_myxx://我的消息
			intent=new Intent(context,MyxxActivity.class);
		    break;	
		case R.id.tab2_yyy: //摇一摇
		    intent =new Intent(context, YaoActivity.class); 
			break;
		case R.id.scanning: //扫一扫
			// The scanned text comes back in the "result" extra, handled in onActivityResult.
			startActivityForResult(new Intent(context, ScanActivity.class), 3);
			break;
		case R.id.tab4_setting://设置
		{
			Intent settingIntent =new Intent(context,SettingActivity.class);
			startActivityForResult(settingIntent,1);
			break;
		}
		case R.id.tab4_tchu://退出登录
			DialogUtils.showDialog(context, "提示", "是否退出登录", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This path only rewrites preferences: huanx becomes "0" and userId is
					// emptied, the cached avatar is removed so the next user does not see it, then
					// the login screen opens.
					if (huanx.equals("1")) {
						Map<String, String> userdata = new HashMap<String,String>();
						userdata.put("huanx","0" );// 把userdata信息存入 SharedPreferences	
						userdata.put("userId", "");
						SharePerefenceUtils.saveBySp(context, "userdata", userdata);
						File file = new File(PHOTO_DIR + "/head.jpg");
						if (file.exists()) {
							file.delete();
						}
						startActivity(new Intent(context, DengluActivity.class));
						// Finishing the host keeps the main screen off the back stack after
						// logout.
						getActivity().finish();
					}else {
						tuichu();// 退出环信操作
					}
				}
			}, null);
			break;	
		default:
			break;
		}
		if (intent!=null) {
		  startActivity(intent);
		}
	}
	
	//退出环信
	private void tuichu() {
		// Logs out through DemoHelper with false as the first argument; the local cleanup runs
		// only in onSuccess.
		DemoHelper.getInstance().logout(false, new EMCallBack() {
				// 环信退出登录
				@Override
				public void onSuccess() {
				    // Posting through the fragment's view moves the cleanup and activity start
				    // onto the main thread.
				    inflate.postDelayed(new Runnable() {
					@Override
					public void run() {
						File file = new File(PHOTO_DIR + "/head.jpg");
						if (file.exists()) {
							file.delete();
						}
						Map<String, String> userdata = new HashMap<String,String>();
						userdata.put("userId", "");// 把userdata信息存入 SharedPreferences
						// Unlike the other logout path, huanx is left unchanged here.
						SharePerefenceUtils.saveBySp(context, "userdata", userdata);
						startActivity(new Intent(context, DengluActivity.class));
						getActivity().finish();
					}
				   }, 0);
				}
				@Override
				public void onProgress(int progress, String status) {
				}
				@Override
				public void onError(int code, String message) {
				}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK, whatever the request code, is read for a "result" extra.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			Log.e("二维码", scanResult);
			// Strings that are not http or https URLs are only logged.
			if (isWebUrl(scanResult)) {
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("url", scanResult);
				startActivity(intent);
			}
		}	
		super.onActivityResult(requestCode, resultCode, data);
	}

	private static boolean isWebUrl(String value) {
		if (value == null) {
			return false;
		}
		String scheme = Uri.parse(value.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
		//设置小红点
		public void setkj(int type) {
			if (type==1) {
				tab4_myxx_type.setVisibility(View.VISIBLE);
			}else {
				tab4_myxx_type.setVisibility(View.GONE);
			}
		}
	//头像加载
	private class UpdateTextTask extends AsyncTask<String, String, String> {

		// 后台加载数据
		protected String doInBackground(String... params) {
			// The result is "1" only when head.jpg was written, and null on any error,
			// so onPostExecute reloads the avatar only after a successful download.
			String result = null;
			try {	
				URL url = new URL(params[0]);
				InputStream in = url.openStream();
				Drawable createFromStream;
				try {
					// The stream is closed in finally even if decoding throws.
					createFromStream = Drawable.createFromStream(in, "");
				} finally {
					in.close();
				}
				if (createFromStream != null) {
				    // The decoded drawable is cast to BitmapDrawable to get its pixels.
				    BitmapDrawable drawableBitmap = (BitmapDrawable) createFromStream;  
				    Bitmap bitmap = drawableBitmap.getBitmap(); 
				    if (null!=bitmap) {
					    FileOutputStream out;
							try {
								if(!PHOTO_DIR.exists()){//判断文件夹是否存在,如果不存在就创建文件夹
									// Creates Photohead and any missing parents; the result of
									// mkdirs is not checked.
									PHOTO_DIR.mkdirs();
								}
								out = new FileOutputStream(PHOTO_DIR+"/head.jpg");
								try {
									// Re-encodes as JPEG at quality 100 whatever format was
									// downloaded.
									bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
								} finally {
									out.close();
								}
								result="1";
							} catch (Exception e) {
								e.printStackTrace();
							}
				    }
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (null!=result) {
				// Runs on the main thread and rereads the file just written instead of keeping the
				// downloaded bitmap.
				Bitmap bitMap = BitmapFactory.decodeFile(PHOTO_DIR+"/head.jpg");
				tab4_tx.setImageBitmap(bitMap);
			}
			super.onPostExecute(result);
		}
	}
}
