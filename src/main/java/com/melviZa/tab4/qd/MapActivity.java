/*
 * Runs a photo sign-in screen. A Baidu location client fills in the current address and a
 * "lat,lng" string. The user takes a photo or picks one from the gallery, and the image is scaled,
 * Base64-encoded and uploaded before the sign-in form is posted. Control flows onClick → camera or
 * xiance → onActivityResult → upimagedata → bcdata, and the upload response is stored in
 * contractUrl and sent as the form's fileName. The location callback writes dwdz and map_address,
 * which bcdata reads later, so those values are present only once the first fix has arrived. When
 * the app id lowercases to one particular value, two extra dictionary pickers appear, both ids
 * must be chosen before the camera opens, and they are appended to the memo.
 */
package com.melviZa.tab4.qd;

import adapter.DanxAdapter;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ZoomControls;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.khlxdata;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.hqtp;
import util.jiam.BASE64Util;
import util.popview.TsPop;

public class MapActivity extends BaseActivity implements View.OnClickListener {
	private View map_ok;
	private TextView map_wz;
	private EditText map_bz;
	private BaiduMap mBaiduMap; 
	private LocationClient mLocClient;
	private EditText map_address;
	/**
	 * Stays true until the first fix arrives, so the listener animates the camera to the user's
	 * position only once.
	 */
	boolean isFirstLoc = true;
	public MyLocationListenner myListener = new MyLocationListenner();
	private String picName="h.jpg"; 
	/**
	 * Target file for both the camera and the gallery flows; the scaled JPEG is rewritten here
	 * before upload, and camera() resets it to the same PHOTO_DIR/picName path before each
	 * capture.
	 */
	private String userSelectPath=PHOTO_DIR+"/"+picName;
	/**
	 * Holds the raw response body of the image upload, which bcdata sends as fileName; it stays
	 * empty until an upload returns, so a sign-in from map_wz before any photo posts an empty
	 * fileName.
	 */
	private String contractUrl="";
	private PopupWindow pop1;
	private PopupWindow popdzlx;
	private String dwdz;
	private PopupWindow popqdlx;
	/**
	 * Dictionary entries for the sign-in type list; rows in qdlx_list map to this list by
	 * position, so both are replaced together in httpqdlx.
	 */
	private ArrayList<khlxdata> collection=new ArrayList<khlxdata>();
	private ArrayList<khlxdata> collectiondzlx=new ArrayList<khlxdata>();
	private ListView qdlx_list;
	private TextView map_qdlx;
	/**
	 * "0" marks that no entry has been picked; in the special-app-id mode the OK button refuses to
	 * open the camera while either id is still "0".
	 */
	private String qdlxid="0";
	private String dzlxid="0";
	private ListView dzlx_list;
	private TextView map_qddzlx;
	private String lowerCase;
	private MapView mMapView;
	/**
	 * Shared photo directory on external storage; the capture and gallery flows both create it on
	 * demand with mkdirs.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/PhotoPic");
	/**
	 * Request code used only by startPhotoCrop.
	 */
	private static final int PHOTO_RESULT =18;
	private TsPop tsPop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		inittitlebar();
		initview();	
		map_address=(EditText)findViewById(R.id.map_address);	
		mMapView = (MapView) findViewById(R.id.map_bmapView);
		// 获取地图控制器
		mBaiduMap = mMapView.getMap();
		// 隐藏缩放控件
		View zoom = null;
		// Looks for the map's built-in zoom control among the MapView's direct children and hides
		// the first one found.
		int count = mMapView.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if((child instanceof ZoomControls)){
				zoom = child;
				break;
			}
		}
		zoom.setVisibility(View.GONE);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		// The listener is registered before start() so it receives the first fix; the client keeps
		// scanning every 1000 ms, but the listener unregisters itself after handling one fix.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// The photo-source popup is built once here; its gallery, camera and cancel items all
		// route back through onClick.
		tab1pop();
		// onClick and bcdata both read lowerCase, so it must be set before any click can arrive;
		// lowercasing makes the app-id comparison case-insensitive.
		lowerCase = appId.toLowerCase();
		if(lowerCase.equals("wuerth")){
			map_qdlx=(TextView) findViewById(R.id.map_qdlx);
			map_qddzlx=(TextView) findViewById(R.id.map_qddzlx);
			map_qdlx.setVisibility(View.VISIBLE);
			map_qddzlx.setVisibility(View.VISIBLE);
			map_qdlx.setOnClickListener(this);
			map_qddzlx.setOnClickListener(this);
			// The popups and their ListViews must exist before httpqdlx runs, because its response
			// callbacks set adapters on qdlx_list and dzlx_list.
			initdzlx();
			initqdlx();
			httpqdlx();
			// In this mode the direct-submit text is hidden, so sign-in can only go through the
			// photo upload path.
			map_wz.setVisibility(View.GONE);
		}
	}
	/**
	 * Builds a full-screen, focusable popup that offers gallery, camera or cancel; nothing in this
	 * method shows it.
	 */
	private void tab1pop() {		
		View contentView = getLayoutInflater().inflate(
				R.layout.userdatapop1, null);
		contentView.findViewById(R.id.main_menu_tab1_item2).setOnClickListener(
				this);
		contentView.findViewById(R.id.main_menu_tab1_item3).setOnClickListener(
				this);	
		contentView.findViewById(R.id.main_menu_tab1_qx).setOnClickListener(
				this);
		pop1 = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		pop1.setBackgroundDrawable(new BitmapDrawable());
		pop1.setFocusable(true);
	}
	/**
	 * Opens any image picker with request code 2, which onActivityResult handles as the gallery
	 * branch.
	 */
	private void xiance(){
		Intent intent = new Intent();
		/*  开启Pictures画面Type设定为image  */
		intent.setType("image/*");
		/* 使用Intent.ACTION_GET_CONTENT这个Action */
		intent.setAction(Intent.ACTION_GET_CONTENT);
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, 2);
	}
	/**
	 * Stops the location client and releases the MapView; onResume and onPause forward the other
	 * lifecycle steps to the MapView.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocClient.stop();
		mMapView.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	private void initview() {
		map_ok=findViewById(R.id.map_ok);
		map_wz=(TextView)findViewById(R.id.map_wz);
		map_wz.setOnClickListener(this);
		map_ok.setOnClickListener(this);
		map_bz=(EditText)findViewById(R.id.map_bz);
		tsPop = new TsPop(this,map_wz);
	}
	private void inittitlebar() {
		((TextView) findViewById(R.id.titlebar_title)).setText("拍照签到");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;			
		case R.id.map_qdlx:
			popqdlx.showAtLocation(map_address, Gravity.CENTER, 0, 0);
			break;
		case R.id.map_qddzlx:
			popdzlx.showAtLocation(map_address, Gravity.CENTER, 0, 0);
			break;
		case R.id.map_ok:
			// In the special-app-id mode both pickers must be chosen first; otherwise the OK
			// button goes straight to the camera.
			if (lowerCase.equals("wuerth")) {
				if (qdlxid.equals("0") || dzlxid.equals("0")) {
					ToastUtils.show(MapActivity.this, "请填写必填项");
				} else {
					camera();
				}
			} else {
				camera();
			}
			break;
		case R.id.map_wz:
			// Posts the sign-in form right away with whatever contractUrl currently holds, without
			// taking a photo.
			bcdata();
			break;
		case R.id.main_menu_tab1_item2:
			// 相册
			xiance();
	       pop1.dismiss();
				break;
		case R.id.main_menu_tab1_qx:
			pop1.dismiss();
					break;
		case R.id.main_menu_tab1_item3:
			// 拍照画面
			camera();
			pop1.dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Posts the sign-in form to interfaceUrl + "/Sign" with the latest location as pt, the edited
	 * address, the uploaded file name and the device id. On a success response it returns result
	 * code 1 to the caller and finishes.
	 */
	private void bcdata() {
		if (NetUtils.isNetConnected(this)){
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("pt",dwdz);
			map.put("address", map_address.getText().toString());
			map.put("fileName", contractUrl);
			if (lowerCase.equals("wuerth")) {
				// The memo is the note followed by the two picked ids, separated by tabs; for
				// example, note "hi", type 3 and address type 5 give "hi", tab, "3", tab, "5".
				map.put("memo", map_bz.getText().toString()+"\t"+qdlxid+"\t"+dzlxid);
			} else {
				map.put("memo", map_bz.getText().toString());
			}
			Log.e("gggggggggggg", map_bz.getText().toString()+"\t"+qdlxid+"\t"+dzlxid);
			map.put("uuid", dEVICE_ID);
			Log.e("111111111",map.toString());
			HTTPUtils.postVolley(interfaceUrl+"/Sign", map,new VolleyListener() {								
				@Override
				public void onErrorResponse(VolleyError arg0) {
					ToastUtils.show(MapActivity.this, "签到失败");
				}
				@Override
				public void onResponse(String arg0) {
					Log.e("ggggggg", arg0);
					// The response is matched by substring in the order 0, 1, 2. Any body
					// containing the character 0 counts as success even if it also contains 1 or
					// 2, and a body with none of them shows no message.
					boolean contains=arg0.contains("0");
					boolean contains1=arg0.contains("1");
					boolean contains2=arg0.contains("2");
					if (contains) {
						ToastUtils.show(MapActivity.this, "签到成功");
						Intent data=new Intent();
						setResult(1, data);
						finish();	
					} else {
						if (contains1) {
							ToastUtils.show(MapActivity.this, "签到操作不可太频繁");
						} else {
							if (contains2) {
								ToastUtils.show(MapActivity.this, "请选择签到类型和签到地址类型");
							}
						}
					}
				}
			});
		}else {
			ToastUtils.show(this, "请连接网络");
		}
	}
	/**
	 * Makes sure PHOTO_DIR exists, then asks the camera app through EXTRA_OUTPUT to write the
	 * full-size photo to PHOTO_DIR/picName, returning with request code 1.
	 */
	private void camera(){
		if (!PHOTO_DIR.exists()) {
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
		}
		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Reset so that onActivityResult reads the same file the camera was told to write.
		userSelectPath=PHOTO_DIR+"/"+picName;
		final File out = new File(PHOTO_DIR, picName);
		Uri uri = Uri.fromFile(out);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(imageCaptureIntent, 1);
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		if (arg0 == 2 && arg1== RESULT_OK) {
			Uri uri = arg2.getData();
			ContentResolver cr = this.getContentResolver();
			String sdStatus = Environment.getExternalStorageState();
			try {
				// Without mounted external storage the picked image is not written and nothing is
				// uploaded.
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					Log.i("内存卡错误","请检查您的内存卡");
				} else {
					// The picked image is decoded at full size and saved as a JPEG to
					// userSelectPath, so that both branches then read from the same file.
					InputStream is = cr.openInputStream(uri);
					Bitmap image = BitmapFactory.decodeStream(is);
					is.close();
					if (image != null) {
						Log.e("111","2");
						FileOutputStream outimage;
						// 创建流，设置保存路径
						PHOTO_DIR.mkdirs();// 创建照片的存储目录
						outimage = new FileOutputStream(userSelectPath);
						// 压缩指定位图到目标文件输出流中
						image.compress(Bitmap.CompressFormat.JPEG, 100, outimage);
						outimage.close();
						File ss=new File(userSelectPath);
						// The file is reloaded through hqtp.getBitmapFromFile with 180 and 320 and
						// overwritten with the result; the same scaled bitmap is encoded again for
						// upload, so the stored file and the uploaded bytes match.
						Bitmap bitMap=hqtp.getBitmapFromFile(ss, 180, 320);
						try {
							FileOutputStream out = new FileOutputStream(userSelectPath);
							bitMap.compress(Bitmap.CompressFormat.JPEG, 100, out);
							out.close();
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("111","4");
						}
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						bitMap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						Log.e("111","5");
						// The quality-100 JPEG bytes are Base64-encoded and passed to upimagedata,
						// which calls bcdata once the upload succeeds.
						byte[] appicons = bos.toByteArray();
						try {
							String encryptBASE64Byte = BASE64Util.encryptBASE64Byte(appicons);
							upimagedata(encryptBASE64Byte,arg0);
							Log.e("111","6");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (FileNotFoundException e) {
				Log.e("Exception", e.getMessage(), e);
			} catch (Exception e) {
				e.printStackTrace();
			}  
		}
		if (arg0 == 1) {
			// The camera has already written the photo to userSelectPath.
			if (arg1 == RESULT_OK) {
				String sdStatus = Environment.getExternalStorageState();  
			    // No upload happens if storage is not mounted or the scaled bitmap comes back
			    // null.
			    if(!sdStatus.equals(Environment.MEDIA_MOUNTED)) return;
				File ss=new File(userSelectPath);
				Bitmap bitMap=hqtp.getBitmapFromFile(ss, 180, 320);
			    if(bitMap!=null){
					try {
						FileOutputStream out = new FileOutputStream(userSelectPath);
						bitMap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
			        bitMap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			        byte[] appicons = bos.toByteArray();
					try {
						String encryptBASE64Byte = BASE64Util.encryptBASE64Byte(appicons);
						upimagedata(encryptBASE64Byte,arg0);		
					} catch (Exception e) {
						e.printStackTrace();
					}
			    }
			}
		}
		super.onActivityResult(arg0, arg1, arg2);
	}
	/**
	 * Starts a crop activity that writes to PHOTO_DIR/h.jpg, using request code PHOTO_RESULT.
	 */
	public void startPhotoCrop(Uri uri) {//裁剪  
	       Intent intent = new Intent("com.android.camera.action.CROP");  
	       intent.setDataAndType(uri,"image/*"); //设置Uri及数据类型  
	       intent.putExtra("crop", "true");  
	       intent.putExtra("scale", true);  
	       intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PHOTO_DIR,"h.jpg")));  
	       intent.putExtra("return-data", false);  
	       intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
	       intent.putExtra("noFaceDetection", true); // no face detection  
	       startActivityForResult(intent, PHOTO_RESULT);
	    }    

	/**
	 * Uploads the Base64 image to a handler on the same server root as interfaceUrl and shows
	 * tsPop while waiting. On success it stores the body in contractUrl and then posts the sign-in
	 * through bcdata.
	 */
	private void upimagedata(String encryptBASE64Byte,final int jg) {
		if (NetUtils.isNetConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("ImageData", encryptBASE64Byte);
			int i=interfaceUrl.indexOf("AppInterface");
			if (i==-1) {
				String appinone="AppInterface".toLowerCase();
				i=interfaceUrl.indexOf(appinone);
			}
			Log.e("111111111",interfaceUrl);
			String url=interfaceUrl.substring(0, i);
			tsPop.show();
			HTTPUtils.postVolley(url+"UploadBase64.ashx?FileName=Upload.jpg", map,
					new VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							tsPop.dismiss();
							Log.e("111111111","33333");
							ToastUtils.show(MapActivity.this, "签到失败");
						}

						@Override
						public void onResponse(String arg0) {
							tsPop.dismiss();
							contractUrl=arg0;
							Log.e("111111111","4444444");
							Log.e("ggggggggg", contractUrl);
							// contractUrl is assigned before this check, so it holds even an error
							// body; only a body containing the word for error is treated as a
							// failed upload.
							boolean contains=arg0.contains("错误");
							if (contains) {
								ToastUtils.show(MapActivity.this, "签到失败");
							} else {
								/**
								 * 上传签到信息
								 */
								bcdata();
							}
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}
	}
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			String address=location.getAddress().address;
			map_address.setText(address);
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			// Stored latitude first, then longitude; for example, 31.2 and 121.4 give
			// "31.2,121.4", which bcdata sends as pt.
			dwdz=latitude+","+longitude;

			// 地图定位图标显示
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// The marker uses the fix's radius as its accuracy and a fixed direction of 100.
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				// 获取坐标点
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				// 获取位置图层最大缩放级别
				float f = mBaiduMap.getMaxZoomLevel();
				// 获取位置图层最小缩放级别
				float f2 = mBaiduMap.getMinZoomLevel();
				// The zoom target is two levels below the maximum; for example, a maximum of 21
				// gives 21 - 2 = 19.
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll,
						f - 2);
				try {
					if (mBaiduMap != null && u != null) {
						mBaiduMap.animateMapStatus(u);
						
					}
				} catch (Exception e) {
				}
			}
			// Unregisters after handling a non-null fix, so later scans are not delivered here and
			// dwdz keeps the first position.
			mLocClient.unRegisterLocationListener(myListener); 
		}
	}
	/**
	 * Fetches the sign-in type dictionary, and requests the address-type dictionary only from its
	 * success callback, so the two requests run one after the other. An error response leaves both
	 * lists unfilled, and a missing network shows a toast.
	 */
	private void httpqdlx(){
		if (NetUtils.isNetConnected(this)){			
			Map<String, String> map = new HashMap<String, String>();
			map.put("tableName", "Team_SignType");
			HTTPUtils.postVolley(interfaceUrl+"/GetDictData", map,new VolleyListener() {								
				@Override
				public void onErrorResponse(VolleyError arg0) {
				}
				@Override
				public void onResponse(String arg0) {
					if (arg0 != null && !arg0.equals("")) {
						// Drops the first 8 and the last 3 characters and parses the rest as a
						// JSON list of khlxdata; a body shorter than 11 characters makes substring
						// throw.
						String md5 = arg0.substring(8, arg0.length()-3);
						Log.e("kkkkkkkk",arg0);
						Gson gson = new Gson();
						collection = gson.fromJson(md5,
								new TypeToken<List<khlxdata>>() {
								}.getType());
						ArrayList<String> datacollection=new ArrayList<String>();
						for (int i = 0; i < collection.size(); i++) {
							datacollection.add(collection.get(i).getName());
						}
						// Adapter rows are the names in collection order, so the list position
						// arg2 in the item listener indexes collection directly.
						DanxAdapter tyAdapter=new DanxAdapter(MapActivity.this, datacollection);
						qdlx_list.setAdapter(tyAdapter);	
					}
					httpdzlx();
					}
				});
		}else{
			ToastUtils.show(this,"请连接网络");
		}
	}
	/**
	 * Applies the same trimming and parsing as httpqdlx to the address-type table; with no network
	 * it returns silently.
	 */
	private void httpdzlx(){
		if (NetUtils.isNetConnected(this)){			
			Map<String, String> map = new HashMap<String, String>();
			map.put("tableName", "Team_Sign_AddressType");
			HTTPUtils.postVolley(interfaceUrl+"/GetDictData", map,new VolleyListener() {								
				@Override
				public void onErrorResponse(VolleyError arg0) {
				}
				@Override
				public void onResponse(String arg0) {
					if( arg0==null || arg0.equals("")){
						return;
					}
					String md5 = arg0.substring(8, arg0.length()-3);
					Log.e("kkkkkkkk11111111111",arg0);
					Gson gson = new Gson();
					collectiondzlx = gson.fromJson(md5,
							new TypeToken<List<khlxdata>>() {
							}.getType());
					ArrayList<String> datacollection=new ArrayList<String>();
					for (int i = 0; i < collectiondzlx.size(); i++) {
						datacollection.add(collectiondzlx.get(i).getName());
					}
					DanxAdapter tyAdapter=new DanxAdapter(MapActivity.this, datacollection);
					dzlx_list.setAdapter(tyAdapter);	
					}
				});
		}
	}
	/**
	 * Builds the type-picker popup. Choosing a row shows its name in map_qdlx, stores its id in
	 * qdlxid and closes the popup.
	 */
	private void initqdlx() {
		View view1 = this.getLayoutInflater().inflate(R.layout.popup_city, null);
		qdlx_list=((ListView) view1.findViewById(R.id.city_list));
		qdlx_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				khlxdata itme=collection.get(arg2);
				map_qdlx.setText(itme.getName());
				qdlxid=itme.getId();
				popqdlx.dismiss();
			}
		});
		popqdlx = new PopupWindow(view1, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popqdlx.setBackgroundDrawable(new BitmapDrawable());
		popqdlx.setFocusable(true);
	}
	/**
	 * Works like initqdlx but for address types, writing the choice to map_qddzlx and dzlxid.
	 */
	private void initdzlx() {
		View view1 = this.getLayoutInflater().inflate(R.layout.popup_city, null);
		dzlx_list=((ListView) view1.findViewById(R.id.city_list));
		dzlx_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				khlxdata itme=collectiondzlx.get(arg2);
				map_qddzlx.setText(itme.getName());
				dzlxid=itme.getId();
				popdzlx.dismiss();
			}
		});
		popdzlx = new PopupWindow(view1, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popdzlx.setBackgroundDrawable(new BitmapDrawable());
		popdzlx.setFocusable(true);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.map, menu);
		return true;
	}
	

	
}
