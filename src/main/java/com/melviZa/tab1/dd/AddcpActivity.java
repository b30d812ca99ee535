/*
 * Collects one product line (product, quantity, unit price and note) and posts it to an order or a
 * project, depending on the type extra. The product is picked on other screens: a click opens the
 * category chooser with a random token. A receiver, registered from onCreate until onDestroy,
 * takes the chosen name and id back only if the broadcast carries that same token. Saving checks
 * the product, then the quantity, then the price, and posts only when all three are present.
 */
package com.melviZa.tab1.dd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;

public class AddcpActivity extends BaseActivity implements View.OnClickListener {

	private Borad borad;
	/**
	 * Id of the chosen product, set only by the receiver. It stays null until a selection arrives,
	 * and while null, saving is refused.
	 */
	private String renyuanid;
	private TextView addcp_xzcp_text;
	private EditText addcp_cpsl;
	private EditText addcp_xsdj;
	private EditText addcp_ms;
	/**
	 * Order or project id, read from the orderid extra. A type of "1" marks it as an order, and
	 * any other value as a project.
	 */
	private String id;
	private String type;
	/**
	 * Fresh for each screen instance. It is passed through the chooser screens and echoed back in
	 * the result broadcast, so a selection meant for another instance is ignored.
	 */
	private String selectToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcp);

		inittitlebar();
		initview();
		selectToken = UUID.randomUUID().toString();
		borad = new Borad();
		IntentFilter filter = new IntentFilter();
		filter.addAction("www.222");
		// From API 33 a dynamically registered receiver must declare whether it is exported. This
		// one takes only broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(borad, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(borad, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver does not outlive the screen.
		unregisterReceiver(borad);
	}

	private void initview() {
		this.findViewById(R.id.addcp_xzcp).setOnClickListener(this);

		addcp_xzcp_text = (TextView) this.findViewById(R.id.addcp_xzcp_text);
		// 数量
		addcp_cpsl = (EditText) this.findViewById(R.id.addcp_cpsl);
		// 销售单价
		addcp_xsdj = (EditText) this.findViewById(R.id.addcp_xsdj);
		// 描述
		addcp_ms = (EditText) this.findViewById(R.id.addcp_ms);
	}

	private void inittitlebar() {
		TextView title = (TextView) this.findViewById(R.id.titlebar_title);
		title.setText("添加产品");
		this.findViewById(R.id.titlebar_back).setOnClickListener(this);
		TextView titlebar_cz = (TextView) this.findViewById(R.id.titlebar_wz);
		titlebar_cz.setOnClickListener(this);
		titlebar_cz.setVisibility(View.VISIBLE);
		titlebar_cz.setText("保存");
		Intent intent = getIntent();
		id = intent.getStringExtra("orderid");
		type = intent.getStringExtra("type");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_wz:
			bcdata();
			break;
		case R.id.addcp_xzcp:
			Intent intent1 = new Intent(AddcpActivity.this,
					ChoosecpActivity.class);
			intent1.putExtra("token", selectToken);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	private void bcdata() {
		if (NetUtils.isNetConnected(this)) {
			String typeid;
			// The type picks both the id key here and the endpoint below.
			if (type.equals("1")) {
				typeid = "orderId";
			} else {
				typeid = "projectId";
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put(typeid, id);
			map.put("userId", userid);
			// Checks run in order and stop at the first gap, each with its own toast. For example,
			// with a product chosen, quantity "3" and an empty price, only the price toast shows
			// and nothing is sent. The note may be empty.
			if (renyuanid != null && !renyuanid.equals("")) {
				map.put("productId", renyuanid);
				String cpsl = addcp_cpsl.getText().toString();
				if (cpsl != null && !cpsl.equals("")) {
					map.put("amount", cpsl);
					String xsdj = addcp_xsdj.getText().toString();
					if (xsdj != null && !xsdj.equals("")) {
						map.put("price", xsdj);
						String tjms = addcp_ms.getText().toString();
						map.put("memo", tjms);
						String ordertype;
						if (type.equals("1")) {
							ordertype = "/SaveOrderProduct";
						} else {
							ordertype = "/SaveProjectProduct";
						}
						ToastUtils.show(this, "正在上传数据中");
						HTTPUtils.postVolley(interfaceUrl + ordertype, map,
								new VolleyListener() {

									@Override
									public void onErrorResponse(VolleyError arg0) {
										ToastUtils.show(AddcpActivity.this,
												"保存失败");
									}

									// Any non-error response counts as saved and closes the
									// screen.
									@Override
									public void onResponse(String arg0) {
										ToastUtils.show(AddcpActivity.this,
												"保存成功");
										finish();
									}
								});
					} else {
						ToastUtils.show(this, "请填写销售单价");
					}
				} else {
					ToastUtils.show(this, "请填写产品数量");
				}
			} else {
				ToastUtils.show(this, "请选择产品");
			}
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.addcp, menu);
		return true;
	}

	private class Borad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Drops broadcasts whose token is absent or differs from this instance's token.
			if (selectToken == null
					|| !selectToken.equals(intent.getStringExtra("token"))) {
				return;
			}
			String stringExtra = intent.getStringExtra("renyuan");
			renyuanid = intent.getStringExtra("renyuanid");
			Log.e("stringExtra111111111111", stringExtra);
			addcp_xzcp_text.setText(stringExtra);
		}
	}

}
