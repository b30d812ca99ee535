/*
 * Shows one announcement in detail. onCreate reads the id extra, prepares the views and WebView,
 * and then posts userId and id to the GetCallboardInfo endpoint. From the first parsed item it
 * fills in the title, creator, type, time and avatar. The body is decoded through Html.fromHtml
 * into the AlignTextView and also loaded into the WebView, with site-relative image paths
 * rewritten against webFolder. The content container stays hidden until a non-empty item list
 * arrives. When the activity is destroyed, files under PHOTO_DIR are deleted.
 */
package com.melviZa.tab4.ggxx;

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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.ggdata;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.DataCleanManager;
import util.DisplayUtil;
import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.UILUtils;
import util.VolleyListener;
import util.popview.JiazPop;
import util.view.AlignTextView;

//公告详情信息
public class GgxqActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ggxq_image;
	/**
	 * Header fields; each is only overwritten when the matching response value is non-empty.
	 */
	private TextView ggxq_name, ggxq_type, ggxq_time, ggxq_user;
	private AlignTextView ggxq_nr;
	private ArrayList<ggdata> collection = new ArrayList<ggdata>();
	private String id;
	private PopupWindow jzz;
	private JiazPop jiazPop;
	private LinearLayout ggxq_kj;
	private int index = 0;
	private String picName = "ee.jpg";
	/**
	 * Photohead folder on external storage. onDestroy empties it.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/Photohead");
	private String htmlText;
	private String userSelectPath = PHOTO_DIR + "/" + picName;// 保存路径
	private WebView webView;
	private HashMap<String, String> imgurl = new HashMap<String, String>();
	private String replaceAll;

	private int intrinsicWidth;
	private int intrinsicHeight;
	/**
	 * 11 dp converted to pixels in onCreate.
	 */
	private int dip2px;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ggxq);
		// inittitlebar also reads the id extra, so it has to run before httpdata builds the
		// request.
		inittitlebar();
		initview();
		// Anchored to ggxq_type, which exists only after initview has run.
		jiazPop = new JiazPop(GgxqActivity.this, ggxq_type);
		httpdata();
		dip2px = DisplayUtil.dip2px(this, 11);
	}

	private void httpdata() {
		if (NetUtils.isNetConnected(GgxqActivity.this)) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", userid);
			// The announcement id comes from the intent that GgActivity starts.
			param.put("id", id);
			if (this != null && !this.isFinishing()) {
				jiazPop.show();
			}
			HTTPUtils.postVolley(interfaceUrl + "/GetCallboardInfo", param,
					new VolleyListener() {
						@Override
						public void onResponse(String response) {
							if (GgxqActivity.this != null
									&& !GgxqActivity.this.isFinishing()) {
								jiazPop.dismiss();
							}
							if (response != null && !response.equals("")) {
								// Same wrapper trimming as the list screen: the first 8 and last 3
								// characters are dropped before parsing.
								String men = response.substring(8,
										response.length() - 3);
								Log.e("hhhhhhhhhhhh", response);
								Gson gson = new Gson();
								collection = gson
										.fromJson(
												men,
												new TypeToken<List<ggdata>>() {
												}.getType());
								// An empty or null result returns early, so ggxq_kj stays hidden
								// and the screen shows nothing.
								if (collection == null || collection.isEmpty()) {
									return;
								}
								// Only the first element is used even if the array holds more.
								ggdata data = collection.get(0);
								String name = data.getName();
								String type = data.getTypeName();
								String time = data.getDatetime();
								String tt = data.getText();
								String creator = data.getCreateUserName();
								String tuser = data.getCreateUser();
								// A null or empty name leaves the layout's default text in place;
								// the three checks below follow the same rule.
								if (name != null && !name.equals("")) {
									ggxq_name.setText(name);
								}
								if (creator != null && !creator.equals("")) {
									ggxq_user.setText(creator);
								}
								if (type != null && !type.equals("")) {
									ggxq_type.setText(type);
								}
								if (time != null && !time.equals("")) {
									ggxq_time.setText(time);
								}
								// 显示头像
								String contractUrl = webFolder + "AppPhoto/"
										+ tuser + ".jpg";
								// The avatar URL is built the same way as in the list: webFolder +
								// "AppPhoto/" + creator id + ".jpg".
								UILUtils.displayImagebx(contractUrl,
										ggxq_image);
								// No body leaves both text views unset, but the container is still
								// shown below.
								if (tt != null) {
									Spanned ss = Html.fromHtml(tt);
									ggxq_nr.setText(ss);
									// fromHtml decodes tags and entities, and toString drops the
									// spans. When the server sends entity-escaped markup, htmlText
									// therefore holds real HTML that the WebView can render.
									htmlText = ggxq_nr.getText().toString();
									// Makes image paths absolute. For example,
									// src="/melviZa_WebFolder/img/a.png" becomes src=" + webFolder
									// + "img/a.png".
									String replace = htmlText.replace(
											"src=\"/melviZa_WebFolder/",
											"src=\"" + webFolder);
									// 在WebView中显示正文Html，图片地址改为完整路径
									webView.loadData(
											"<html><head>"
													+ "<meta name='viewport' "
													+ "content='width=device-width,initial-scale=1,"
													+ "minimum-scale=1,maximum-scale=1,user-scalable=no'>"
													+ "</head><body>"
													+ replace + "</body></html>",
											"text/html; charset=UTF-8", null);

								}
								// Shown after any non-empty item list, whether or not a body was
								// present.
								ggxq_kj.setVisibility(View.VISIBLE);

							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							if (GgxqActivity.this != null
									&& !GgxqActivity.this.isFinishing()) {
								jiazPop.dismiss();
								// Error toast only while the activity is alive; the popup is
								// dismissed in the same guard.
								ToastUtils.show(GgxqActivity.this, "加载失败");
							}
						}
					});
		} else {
			ToastUtils.show(GgxqActivity.this, "请连接网络");
		}
	}

	// Activity销毁时删除照片目录中的文件
	@Override
	protected void onDestroy() {
		DataCleanManager.deleteFilesByDirectory(PHOTO_DIR);
		super.onDestroy();
	}

	private void initview() {
		ggxq_kj = (LinearLayout) findViewById(R.id.ggxq_kj);
		ggxq_name = (TextView) findViewById(R.id.ggxq_name);
		ggxq_type = (TextView) findViewById(R.id.ggxq_type);
		ggxq_time = (TextView) findViewById(R.id.ggxq_time);
		ggxq_nr = (AlignTextView) findViewById(R.id.ggxq_nr);
		ggxq_user = (TextView) findViewById(R.id.ggxq_user);
		ggxq_image = (ImageView) findViewById(R.id.ggxq_image);
		webView = (WebView) findViewById(R.id.webView1);
		// The WebView is hidden when there is no connection at creation time; a later reconnect
		// does not show it again.
		if (NetUtils.isNetConnected(GgxqActivity.this)) {
			webView.setVisibility(View.VISIBLE);
		} else {
			webView.setVisibility(View.GONE);
		}
		// ①支持javascript
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 设置让网页自适应屏幕宽度
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// Smaller text size for the body rendered in the WebView.
		webSettings.setTextSize(WebSettings.TextSize.SMALLER);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void inittitlebar() {
		TextView biaoti = (TextView) findViewById(R.id.titlebar_title);
		biaoti.setText("公告信息");
		View myjl_back = findViewById(R.id.titlebar_back);
		myjl_back.setOnClickListener(this);
		// Reads the announcement id here, which is why onCreate calls inittitlebar first.
		id = this.getIntent().getStringExtra("id");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ggxq, menu);
		// Returning true makes the inflated menu show.
		return true;
	}
}
