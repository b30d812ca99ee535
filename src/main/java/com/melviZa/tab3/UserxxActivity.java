/*
 * Shows one member's details, looked up by the name extra in the static cliang maps that
 * RenyuanActivity fills. It offers a button to dial the member and, when the preference allows,
 * one to open a chat. onCreate reads the extras first, then binds views and derives the user id
 * and photo URL, and finally copies the cached fields into the text views.
 */
package com.melviZa.tab3;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import com.cynevo.melviZa.R;

import constant.cliang;

import data.lxrdata;
import data.userdata;

import huanxin.ChatActivity;

import java.io.File;
import java.util.ArrayList;

import util.SharePerefenceUtils;
import util.ToastUtils;
import util.UILUtils;

public class UserxxActivity extends BaseActivity implements View.OnClickListener {
	private String phone;
	private TextView userdata_xm;
	private TextView userdata_bm;
	private TextView userdata_zw;
	private TextView userdata_dh;
	private TextView userdata_sj;
	private TextView userdata_yx;
	private TextView userdata_kh;
	private TextView userdata_xds;
	private TextView userdata_gjxm;
	private TextView userdata_xse;
	private String name2;
	private ArrayList<userdata> collection = new ArrayList<userdata>();
	private String name;
	private String tel;
	private String mobile;
	private String email;
	private String userid;
private  ImageView userdata_tx ;
	private String picName = "head.jpg";
	/** 保存手机中照片的完整路径 */
	private String userSelectPath = PHOTO_DIR + "/" + picName;
	private static final File PHOTO_DIR = new File(Environment
			.getExternalStorageDirectory() + "/Photohead");
	private String isgroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userxx);
		inittitlebar();
		initview();
		httpdata();
	}

	private void httpdata() {
		// Reads from the in-memory cliang cache, not the network, and expects name2 to be a key
		// stored by RenyuanActivity.filledData. Each field is shown only when it is non-empty;
		// otherwise the view keeps its layout text.
		lxrdata cl = cliang.name.get(name2);
		String groupName = cl.getGroupName();
		String titleName = cl.getTitleName();
		tel = cl.getTel();
		mobile = cl.getMobile();
		email = cl.getEmail();
		name = cl.getName();
		
		if (groupName != null && !groupName.equals("")) {
			userdata_bm.setText(groupName);
		}
		if (titleName != null && !titleName.equals("")) {
			userdata_zw.setText(titleName);
		}
		if (tel != null && !tel.equals("")) {
			userdata_dh.setText(tel);
		}
		if (mobile != null && !mobile.equals("")) {
			userdata_sj.setText(mobile);
		}
		if (email != null && !email.equals("")) {
			userdata_yx.setText(email);
		}
		if (name != null && !name.equals("")) {
			userdata_xm.setText(name);
		}

	}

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
		userdata_tx = (ImageView) findViewById(R.id.userdata_tx);
		// The key has the form appId_userId, so everything after the first underscore is the user
		// id. For example, "7_42" gives "42", and the photo URL then ends in AppPhoto/42.jpg.
		int indexOf = name2.indexOf("_");
		userid = name2.substring(indexOf+1, name2.length());
		String src=webFolder+"AppPhoto/" + userid+ ".jpg";
		UILUtils.displayImagebx(src, userdata_tx );
		
		
		findViewById(R.id.userxx_dh).setOnClickListener(this);
		String huanx = SharePerefenceUtils.getBySp(this, "userdata", "huanx")
				.get("huanx");
		View userxx_lt = findViewById(R.id.userxx_lt);
		// The chat row is clickable only when the huanx preference equals "0". It is hidden
		// altogether when no isgroup extra was passed.
		if (huanx.equals("0")) {
			userxx_lt.setOnClickListener(this);
		}
		if(isgroup==null||isgroup.equals("")){
			userxx_lt.setVisibility(View.GONE);
		}
		
		// This is the phone RenyuanActivity chose, mobile before desk number, stored under the
		// same key.
		phone = cliang.phone.get(name2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userxx_dh:
			// ACTION_CALL starts the call directly. When no number is stored, the user only sees a
			// toast.
			if (phone != null && !phone.equals("")) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.CALL");
				intent.setData(Uri.parse("tel:" + phone));
				startActivity(intent);
			} else {
				ToastUtils.show(UserxxActivity.this, "该客户没有预留电话");
			}

			break;
		case R.id.userxx_lt:
			Intent intent = new Intent(UserxxActivity.this, ChatActivity.class);
			// The chat screen receives the full appId_userId key, not the bare user id.
			intent.putExtra("userId", name2);
			startActivity(intent);
			break;
		case R.id.titlebar_back:
			UserxxActivity.this.finish();
			break;
		}
	}

	private void inittitlebar() {
		TextView titlebar_title = (TextView) findViewById(R.id.titlebar_title);

		titlebar_title.setText("成员信息");

		findViewById(R.id.titlebar_back).setOnClickListener(this);
		Intent intent = getIntent();
		// name2 and isgroup are read here because initview, which runs next, depends on both.
		name2 = intent.getStringExtra("name");
		isgroup = intent.getStringExtra("isgroup");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.userxx, menu);
		return true;
	}

}
