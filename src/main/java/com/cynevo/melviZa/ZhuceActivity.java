/*
 * Checks a phone number against an SMS code and, on success, logs the user into a shared trial
 * account. The code button runs getyzm, which starts a 60-second countdown and asks the server to
 * send an SMS. The confirm button runs zhuce, which posts the number and code to ValidSms. A
 * positive answer leads through a dialog to loginsy, which loads company settings and sets
 * interfaceUrl. Then loginqqsy logs in with fixed credentials, saves the user fields and opens
 * MainActivity, and httpcitydata stores the area list; results go to the "userdata" and
 * "companydata" preference groups.
 */
package com.cynevo.melviZa;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.DialogUtils;
import util.HTTPUtils;
import util.NetUtils;
import util.ScreenManager;
import util.SharePerefenceUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.popview.JiazPop;

/**
 * 注册页面
 */
public class ZhuceActivity extends BaseActivity {
private EditText zhuce_phone,zhuce_yzm;
private TextView zhuce_huoqu,zhuce_ok;
/**
 * Loading popup anchored to the confirm button; loginsy shows it, and each outcome of loginsy or
 * loginqqsy dismisses it.
 */
private JiazPop jiazPop;
/**
 * Holds the 11 user fields parsed in loginqqsy; it is cleared before each parse so a repeated
 * login does not append to old values.
 */
private ArrayList<String> list=new ArrayList<String>();
/**
 * Folder in external storage whose head.jpg is deleted after a successful trial login.
 */
private final static File PHOTO_DIR = new File(
		Environment.getExternalStorageDirectory() + "/Photohead");
	@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_zhuce);
	initview();
}
private void initview() {
	zhuce_phone=(EditText) findViewById(R.id.zhuce_phone);
	zhuce_yzm=(EditText) findViewById(R.id.zhuce_yzm);
	zhuce_huoqu=(TextView) findViewById(R.id.zhuce_huoqu);
	zhuce_ok=(TextView) findViewById(R.id.zhuce_ok);
	jiazPop=new JiazPop(this, zhuce_ok);
	zhuce_ok.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			zhuce();			
		}
	});
	zhuce_huoqu.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			getyzm();			
		}
	});
	findViewById(R.id.zhuce_gb).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		  finish();			
		}
	});
	findViewById(R.id.zhuce_lxwm).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		     // The confirm listener places the call; the null cancel listener means cancelling
		     // does nothing more.
		     DialogUtils.showDialog(ZhuceActivity.this, "是否拨打电话?", "400-000-0000", new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();  
		            // ACTION_CALL dials straight away instead of opening the dialer, so the app
		            // needs the CALL_PHONE permission.
		            intent.setAction("android.intent.action.CALL");  
		            intent.setData(Uri.parse("tel:400-000-0000"));
		            startActivity(intent);					
				}
			}, null);			
		}
	});
}
private void zhuce() {
 // Nothing is sent while offline; the user only gets a toast.
 if(NetUtils.isNetConnected(ZhuceActivity.this)){//判断网络连接
	 
	 String phone=zhuce_phone.getText().toString();
	 String yzm=zhuce_yzm.getText().toString();
	 Map<String,String> map=new HashMap<String, String>();
	 if(phone.equals("")){
		 ToastUtils.show(ZhuceActivity.this, "请填写手机号");		 
	 }else{
		 if(yzm.equals("")){
			 ToastUtils.show(ZhuceActivity.this, "请填写验证码");		 
		 }else{
	  map.put("mobile", phone);
	  map.put("code", yzm);
	  map.put("platform", "Android");
	  // Disables the confirm button until a response or error arrives, so repeated taps cannot
	  // send duplicate requests.
	  zhuce_ok.setClickable(false);
	  ToastUtils.show(ZhuceActivity.this, "请稍候...");
	  HTTPUtils.postVolley("http://www.crm.example:8877/AppInterface.asmx/ValidSms", map, new VolleyListener() {
		
		@Override
		public void onResponse(String response) {
			Log.e("gggggggg", response);
			zhuce_ok.setClickable(true);
			if(response!=null&&!response.equals("")){
				// Any response containing the character "1" counts as success; zcsyzh "1" marks
				// the session as a trial account.
				if(response.contains("1")){
					Map<String,String> userdata=new HashMap<String, String>();
					userdata.put("zcsyzh", "1");//0注册 1体验账号
					SharePerefenceUtils.saveBySp(ZhuceActivity.this, "userdata", userdata);
				
				// Confirming continues to loginsy; cancelling closes this screen.
				DialogUtils.showDialog(ZhuceActivity.this, "提示", "您即将使用体验账号登录知客CRM，所有数据均为公共测试数据。注意：该账号无法使用企信，建议您到www.crm.example注册以体验完整功能。", new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						loginsy();
					}
				}, new DialogUtils.quxiaoListener() {				
					@Override
					public void quxiao() {
						finish();						
					}
				});
				}else{
				// On failure, drops the first 9 and last 4 characters, parses the rest as JSON and
				// shows its "data" text, or a generic failure if it is empty; a parse error is
				// only printed, with no toast.
				String ss=response.substring(9, response.length()-4);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(ss);
					String data=jsonObject.getString("data");
					if(data==null||data.equals("")){
						ToastUtils.show(ZhuceActivity.this, "注册失败");
					}else{
						ToastUtils.show(ZhuceActivity.this, data);
					}
				} catch (JSONException e) {				
					e.printStackTrace();
				}
				
				}
		    }else{
		    	ToastUtils.show(ZhuceActivity.this, "注册失败");
		    } 
		}		
		@Override
		public void onErrorResponse(VolleyError error) {
			zhuce_ok.setClickable(true);
			ToastUtils.show(ZhuceActivity.this, "注册失败");	
		}
	});
		 }
	 }
 }else{
		ToastUtils.show(ZhuceActivity.this, "请连接网络");
	}
}
//获取验证码倒计时
private void getyzm() {
	if(NetUtils.isNetConnected(ZhuceActivity.this)){
		String phone=zhuce_phone.getText().toString();
	    Map<String,String> map=new HashMap<String, String>();
	    if(phone.equals("")){
	    	 ToastUtils.show(ZhuceActivity.this, "请填写手机号");
	    }else{
	    	map.put("mobile", phone);
	    	//倒计时
	    	zhuce_huoqu.setClickable(false);
	  // Counts down once per second: i is decremented before it is shown, so the label reads 59
	  // after the first second and 0 after 60, then the text resets and the button is enabled
	  // again.
	  zhuce_ok.postDelayed(new Runnable() {
		  int i = 60; // 60秒
			@Override
			public void run() {
				i--;
				zhuce_huoqu.setText("剩余" + i + "秒");
				if (i > 0) {
					zhuce_huoqu.postDelayed(this, 1000);
				} else {
					zhuce_huoqu.setText("获取验证码");					
					zhuce_huoqu.setClickable(true);
				}
			}
		}, 1000);
	    	// The countdown runs on its own, whatever the request returns; only a network error
	    	// re-enables the button early.
	    	HTTPUtils.postVolley("http://www.crm.example:8877/AppInterface.asmx/GetValidSms", map, new VolleyListener() {
				
				@Override
				public void onResponse(String response) {
					Log.e("fffffffffff", response);
					ToastUtils.show(ZhuceActivity.this, "请查收您的短信");
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					zhuce_huoqu.setClickable(true);
					ToastUtils.show(ZhuceActivity.this, "获取失败");
				}
			});
	    }
	}else{
		ToastUtils.show(ZhuceActivity.this, "请连接网络");
	}
}
private void loginsy() {
	if(NetUtils.isNetConnected(ZhuceActivity.this)){
	Map<String,String> map=new HashMap<String, String>();
	map.put("appId", "APP_ID_PLACEHOLDER");	  
	  // The popup is shown or dismissed only while the activity is not finishing, so no window is
	  // attached to a closing activity.
	  if(ZhuceActivity.this!=null &&!ZhuceActivity.this.isFinishing()){
	    	jiazPop.show();
	    }
	  HTTPUtils.postVolley("http://www.crm.example:8877/AppInterface.asmx/GetAppData", map, new VolleyListener() {
		
		@Override
		public void onResponse(String response) {
			Log.e("888888888", response);
			String ss;
			try {
				// Uses the same trimming as zhuce: the first 9 and last 4 characters are dropped
				// before JSON parsing.
				ss = response.substring(9, response.length()-4);
			JSONObject jsonObject=new JSONObject(ss);
			String appId=jsonObject.getString("appId");
			String	interfaceUrl2=jsonObject.getString("interfaceUrl");
			String postFileUrl=jsonObject.getString("postFileUrl");
			String webFolder=jsonObject.getString("webFolder");
			String startDate=jsonObject.getString("startDate");
			// interfaceUrl must be set before loginqqsy and httpcitydata, because both build their
			// request URLs from it.
			interfaceUrl=interfaceUrl2;			
			//保存公司信息
			Map<String,String> userdata=new HashMap<String, String>();
			userdata.put("appId", appId);
			userdata.put("interfaceUrl", interfaceUrl2);
			userdata.put("postFileUrl", postFileUrl);
			userdata.put("webFolder", webFolder);
			userdata.put("startDate", startDate);
			SharePerefenceUtils.saveBySp(ZhuceActivity.this, "companydata", userdata);
			// An empty interfaceUrl ends the chain with a failure toast instead of sending a login
			// to an invalid address.
			if(!interfaceUrl2.equals("")){			
				loginqqsy();
			}else{
				 if(ZhuceActivity.this!=null &&!ZhuceActivity.this.isFinishing()){
				    	jiazPop.dismiss();
				    }
				 ToastUtils.show(ZhuceActivity.this, "登录失败");
			}
		  } catch (JSONException e) {			
			e.printStackTrace();
			if(ZhuceActivity.this!=null &&!ZhuceActivity.this.isFinishing()){
		    	jiazPop.dismiss();
		    }
			ToastUtils.show(ZhuceActivity.this, "登录失败");
		 }		
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
			if(ZhuceActivity.this!=null &&!ZhuceActivity.this.isFinishing()){
		    	jiazPop.dismiss();
		    }
		 ToastUtils.showtoast(ZhuceActivity.this, "登录失败");		
		}
	});
	}else{
		ToastUtils.show(ZhuceActivity.this, "请连接网络");
	}
}
private void loginqqsy() {
	//获取设备唯一号
	TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
	// The device id is sent as uuid; reading it requires the READ_PHONE_STATE permission.
	String DEVICE_ID = tm.getDeviceId(); 	
	Map<String,String> map3=new HashMap<String, String>();
	map3.put("account", "admin");//体验账号
	map3.put("password", "PASSWORD_PLACEHOLDER");
	map3.put("uuid", DEVICE_ID);
	HTTPUtils.postVolley(interfaceUrl+"/Login", map3, new VolleyListener() {
		
		@Override
		public void onResponse(String response) {
			Log.e("22222", response);
			String ss;
			try {
				ss = response.substring(9, response.length()-4);				
				JSONObject jsonObject=new JSONObject(ss);
				String data=jsonObject.getString("data");
				// In the login result, the values "0" to "3" are refusals that each get their own
				// message; any other value is the tab-separated user record.
				if(data.equals("0")){//0，密码错误则返回“0”，
					if(ZhuceActivity.this!=null &&!ZhuceActivity.this.isFinishing()){
					    	jiazPop.dismiss();
					    }
					 ToastUtils.show(ZhuceActivity.this, "您输入的账号或密码错误");
				}else if(data.equals("1")){//账号被禁用，
					if(ZhuceActivity.this!=null &&!ZhuceActivity.this.isFinishing()){
				    	jiazPop.dismiss();
				    }
				 ToastUtils.show(ZhuceActivity.this, "您的账号已被禁用");
				}else if(data.equals("2")){//账号未开启手机App登录
					if(ZhuceActivity.this!=null &&!ZhuceActivity.this.isFinishing()){
				    	jiazPop.dismiss();
				    }
				 ToastUtils.show(ZhuceActivity.this, "您的账号不允许通过手机App登录");
				}else if(data.equals("3")){//手机用户登录限制
					if(ZhuceActivity.this!=null &&!ZhuceActivity.this.isFinishing()){
				    	jiazPop.dismiss();
				    }
				 ToastUtils.show(ZhuceActivity.this, "您的手机设备不允许登录");
				}else{//登陆成功
					list.clear();
					Log.e("555555555", data);
					//按"\t"分隔解析11项用户信息
					int cc=0;
					// Splits on the two-character text backslash-t. For "a\tb\tc": cc=0 finds the
					// separator at 1, giving "a"; cc=1 searches from 3, finds 4 and gives "b";
					// cc=4 searches from 6, finds nothing and takes "c". The loop always takes
					// exactly 11 fields.
					for(int i=0;i<11;i++){
						int cc2 = 0;
						String ss2;
						if(cc==0){
							cc2=data.indexOf("\\t", cc);
							ss2=data.substring(cc, cc2);
							Log.e("2222222222", ss2);
						}else{
						 cc2 =data.indexOf("\\t", cc+2);	
						 if(cc2==-1){
							 ss2=data.substring(cc+2, data.length());
							 Log.e("2222222222", ss2);
						 }else{
						 ss2=data.substring(cc+2, cc2);
						 Log.e("2222222222", ss2);
						 }												
						}
						cc=cc2;
						list.add(ss2);	
						}
					String yy=list.toString();
					Log.e("2222222222", yy);
					//保存个人信息
					Map<String,String> userdata=new HashMap<String, String>();
					
					// Indexes 0 to 10 follow the order of fields in the server record, and the
					// fields after them are reset to blanks for the new session.
					userdata.put("ifdenglu", "1");//是否登录
					userdata.put("userId", list.get(0));
					userdata.put("userName", list.get(1));
					userdata.put("userGroup", list.get(2));
					userdata.put("titlename", list.get(3));
					userdata.put("userRole", list.get(4));
					userdata.put("phoneWatch", list.get(5));
					userdata.put("GPSType", list.get(6));
					userdata.put("GPSInterval", list.get(7));
					userdata.put("GPSTimeRange", list.get(8));
					userdata.put("SN", list.get(9));
					userdata.put("jiamiid", list.get(10));
					userdata.put("huanx", "1");//用来一键登录后判断用户使用的是环信和企信
					userdata.put("huanxyc", "");//环信用户名
					userdata.put("list", "");
					userdata.put("lxrdata", "");//联系人
					userdata.put("citydata", "");//城市
					userdata.put("zcsyzh", "1");//0注册 1体验账号
					SharePerefenceUtils.saveBySp(ZhuceActivity.this, "userdata", userdata);
					
					if(ZhuceActivity.this!=null &&!ZhuceActivity.this.isFinishing()){
				    	jiazPop.dismiss();
				    }
					   //结束所有页面
					   ScreenManager.getScreenManager().popAllActivityExceptOne();
		               //调转到主页面
					   Intent intent=new Intent(ZhuceActivity.this, MainActivity.class);
					   startActivity(intent);
					   finish();
					   //获取所有城市数据
					   httpcitydata();
					   //清空头像
					   final File headf=new File(PHOTO_DIR+"/"+"head.jpg");
					   // Removes any saved head.jpg; if no file exists, this step is skipped.
					   boolean exists=headf.exists();
					   if(exists){
						   headf.delete();
					   }					   					   
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if(ZhuceActivity.this!=null &&!ZhuceActivity.this.isFinishing()){
			    	jiazPop.dismiss();
			    }
				ToastUtils.show(ZhuceActivity.this, "登录失败");
			}
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
		 if(ZhuceActivity.this!=null &&!ZhuceActivity.this.isFinishing()){
		    	jiazPop.dismiss();
		    }
		 ToastUtils.showtoast(ZhuceActivity.this, "登录失败");			
		}
	});
}
private void httpcitydata() {
	if(NetUtils.isNetConnected(this)){
		Map<String,String> map3=new HashMap<String, String>();
		map3.put("filter", "");
		// Posts an empty filter to GetArea; a failed request is ignored and not retried.
		HTTPUtils.postVolley(interfaceUrl+"/GetArea", map3, new VolleyListener() {
			
			@Override
			public void onResponse(String response) {		
				if(response!=null&(!response.equals(""))){
					// Drops the first 8 and last 3 characters and stores the rest as citydata
					// under the "userdata" group.
					String aaa=response.substring(8, response.length()-3);
				    Log.e("77777777777777", aaa);
				    //保存城市数据
				    Map<String,String> userdata=new HashMap<String,String>();
				    userdata.put("citydata", aaa);
					SharePerefenceUtils.saveBySp(ZhuceActivity.this, "userdata", userdata);			
					}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
	}
}
@Override
public boolean onCreateOptionsMenu(Menu menu) {
	// Inflates the zhuce menu; returning true makes the menu show.
	getMenuInflater().inflate(R.menu.zhuce, menu);
	return true;
}
}
