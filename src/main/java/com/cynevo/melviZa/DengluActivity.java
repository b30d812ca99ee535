/*
 * Runs the sign-in screen. If the chat client reports an earlier login, it jumps straight to
 * MainActivity; otherwise it shows company, account and password fields pre-filled from the
 * "companydata" and "userdata" preferences. A sign-in is a chain of asynchronous steps, each
 * started from the previous step's response callback. First, login posts the company code to
 * GetAppData and stores the returned company settings. Then loginqq posts the credentials to the
 * company's interfaceUrl and stores the returned user fields. Finally, loginhx tries the EMClient
 * chat sign-in, then opens MainActivity and fetches area data. A second chain, loginsy then
 * loginqqsy, uses a fixed company code and account and skips the chat step. While a chain runs,
 * the button that started it is unclickable and the jiazPop popup is shown, and failure branches
 * re-enable that button.
 */
package com.cynevo.melviZa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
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

public class DengluActivity extends BaseActivity implements OnClickListener{
    /**
     * Directory on external storage. After each sign-in that reaches MainActivity, head.jpg in
     * this directory is deleted if it exists.
     */
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory()+"/Photohead");
    private RelativeLayout denglu;
    private RelativeLayout sqsyzh;

    private EditText denglu_gs;
    private EditText denglu_name;
    private EditText denglu_password;
    /**
     * Clear buttons beside the three fields. Each is shown only while its field holds text,
     * through the TextWatchers in initview, and clears that field when tapped.
     */
    private View denglu_gs_kong;
    private View denglu_name_kong;
    private View denglu_password_kong;
    private EaseSwitchButton switch_vibrate;

    /**
     * Company code as typed, lowercased by login. loginhx also uses it to build the chat account
     * name.
     */
    private String gs_name;
    /**
     * Filled by login so that loginqq can send the account and password after the company lookup
     * returns.
     */
    private String dl_name;
    private String dl_password;
    /**
     * Holds "1" or "0" in step with switch_vibrate. It is read from "userdata" in initview,
     * toggled in onClick and written back to "userdata" after a successful sign-in. When it is
     * "1", initview restores the stored password.
     */
    private String sfbc;

    /**
     * Set only when onCreate forwards an already logged-in chat user. onDestroy then skips
     * popActivity, because that branch never pushed this activity onto ScreenManager.
     */
    private boolean autoLogin = false;
    /**
     * Loading popup anchored to denglu_gs. It is shown when a sign-in chain starts and dismissed
     * at the chain's end points, each time only while the activity is not finishing.
     */
    private JiazPop jiazPop;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With a previous chat login, groups and conversations are loaded into memory and the
        // screen forwards to MainActivity without inflating the layout. initview never runs in
        // this branch, so no view field is set.
        if (EMClient.getInstance().isLoggedInBefore()) {
            EMClient.getInstance().groupManager().loadAllGroups();
            EMClient.getInstance().chatManager().loadAllConversations();

            autoLogin = true;
            startActivity(new Intent(DengluActivity.this, MainActivity.class));
            finish();
        }else{
            setContentView(R.layout.activity_denglu);
            initview();
            jiazPop = new JiazPop(DengluActivity.this, denglu_gs);
            // Pushed only here. The matching popActivity in onDestroy is guarded by autoLogin so
            // the two stay paired.
            ScreenManager.getScreenManager().pushActivity(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (autoLogin) {
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(!autoLogin){
            ScreenManager.getScreenManager().popActivity(this);
        }

    }

    private void initview(){
        // The company code saved as "appgsm" by the last successful GetAppData lookup in login
        // pre-fills the company field.
        Map<String, String> companydata = SharePerefenceUtils.getBySp(DengluActivity.this, "companydata", "appgsm");
        String appgsm = companydata.get("appgsm");

        // One read fetches the stored account, password and sfbc. This map is used again further
        // down to fill the account and password fields.
        Map<String, String> userdata = SharePerefenceUtils.getBySp(this, "userdata", "denglu_name","denglu_password","sfbc");
        sfbc = userdata.get("sfbc");

        sqsyzh = (RelativeLayout) findViewById(R.id.sqsyzh);
        sqsyzh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // zcsyzh is re-read from "userdata" on every tap. "1" offers the trial sign-in
                // through a confirmation dialog whose confirm action runs loginsy; any other value
                // opens ZhuceActivity.
                Map<String, String> userdata = SharePerefenceUtils.getBySp(DengluActivity.this, "userdata", "zcsyzh");
                String zcsyzh = userdata.get("zcsyzh");
                if(zcsyzh.equals("1")){
                    DialogUtils.showDialog(DengluActivity.this, "提示", "您即将使用体验账号登录知客CRM，所有数据均为公共测试数据。注意：该账号无法使用企信，建议您到www.vendor.example注册以体验完整功能。", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loginsy();
                        }
                    }, null);
                }else{
                    Intent intent = new Intent(DengluActivity.this, ZhuceActivity.class);
                    startActivity(intent);
                }
            }
        });

        denglu = (RelativeLayout) findViewById(R.id.denglu);
        denglu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        denglu_gs = (EditText) findViewById(R.id.denglu_gs);
        // The text is set before the TextWatcher below is attached, so this does not toggle the
        // company clear button. The appId check further down sets its visibility instead.
        if(appgsm!=null){
            denglu_gs.setText(appgsm);
        }
        denglu_name = (EditText) findViewById(R.id.denglu_name);
        denglu_password = (EditText) findViewById(R.id.denglu_password);

        // Each watcher only toggles its clear button: empty text hides it with INVISIBLE, which
        // keeps its space in the layout, and any text shows it. The watchers dereference the
        // clear-button fields, which are assigned after these blocks, so no text may be set on
        // these fields between attaching the watchers and those findViewById calls.
        denglu_gs.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                String agsm = denglu_gs.getText().toString();
                String interf = s.toString();
                if(agsm.length()==0){
                    denglu_gs_kong.setVisibility(View.INVISIBLE);
                }else{
                    denglu_gs_kong.setVisibility(View.VISIBLE);
                }

            }
        });

        denglu_name.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                String ac = denglu_name.getText().toString();
                String interf = s.toString();
                Log.e("denglu111",interf);
                if(ac.length()==0){
                    denglu_name_kong.setVisibility(View.INVISIBLE);
                }else{
                    denglu_name_kong.setVisibility(View.VISIBLE);
                }

            }
        });
        denglu_password.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                String pas = denglu_password.getText().toString();
                String interf = s.toString();
                if(pas.length()==0){
                    denglu_password_kong.setVisibility(View.INVISIBLE);
                }else{
                    denglu_password_kong.setVisibility(View.VISIBLE);
                }

            }
        });

        // Assigned here, before the setText calls on the account and password fields further down,
        // because those calls fire the watchers above that use these views.
        denglu_gs_kong = findViewById(R.id.denglu_gs_kong);
        denglu_gs_kong.setOnClickListener(this);
        denglu_name_kong = findViewById(R.id.denglu_name_kong);
        denglu_name_kong.setOnClickListener(this);
        denglu_password_kong = findViewById(R.id.denglu_password_kong);
        denglu_password_kong.setOnClickListener(this);

        switch_vibrate = (EaseSwitchButton) findViewById(R.id.switch_vibrate);
        switch_vibrate.setOnClickListener(this);


        // These locals shadow the field dl_name. That field is filled only by login, from the text
        // in the account field.
        String dl_name = userdata.get("denglu_name");
        String password = userdata.get("denglu_password");

        // Setting the text fires the account watcher, which already shows the clear button when
        // the stored name is not empty.
        denglu_name.setText(dl_name);

        // A stored "1" turns the switch on and restores the saved password. Any other value turns
        // it off and sets sfbc to "0", so onClick afterwards sees only "0" or "1".
        if(sfbc.equals("1")){
            switch_vibrate.openSwitch();
            sfbc="1";
            denglu_password.setText(password);
        }else{
            switch_vibrate.closeSwitch();
            sfbc="0";
        }
        // appId is an inherited field, not the appgsm value put into the company field. When it is
        // non-empty, the company clear button is shown.
        if(appId != null && !appId.equals("")){
            denglu_gs_kong.setVisibility(View.VISIBLE);
        }
        if(dl_name != null && !dl_name.equals("")){
            denglu_name_kong.setVisibility(View.VISIBLE);
        }

        if(password != null && !password.equals("")){
            denglu_password_kong.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.denglu_gs_kong:
                // Emptying a field fires its watcher, which hides this same clear button.
                denglu_gs.setText("");
                break;
            case R.id.denglu_name_kong:
                denglu_name.setText("");
                break;
            case R.id.denglu_password_kong:
                denglu_password.setText("");
                break;
            case R.id.switch_vibrate:
                // The switch is toggled from sfbc, not read back from the widget. sfbc and the
                // switch stay in step only because every change goes through here or initview.
                if(sfbc.equals("0")){
                    switch_vibrate.openSwitch();
                    sfbc="1";
                }else{
                    switch_vibrate.closeSwitch();
                    sfbc="0";
                }
                break;
            default:
                break;
        }
    }

    private void login(){
        String agsm = denglu_gs.getText().toString();
        // Case is folded here. For example, "DemoCo" becomes "democo", which is sent as appId and
        // later starts the chat account name in loginhx.
        gs_name = agsm.toLowerCase();
        dl_name = denglu_name.getText().toString();
        dl_password = denglu_password.getText().toString();

        // Without a network there is only a toast and no request. Otherwise the first empty field
        // among company, account and password, in that order, is reported and nothing is sent.
        if(NetUtils.isNetConnected(DengluActivity.this)){
            if(gs_name.equals("")){
                ToastUtils.show(this, "请输入公司账号");
            }else if(dl_name.equals("")){
                ToastUtils.show(this, "请输入登录账号");
            }else if(dl_password.equals("")){
                ToastUtils.show(this, "请输入登录密码");
            }else{
                //访问公司地址
                Map<String, String> loadMap = new HashMap<>();
                loadMap.put("appId", gs_name.toLowerCase());
                // The login button stays unclickable until a failure branch here, in loginqq or in
                // loginhx re-enables it. This keeps repeated taps from starting a second
                // overlapping chain.
                denglu.setClickable(false);
                if(DengluActivity.this!=null && !isFinishing()){
                    jiazPop.show();
                }
                // GetAppData looks up the company code and returns the settings of that company's
                // own services.
                HTTPUtils.postVolley("http://app.vendor.example:8877/AppInterface.asmx/GetAppData", loadMap, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        denglu.setClickable(true);
                        if(DengluActivity.this!=null && !isFinishing()){
                            jiazPop.dismiss();
                        }
                        ToastUtils.show(DengluActivity.this, "登录失败");

                    }
                    @Override
                    public void onResponse(String arg0) {
                        Log.e("888888888", arg0);
                        try {
                            // The response is stripped by dropping its first nine and last four
                            // characters. For a 40-character response, the JSON is characters 9 to
                            // 35, 27 characters long.
                            String substring = arg0.substring(9, arg0.length()-4);
                            // An empty result after stripping is reported as a company account
                            // that does not exist or has expired.
                            if(!substring.equals("")){
                                JSONObject jasonobject = new JSONObject(substring);
                                String appId = jasonobject.getString("appId");
                                String interfaceUrl = jasonobject.getString("interfaceUrl");
                                String postFileUrl = jasonobject.getString("postFileUrl");
                                String webFolder = jasonobject.getString("webFolder");
                                String startDate = jasonobject.getString("startDate");

                                // interfaceUrl is an inherited field. loginqq and httpcitydata
                                // build their request URLs from it, so it must be set before
                                // loginqq runs.
                                DengluActivity.this.interfaceUrl = interfaceUrl;
                                Map<String, String> dataMap = new HashMap<>();
                                dataMap.put("appId", appId);
                                dataMap.put("interfaceUrl", interfaceUrl);
                                dataMap.put("postFileUrl", postFileUrl);
                                dataMap.put("webFolder", webFolder);
                                dataMap.put("startDate", startDate);
                                // appgsm is stored equal to appId; it is what initview puts back
                                // in the company field on the next visit.
                                dataMap.put("appgsm", appId);
                                SharePerefenceUtils.saveBySp(DengluActivity.this, "companydata", dataMap);

                                // An empty interfaceUrl ends the chain with a failure toast
                                // instead of posting to "/Login" without a host.
                                if(!interfaceUrl.equals("")){
                                    loginqq();
                                }else{
                                    denglu.setClickable(true);
                                    if(DengluActivity.this!=null && !isFinishing()){
                                        jiazPop.dismiss();
                                    }
                                    ToastUtils.show(DengluActivity.this, "登录失败");

                                }
                            }else{
                                denglu.setClickable(true);
                                if(DengluActivity.this!=null && !isFinishing()){
                                    jiazPop.dismiss();
                                }
                                ToastUtils.show(DengluActivity.this, "公司账号不存在或已经过期");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            denglu.setClickable(true);
                            if(DengluActivity.this!=null && !isFinishing()){
                                jiazPop.dismiss();
                            }
                            ToastUtils.show(DengluActivity.this, "登录失败");
                        }


                    }
                });
            }
        }else{
            ToastUtils.show(DengluActivity.this, "请连接网络");
        }
    }

    private void loginqq(){
        TelephonyManager telephonyManager= (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId supplies the uuid sent with the credentials. A response value of "3" is
        // reported as a device that may not sign in.
        String uuid = telephonyManager.getDeviceId();
        Map<String, String> loadMap = new HashMap<>();
        loadMap.put("account", dl_name);
        loadMap.put("password", dl_password);
        loadMap.put("uuid", uuid);

        Log.e("222222222223333333333", "account=" + dl_name + ", uuid=" + uuid);

        // The request goes to interfaceUrl plus "/Login", on the company server found by login.
        HTTPUtils.postVolley(interfaceUrl+"/Login", loadMap, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                denglu.setClickable(true);
                if(DengluActivity.this!=null && !isFinishing()){
                    jiazPop.dismiss();
                }
                ToastUtils.showtoast(DengluActivity.this, "登录失败");
            }
            @Override
            public void onResponse(String arg0) {
                Log.e("22222", arg0);
                try {
                    //data: user fields separated by "\t" (userId, userName, userGroup, ...)

                    String substring = arg0.substring(9, arg0.length()-4);

                    // The same nine-and-four character strip as in login is applied before
                    // parsing. "data" then holds either one of the codes "0" to "3" or the user
                    // record.
                    JSONObject jasonobject = new JSONObject(substring);
                    String data = jasonobject.getString("data");
                    // The codes "0" to "3" are rejections: wrong account or password, disabled
                    // account, account not allowed in the mobile app, and device not allowed. Each
                    // one dismisses the popup, shows its toast and re-enables the button.
                    if(data.equals("0")){
                        if(DengluActivity.this!=null && !isFinishing()){
                            jiazPop.dismiss();
                        }
                        ToastUtils.show(DengluActivity.this, "您输入的账号或密码错误");
                        denglu.setClickable(true);
                    }else if(data.equals("1")){
                        if(DengluActivity.this!=null && !isFinishing()){
                            jiazPop.dismiss();
                        }
                        ToastUtils.show(DengluActivity.this, "您的账号已被禁用");
                        denglu.setClickable(true);
                    }else if(data.equals("2")){
                        if(DengluActivity.this!=null && !isFinishing()){
                            jiazPop.dismiss();
                        }
                        ToastUtils.show(DengluActivity.this, "您的账号不允许通过手机App登录");
                        denglu.setClickable(true);
                    }else if(data.equals("3")){
                        if(DengluActivity.this!=null && !isFinishing()){
                            jiazPop.dismiss();
                        }
                        ToastUtils.show(DengluActivity.this, "您的手机设备不允许登录");
                        denglu.setClickable(true);
                    }else{
                        // The Java literal "\\\\t" is the regex \\t, which matches a backslash
                        // followed by the letter t, not a tab character. A value written as
                        // 7\tLi\tSales with literal backslashes splits into "7", "Li" and "Sales".
                        // Fields 0 to 10 are read unconditionally; field 11 is optional and
                        // defaults to "".
                        String [] loginArry=data.split("\\\\t");
                        Log.e("2222222222", data);

                        Map<String, String> dataMap = new HashMap<>();
                        dataMap.put("ifdenglu", "1");
                        dataMap.put("userId", loginArry[0]);
                        dataMap.put("userName", loginArry[1]);
                        dataMap.put("userGroup", loginArry[2]);
                        dataMap.put("titlename", loginArry[3]);
                        dataMap.put("userRole", loginArry[4]);
                        dataMap.put("phoneWatch", loginArry[5]);
                        dataMap.put("GPSType", loginArry[6]);
                        dataMap.put("GPSInterval", loginArry[7]);
                        dataMap.put("GPSTimeRange", loginArry[8]);
                        dataMap.put("SN", loginArry[9]);
                        dataMap.put("jiamiid", loginArry[10]);
                        if(loginArry.length>11){
                            dataMap.put("canUserPicker", loginArry[11]);
                        }else{
                            dataMap.put("canUserPicker", "");
                        }
                        // The account and password are read from the fields again at response
                        // time, not taken from dl_name and dl_password.
                        String denglu_name = DengluActivity.this.denglu_name.getText().toString();
                        String denglu_password = DengluActivity.this.denglu_password.getText().toString();
                        dataMap.put("denglu_name", denglu_name);
                        dataMap.put("denglu_password", denglu_password);
                        // huanx starts at "0" here; the non-204 error branch in loginhx later
                        // stores "1" for it and for huanxyc. The keys list, lxrdata, citydata and
                        // yyy are reset to empty, and httpcitydata refills citydata.
                        dataMap.put("huanx", "0");
                        dataMap.put("huanxyc", "");
                        dataMap.put("sfbc", sfbc);
                        dataMap.put("list", "");
                        dataMap.put("lxrdata", "");
                        dataMap.put("citydata", "");
                        dataMap.put("yyy", "");
                        SharePerefenceUtils.saveBySp(DengluActivity.this, "userdata", dataMap);
                        // loginhx reads userId back from "userdata", so this save must come first.
                        loginhx();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    denglu.setClickable(true);
                    if(DengluActivity.this!=null && !isFinishing()){
                        jiazPop.dismiss();
                    }
                    ToastUtils.show(DengluActivity.this, "登录失败");
                }


            }
        });
    }

    private void loginhx(){
        // userId comes from the record loginqq just saved; it is not passed in as an argument.
        Map<String, String> userdata = SharePerefenceUtils.getBySp(this, "userdata", "userId");
        String userId = userdata.get("userId");
        Map<String, String> companydata = SharePerefenceUtils.getBySp(this, "companydata", "appId");
        String cappId = companydata.get("appId");
        // The chat account name is the lowercased company code, an underscore and the user id. For
        // example, "democo" and "42" give "democo_42", and the same string is used as the
        // password.
        final String name = gs_name+"_"+userId;

        Log.e("77777777777", name);

        boolean isNetConnected = NetUtils.isNetConnected(this);
        // Without a connection, the else branch only re-enables the login button.
        if(isNetConnected){
            EMClient.getInstance().login(name,name,new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    // Dismissing the popup and loading groups and conversations are posted with
                    // runOnUiThread. The rest of this callback runs on whatever thread invoked it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(DengluActivity.this!=null && !isFinishing()){
                                jiazPop.dismiss();
                            }
                            EMClient.getInstance().groupManager().loadAllGroups();
                            EMClient.getInstance().chatManager().loadAllConversations();
                        }
                    });
                    denglu.setClickable(true);
                    // MainActivity is opened and this screen finished before httpcitydata is sent.
                    // Its response callback still saves citydata into "userdata" afterwards.
                    startActivity(new Intent(DengluActivity.this, MainActivity.class));
                    finish();
                    httpcitydata();

                    File file = new File(PHOTO_DIR+"/head.jpg");
                    boolean ct = file.exists();
                    if(ct){
                        file.delete();
                    }

                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(final int code, String message) {
                    Log.e("code2222222222222222", code+"");
                    // For error code 204, createAccount is called on a new thread with the same
                    // name as account and password. loginhx then repeats the whole chat sign-in,
                    // re-reading userId and building the same name.
                    if(code==204){
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    // 调用sdk注册方法
                                    EMClient.getInstance().createAccount(name, name);
                                    loginhx();
                                } catch (final HyphenateException e) {
                                    int errorCode=e.getErrorCode();
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            // A failed createAccount ends the chain on the UI
                                            // thread with a failure toast and a re-enabled button.
                                            Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
                                            denglu.setClickable(true);
                                            if(DengluActivity.this!=null && !isFinishing()){
                                                jiazPop.dismiss();
                                            }
                                        }
                                    });
                                }

                            }
                        }).start();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(DengluActivity.this!=null && !isFinishing()){
                                    jiazPop.dismiss();
                                }
                            }
                        });
                        // Any other chat error does not stop the sign-in. huanx and huanxyc are
                        // stored as "1", and the user still reaches MainActivity with the same
                        // citydata fetch and head.jpg removal as on success.
                        denglu.setClickable(true);
                        Map<String, String> dataMap = new HashMap<>();
                        dataMap.put("huanx", "1");
                        dataMap.put("huanxyc", "1");
                        SharePerefenceUtils.saveBySp(DengluActivity.this, "userdata", dataMap);
                        Intent intent = new Intent(DengluActivity.this,MainActivity.class);
                        startActivity(intent);
                        finish();
                        httpcitydata();

                        File file = new File(PHOTO_DIR+"/head.jpg");
                        boolean ct = file.exists();
                        if(ct){
                            file.delete();
                        }
                    }

                }
            });
        }else{
            denglu.setClickable(true);
        }
    }

    /**
     * Posts an empty filter to interfaceUrl plus "/GetArea" and stores the stripped reply as
     * citydata in "userdata". Network errors are ignored, and nothing happens when offline.
     */
    private void httpcitydata(){
        if(NetUtils.isNetConnected(this)){
            Map<String, String> loadMap = new HashMap<>();
            loadMap.put("filter", "");
            HTTPUtils.postVolley(interfaceUrl+"/GetArea", loadMap, new VolleyListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {

                }
                @Override
                public void onResponse(String arg0) {
                    // Unlike the Login replies, this one loses eight leading and three trailing
                    // characters. A 20-character reply keeps characters 8 to 16.
                    if(arg0!=null&!arg0.equals("")){
                        //data:[{ "c": "安徽" }]
                        String substring = arg0.substring(8, arg0.length()-3);
                        Log.e("77777777777777", substring);
                        Map<String, String> dataMap = new HashMap<>();
                        dataMap.put("citydata", substring);
                        SharePerefenceUtils.saveBySp(DengluActivity.this, "userdata", dataMap);
                    }
                }
            });
        }
    }

    /**
     * Trial sign-in. It runs the same company lookup as login, but with the fixed code "xt", and
     * disables sqsyzh instead of denglu.
     */
    private void loginsy(){
        if(NetUtils.isNetConnected(DengluActivity.this)){
            //访问公司地址
            Map<String, String> loadMap = new HashMap<>();
            loadMap.put("appId", "xt");
            sqsyzh.setClickable(false);
            if(DengluActivity.this!=null && !isFinishing()){
                jiazPop.show();
            }
            HTTPUtils.postVolley("http://app.vendor.example:8877/AppInterface.asmx/GetAppData", loadMap, new VolleyListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    sqsyzh.setClickable(true);
                    if(DengluActivity.this!=null && !isFinishing()){
                        jiazPop.dismiss();
                    }
                    ToastUtils.showtoast(DengluActivity.this, "登录失败");

                }
                @Override
                public void onResponse(String arg0) {
                    Log.e("888888888", arg0);
                    try {
                        // Same nine-and-four character strip as in login. Here an empty result is
                        // not checked before parsing, so it goes through the JSONException branch.
                        String substring = arg0.substring(9, arg0.length()-4);
                        JSONObject jasonobject = new JSONObject(substring);
                        String appId = jasonobject.getString("appId");
                        String interfaceUrl = jasonobject.getString("interfaceUrl");
                        String postFileUrl = jasonobject.getString("postFileUrl");
                        String webFolder = jasonobject.getString("webFolder");
                        String startDate = jasonobject.getString("startDate");
                        DengluActivity.this.interfaceUrl = interfaceUrl;
                        Map<String, String> dataMap = new HashMap<>();
                        dataMap.put("appId", appId);
                        dataMap.put("interfaceUrl", interfaceUrl);
                        dataMap.put("postFileUrl", postFileUrl);
                        dataMap.put("webFolder", webFolder);
                        dataMap.put("startDate", startDate);
                        // Unlike login, appgsm is not stored, so a trial sign-in leaves the
                        // company field pre-fill unchanged.
                        SharePerefenceUtils.saveBySp(DengluActivity.this, "companydata", dataMap);

                        // loginqqsy posts to the interfaceUrl set just above, so it must run after
                        // that assignment.
                        if(!interfaceUrl.equals("")){
                            loginqqsy();
                        }else{
                            sqsyzh.setClickable(true);
                            if(DengluActivity.this!=null && !isFinishing()){
                                jiazPop.dismiss();
                            }
                            ToastUtils.show(DengluActivity.this, "登录失败");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sqsyzh.setClickable(true);
                        if(DengluActivity.this!=null && !isFinishing()){
                            jiazPop.dismiss();
                        }
                        ToastUtils.show(DengluActivity.this, "登录失败");
                    }


                }
            });
        }else{
            ToastUtils.show(DengluActivity.this, "请连接网络");
        }
    }

    /**
     * Same Login request and response handling as loginqq, but with the fixed trial account. On
     * success it skips the chat sign-in and goes straight to MainActivity.
     */
    private void loginqqsy(){
        TelephonyManager telephonyManager= (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String uuid = telephonyManager.getDeviceId();
        Map<String, String> loadMap = new HashMap<>();
        // The trial account's fixed credentials are sent together with the device id.
        loadMap.put("account", "admin");
        loadMap.put("password", "YOUR_DEMO_PASSWORD");
        loadMap.put("uuid", uuid);

        Log.e("222222222223333333333", "account=admin, uuid=" + uuid);

        HTTPUtils.postVolley(interfaceUrl+"/Login", loadMap, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                sqsyzh.setClickable(true);
                if(DengluActivity.this!=null && !isFinishing()){
                    jiazPop.dismiss();
                }
                ToastUtils.showtoast(DengluActivity.this, "登录失败");
            }
            @Override
            public void onResponse(String arg0) {
                Log.e("22222", arg0);
                try {
                    //data: user fields separated by "\t" (userId, userName, userGroup, ...)

                    String substring = arg0.substring(9, arg0.length()-4);

                    JSONObject jasonobject = new JSONObject(substring);
                    String data = jasonobject.getString("data");
                    if(data.equals("0")){
                        if(DengluActivity.this!=null && !isFinishing()){
                            jiazPop.dismiss();
                        }
                        ToastUtils.show(DengluActivity.this, "您输入的账号或密码错误");
                        sqsyzh.setClickable(true);
                    }else if(data.equals("1")){
                        if(DengluActivity.this!=null && !isFinishing()){
                            jiazPop.dismiss();
                        }
                        ToastUtils.show(DengluActivity.this, "您的账号已被禁用");
                        sqsyzh.setClickable(true);
                    }else if(data.equals("2")){
                        if(DengluActivity.this!=null && !isFinishing()){
                            jiazPop.dismiss();
                        }
                        ToastUtils.show(DengluActivity.this, "您的账号不允许通过手机App登录");
                        sqsyzh.setClickable(true);
                    }else if(data.equals("3")){
                        if(DengluActivity.this!=null && !isFinishing()){
                            jiazPop.dismiss();
                        }
                        ToastUtils.show(DengluActivity.this, "您的手机设备不允许登录");
                        sqsyzh.setClickable(true);
                    }else{
                        // Same backslash-t split as in loginqq; fields 0 to 10 are read here too.
                        String [] loginArry=data.split("\\\\t");
                        Map<String, String> dataMap = new HashMap<>();
                        dataMap.put("ifdenglu", "1");
                        dataMap.put("userId", loginArry[0]);
                        dataMap.put("userName", loginArry[1]);
                        dataMap.put("userGroup", loginArry[2]);
                        dataMap.put("titlename", loginArry[3]);
                        dataMap.put("userRole", loginArry[4]);
                        dataMap.put("phoneWatch", loginArry[5]);
                        dataMap.put("GPSType", loginArry[6]);
                        dataMap.put("GPSInterval", loginArry[7]);
                        dataMap.put("GPSTimeRange", loginArry[8]);
                        dataMap.put("SN", loginArry[9]);
                        dataMap.put("jiamiid", loginArry[10]);
                        if(loginArry.length>11){
                            dataMap.put("canUserPicker", loginArry[11]);
                        }else{
                            dataMap.put("canUserPicker", "");
                        }
                        // This record carries no denglu_name or denglu_password entries. huanx is
                        // stored as "1", the same value the chat-error branch of loginhx stores.
                        dataMap.put("sfbc", sfbc);
                        dataMap.put("huanx", "1");
                        dataMap.put("huanxyc", "");
                        dataMap.put("list", "");
                        dataMap.put("lxrdata", "");
                        dataMap.put("citydata", "");
                        dataMap.put("yyy", "");
                        SharePerefenceUtils.saveBySp(DengluActivity.this, "userdata", dataMap);

                        // On this path no later step re-enables the button or dismisses the popup,
                        // so both happen here before leaving.
                        sqsyzh.setClickable(true);
                        if(DengluActivity.this!=null && !isFinishing()){
                            jiazPop.dismiss();
                        }
                        Intent intent = new Intent(DengluActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        httpcitydata();

                        File file = new File(PHOTO_DIR+"/head.jpg");
                        boolean ct = file.exists();
                        if(ct){
                            file.delete();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    sqsyzh.setClickable(true);
                    if(DengluActivity.this!=null && !isFinishing()){
                        jiazPop.dismiss();
                    }
                    ToastUtils.show(DengluActivity.this, "登录失败");
                }


            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.denglu, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }
}
