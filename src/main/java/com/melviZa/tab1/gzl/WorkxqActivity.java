/*
 * Lets the user fill in and submit the start form of a workflow. On creation a chain of requests
 * runs in order: httpuserdata loads the group list, then httplcfa loads the flow name and its
 * plans, then httpdata loads the field list of the first or chosen plan, and addbuju builds one
 * row per field into workxq_kzview. gzlcollection holds the field definitions and viewdata holds
 * one value view per field at the same index. Pickers, receivers and photo uploads all write into
 * viewdata by that index, and bcdata reads it back to post the form.
 */
package com.melviZa.tab1.gzl;

import adapter.DanxAdapter;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.ChoosebumenActivity;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melviZa.tab1.TpllActivity;
import com.melviZa.tab1.dd.OrderxqActivity;
import com.melviZa.tab1.kehu.KehuxqActivity;
import com.melviZa.tab1.xdjl.XdjlkhActivity;
import com.melviZa.tab1.xsgc.XsgcxqActivity;
import com.melviZa.tab3.LxrActivity;

import data.bumendata;
import data.fqgzlddata;
import data.gzldata;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.DisplayUtil;
import util.HTTPUtils;
import util.NetUtils;
import util.ReportUtil;
import util.ScreenManager1;
import util.ToastUtils;
import util.VolleyListener;
import util.dialog.DateTimePickerDialog;
import util.hqtp;
import util.jiam.BASE64Util;
import util.popview.JiazPop;

/**
 * Network callbacks, activity results and both receivers all write into the fields below. A plan
 * change in initpop clears viewdata, the form views and the photo maps together before new fields
 * arrive.
 */
public class WorkxqActivity extends BaseActivity implements OnClickListener {
    private JiazPop jiazPop;
    /**
     * Form type taken from the "id" extra. It is sent as typeId with the plan, form and save
     * requests and is passed on to WorknextActivity.
     */
    private String typeid;
    private TextView workxq_lcfa_text;
    private PopupWindow popview;
    private ListView city_list;
    /**
     * Plans returned by BeforeStartWorkFlow. A row's position in the plan popup equals its index
     * here, and initpop's click listener relies on that.
     */
    private ArrayList<gzldata> collection = new ArrayList<gzldata>();
    /**
     * Field definitions of the current plan from GetSmartForm. Entry i describes the value view
     * stored at viewdata index i.
     */
    private ArrayList<fqgzlddata> gzlcollection = new ArrayList<fqgzlddata>();
    private ArrayList<bumendata> collectionbumen = new ArrayList<bumendata>();
    private TextView workxq_lcmz;
    private LinearLayout workxq_kzview;
    /**
     * One value view per field, appended in field order by addbuju's builders. Every branch of
     * addbuju adds exactly one entry, so a field index can be used directly in bcdata,
     * onActivityResult, upimagedata and both receivers.
     */
    private ArrayList<TextView> viewdata = new ArrayList<TextView>();
    private Borad borad;
    /**
     * Field index of the User row tapped last. Borad writes the returned person into viewdata at
     * this index.
     */
    private int renyuan;
    /**
     * Id of the plan whose fields are on screen. httpdata sets it only when a non-empty body
     * arrives, and bcdata sends it as settingId.
     */
    private String settingid;
    private TextView workxq_lcmz_title;
    private TextView workxq_lcfa_title;
    private DxAdapter tyAdapter;
    /**
     * Caption column width in pixels, computed in httpdata from the longest caption. Each row
     * builder gives its caption label this width.
     */
    private int sp2px;
    private PopupWindow popxz;
    private static final int PHOTO_RESULT = 50;
    private static final File PHOTO_DIR = new File(
            Environment.getExternalStorageDirectory() + "/PhotoPic");
    /**
     * Field index of the File/Photo row that opened pop3. The camera request and the upload result
     * both refer to this index.
     */
    private int photowz;
    private PopupWindow pop3;
    /**
     * userSelectPath is the working image file. A camera capture and a gallery pick are each
     * written here before upload, so each new image overwrites the previous one.
     */
    private String picName = "head.jpg";
    private String userSelectPath = PHOTO_DIR + "/" + picName;
    /**
     * Maps a field index to the server file name returned by upimagedata. imagepos lists the
     * indices that have one; bcdata and the view-photo item check it before reading this map.
     */
    private HashMap<Integer, String> imageurl = new HashMap<Integer, String>();
    private ArrayList<Integer> imagepos = new ArrayList<Integer>();
    private Borad1 borad1;
    /**
     * Maps a displayed name to the id chosen with it, for Customer, Order, User and Group fields.
     * bcdata swaps the shown text for this id. Because the key is the name, two choices with the
     * same name share the id stored last.
     */
    private HashMap<String, String> lxrid = new HashMap<String, String>();
    /**
     * Field index of the Group row tapped last; Borad1 writes the returned department into
     * viewdata at this index.
     */
    private int bumenwz;
    private String bumen;
    /**
     * Category from the "xmm" extra, empty when that extra is absent. It is sent to
     * BeforeStartWorkFlow and StartSmartForm. A non-empty value keeps the plan popup from opening.
     */
    private String xmm="";
    /**
     * archiveId and recordId stay "0" unless the intent carries "zyid" or "recordId"; archiveId
     * goes to GetSmartForm and StartSmartForm, recordId only to StartSmartForm.
     */
    private String archiveId = "0";
    private String recordId = "0";
	/**
	 * Made visible the first time GetSmartForm returns a non-empty body.
	 */
	private View workxq_kj;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initview must run before JiazPop is built, because the popup uses
        // workxq_lcmz, and jiazPop must exist before httpuserdata shows it. city_list, which the
        // httplcfa response fills, is created by initpop further down, and pop3 is created by
        // tab3pop.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workxq);
        inittitlebar();
        initview();
        jiazPop = new JiazPop(this, workxq_lcmz);
        httpuserdata();
        initpop();
        tab3pop();
        borad = new Borad();
        IntentFilter filter = new IntentFilter();
        filter.addAction("www.111");
        registerAppReceiver(borad, filter);
        
        borad1 = new Borad1();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("www.bumen");
        registerAppReceiver(borad1, filter1);
        
        // The activity is pushed onto ScreenManager1's stack here and popped in onDestroy.
        ScreenManager1.getScreenManager().pushActivity(this); 
    }

    /**
     * Since API 33 (TIRAMISU), a receiver registered at run time must say whether other apps may
     * send to it. RECEIVER_NOT_EXPORTED limits it to broadcasts from this app. Older versions take
     * no flag.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Both receivers are unregistered because onCreate always registers them. Add or remove a
        // receiver in both places together.
        super.onDestroy();
        unregisterReceiver(borad);
        unregisterReceiver(borad1);
        ScreenManager1.getScreenManager().popActivity(this);
       

    }


    private void initview() {

        // Reads the launch extras before any request runs, because the request chain and bcdata
        // send typeid, xmm, archiveId and recordId. Missing extras keep the field defaults.
        Intent intent = getIntent();
        typeid = intent.getStringExtra("id");
        String xsssd = intent.getStringExtra("xmm");
        if(xsssd!=null){
            xmm = xsssd;
        }
        String sadasd = intent.getStringExtra("recordId");  
        if(sadasd!=null){
            recordId = sadasd;
        }
        String zyid = intent.getStringExtra("zyid");  
        if(zyid!=null){
            archiveId = zyid;
        }
        
        // Only the plan selector gets a click listener here. The title bar buttons are wired in
        // inittitlebar, and the form rows get theirs as addbuju builds them.
        findViewById(R.id.workxq_lcfa).setOnClickListener(this);
        workxq_lcfa_text = (TextView) findViewById(R.id.workxq_lcfa_text);
        workxq_lcmz = (TextView) findViewById(R.id.workxq_lcmz);

        workxq_kzview = (LinearLayout) findViewById(R.id.workxq_kzview);
        workxq_lcmz_title = (TextView) findViewById(R.id.workxq_lcmz_title);
        workxq_lcfa_title = (TextView) findViewById(R.id.workxq_lcfa_title);
        workxq_kj = findViewById(R.id.workxq_kj);
    }

    /**
     * Third step of the load: fetches the field list for plan id and builds the form. The body
     * loses 8 characters at the front and 3 at the end, and Gson then reads the rest as a list of
     * fqgzlddata. onErrorResponse does nothing, so a failed request leaves the current form on
     * screen.
     */
    private void httpdata(final String id) {
        if (NetUtils.isNetConnected(WorkxqActivity.this)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", userid);
            map.put("typeId", typeid);
            map.put("archiveId", archiveId);
            map.put("flowType", id);
            Log.e("99999999999999", map+"");
            HTTPUtils.postVolley(interfaceUrl+"/GetSmartForm", map,
                    new VolleyListener() {

                        @Override
                        public void onResponse(String response) {
                            if(response!=null&&!response.equals("")){
                            // For a body 20 characters long, this keeps characters 8 through 16.
                            String substring = response.substring(8, response.length() - 3);
                            Log.e("hhhhhhhhh", substring);
                            workxq_kj.setVisibility(View.VISIBLE);
                            settingid = id;
                            Gson gson = new Gson();
                            gzlcollection = gson.fromJson(substring,
                                    new TypeToken<List<fqgzlddata>>() {
                                    }.getType());

                            // changdu becomes the length of the longest caption. With captions of
                            // 2, 5 and 3 characters it is 5, and the width becomes (5+1) times the
                            // pixel size of 11sp.
                            int changdu=0;
                            for (int i = 0; i < gzlcollection.size(); i++) {
                                String name = gzlcollection.get(i).getCaption();
                                int length = name.length();
                                if(changdu<length){
                                    changdu = length;
                                }
                            }
                            int sp2px = DisplayUtil.sp2px(WorkxqActivity.this, 11);
                            sp2px = (changdu+1)*sp2px;
                            // Stored before addbuju runs, because every row builder reads this
                            // field for its caption width.
                            WorkxqActivity.this.sp2px = sp2px;
                            // The two fixed header labels are widened only when the longest
                            // caption is over 3 characters. Rows built afterwards use the computed
                            // width either way.
                            if(changdu>3){
                              LinearLayout.LayoutParams jjjjjj = (LinearLayout.LayoutParams) workxq_lcmz_title.getLayoutParams();
                              jjjjjj.width = sp2px;
                              workxq_lcmz_title.setLayoutParams(jjjjjj);
                            LinearLayout.LayoutParams jjjjjjss = (LinearLayout.LayoutParams) workxq_lcfa_title.getLayoutParams();
                            jjjjjjss.width = sp2px;
                            workxq_lcfa_title.setLayoutParams(jjjjjjss);
                            }
                            // Rows are appended to workxq_kzview. initpop clears the container
                            // before a reload, so calling this again without that step would add a
                            // second set of rows.
                            addbuju();
                            }

                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
        } else {
            ToastUtils.show(WorkxqActivity.this, "请连接网络");
        }
    }

    /**
     * Second step of the load: fetches the flow name and the plans for typeid and category xmm.
     * The body loses its first and last character and is parsed as a JSON object. "name" fills
     * workxq_lcmz and "data" is read as a list of gzldata. The first plan is preselected and
     * loaded through httpdata. With no plans nothing further loads, and settingid stays null.
     */
    private void httplcfa() {

        if (NetUtils.isNetConnected(WorkxqActivity.this)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", userid);
            map.put("typeId", typeid);
            map.put("category", xmm);
            Log.e("hhhhhhhhhhhh", map+"");
            HTTPUtils.postVolley(interfaceUrl+"/BeforeStartWorkFlow", map,
                    new VolleyListener() {

                        @Override
                        public void onResponse(String response) {
                          // jiazPop was shown by httpuserdata. It is closed here on success and in
                          // onErrorResponse, but only while the activity is not finishing.
                          if (WorkxqActivity.this!= null && ! WorkxqActivity.this.isFinishing())   {
                              jiazPop.dismiss();
                          }
                            if(response!=null&&!response.equals("")){
                            String substring = response.substring(1, response.length() - 1);
                            Log.e("6666666", response );
                            try {
                                JSONObject josn = new JSONObject(substring);
                                String data = josn.getString("data");
                                String name = josn.getString("name");
                                workxq_lcmz.setText(name);
                                workxq_lcmz.setFocusable(true);
                                workxq_lcmz.setFocusableInTouchMode(true);
                                Gson gson = new Gson();
                                collection = gson.fromJson(data,
                                        new TypeToken<List<gzldata>>() {
                                        }.getType());

                                // 给第一步选择框加数据
                                if (collection.size() > 0) {
                                    ArrayList<String> datacollection = new ArrayList<String>();
                                    for (int i = 0; i < collection.size(); i++) {
                                        String name2 = collection.get(i).getName();
                                        datacollection.add(name2);
                                    }
                                    // The list order matches collection, which initpop's item
                                    // listener indexes by position.
                                    DanxAdapter tyAdapter = new DanxAdapter(WorkxqActivity.this,
                                            datacollection);
                                    city_list.setAdapter(tyAdapter);

                                    gzldata gzldata = collection.get(0);
                                    String name2 = gzldata.getName();

                                    workxq_lcfa_text.setText(name2);

                                    // Shows and loads the first plan without opening the popup, so
                                    // a launch with xmm set, where the popup stays closed, uses
                                    // this plan.
                                    httpdata(gzldata.getId());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (WorkxqActivity.this != null
                                    && !WorkxqActivity.this.isFinishing()) {
                                jiazPop.dismiss();
                            }
                            ToastUtils.show(WorkxqActivity.this, "加载失败");
                        }
                    });
        } else {
            ToastUtils.show(WorkxqActivity.this, "请连接网络");
        }
    }

    /**
     * Sets the title and shows the right-hand "保存" text. Its click reaches bcdata through onClick,
     * and the back button finishes the activity.
     */
    private void inittitlebar() {

        ((TextView) findViewById(R.id.titlebar_title)).setText("发起流程");
        findViewById(R.id.titlebar_back).setOnClickListener(this);
        TextView titlebar_cz = (TextView) findViewById(R.id.titlebar_wz);
        titlebar_cz.setOnClickListener(this);
        titlebar_cz.setVisibility(View.VISIBLE);
        titlebar_cz.setText("保存");
    }

    @Override
    public void onClick(View v) {
        // Handles the title bar, the plan selector and the four pop3 items. The pop3 items reach
        // this method because tab3pop makes the activity their listener.
        switch (v.getId()) {
        case R.id.workxq_lcfa:

            // The plan popup opens only when no category was passed in, so a launch with xmm keeps
            // the preselected first plan.
            if(xmm.equals("")){
                popview.showAtLocation(workxq_lcfa_text, Gravity.CENTER, 0, 0);
            }
                break;
        case R.id.titlebar_wz:

            bcdata();
            break;
        case R.id.titlebar_back:
            finish();
            break;

        case R.id.kehupop3_item1:// 照相
            // The field index in photowz becomes the camera's request code. The camera branch of
            // onActivityResult uploads for photowz, not for the request code.
            camera(photowz);
            pop3.dismiss();
            break;
        case R.id.kehupop3_item2:// 相册
            xiance();
            pop3.dismiss();
            break;
        case R.id.kehupop3_item3:// 看照片
          {
              // Only fields with a finished upload have an entry. The image is opened from
              // webFolder plus "SignPictures/" and the stored server name.
              boolean contains = imagepos.contains(photowz);
              if(contains){
                  String signImage = imageurl.get(photowz);
                  Intent intent = new Intent(this, TpllActivity.class);
                  intent.putExtra("tpurl", webFolder + "SignPictures/" + signImage);
                  startActivity(intent);
              }else{
                  ToastUtils.show(this, "没有上传文件");
              }
              
          }
          pop3.dismiss();
            break;
        case R.id.kehupop3_qx:// 取消
            pop3.dismiss();
            break;

        default:
            break;
        }
    }

    /**
     * Builds fieldsValue from every row and posts StartSmartForm. Each entry is the field name, a
     * tab and a value, with a form feed between entries and none after the last. For field n1
     * holding "a" and a Label field n2, the result is "n1\ta\fn2\t". Field i of gzlcollection is
     * paired with viewdata i, which relies on addbuju adding one view per field.
     */
    private void bcdata() {
        if (NetUtils.isNetConnected(WorkxqActivity.this)) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < viewdata.size(); i++) {

                // gzlcollection.get(i) is safe for every i here only because viewdata has exactly
                // as many entries as gzlcollection after addbuju.
                fqgzlddata fqgzlddata = gzlcollection.get(i);

                String editable = fqgzlddata.getEditable();// 0不能操作1能操作

                String name = fqgzlddata.getName();// 字段
                String caption = fqgzlddata.getCaption();

                TextView textView = viewdata.get(i);
                String s = textView.getText().toString();

                stringBuffer.append(name + "\t");
                String type = fqgzlddata.getType();
                // Picker types send the id stored in lxrid in place of the displayed name. Preset
                // or typed text that has no recorded id is sent as shown.
                if (type.equals("Customer")) {
                    String string = lxrid.get(s);
                    if (string != null && !string.equals("")) {
                        s = string;
                    }
                } else if (type.equals("Order")) {
                    String string = lxrid.get(s);
                    if (string != null && !string.equals("")) {
                        s = string;
                    }

                } else if (type.equals("User")) {
                    String string = lxrid.get(s);
                    if (string != null && !string.equals("")) {
                        s = string;
                    }

                }else if (type.equals("Group")) {
                    String string = lxrid.get(s);
                    if (string != null && !string.equals("")) {
                        s = string;
                    }

                }else if (type.equals("File")||type.equals("Photo")) {
                    boolean contains = imagepos.contains(i);
                    if (contains) {
                        String image = imageurl.get(i);
                        s = image;
                    } else {
                        s = "";
                    }
                }

                // This second chain runs after the one above. BO, DataBlock, Table and Label
                // always send an empty value. Every other type is emptied when editable is "0",
                // and that also discards any picker id or file name set above.
                if (type.equals("BO")) {
                    s = "";
                } else if (type.equals("DataBlock") ) {
                    s = "";

                } else if (type.equals("Table")) {
                    s = "";

                } else if (type.equals("Label")) {
                    s = "";
                }else{
                    if (editable.equals("0")) {//不能操作
                        s = "";
                    }
                }
               // Only the last entry is left without a form feed, so n fields give n-1 separators.
               if(i==viewdata.size()-1){
                   stringBuffer.append(s);
               }else{
                   stringBuffer.append(s + "\f");
               }
            }
            Log.e("ddddddd", stringBuffer.toString());
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", userid);
            map.put("name", workxq_lcmz.getText().toString());
            map.put("settingId", settingid);
            map.put("fieldsValue", stringBuffer.toString());
            map.put("archiveId", archiveId);
            map.put("typeId", typeid);
            map.put("category", xmm);
            map.put("recordId", recordId);
            Log.e("111111111ssssssss111", map+"");
            // The save toast appears before the request is sent. A network error produces only a
            // failure toast.
            ToastUtils.show(this, "正在上传数据中");
            HTTPUtils.postVolley(interfaceUrl+"/StartSmartForm", map,
                    new VolleyListener() {

                        @Override
                        public void onResponse(String response) {
                            if(response!=null&&!response.equals("")){
                            
                            // The body loses 9 characters at the front and 4 at the end before
                            // JSON parsing. The first character of "data" picks the outcome: "0"
                            // shows a blocked-flow message, "1" means success and closes the
                            // screen, and "2" continues in WorknextActivity. Any other first
                            // character does nothing.
                            String substring = response.substring(9, response.length() - 4);
                            Log.e("hhhhhhhhh", response);
                            try {
                                JSONObject jsonobj = new JSONObject(substring);
                                String data = jsonobj.getString("data");
                                String substring1 = data.substring(0,1);
                                if (substring1.equals("0")) {
                                    ToastUtils
                                            .show(WorkxqActivity.this,
                                            "您提交的流程无法转到正确的办理人，该流程表单已提交到阻塞流程中，您可以通知系统管理员修复该问题！");
                                } else if (substring1.equals("1")) {// 成功
                                    ToastUtils.show(WorkxqActivity.this, "提交成功");
                                    finish();
                                } else if (substring1.equals("2")) {// 判断下一级是否是选联系人
                                    // Drops the first two characters of data, so data "2:77" gives
                                    // flowId "77".
                                    String substring2 = data.substring(2, data.length());
                                    Intent intent = new Intent(WorkxqActivity.this,WorknextActivity.class);
                                    intent.putExtra("flowId", substring2);
                                    intent.putExtra("typeid", typeid);
                                    intent.putExtra("settingid", settingid);
                                    intent.putExtra("lcmc", workxq_lcmz.getText().toString());
                                    startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToastUtils.show(WorkxqActivity.this, "提交失败");
                        }
                    });
        } else {
            ToastUtils.show(WorkxqActivity.this, "请连接网络");
        }
    }

    /**
     * Builds the full-screen plan popup once; httplcfa fills its list later. Choosing a plan with
     * a different name clears every structure indexed by field position, then httpdata rebuilds
     * the form, because the old indices would not match the new fields. Choosing the same name
     * only closes the popup.
     */
    private void initpop() {
        View contentView = getLayoutInflater().inflate(R.layout.popup_city,
                null);
        city_list = (ListView) contentView.findViewById(R.id.city_list);
        city_list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {

                gzldata gzldata = collection.get(arg2);
                String name = workxq_lcfa_text.getText().toString();
                workxq_lcfa_text.setText(gzldata.getName());
                // Plans are compared by displayed name, not by id, so two plans with the same name
                // count as the same choice.
                if (!gzldata.getName().equals(name)) {

                    viewdata.clear();
                    workxq_kzview.removeAllViews();
                    imageurl.clear();
                    imagepos.clear();
                    Log.e("bbbbbbbbbbbbb", "bbbbbbbbbbbb");
                    httpdata(gzldata.getId());
                }
                popview.dismiss();
            }
        });

        int width = LayoutParams.MATCH_PARENT;
        int height = LayoutParams.MATCH_PARENT;
        popview = new PopupWindow(contentView, width, height, true);
        // A non-null background lets the popup close on back press and on touches outside it on
        // older platform versions.
        popview.setBackgroundDrawable(new BitmapDrawable());
        popview.setFocusable(true);
    }

    /**
     * Builds the form in gzlcollection order and adds exactly one entry to viewdata per field, so
     * a field's index in gzlcollection is its index in viewdata. Join and MultiOptions offer the
     * comma list from getExpress as single choice (0) or multiple choice (1) and pass no position.
     * The picker types pass i, which later serves as a request code or a receiver position.
     */
    private void addbuju(){

        for (int i = 0; i < gzlcollection.size(); i++) {

            fqgzlddata fqgzlddata = gzlcollection.get(i);
            String type = fqgzlddata.getType();
            // String gives a one-line input and MultiLine a two-line input; the last argument is
            // the line count.
            if (type.equals("String")) {
                addStringview(fqgzlddata.getCaption(), this, workxq_kzview,
                        1);

            } else if (type.equals("MultiLine")) {

                addStringview(fqgzlddata.getCaption(), this, workxq_kzview,
                        2);

            } else if (type.equals("Join")) {
                addview(fqgzlddata.getCaption(), fqgzlddata.getExpress(), 0,fqgzlddata.getMemo(),"",-1);
            } else if (type.equals("Group")) {
                addview(fqgzlddata.getCaption(), fqgzlddata.getExpress(), 0,fqgzlddata.getMemo(),"Group",i);

            } else if (type.equals("MultiOptions")) {
                addview(fqgzlddata.getCaption(), fqgzlddata.getExpress(), 1,fqgzlddata.getMemo(),"",-1);
            } else if (type.equals("Number")) {

                addnumview(fqgzlddata.getCaption(), this, workxq_kzview,"Number",i);

            } else if (type.equals("Date")) {

                addlable(fqgzlddata.getCaption(), 1, i);

            } else if (type.equals("File")||type.equals("Photo")) {
                addlable(fqgzlddata.getCaption(), 0, i);
            }else if (type.equals("Customer")) {
                addview(fqgzlddata.getCaption(), fqgzlddata.getExpress(), 0,fqgzlddata.getMemo(),"Customer",i);
            }else if (type.equals("Order")) {
                addview(fqgzlddata.getCaption(), fqgzlddata.getExpress(), 0,fqgzlddata.getMemo(),"Order",i);
            }else if (type.equals("User")) {
                addview(fqgzlddata.getCaption(), fqgzlddata.getExpress(), 0,fqgzlddata.getMemo(),"User",i);
            }else if (type.equals("NumberCalc")) {

                addnumview(fqgzlddata.getCaption(), this, workxq_kzview,"NumberCalc",i);
            }else if(type.equals("DataBlock")){
              // A DataBlock whose text contains no "<" is shown as plain read-only text without a
              // link.
              String valueText = fqgzlddata.getValueText();
              if(valueText.indexOf("<")==-1){
                  zdyview(fqgzlddata.getCaption(),"-1",valueText,"");
                  
              }else{
                  // The offsets skip the keyword and one more character, then read up to the next
                  // ")". For "<a href=x:OpenCustomer(42)>", the text after "OpenCustomer" plus one
                  // character is "42)>", which gives the id "42". OpenBO uses 6+1 and OpenOrder
                  // 9+1 in the same way.
                  int isCustomer = valueText.indexOf("OpenCustomer");
                  
                  if(isCustomer!=-1){
                      //查询单条记录并打开客户资料
                      String substring = valueText.substring(isCustomer+13, valueText.length());
                      int indexOf2 = substring.indexOf(")");
                     final String substring2 = substring.substring(0, indexOf2);
                      zdyview(fqgzlddata.getCaption(),substring2,"点击查看详情","OpenCustomer");
                  }
                  
                  int isBo = valueText.indexOf("OpenBO");
                  // The checks run in order Customer, BO, Order, and each one runs only if the
                  // earlier ones found nothing. One DataBlock therefore adds exactly one row.
                  if(isBo!=-1&&isCustomer==-1){
                      String substring = valueText.substring(isBo+7, valueText.length());
                      int indexOf2 = substring.indexOf(")");
                      String substring2 = substring.substring(0, indexOf2);
                      Log.e("66666", substring2);
                      zdyview(fqgzlddata.getCaption(),substring2,"点击查看详情","OpenBO");
                  }
                  
                  int isOrder = valueText.indexOf("OpenOrder");
                  if(isOrder!=-1&&isCustomer==-1&&isBo==-1){
                      String substring = valueText.substring(isOrder+10, valueText.length());
                      int indexOf2 = substring.indexOf(")");
                       String substring2 = substring.substring(0, indexOf2);
                       Log.e("66666", substring2);
                      zdyview(fqgzlddata.getCaption(),substring2,"点击查看详情","OpenOrder");
                  }
                  
                  // Markup without a known keyword shows "点击查看详情" with id "-1", so the row has no
                  // arrow and no click handler.
                  if(isCustomer==-1&&isBo==-1&&isOrder==-1){
                      zdyview(fqgzlddata.getCaption(),"-1","点击查看详情","");
                      
                  }
          
              }
              

            }else{
                // Types not listed above get a TextView that is never attached, only to keep
                // viewdata aligned. Its value is still sent by bcdata according to the editable
                // flag.
                TextView addviewlable = new TextView(WorkxqActivity.this);
                viewdata.add(addviewlable);
            }
        }

    
    }
    
    /**
     * Read-only row that shows memo. When id is not "-1", it gets an arrow icon and opens the
     * detail screen chosen by type, passing that id. Rows with "-1" have no click handler. The
     * memo view is added to viewdata, but bcdata sends an empty value for DataBlock fields.
     */
    private TextView zdyview(String t1,final String id,String memo,final String type){
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, dip2px10,0, 0);
        linearLayout.setLayoutParams(layoutParams);

        TextView textView = new TextView(this);
        textView.setGravity(Gravity.RIGHT);
        textView.setText(t1 + ":  ");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundResource(R.drawable.black_border);
        relativeLayout.setPadding(dip2px10, dip2px10, dip2px10,
                dip2px10);
        LayoutParams layoutParams2 = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(layoutParams2);

        TextView view = new TextView(this);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        view.setLines(1);
        view.setText(memo);
        viewdata.add(view);
        view.setPadding(30, 0, 30, 0);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        view.setLayoutParams(layoutParams3);
        relativeLayout.addView(view);

        // The arrow is 9dp by 16dp: the 50 by 50 given to the constructor is replaced by dip2px9
        // and dip2px16 before use.
        if(!id.equals("-1")){
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.into);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                    50, 50);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams1.width = dip2px9;
            layoutParams1.height = dip2px16;
            imageView.setLayoutParams(layoutParams1);
            relativeLayout.addView(imageView);

            relativeLayout.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                   
                    if(type.equals("OpenCustomer")){
                        Intent intent = new Intent(WorkxqActivity.this, KehuxqActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("idname","");
                        startActivity(intent);
                    }else if(type.equals("OpenBO")){
                        Intent intent = new Intent(WorkxqActivity.this, XsgcxqActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("customerId", "");
                        startActivity(intent);
                    }else if(type.equals("OpenOrder")){
                        Intent intent = new Intent(WorkxqActivity.this, OrderxqActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }
                }
            });
        }
        

        linearLayout.addView(textView);
        linearLayout.addView(relativeLayout);

        // The caption's layout params are read only after textView has been added to linearLayout.
        // Adding it makes the parent supply default LinearLayout.LayoutParams; before that,
        // getLayoutParams would return null.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) textView
                .getLayoutParams();
        layoutParams1.width = sp2px;
        textView.setLayoutParams(layoutParams1);

        workxq_kzview.addView(linearLayout);
        
        return view;
    }
    /**
     * Creates a bordered input limited to 50 characters and registers it in viewdata, but does not
     * attach it; the caller adds it to its row. type 1 switches to number input.
     */
    public EditText addedittext(int type, Context context,ViewGroup view) {
        EditText edittext = new EditText(context);
        edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50)});
        edittext.setGravity(Gravity.CENTER);
        edittext.setTextColor(context.getResources().getColor(
                R.color.shen_gray));

        if (type == 1) {
            edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        edittext.setBackgroundResource(R.drawable.black_border);
        edittext.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
        edittext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        edittext.setLayoutParams(layoutParams);
        viewdata.add(edittext);
        return edittext;
    }

    /**
     * Like addedittext, but builds a bordered TextView. It is registered in viewdata and left for
     * the caller to attach.
     */
    public TextView addviewlable(int type, Context context,ViewGroup view) {
        TextView edittext = new TextView(context);
        edittext.setTextColor(context.getResources().getColor(R.color.shen_gray));
        if (type == 1) {
            edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        edittext.setBackgroundResource(R.drawable.black_border);
        edittext.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
        edittext.setGravity(Gravity.CENTER);
        edittext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        edittext.setLayoutParams(layoutParams);
        viewdata.add(edittext);
        return edittext;
    }

    /**
     * Number and NumberCalc rows share a number input. For NumberCalc, every field whose caption
     * appears anywhere in getExpress is watched. When one of them changes, each non-empty value
     * replaces its "{caption}" in a copy of the expression. Only when all watched fields are
     * non-empty does ReportUtil.computeString run, and its result is written into this row. For
     * example, "{A}*{B}" with A="3" and B="4" becomes "3*4".
     */
    public LinearLayout addnumview(String t1, Context context,ViewGroup view,String lx,final int i) {
        LinearLayout linearLayout = new LinearLayout(context);
        LayoutParams layoutParams1 = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(0, dip2px10, 0, 0);
        linearLayout.setLayoutParams(layoutParams1);
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.RIGHT);
        textView.setText(t1 + ":  ");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        linearLayout.addView(textView);
        final EditText addedittext = addedittext(1, context,view);
        addedittext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        
        if(lx.equals("NumberCalc")){
            // Matching uses the bare caption with indexOf, so a caption that is part of a longer
            // caption or other text in the expression also counts as referenced.
            final String express = gzlcollection.get(i).getExpress();
            final ArrayList<Integer> ss = new ArrayList<Integer>();
            for (int j = 0; j < gzlcollection.size(); j++) {
                String caption = gzlcollection.get(j).getCaption();
                int indexOf = express.indexOf(caption);
                if(indexOf!=-1){
                    ss.add(j);
                }
            }
            
            if(ss.size()>0){
                final ArrayList<TextView> jishuview = new ArrayList<TextView>();
                for (int j = 0; j < ss.size(); j++) {
                    // Watched views are taken from viewdata by field index, so every field named
                    // in the expression must already have its row when this row is built.
                    TextView textView2 = viewdata.get(ss.get(j));                                       
                    jishuview.add(viewdata.get(ss.get(j)));
                    textView2.addTextChangedListener(new TextWatcher() {
                        
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before,
                                int count) {
                            
                            
                        }
                        
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                int after) {
                            
                        }
                        
                        @Override
                        public void afterTextChanged(Editable s) {
                            String sd = express;
                            // This local i counts the non-empty watched fields and hides the
                            // parameter i within the watcher.
                            int i=0;
                            for (int k = 0; k < jishuview.size(); k++) {
                                TextView textView2 = jishuview.get(k);
                                String sss = textView2.getText().toString();
                                if(!sss.equals("")){
                                    String caption = gzlcollection.get(ss.get(k)).getCaption();
                                     sd = sd.replace("{"+caption+"}", sss);
							Log.e("jjjjjjjjjjjj", sd);
                                    i = i+1;
                                }
                            }
                            // If any watched field is empty, the previous computed value stays in
                            // the row.
                            if(i==jishuview.size()){
                                String computeString = ReportUtil.computeString(sd);
                                addedittext.setText(computeString);
                            }
                        }
                    });
                }
            }
        }
        

        linearLayout.addView(addedittext);
        view.addView(linearLayout);

        // As in zdyview, the params can be cast only because textView was added to linearLayout
        // first.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView
                .getLayoutParams();
        layoutParams.width = sp2px;
        textView.setLayoutParams(layoutParams);
        return linearLayout;
    }

    /**
     * hs is the number of text lines, 1 for String and 2 for MultiLine. The input itself is
     * created, registered and attached by addedit.
     */
    public LinearLayout addStringview(String t1, Context context,
            ViewGroup view, int hs) {
        LinearLayout linearLayout = new LinearLayout(context);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, dip2px10, 0, 0);
        linearLayout.setLayoutParams(layoutParams);
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.RIGHT);
        textView.setText(t1 + ":  ");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        linearLayout.addView(textView);
        addedit(context, linearLayout, hs);
        view.addView(linearLayout);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) textView
                .getLayoutParams();
        layoutParams1.width = sp2px;
        textView.setLayoutParams(layoutParams1);
        return linearLayout;
    }

    /**
     * Creates the input, registers it in viewdata and attaches it to the given row. The
     * 50-character limit applies to multi-line fields as well.
     */
    private void addedit(Context context, ViewGroup view, int hs) {

        EditText edittext = new EditText(context);
        edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50)});
        edittext.setLines(hs);
        edittext.setGravity(Gravity.CENTER);
        edittext.setTextColor(context.getResources().getColor(
                R.color.shen_gray));
        edittext.setBackgroundResource(R.drawable.black_border);
        edittext.setPadding(dip2px10, dip2px10, dip2px10, dip2px10);
        edittext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        edittext.setLayoutParams(layoutParams);
        viewdata.add(edittext);
        view.addView(edittext);
    }

    /**
     * Date rows (type 1) and File/Photo rows (type 0) use an EditText made non-focusable, so a tap
     * runs its click listener instead of opening the keyboard. A Date row fills in the picked day.
     * A File/Photo row stores its index in photowz and opens pop3; the upload later writes the
     * server name back into this view through viewdata.
     */
    private void addlable(String s, int type, final int i) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, dip2px10,0, 0);
        linearLayout.setLayoutParams(layoutParams);

        TextView textView = new TextView(this);
        textView.setGravity(Gravity.RIGHT);
        textView.setText(s + ":  ");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

        final EditText textView2 = new EditText(this);
        textView2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50)});
        textView2.setGravity(Gravity.CENTER);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        textView2.setBackgroundResource(R.drawable.black_border);
        textView2.setPadding(dip2px10, dip2px10, dip2px10,
                dip2px10);
        textView2.setFocusable(false);
        textView2.setFocusableInTouchMode(false);
        LayoutParams layoutParams1 = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textView2.setLayoutParams(layoutParams1);
        if (type == 1) {
            textView2.setHint("请选择日期");
            textView2.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    // The picker starts at the current time, and the chosen value keeps only its
                    // date part.
                    DateTimePickerDialog dialog = new DateTimePickerDialog(
                            WorkxqActivity.this, System.currentTimeMillis());
                    dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
                        
                        @Override
                        public void OnDateTimeSet(AlertDialog dialog, long date) {
                            textView2.setText(getStringDate(date));
                            
                        }
                    });
                    dialog.show();
                }
            });
        } else if( type == 0){
            textView2.setHint("拍照上传");
            textView2.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    photowz = i;
                    pop3.showAtLocation(workxq_lcmz_title, Gravity.CENTER, 0, 0);
                    
                }
            });
        }
        viewdata.add(textView2);

        linearLayout.addView(textView);
        linearLayout.addView(textView2);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) textView
                .getLayoutParams();
        layoutParams2.width = sp2px;
        textView.setLayoutParams(layoutParams2);

        workxq_kzview.addView(linearLayout);

    }
     /**
      * Formats epoch milliseconds in the device's default time zone as yyyy-MM-dd; the time of day
      * is dropped.
      */
     public static String getStringDate(Long date){ 
         SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
         String dateString = formatter.format(date); 
         return dateString;
      } 
     /**
      * Clickable selection row. A non-empty memo is shown as preset text; otherwise a hint chosen
      * by lx is shown. Customer and Order rows start pickers for a result with request code i, and
      * onActivityResult uses that code as the viewdata index. Group and User rows store i in
      * bumenwz or renyuan and wait for a broadcast. Any other lx opens popxz over the comma list
      * in data, using type to choose single or multiple selection.
      */
     private TextView addview(String t1, final String data, final int type,String memo,final String lx,final int i) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, dip2px10,0, 0);
        linearLayout.setLayoutParams(layoutParams);

        TextView textView = new TextView(this);
        textView.setGravity(Gravity.RIGHT);
        textView.setText(t1 + ":  ");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundResource(R.drawable.black_border);
        relativeLayout.setPadding(dip2px10, dip2px10, dip2px10,
                dip2px10);
        LayoutParams layoutParams2 = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(layoutParams2);

        final TextView view = new TextView(this);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        view.setLines(1);
        if (memo.equals("")) {
            if(lx.equals("Customer")){
                view.setHint("请选择客户");
            }else if(lx.equals("Order")){
                view.setHint("请选择订单");
            }else if(lx.equals("User")){
                view.setHint("请选择人员");
                
            }else if(lx.equals("Group")){
                view.setHint("请选择部门");
            }else{
                view.setHint("请点击选择");
            }
            
        } else {
            view.setText(memo);
        }
        
        viewdata.add(view);
        view.setPadding(30, 0, 30, 0);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        view.setLayoutParams(layoutParams3);
        relativeLayout.addView(view);

        if(lx.equals("Customer")){
            relativeLayout.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                  Intent intent = new Intent(WorkxqActivity.this, XdjlkhActivity.class);
                  // i is the field index, so it must be non-negative for the result to find its
                  // row. Only Customer, Order, Group and User rows pass a real index.
                  startActivityForResult(intent,i);
                                }
            });
        }else if(lx.equals("Order")){
            relativeLayout.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                  Intent intent = new Intent(WorkxqActivity.this, WorkxqorderActivity.class);
                  startActivityForResult(intent,i);
                                }
            });
        }else if(lx.equals("Group")){
            

            relativeLayout.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    bumenwz = i;
                    Intent intent1 = new Intent(WorkxqActivity.this, ChoosebumenActivity.class);
                    startActivity(intent1);
                }
            });
            
        }else if(lx.equals("User")){
            relativeLayout.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WorkxqActivity.this, LxrActivity.class);
                    startActivity(intent);
                    renyuan = i;
                                }
            });
        }else{
            relativeLayout.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                 
                    // 弹出选择框
                    popxz(data, type, view);
                }
            });
                    
            
          }

       
        linearLayout.addView(textView);
        linearLayout.addView(relativeLayout);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) textView
                .getLayoutParams();
        layoutParams1.width = sp2px;
        textView.setLayoutParams(layoutParams1);

        workxq_kzview.addView(linearLayout);
        
        return view;
    }


   

    /**
     * Builds a new full-screen choice popup on every call and stores it in popxz. data is split on
     * commas, so "a,b,c" gives three options. type 0 sets the row text on a single tap. Any other
     * type shows check marks plus cancel and OK buttons, and OK writes the comma-joined selection
     * into the row.
     */
    private void popxz(final String data, final int type, final TextView textView) {
        View contentView = getLayoutInflater().inflate(R.layout.popup_city,
                null);
        ListView city_list = (ListView) contentView.findViewById(R.id.city_list);
        
        final String[] split = data.split(",");
        final ArrayList<String> s = new ArrayList<String>();
        for (int i = 0; i < split.length; i++) {
            s.add(split[i]);
        }
        if(type==0){
            DanxAdapter tyAdapter = new DanxAdapter(WorkxqActivity.this, s);
            city_list.setAdapter(tyAdapter);
            city_list.setOnItemClickListener(new OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                        long arg3) {
                    textView.setText(s.get(arg2));
                    popxz.dismiss();
                                }
            });
        }else{
            // Kept in the tyAdapter field because the OK listener reads the adapter's selection
            // when it is pressed.
            tyAdapter = new DxAdapter(s);
            city_list.setAdapter(tyAdapter);
            // With more than four options, the list is capped at 600 pixels so the buttons stay
            // reachable.
            if(s.size()>4){
                LayoutParams je = (LayoutParams) city_list.getLayoutParams();
                je.height = 600;
                city_list.setLayoutParams(je);
            }
            contentView.findViewById(R.id.popuo_city_bar).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.popuo_city_qx).setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    popxz.dismiss();
                                }
            });
            contentView.findViewById(R.id.popuo_city_ok).setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    String getstring = tyAdapter.getstring();
                    textView.setText(getstring);
                    popxz.dismiss();
                                }
            });
        }
       
        int width=LayoutParams.MATCH_PARENT;
        int height=LayoutParams.MATCH_PARENT;
        // Created after the listeners, which refer to the popxz field, so the field already holds
        // this popup when they are tapped.
        popxz = new PopupWindow(contentView, width, height, true);
        popxz.setBackgroundDrawable(new BitmapDrawable());
        popxz.setFocusable(true);
        popxz.showAtLocation(workxq_kzview, Gravity.CENTER, 0, 0);
    }

    /**
     * Multiple-choice adapter. xzdata holds one flag per option, at the same index, and all flags
     * start false.
     */
    class DxAdapter extends BaseAdapter {
        ArrayList<String> data;
        private ArrayList<Boolean> xzdata = new ArrayList<Boolean>();

        public DxAdapter(ArrayList<String> data) {
            this.data = data;
            for (int i = 0; i < data.size(); i++) {
                xzdata.add(false);
            }
        }
        
        /**
         * Joins the selected options in list order with commas, without a trailing comma. With a
         * and c selected out of a, b, c, it returns "a,c"; with nothing selected, it returns "".
         */
        public String getstring(){
            StringBuffer labelString = new StringBuffer();
            for (int i = 0; i < xzdata.size(); i++) {
                Boolean boolean1 = xzdata.get(i);
                if(boolean1){
                    String s = data.get(i);
                    labelString.append(s + ",");
                }
            }
            String string = "";
            if(labelString.length()!=0){
                string = labelString.substring(0,labelString.length()-1);
            }
            
            return string;
        }

        @Override
        public int getCount() {

            return data.size();
        }

        @Override
        public Object getItem(int positiosn) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {

            final int pos = position;
             ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.workxq_listitem, null);
                holder.workxq_title = (TextView) convertView
                        .findViewById(R.id.workxq_title);
                holder.workxq_icon = (ImageView) convertView
                        .findViewById(R.id.workxq_icon);
                holder.ll_constact = convertView.findViewById(R.id.ll_constact);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The listener toggles the flag captured at bind time. notifyDataSetChanged rebinds
            // the row, so the next tap sees the new value.
            final Boolean boolean1 = xzdata.get(pos);
            if (boolean1) {
                holder.workxq_icon.setBackgroundResource(R.drawable.choose);
            } else {
                holder.workxq_icon.setBackgroundResource(R.drawable.unchoose);
            }
            holder.workxq_icon.setVisibility(View.VISIBLE);

            holder.ll_constact.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    
                    
                    xzdata.set(pos, !boolean1);
                    notifyDataSetChanged();
                }
            });

            holder.workxq_title.setText(data.get(position));

            return convertView;
        }

    }

    /**
     * Caches the title, icon and clickable area of a recycled DxAdapter row so getView can skip
     * findViewById.
     */
    public class ViewHolder {

        TextView workxq_title;
        ImageView workxq_icon;
        View ll_constact;
    }

    /**
     * Loads the Team_UserGroups tree and joins the group names with commas into bumen; for
     * example, names "A" and "B" become "A,B". Its success starts httplcfa, so the whole form load
     * begins with this call. onErrorResponse dismisses the loading popup and shows a message, so
     * after a network error the chain stops here.
     */
    private void httpuserdata() {
        if (NetUtils.isNetConnected(WorkxqActivity.this)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", userid);
            map.put("table", "Team_UserGroups");
            map.put("filter", "");
            if (WorkxqActivity.this != null
                    && !WorkxqActivity.this.isFinishing()) {
                jiazPop.show();
            }
            HTTPUtils.postVolley(interfaceUrl+"/GetTreeData", map, new VolleyListener() {

                @Override
                public void onResponse(String response) {
                 
                        try {
                            if(response!=null&&!response.equals("")){
                            // Drops the first and last character of the body before parsing it as
                            // a JSON object.
                            String substring = response.substring(1, response.length() - 1);
                            JSONObject josn = new JSONObject(substring);
                            String data = josn.getString("data");
                            Gson gson = new Gson();
                            collectionbumen = gson.fromJson(data,
                                    new TypeToken<List<bumendata>>() {
                                    }.getType());
                            StringBuffer labelString = new StringBuffer();
                            for (int i = 0; i < collectionbumen.size(); i++) {
                                bumendata bumendata = collectionbumen.get(i);
                                String name = bumendata.getName();
                                // A comma is added after every name except the last, so one name
                                // gives no comma and an empty list gives "".
                                if(i==collectionbumen.size()-1){
                                    labelString.append(name);
                                }else{
                                    labelString.append(name+",");
                                }
                                
                            }
                            bumen = labelString.toString();
                            Log.e("bumen", "bumen" + bumen);
                            }
                            // Called for an empty body too, but skipped when parsing throws a
                            // JSONException.
                            httplcfa();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (WorkxqActivity.this != null
                            && !WorkxqActivity.this.isFinishing()) {
                        jiazPop.dismiss();
                    }
                    ToastUtils.show(WorkxqActivity.this, "加载失败");
                }
            });
        } else {
            ToastUtils.show(WorkxqActivity.this, "请连接网络");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2 comes back from the Customer and Order pickers, and requestCode is the
        // index of the row that started them. RESULT_OK is -1, so these results never enter the
        // image branches below.
        if(resultCode==2){
            if(data!=null){
                TextView textView = viewdata.get(requestCode);
                String stringExtra = data.getStringExtra("xzkh");
                String xzkhid = data.getStringExtra("xzkhid");
                // An empty name leaves both the field and lxrid unchanged. The id is stored under
                // the name so that bcdata can swap it back.
                if(!stringExtra.equals("")){
                    textView.setText(stringExtra);
                    lxrid.put(stringExtra, xzkhid);
                }
            }
            
        }
        
        // Request code 2 with a returned uri is the gallery request from xiance; a camera started
        // at position 2 returns no uri and goes to the camera branch. The picked image is written to
        // userSelectPath at full JPEG quality, then read back through hqtp.getBitmapFromFile with
        // 360 and 640 and written again before upload.
        if (requestCode ==2 && resultCode ==RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();

            ContentResolver cr = this.getContentResolver();
            String sdStatus = Environment.getExternalStorageState();

            try {
                // 检测sd是否可用
                if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                    Log.i("内存卡错误", "请检查您的内存卡");
                }

                else {
                    InputStream is = cr.openInputStream(uri);
                    // 将图片内容转换为Bitmap对象
                    Bitmap image = BitmapFactory.decodeStream(is);
                    is.close();

                    if (image != null) {
                    	Log.e("111", "2");
                        PHOTO_DIR.mkdirs();// 创建照片的存储目录
                        // The decoded image is written to userSelectPath first, so that
                        // hqtp.getBitmapFromFile reads the same file the camera path uses.
                        FileOutputStream outimage = new FileOutputStream(userSelectPath);
                        image.compress(Bitmap.CompressFormat.JPEG, 100, outimage);
                        outimage.close();
                        // 压缩
                        File ss = new File(userSelectPath);
                        Bitmap bitMap = hqtp.getBitmapFromFile(ss, 360, 640);
                        try {// 保存压缩后的图片
                            FileOutputStream out = new FileOutputStream(
                                    userSelectPath);
                            bitMap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("111", "4");
                        }
                        // The bitmap is encoded again to JPEG bytes and Base64, then uploaded for
                        // the row stored in photowz when pop3 opened.
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        bitMap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                            Log.e("111", "5");
                        byte[] appicons = bos.toByteArray();// 转为byte数组
                        try {
                            String encryptBASE64Byte = BASE64Util
                                    .encryptBASE64Byte(appicons);
                            upimagedata(encryptBASE64Byte,photowz);
                            Log.e("111", "6");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                    }
                }
            } catch (FileNotFoundException e) {
                Log.e("Exception", e.getMessage(), e);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // Camera requests use the field position as their request code, so any OK result other
        // than the crop code 50 and a gallery pick (code 2 with a uri) is handled as the photo in
        // userSelectPath.
        if (requestCode != PHOTO_RESULT && (requestCode != 2 || data == null || data.getData() == null) && resultCode == RESULT_OK) {
            // If storage is not mounted, the method returns here before super.onActivityResult is
            // called.
            String sdStatus = Environment.getExternalStorageState();
            if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
                return;
            }
            Log.e("1111111", "33333333");
              File ss = new File(userSelectPath);
              // A null bitmap skips both the save and the upload, and no toast is shown.
              Bitmap bitMap = hqtp.getBitmapFromFile(ss, 360, 640);
              if(bitMap!=null){
                  try {// 保存压缩后的图片
                      FileOutputStream out = new FileOutputStream(userSelectPath);
                      bitMap.compress(Bitmap.CompressFormat.JPEG, 100, out);  
                      out.close();
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
                  ByteArrayOutputStream bos = new ByteArrayOutputStream();
                  bitMap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                  byte[] appicons = bos.toByteArray();//转为byte数组
                  try {
                      String encryptBASE64Byte = BASE64Util.encryptBASE64Byte(appicons);
                      Log.e("1111111", "444444444");
                      upimagedata(encryptBASE64Byte,photowz);
                  }catch (Exception e) {
                      e.printStackTrace();
                  }
              }

        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /*
     * 开始裁剪，图片值并不是获取到的image，而是现在存储在本地的图片对应的uri（相当于文件的地址）
     */
    public void startPhotoCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("output", Uri.fromFile(new File(PHOTO_DIR, "head.jpg")));
        intent.putExtra("return-data", false);// 不改变我们output的值
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 输出格式
        intent.putExtra("noFaceDetection", true);
        // The crop result comes back with PHOTO_RESULT, and the camera branch of onActivityResult
        // skips that code.
        startActivityForResult(intent, PHOTO_RESULT);
    }
    /**
     * Uploads a Base64 JPEG for field i. The upload address is interfaceUrl cut at the first
     * "AppInterface" (or "appinterface") with "UploadBase64.ashx?FileName=Upload.jpg" appended, so
     * "X/AppInterface/Y" becomes "X/UploadBase64.ashx?FileName=Upload.jpg". On success, the
     * response text is the server file name: it is stored for i, shown in the row and sent by
     * bcdata.
     */
    private void upimagedata(String s,final int i) {
        if (NetUtils.isNetConnected(WorkxqActivity.this)) {
            ToastUtils.show(WorkxqActivity.this, "正在上传图片");
            Map<String, String> map = new HashMap<String, String>();
            map.put("ImageData", s);
            Log.e("1111111", "5555555555");
            int indexOf = interfaceUrl.indexOf("AppInterface");
            if(indexOf==-1){
                String lowerCase = "AppInterface".toLowerCase();
                 indexOf = interfaceUrl.indexOf(lowerCase);
            }
            String urlhead = interfaceUrl.substring(0, indexOf);
            HTTPUtils.postVolley(urlhead+"UploadBase64.ashx?FileName=Upload.jpg", map,
                    new VolleyListener() {

                        @Override
                        public void onResponse(String response) {
                            Log.e("ggggggggg", response);
                            // A reply containing "错误" counts as failure even though the request
                            // itself succeeded, and nothing is recorded for i.
                            boolean contains = response.contains("错误");
                            if(contains){
                                ToastUtils.show(WorkxqActivity.this, "上传失败");
                            }else{
                                imageurl.put(i, response);
                                imagepos.add(i);
                                TextView textView = viewdata.get(i);
                                textView.setText(response);
                                ToastUtils.show(WorkxqActivity.this, "上传成功");
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToastUtils.show(WorkxqActivity.this, "上传失败");
                        }
                    });
        } else {
            ToastUtils.show(WorkxqActivity.this, "请连接网络");
        }
    }


    /**
     * Takes a photo into PHOTO_DIR/head.jpg, using the field index i as request code. The
     * directory is created first so the camera has somewhere to write.
     */
    private void camera(int i) {
        // 照相
        if (!PHOTO_DIR.exists()) {
            PHOTO_DIR.mkdirs();// 创建照片的存储目录
        }

        // 指定调用相机拍照后照片的储存路径
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The path is reset here in case it was changed, so that onActivityResult reads the file
        // the camera is told to write.
        userSelectPath = PHOTO_DIR + "/" + picName;
        File out = new File(PHOTO_DIR, picName);
        Uri uri = Uri.fromFile(out);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(cameraIntent, i);
    }

    /**
     * Starts a gallery pick with request code 2. onActivityResult tells it apart from a camera
     * request at index 2 by the returned uri.
     */
    private void xiance() {
        Intent intent = new Intent();
        intent.setType("image/*");//这里的*号是通配符的意识了
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 2);
    }

    /**
     * Scales the bitmap by the smaller of 360/width and 640/height, keeping its aspect ratio. A
     * 720x1280 image becomes 360x640, and a 1000x1000 image is scaled by 0.36 to 360x360. The
     * result is also written to userSelectPath as a JPEG and returned.
     */
    public Bitmap improveImage(Bitmap bitMap) {
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();
        int newWidth = 360;
        int newHeight = 640;
        float scaleWidth = (float) newWidth / width;// 计算缩放比例
        float scaleHeight = (float) newHeight / height;
        float min = Math.min(scaleWidth, scaleHeight);
        Matrix matrix = new Matrix();

        matrix.postScale(min, min);// 取得想要缩放的matrix参数

        Bitmap bitmap = Bitmap.createBitmap(bitMap, 0, 0, width, height,
                matrix, true);// 得到新的图片

        try {// 保存压缩后的图片
            FileOutputStream out = new FileOutputStream(userSelectPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /**
     * Builds the photo action popup once. Its four items use the activity as listener, so their
     * handling is in onClick, and they act on the row whose index is in photowz.
     */
    private void tab3pop() {
        View contentView = getLayoutInflater().inflate(R.layout.kehupop3, null);
        TextView kehupop3_item1 = (TextView) contentView
                .findViewById(R.id.kehupop3_item1);
        kehupop3_item1.setText("打开照相机");
        kehupop3_item1.setOnClickListener(this);

        TextView kehupop3_item2 = (TextView) contentView
                .findViewById(R.id.kehupop3_item2);
        kehupop3_item2.setText("打开相册");
        kehupop3_item2.setOnClickListener(this);

        TextView kehupop3_item3 = (TextView) contentView
                .findViewById(R.id.kehupop3_item3);
        kehupop3_item3.setText("查看照片");
        kehupop3_item3.setOnClickListener(this);

        contentView.findViewById(R.id.kehupop3_qx).setOnClickListener(this);

        int width=LayoutParams.MATCH_PARENT;
        int height=LayoutParams.MATCH_PARENT;
        pop3 = new PopupWindow(contentView, width, height, true);
        pop3.setBackgroundDrawable(new BitmapDrawable());
        pop3.setFocusable(true);
    }


    /**
     * Receives the chosen person's name and id, puts the name into the User row at index renyuan,
     * and stores the id under that name in lxrid for bcdata.
     */
    private class Borad extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String stringExtra = arg1.getStringExtra("renyuan");
            String renyuanid = arg1.getStringExtra("renyuanid");
            
           TextView textView = viewdata.get(renyuan);
           textView.setText(stringExtra);
           lxrid.put(stringExtra, renyuanid);
        }
    }
    /**
     * Receives the chosen department's name and id, puts the name into the Group row at index
     * bumenwz, and stores the id in lxrid. The local bumen hides the field of the same name.
     */
    private class Borad1 extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String bumen = arg1.getStringExtra("bumen");
            String bumenid = arg1.getStringExtra("bumenid");
            
            TextView textView = viewdata.get(bumenwz);
            textView.setText(bumen);
            lxrid.put(bumen, bumenid);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.workxq, menu);
        return true;
    }

}
