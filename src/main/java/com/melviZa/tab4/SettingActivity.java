/*
 * Builds a settings screen that fills the title bar, totals the recorded-voice cache size and
 * shows the version and device ID, then asks a server whether a newer version exists. The server
 * reply is kept in latestVersion, which the version-update click later reads; its tab-separated
 * second field is the download URL handed to UpgradeTask. onClick dispatches the screen's clicks
 * by view ID, saving the vibrate toggle to shared preferences and confirming cache clearing,
 * clipboard copy and phone calls through dialogs. UpgradeTask downloads the package off the main
 * thread, reports progress in a notification, and on success attaches an install intent to it.
 */
package com.melviZa.tab4;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.melviZa.tab4.rili.CleanlyActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.DataCleanManager;
import util.DialogUtils;
import util.HTTPUtils;
import util.NetUtils;
import util.NotifyUtils;
import util.PackageUtils;
import util.SharePerefenceUtils;
import util.ToastUtils;
import util.VolleyListener;

/**
 * 参数设置界面
 */
public class SettingActivity extends BaseActivity implements OnClickListener {
	private TextView setting_hcdx;
	/**
	 * Directory whose files, when their names contain appId + nouserid, are summed into the cache
	 * size shown on screen.
	 */
	private static final File PATH = new File(
			Environment.getExternalStorageDirectory() + "/MyVoice/Record");

	/**
	 * Fixed path the update package is written to and later opened from by the install intent.
	 */
	private static final String UPGRADE_FILE = Environment
			.getExternalStorageDirectory() + "/zkCRMapp/melviZa.apk";
	/**
	 * Content length reported by the server for the current download; HttpURLConnection gives -1
	 * when it is unknown, and progress then stays 0.
	 */
	private int mApkLen;
	/**
	 * "0" means no update has been reported; otherwise it holds the server's data string.
	 */
	private String latestVersion = "0";
	private EaseSwitchButton switch_vibrate;
	private String currVersion;
	private TextView mSetting_exit;
	private PopupWindow updataapp;
	private ClipboardManager cmb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		inittitlebar();
		// initview must run before httpdata because it sets currVersion, which httpdata sends as
		// the currentVersion parameter.
		initview();
		httpdata();
	}

	private void httpdata() {
		// The check runs only with a network connection; otherwise a toast is shown and
		// latestVersion stays "0".
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("currentVersion", currVersion);
			HTTPUtils.postVolley("http://www.app.example:8877/AppInterface.asmx/CheckUpdate",
					map, new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.show(SettingActivity.this, "检查更新失败");
						}

						@Override
						public void onResponse(String response) {
							if (response != null && !response.equals("")) {
								// Drops the first 9 and last 4 characters of the body so the rest
								// can be parsed as a JSON object whose data field carries the
								// version info.
								String substring = response.substring(9,
										response.length() - 4);
								Log.e("hhhhhhhhh", response);
								JSONObject json;
								try {
									json = new JSONObject(substring);
									// On a parse failure latestVersion keeps its previous value.
									latestVersion = json.getString("data");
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

	private void inittitlebar() {
		((TextView) findViewById(R.id.titlebar_title)).setText("配置信息");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
	}

	private void initview() {
		// If the directory is missing, the cache label keeps its layout text.
		if (PATH.exists()) {
			long n = 0;
			File[] listFile = PATH.listFiles();

			for (int i = 0; i < listFile.length; i++) {
				String name = listFile[i].getName();
				// Only files whose names contain appId + nouserid, both inherited from
				// BaseActivity, are counted.
				boolean contains = name.contains(appId + nouserid);
				if (contains) {
					File f = new File(PATH, name);
					long length = f.length();
					n += length;

				}
			}
			// Bytes become whole KB by integer division, e.g. 5,000 bytes gives 4KB; if the total
			// exceeds int range the cast can turn negative, and the label then shows 0KB.
			int n1 = (int) n;
			int n2 = n1 / 1024;
			setting_hcdx = (TextView) findViewById(R.id.setting_hcdx);
			if (n2 < 0) {
				setting_hcdx.setText("清理缓存(0KB)");
			} else {
				setting_hcdx.setText("清理缓存(" + n2 + "KB)");
			}
		}
		TextView setting_bbh = (TextView) findViewById(R.id.setting_bbh);
		currVersion = PackageUtils.getCurrVersion(this);
		setting_bbh.setText("当前版本号：" + currVersion);

		findViewById(R.id.setting_ly).setOnClickListener(this);
		findViewById(R.id.setting_qchc).setOnClickListener(this);
		View setting_bbgx = findViewById(R.id.setting_bbgx);
		setting_bbgx.setOnClickListener(this);
		TextView setting_uuid = (TextView) findViewById(R.id.setting_uuid);
		setting_uuid.setText(dEVICE_ID);
		// The pre-sales contact row is shown and clickable only when huanx is "1".
		if (huanx.equals("1")) {
			View setting_sqgw = findViewById(R.id.setting_sqgw);
			setting_sqgw.setOnClickListener(this);
			setting_sqgw.setVisibility(View.VISIBLE);
		}

		findViewById(R.id.setting_jtb).setOnClickListener(this);
		cmb = (ClipboardManager) this
				.getSystemService(Context.CLIPBOARD_SERVICE);
		switch_vibrate = (EaseSwitchButton) findViewById(R.id.switch_vibrate);
		switch_vibrate.setOnClickListener(this);
		// An empty yyy means vibration is off; any other value shows the switch on.
		if (yyy.equals("")) {
			switch_vibrate.closeSwitch();
		} else {
			switch_vibrate.openSwitch();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.setting, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Flips both the switch and yyy, then saves the new yyy under the userdata preferences so
		// the choice persists.
		case R.id.switch_vibrate:
			if (yyy.equals("")) {
				switch_vibrate.openSwitch();
				yyy = "1";
			} else {
				switch_vibrate.closeSwitch();
				yyy = "";
			}
			Map<String, String> userdata = new HashMap<String, String>();
			userdata.put("yyy", yyy);
			SharePerefenceUtils.saveBySp(this, "userdata", userdata);
			break;
		case R.id.setting_jtb:
			DialogUtils.showDialog(this, "复制我的UUID",
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Copies the inherited dEVICE_ID, the same value shown in the UUID
							// row.
							cmb.setText(dEVICE_ID);
						}
					}, null);
			break;

		case R.id.titlebar_back:
			finish();
			break;

		case R.id.setting_ly:
			Intent intent = new Intent(this, CleanlyActivity.class);
			startActivity(intent);
			break;

		case R.id.setting_qchc:
			DialogUtils.showDialog(this, "清除缓存",
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// After deletion the directory is rescanned with the same name filter
							// as initview so the label reflects what remains.
							if (PATH.exists()) {

								DataCleanManager.deleteFilesByDirectory(PATH);

								long n = 0;
								File[] listFile = PATH.listFiles();

								for (int i = 0; i < listFile.length; i++) {
									String name = listFile[i].getName();
									boolean contains = name.contains(appId + nouserid);
									if (contains) {
										File f = new File(PATH, name);
										long length = f.length();
										n += length;

									}

								}
								int n1 = (int) n;
								int n2 = n1 / 1024;
								if (n2 < 0) {
									setting_hcdx.setText("清理缓存(0KB)");
								} else {
									setting_hcdx.setText("清理缓存(" + n2 + "KB)");
								}
								setting_hcdx.setText("清理缓存(" + n2 + "KB)");

								ToastUtils.show(SettingActivity.this, "清理完成");
							} else {
								ToastUtils.show(SettingActivity.this, "无需清理");
							}
						}
					}, null);

			break;

		case R.id.setting_bbgx:
			// The update dialog appears only once httpdata has stored a value other than "0".
			if (latestVersion.equals("0")) {
				ToastUtils.show(this, "没有更新版本");
			} else {
				DialogUtils.showDialog(this, "检查到有新版本，要更新吗？",
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Log.e("rrrrrrrrrr", latestVersion);
								// The stored value is split on tabs, and its second field is
								// passed to UpgradeTask as the download URL.
								String[] split = latestVersion.split("\\t");
								Log.e("rrrrrrrrrr", split.length + "");

								UpgradeTask task = new UpgradeTask();
								if (split[1] != null) {
									ToastUtils.show(SettingActivity.this,
											"正在下载...");
									task.execute(split[1]);
								}
							}
						}, null);
			}
			break;

		case R.id.setting_sqgw:
			// Confirming places a call to the fixed number through ACTION_CALL.
			DialogUtils.showDialog(this, "提示", "联系售前顾问",
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:400-000-0000"));
							startActivity(intent);
						}
					}, null);
			break;

		case R.id.bb_ok:
			updataapp.dismiss();
			UpgradeTask task = new UpgradeTask();
			break;
		case R.id.bb_exit:// 取消
			updataapp.dismiss();
			break;

		}
	}

	/**
	 * onPreExecute shows the notification, doInBackground streams the file to UPGRADE_FILE, and
	 * onPostExecute reads mSuccess to choose between a failure toast and an install intent.
	 */
	class UpgradeTask extends AsyncTask<String, Integer, Void> {
		/**
		 * Set only after the whole body is written and flushed; an early return or IOException
		 * leaves it false.
		 */
		private boolean mSuccess;

		@Override
		protected void onPreExecute() {
			NotifyUtils.show(SettingActivity.this);
		}

		@Override
		protected Void doInBackground(String... params) {
			URL url;
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				url = new URL(params[0]);
				conn = (HttpURLConnection) url.openConnection();
				mApkLen = conn.getContentLength();
				// No connectivity or a non-200 status ends the task without writing, which
				// onPostExecute reports as a failed download.
				if (!NetUtils.isNetConnected(SettingActivity.this))
					return null;
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
					return null;
				is = conn.getInputStream();
				File file = new File(UPGRADE_FILE);
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				fos = new FileOutputStream(UPGRADE_FILE);
				byte[] buf = new byte[1024];
				int len = 0;
				int loadedLen = 0;
				int times = 0;
				while (-1 != (len = is.read(buf))) {
					fos.write(buf, 0, len);
					loadedLen += len;
					Log.e("download", System.currentTimeMillis() + "");
					// The long cast keeps loadedLen * 100 from overflowing int on large files.
					int progress = mApkLen > 0 ? (int) ((long) loadedLen * 100 / mApkLen) : 0;
					// Notification updates are throttled to 7-percent steps: with mApkLen
					// 2,000,000 the first chunk updates at 0%, and the next update waits until
					// about 140,000 bytes give 7%.
					if (progress >= times * 7) {
						times++;
						NotifyUtils.update(loadedLen, mApkLen);
					}
				}
				fos.flush();
				mSuccess = true;
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			} finally {
				// Streams and the connection are closed on every path, with close failures
				// ignored.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (!mSuccess) {
				ToastUtils.show(SettingActivity.this, "下载失败");
				return;
			}
			// The downloaded file is opened as an APK through ACTION_VIEW and attached to the
			// notification, which is then shown as complete.
			File file = new File(UPGRADE_FILE);
			Uri uri = Uri.fromFile(file);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			NotifyUtils.updateIntent(SettingActivity.this, intent);
			NotifyUtils.update(100, 100);
			ToastUtils.show(SettingActivity.this, "下载完成，请点击通知栏完成升级");
		}
	}
}
