/*
 * Shows one knowledge-base entry and opens its attachment. onCreate reads the entry "id" in
 * inittitlebar and binds the views and WebView in initview before httpdata posts userId and id to
 * GetKBInfo, because the response handler writes into those views. The response fills title,
 * author, date and avatar, renders the body in the WebView, and reveals the title-bar action only
 * when an attachment exists. Tapping that action either downloads a document through
 * UpdateTextTask and opens it, or passes an image URL to TpllActivity. The attachment, filename,
 * ifxzok and urlhead fields carry state between these steps.
 */
package com.melviZa.tab4.zsk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melviZa.tab1.TpllActivity;

import data.zskdata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.CallOtherOpeanFile;
import util.DisplayUtil;
import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.UILUtils;
import util.VolleyListener;
import util.view.AlignTextView;

public class ZskxqActivity extends BaseActivity implements View.OnClickListener {
	private TextView zskxq_title, zskxq_user, zskxq_time;
	private ArrayList<zskdata> collection = new ArrayList<zskdata>();
	private String id;
	private ImageView zskxq_image;
	private View zskxq_kj;
	private AlignTextView zskxq_nr;
	/**
	 * urlhead is the server prefix that attachment paths are appended to; initview sets it once,
	 * and onClick relies on it being set.
	 */
	private String string,urlhead;
	private TextView nbtitlebar_cz;
	private String attachment;
	private int dip2px;
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/PhotoPic");
	/**
	 * Set to "1" only by a successful download, so later taps reopen the saved file instead of
	 * downloading again.
	 */
	private String ifxzok = "";
	private String picName = "ee.jpg";
	private String userSelectPath = PHOTO_DIR + "/" + picName;
	/**
	 * Maps each image source seen by imgGetter to the index string used as its local file name.
	 */
	private HashMap<String, String> imgurl = new HashMap<String, String>();
	private int imgIndex = 0,intrinsicHeight,intrinsicWidth;
	/**
	 * Defaults to a .doc name; onClick swaps the extension before any download, and both the
	 * download and the open use this same value.
	 */
	private String filename = "fjwb.doc";
	/**
	 * Parses the SDK level from the string form of Build.VERSION.SDK, returning 0 if it is not a
	 * number.
	 */
	public static int getAndroidSDKVersion() {
        int version = 0;
        try {
            version = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            
        }
        return version;
    }
	private WebView webView;
	/**
	 * On the first request for a source it records the next index and starts a download, returning
	 * null; on a later request it decodes PHOTO_DIR/<index>.jpg and sizes it to the text view's
	 * width, keeping the ratio of intrinsicHeight to intrinsicWidth.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;

			String ss = imgurl.get(source);
			if (ss != null && !ss.equals("")) {
				int width = zskxq_nr.getWidth();
				Bitmap bitMap = BitmapFactory.decodeFile(PHOTO_DIR + "/" + ss + ".jpg");
				if (bitMap != null) {
					drawable = new BitmapDrawable(bitMap);
					drawable.setBounds(0, 0, width, intrinsicHeight * width / intrinsicWidth);
				}
			} else {
				// Recording the index before downloading means repeat lookups for the same source
				// take the decode branch instead of starting more tasks.
				imgIndex++;
				imgurl.put(source, ""+imgIndex);
				Log.e("2222", source);
				new UpdateTextTask().execute(source);
			}
			return drawable;
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zskxq);
		inittitlebar();
		initview();
		httpdata();
		dip2px = DisplayUtil.dip2px(ZskxqActivity.this, 19);
	}

	/**
	 * Shows a toast and sends nothing when offline; the request callbacks run later, so the views
	 * must already be bound by initview.
	 */
	private void httpdata() {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("id", id);

			HTTPUtils.postVolley(interfaceUrl + "/GetKBInfo", map, new VolleyListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtils.show(ZskxqActivity.this, "获取数据失败");
				}

				@Override
				public void onResponse(String response) {
					if (response != null && !response.equals("")) {
						Log.e("11111111", response);
						// Drops the first 8 and last 3 characters of the reply so that what
						// remains parses as a JSON array of zskdata; only the first element is
						// used.
						String substring = response.substring(8,
								response.length() - 3);
						Gson gson = new Gson();
						collection = gson.fromJson(substring,
								new TypeToken<List<zskdata>>() {
								}.getType());
						zskdata basedata = collection.get(0);
						String title = basedata.getTitle();
						String userId = basedata.getUserId();
						String author = basedata.getAuthor();
						String createDate = basedata.getCreateDate();
						
						if (title != null && !title.equals("")) {
							zskxq_title.setText(title);
						}
						if (author != null && !author.equals("")) {
							zskxq_user.setText(author);
						}
						if (createDate != null && !createDate.equals("")) {
							zskxq_time.setText(createDate);
						}
						// The avatar URL is built from the entry's userId, not the logged-in user.
						String Url2 = webFolder + "AppPhoto/" + userId + ".jpg";
						UILUtils.displayImagebx(Url2, zskxq_image);
						attachment = basedata.getAttachment();
						// The action button stays hidden unless the entry has a non-empty
						// attachment.
						if (attachment != null && !attachment.equals("")) {
							nbtitlebar_cz.setVisibility(View.VISIBLE);
						}
						String text = basedata.getText();

						// The HTML is first shown as styled text in zskxq_nr, then that text is
						// read back, its "/melviZa_WebFolder/" image paths are rewritten to
						// webFolder, and it is wrapped in a viewport page for the WebView.
						if (text != null) {
							// 带图片内容
							Spanned spanned = Html.fromHtml(text);
							zskxq_nr.setText(spanned);
							string = zskxq_nr.getText().toString();
							String replace = string.replace("src=\"/melviZa_WebFolder/", "src=\"" + webFolder);
							Log.e("fffffffff", replace);
							webView.loadData("<html><head><meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'></head><body>"
									+ replace + "</body></html>", "text/html; charset=UTF-8", null);

						}
						// The content container is revealed only after a non-empty response has
						// been applied.
						zskxq_kj.setVisibility(View.VISIBLE);
					}
				}
			});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	private void initview() {
		
		
		Log.e("11111111", webFolder);
		// Finds the web-folder marker in webFolder, or if absent the lowercase marker in
		// interfaceUrl; the position found is then used to cut interfaceUrl, so with index 20
		// urlhead is its first 20 characters.
		int indexOf = webFolder.indexOf("/melviZa_WebFolder");
		if (indexOf==-1) {
			String lowerCase = "/melviZa_WebFolder".toLowerCase();
			indexOf = interfaceUrl.indexOf(lowerCase);
		}
		urlhead= interfaceUrl.substring(0, indexOf);
		zskxq_title = (TextView) findViewById(R.id.zskxq_title);
		zskxq_nr = (AlignTextView) findViewById(R.id.zskxq_nr);
		float textSize = zskxq_nr.getTextSize();
		Log.e("hhhhhhhhhhhh", textSize+"ggggg");
		zskxq_kj = findViewById(R.id.zskxq_kj);
		zskxq_image = (ImageView) findViewById(R.id.zskxq_image);
		zskxq_user = (TextView) findViewById(R.id.zskxq_user);
		zskxq_time = (TextView) findViewById(R.id.zskxq_time);
		webView = (WebView) findViewById(R.id.webView1);
		// The WebView is hidden when offline, since its content only comes from the network
		// request.
		if (NetUtils.isNetConnected(ZskxqActivity.this)) {
			webView.setVisibility(View.VISIBLE);
		} else {
			webView.setVisibility(View.GONE);
		}
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setTextSize(WebSettings.TextSize.SMALLER);
		webSettings.setSupportZoom(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.zskxq, menu);
		return true;
	}

	/**
	 * Handles the back arrow and the attachment action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_wz:
			// Office and PDF names go to the download path; the checks run in the order ppt, pdf,
			// xls, so the last one matched wins, e.g. "a.pdf.xls" becomes fjwb.xls.
			if (attachment.contains(".doc") || attachment.contains(".pdf") || attachment.contains(".xls") || attachment.contains(".ppt")) {
				if (attachment.contains(".ppt")) {
					filename="fjwb.ppt";
				}
				if (attachment.contains(".pdf")) {
					filename="fjwb.pdf";
				}
				if (attachment.contains(".xls")) {
					filename="fjwb.xls";
				}
				if (ifxzok.equals("1")) {
					CallOtherOpeanFile callOtherOpeanFile = new CallOtherOpeanFile();
					callOtherOpeanFile.openFile(ZskxqActivity.this, new File(PHOTO_DIR + filename));
				} else {
					// Each slash-separated segment is URL-encoded with spaces as %20 and prefixed
					// with "/", so "Sales/my file.doc" becomes "/Sales/my%20file.doc".
					StringBuffer sss=new StringBuffer();
					String[] split = attachment.split("/");
					for (int i = 0; i < split.length; i++) {
						String ss = URLEncoder.encode(split[i]).replace("+", "%20");
						sss.append("/");
						sss.append(ss);
					}
					Log.e("fffff", urlhead + sss.toString());
					new UpdateTextTask().execute(urlhead + sss.toString());
					ToastUtils.show(this, "正在下载,请稍后...");
				}
			} else {
				// Non-document attachments are only viewable when the name contains "jpg" or
				// "png"; anything else shows a toast instead.
				if (!attachment.equals("")) {
					if (attachment.contains("jpg") || attachment.contains("png")) {
						Intent intent = new Intent(this, TpllActivity.class);
						// Paths that already contain the web-folder name are appended to urlhead
						// directly; bare names are placed under /melviZa_WebFolder/Sales/.
						boolean contains = attachment.contains("melviZa_WebFolder");
						if (contains) {
							intent.putExtra("tpurl",urlhead+ attachment);
						} else {
							intent.putExtra("tpurl", urlhead + "/melviZa_WebFolder/Sales/"+ attachment);
						}
						startActivity(intent);
					} else {
						ToastUtils.show(this, "不存在附件");
					}
				} else {
					ToastUtils.show(this, "不存在附件");
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Must run before httpdata, which sends the id read here.
	 */
	private void inittitlebar() {
		id = getIntent().getStringExtra("id");
		((TextView) findViewById(R.id.titlebar_title)).setText("知识库");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		nbtitlebar_cz = (TextView) findViewById(R.id.titlebar_wz);
		nbtitlebar_cz.setOnClickListener(this);
		nbtitlebar_cz.setText("查看附件");
	}

	/**
	 * Downloads params[0] to PHOTO_DIR joined with filename, returning "1" on success, null when
	 * offline or the status is not 200, and "" when an exception is swallowed.
	 */
	private class UpdateTextTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String ss = "";
			InputStream is = null;
			FileOutputStream fos = null;
			try {

				URL url = new URL(params[0]);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// The connectivity check runs after openConnection but before getResponseCode
				// contacts the server.
				if (!NetUtils.isNetConnected(ZskxqActivity.this) || conn.getResponseCode() != 200) {
					return null;
				}
				is = conn.getInputStream();
				File upgradeFile = new File(PHOTO_DIR + filename);
				if (!upgradeFile.getParentFile().exists()) {
					upgradeFile.getParentFile().mkdirs();
				}
				fos = new FileOutputStream(PHOTO_DIR + filename);
				byte[] buffer = new byte[1024];
				int len = 0;
				while (-1 != (len = is.read(buffer))) {
					fos.write(buffer, 0, len);
				}
				fos.flush();
				ss = "1";
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			} finally {
				// Each stream is closed in its own try so a failure closing one still lets the
				// other close.
				try {
					if (is != null) {
						is.close();
						is = null;
					}
				} catch (IOException e) {
				}

				try {
					if (fos != null) {
						fos.close();
						fos = null;
					}
				} catch (IOException e) {
				}
			}
			return ss;
		}

		/**
		 * Only "1" marks the download done and opens the file; null and "" both show the failure
		 * toast.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (result != null && result.equals("1")) {
				ifxzok = "1";
				CallOtherOpeanFile callOtherOpeanFile = new CallOtherOpeanFile();
				callOtherOpeanFile.openFile(ZskxqActivity.this, new File(PHOTO_DIR + filename));
			} else {
				ToastUtils.show(ZskxqActivity.this, "获取文件失败");
			}
			super.onPostExecute(result);
		};
	}

	/**
	 * Character class covering the CJK Unified Ideographs from U+4E00 to U+9FA5.
	 */
	static String regEx = "[\u4e00-\u9fa5]";// 中文unicode编码

	// 判断字符串是否包含汉字
	public static boolean isContainsChinese(String str) {
		// find succeeds on the first matching character, so one ideograph anywhere gives true; an
		// empty string gives false.
		Pattern pat = Pattern.compile(regEx);
		Matcher matcher = pat.matcher(str);
		boolean flg = false;
		if (matcher.find())
			flg = true;
		return flg;

	}
}
