/*
 * Shows a page in a WebView with a title bar, a progress bar and a list popup whose choices
 * rebuild the page's query string. The intent supplies url and type: type "6" adds a fixed date
 * list, type "3" adds sort options plus date options fetched from the server. onCreate sets up the
 * title bar, the WebView and the popup in that order; the fields oos, sortMode and dateFilter link
 * the title bar buttons, the adapter and the item click handler, which reloads the page.
 */
package util.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.webdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;

public class WebActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private ImageView btnleft, btnright;
	/**
	 * Sort options for type "3"; KehuAdapter lists these when oos is 1.
	 */
	private ArrayList<webdata> collectionmode = new ArrayList<webdata>();
	/**
	 * Date options: a fixed list for type "6", or for type "3" replaced by the list parsed from
	 * the server response; listed when oos is 0.
	 */
	private ArrayList<webdata> collection = new ArrayList<webdata>();
	private String url = "https://www.baidu.com/";
	private String type;
	private String Title = "";
	// 1：未传入url，加载默认页面
	private int id = 0;
	private PopupWindow popview;
	private KehuAdapter kehuadapter;
	/**
	 * List position of the chosen sort option as text, for example "2" for the third entry.
	 */
	private String sortMode = "0";// 销售额
	private String dateFilter = "";
	private TextView tv_title;
	private ProgressBar mProgressBar;
	/**
	 * Also picks which list KehuAdapter counts and draws, so it is set before the popup is shown.
	 */
	private int oos;// 1：排序方式 0：日期

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		type = intent.getStringExtra("type");
		// Without a url extra the default page is loaded and id becomes 1, which onPageFinished
		// checks.
		if (url == null) {
			url = "https://www.baidu.com/";
			id = 1;
		}
		Log.e("ggggggggg", url + "");
		// For type "3" initTitleBar starts httpdata(), whose response callback uses webView and
		// kehuadapter; the next two calls set them.
		initTitleBar();
		initWebView();
		initpop();
		findViewById(R.id.button1).setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only when no type extra was given does back step through the WebView history; otherwise,
		// or with no history, the key goes to the default handling.
		if (type == null) {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
				// 获取历史列表
				webView.goBack();// 返回前一个页面
				return true;
			}
		}
		if (flag) {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		webView = (WebView) findViewById(R.id.webView1);
		// 判断网络连接可用性
		if (NetUtils.isNetConnected(WebActivity.this)) {
			// 有网络
			webView.setVisibility(View.VISIBLE);
		} else {
			// 无网络
			webView.setVisibility(View.GONE);
		}
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		if (NetUtils.isNetConnected(WebActivity.this)) {
			if ("6".equals(type)) {
				// Starts at filterMode 0; choices from the popup send position plus one.
				webView.loadUrl(url + "&filterMode=" + 0);
			} else
				webView.loadUrl(url);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Log.e("setWebViewClient", "url" + url);
					// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
					return super.shouldOverrideUrlLoading(view, url);
				}
			});
			webView.setWebChromeClient(new WebChromeClient() {

				/**
				 * 监听网页加载标题
				 */
				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					if ("找不到网页".equals(title))
						tv_title.setText(Title);
					else
						tv_title.setText(title);
				}

				/**
				 * 监听网页加载进度
				 */
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// Progress 0 and 100 both hide the bar, so it disappears when loading
					// completes.
					if (newProgress > 0 && newProgress < 100) {
						mProgressBar.setVisibility(View.VISIBLE);
						mProgressBar.setProgress(newProgress);
					} else {
						mProgressBar.setVisibility(View.GONE);
					}
					super.onProgressChanged(view, newProgress);
				}

			});
			webView.setWebViewClient(new WebViewClient() {

				/**
				 * 网页加载结束时调用，判断标题状态
				 */
				@Override
				public void onPageFinished(WebView view, String url) {
					if (id == 1 && btnleft != null) {
						if (webView.canGoBack())
							btnleft.setOnClickListener(WebActivity.this);
						else
							btnleft.setOnClickListener(null);
					}
					super.onPageFinished(view, url);
				}

			});
		}
	}

	private void initTitleBar() {
		tv_title = ((TextView) findViewById(R.id.titlebar_title));
		tv_title.setText(Title);
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		TextView main_more = (TextView) findViewById(R.id.titlebar_cz);
		// Date options for type "6" carry empty values; the click handler uses only their
		// positions.
		if ("6".equals(type)) {
			collection.add(new webdata("", "所有时间"));
			collection.add(new webdata("", "近三年"));
			collection.add(new webdata("", "今年"));
			collection.add(new webdata("", "去年"));
			collection.add(new webdata("", "前年"));
			main_more.setVisibility(View.VISIBLE);
		}
		if ("3".equals(type)) {
			// The sort list depends on appId: four entries for one appId, three otherwise, giving
			// sortMode values 0 to 3 or 0 to 2.
			if (appId.toLowerCase().equals("wuerth")) {
				collectionmode.add(new webdata("", "按销售额"));
				collectionmode.add(new webdata("", "按订单数量"));
				collectionmode.add(new webdata("", "按产品数量"));
				collectionmode.add(new webdata("", "按客户拜访"));
			} else {
				collectionmode.add(new webdata("", "按销售额"));
				collectionmode.add(new webdata("", "按回款额"));
				collectionmode.add(new webdata("", "按订单量"));
			}
			ImageView titlebar_right = (ImageView) findViewById(R.id.titlebar_right);
			titlebar_right.setBackgroundResource(R.drawable.search);
			titlebar_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switches the shared popup to the sort list before showing it.
					oos = 1;
					popview.showAtLocation(mProgressBar, Gravity.CENTER, 0, 0);
				}
			});
			httpdata();
			main_more.setVisibility(View.VISIBLE);
			titlebar_right.setVisibility(View.VISIBLE);
		}
		// Registered for every type, though the button is only made visible for types "6" and "3";
		// it opens the popup on the date list.
		main_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				oos = 0;
				popview.showAtLocation(mProgressBar, Gravity.CENTER, 0, 0);
			}
		});
	}

	private void httpdata() {
		if (NetUtils.isNetConnected(WebActivity.this)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("dateField", "SubmitDate");
			params.put("future", "0");
			params.put("caption", "全部时间");
			HTTPUtils.postVolley(interfaceUrl + "/GetDateOptions", params,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
						}

						@Override
						public void onResponse(String response) {
							// 去掉响应外层包装，取出日期选项的JSON数组
							String str = response.substring(8,
									response.length() - 3);
							Log.e("hhhhhhhhhhhh", response);
							Gson gson = new Gson();
							collection = gson
									.fromJson(
											str,
											new TypeToken<List<webdata>>() {
											}.getType());
							kehuadapter.notifyDataSetChanged();
							// Expects at least one parsed option: the first value becomes
							// dateFilter and the page reloads with it and sortMode 0.
							webdata de = collection.get(0);
							String ho = de.getValue();
							dateFilter = ho;
							webView.loadUrl(url + "&dateFilter=" + ho
									+ "&sortMode=" + 0);
						}
					});
		} else
			ToastUtils.show(WebActivity.this, "请连接网络");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:// 刷新
			// Refresh fetches date options again for type "3", then initWebView rechecks the
			// network and reloads the starting url.
			if ("3".equals(type)) {
				httpdata();
			}
			initWebView();
			break;
		case R.id.titlebar_back:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	private void initpop() {
		View view = getLayoutInflater().inflate(R.layout.popup_city, null);
		ListView city_list = (ListView) view.findViewById(R.id.city_list);
		kehuadapter = new KehuAdapter();
		city_list.setAdapter(kehuadapter);
		city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long itemId) {
				if ("6".equals(type)) {
					// Type "6" sends position plus one, for example the third entry (position 2)
					// loads filterMode=3.
					int ie = position;
					ie++;
					Log.e("rrrrrrrrrrr", url + "&filterMode=" + ie);
					webView.loadUrl(url + "&filterMode=" + ie);
				}
				if ("3".equals(type)) {
					// Type "3" updates only the list currently shown and sends both current
					// values, so picking a sort keeps the chosen date filter and the other way
					// round.
					if (oos == 1) {
						sortMode = position + "";
					} else {
						webdata de = collection.get(position);
						dateFilter = de.getValue();
					}
					Log.e("rrrrrrrrrrr", url + "&dateFilter=" + dateFilter
							+ "&sortMode=" + sortMode);
					webView.loadUrl(url + "&dateFilter=" + dateFilter
							+ "&sortMode=" + sortMode);
				}
				popview.dismiss();
			}
		});
		// Full-screen and focusable, so the popup takes input until an item is clicked or it is
		// dismissed.
		popview = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		// 设置SelectPicPopupWindow弹出窗体的背景
		popview.setBackgroundDrawable(new BitmapDrawable());
		// 设置SelectPicPopupWindow弹出窗体可点击
		popview.setFocusable(true);
	}

	// 弹框列表适配器
	private class KehuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Count follows oos, so it matches whichever list getView reads.
			int i = 0;
			if (oos == 1) {
				i = collectionmode.size();
			} else
				i = collection.size();
			return i;
		}

		@Override
		public Object getItem(int position) {
			// Items are read straight from the lists by position in getView and the click handler,
			// not through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder hold;
			if (convertView == null) {
				hold = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.city_listitem, null);
				hold.city_listitem_name = (TextView) convertView
						.findViewById(R.id.city_listitem_name);
				convertView.setTag(hold);
			} else {
				hold = (ViewHolder) convertView.getTag();
			}
			if (oos == 1) {
				webdata ho = collectionmode.get(position);
				hold.city_listitem_name.setText(ho.getText());
			} else {
				webdata ho = collection.get(position);
				hold.city_listitem_name.setText(ho.getText());
			}
			return convertView;
		}
	}

	private class ViewHolder {
		TextView city_listitem_name;
	}
}
