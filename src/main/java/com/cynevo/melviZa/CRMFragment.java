/*
 * Home tab that keeps its inflated view across view rebuilds, fills a header with the user's name,
 * department and avatar, and shows a seven-entry grid of feature screens below it. initview reads
 * settings from the "companydata" and "userdata" preferences and runs only when the view is first
 * inflated. Each onResume loads the avatar from PHOTO_DIR/head.jpg, or downloads it with
 * UpdateTextTask if that file is missing, and then calls qqdata to post GetMyNotify and write
 * today's counts into the header. Taps on the header counts or grid items start the matching
 * activities, and the server message goes to any Handler set through sethandler.
 */
package com.cynevo.melviZa;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.hyphenate.easeui.adapter.CircularImage;
import com.melviZa.tab1.WjdcActivity;
import com.melviZa.tab1.dd.OrderActivity;
import com.melviZa.tab1.gzl.WorkActivity;
import com.melviZa.tab1.gzl.WorkmyselfActivity;
import com.melviZa.tab1.kehu.KehuActivity;
import com.melviZa.tab1.xdjl.XdjlActivity;
import com.melviZa.tab1.xsgc.XsgcActivity;
import com.melviZa.tab4.UserdataActivity;
import com.melviZa.tab4.rili.EventxqActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.HTTPUtils;
import util.NetUtils;
import util.SharePerefenceUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.view.HeaderGridView;

/**
 * Home tab. The header shows the user's name and department plus today's counts from GetMyNotify.
 * Below it is a grid of seven entries built from image and title.
 */
public class CRMFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Inflater from the first onCreateView; GridAdapter reuses it to inflate grid items.
	 */
	private LayoutInflater inflater;
	private Context content;
	private View inflate;
	private int[] image = { R.drawable.customer,R.drawable.xdll, R.drawable.pie,
			R.drawable.piple,R.drawable.myreport,R.drawable.workflow,R.drawable.rwjd};
	private String[] title = { "客户","行动记录","问卷调查","销售过程","订单","工作流","目标管理"};
	private String userid;
	private String interfaceUrl,webFolder;
	private CircularImage crm_tx;
	private String nouserid;
	/**
	 * Set by sethandler; while it is null, server messages from GetMyNotify are dropped.
	 */
	private Handler handler;
	/**
	 * Counts start at "0", so tapping them before any GetMyNotify response shows the "none today"
	 * toast instead of opening a screen.
	 */
	private String accessCustomer = "0";
	private String eventCount = "0";
	private TextView crm_wd;
	private TextView crm_kfs;
	private TextView crm_dbsx;
	/**
	 * Avatar cache on external storage: onResume reads head.jpg from here and UpdateTextTask
	 * writes it.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/Photohead");

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The kept view is detached from its old container so onCreateView can hand the same
		// instance to a new one, because a view can have only one parent.
		ViewGroup parent = (ViewGroup) inflate.getParent();  
		parent.removeView(inflate);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflate1,ViewGroup container, Bundle savedInstanceState){
		// Inflation and initview happen once per fragment instance; later calls return the same
		// view with its listeners already set.
		if(inflate==null){
			inflate=inflate1.inflate(R.layout.fragment_crm, container ,false);
			content = getActivity();
			this.inflater = inflate1;
			initview();
		}
		return inflate;
	}
	/**
	 * Does nothing when offline; otherwise it posts the stored jiamiid as userId and updates the
	 * header counts from the reply.
	 */
	private void qqdata(){
		if (NetUtils.isNetConnected(this.content)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			HTTPUtils.postVolley(interfaceUrl + "/GetMyNotify", map,
					new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							ToastUtils.show(content, "加载失败");
						}
						@Override
						public void onResponse(String response) {
							Log.e("ssssssssss", response);
							if (!response.equals("")) {
								try {								
									// The first and last characters are dropped before parsing, so
									// a 20-character body keeps indices 1 through 18, and that
									// text must form a single JSON object.
									response = response.substring(1,response.length() - 1);
									// getString throws if a key is missing, which skips every text
									// update below, though fields read earlier in this block may
									// already have changed.
									JSONObject jsonObject=new JSONObject(response);
									String flow = jsonObject.getString("flow");
									String message = jsonObject.getString("message");
									accessCustomer = jsonObject.getString("accessCustomer");
									eventCount = jsonObject.getString("eventCount");
									
									if (message != null && !message.equals("")) {				
										// The message reaches the host's Handler as what=1 with
										// the text in obj; it is sent only when it is non-empty
										// and a Handler has been set.
										Message msg = new Message();
										msg.what=1;
										msg.obj = message;
										if (handler != null) {											
											handler.sendMessage(msg);
										}
									}
									if (accessCustomer != null && !accessCustomer.equals("")) {
										crm_wd.setText("今日回访客户数:"+accessCustomer);
									}
									if (eventCount != null && !eventCount.equals("")) {
										crm_kfs.setText("今日待办事项:"+eventCount);
									}
									if (flow != null && !flow.equals("")) {
										crm_dbsx.setText("待办流程数:"+flow);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}		
						}
					});
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The cached file takes priority, so the avatar is not downloaded again while head.jpg
		// exists.
		File file = new File(PHOTO_DIR+"/head.jpg");
		boolean exists = file.exists();
		if(exists){
			Bitmap bitMap = BitmapFactory.decodeFile(PHOTO_DIR+"/head.jpg");
			crm_tx.setImageBitmap(bitMap);	
		}else {
			// The download uses the plain userId, while qqdata sends jiamiid; for userId 42 the
			// URL is webFolder followed by AppPhoto/42.jpg.
			String contractUrl = webFolder + "AppPhoto/"+ nouserid + ".jpg";
			Log.e("111", contractUrl);
			new UpdateTextTask().execute(contractUrl);
		}	
		// Counts are refreshed on every resume, not only when the view is first created.
		qqdata();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.crm_wd:
			// A count of "0" only shows a toast; any other value opens the related screen.
			if (accessCustomer.equals("0")) {
				ToastUtils.showtoast(content, "今日无回访记录");
			}else {
				startActivity(new Intent(content,MygzActivity.class));
			}
			break;
		case R.id.crm_kfs:
			if (eventCount.equals("0")) {
				ToastUtils.showtoast(content, "今日无待办事项");
			}else {
				// The current time is passed to EventxqActivity as the "data" extra in the form
				// yyyy-MM-dd HH:mm.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				Calendar mDate = Calendar.getInstance();
				long timeInMillis = mDate.getTimeInMillis();
				String dateString = formatter.format(timeInMillis);
				Log.e("111111", dateString);
				Intent intent = new Intent(content,EventxqActivity.class);
				intent.putExtra("data", dateString);
				startActivity(intent);
			}
			break;
		case R.id.crm_dbsx: 
			// 待办
			startActivity(new Intent(content,WorkmyselfActivity.class));
			break;			

		default:
			break;
		}
	}
	

	
	public void sethandler(Handler handler) {
		this.handler = handler;
	}
	
	
	/**
	 * Must run after inflate is set, because it looks up the grid inside that view; it also routes
	 * the three header count views to this fragment's onClick.
	 */
	private void initview() {
		Map<String, String> userdata = SharePerefenceUtils.getBySp(content,
				"companydata", "interfaceUrl", "DEVICE_ID", "webFolder");
		interfaceUrl = userdata.get("interfaceUrl");
		webFolder = userdata.get("webFolder");
		
		Map<String, String> userdatajiami = SharePerefenceUtils.getBySp(
				content, "userdata", "jiamiid", "ifdenglu","userId","userName","titlename");
		userid = userdatajiami.get("jiamiid");
		nouserid = userdatajiami.get("userId");
		String userName = userdatajiami.get("userName");
		String titlename = userdatajiami.get("titlename");//部门
		
		HeaderGridView crm_gridView = (HeaderGridView) inflate.findViewById(R.id.crm_gridView);
		View headerView = inflater.inflate(R.layout.crmtab_head, null);
		TextView crm_mc = (TextView) headerView.findViewById(R.id.crm_mc);
		// Name and department keep the layout's default text when the stored value is missing or
		// empty.
		if (userName != null && !userName.equals("")) {
			crm_mc.setText(userName);
		}
		TextView crm_bm = (TextView) headerView.findViewById(R.id.crm_bm);
		if (titlename != null && !titlename.equals("")) {
			crm_bm.setText(titlename);
		}		
		TextView crm_grzl = (TextView) headerView.findViewById(R.id.crm_grzl);
		crm_wd = (TextView) headerView.findViewById(R.id.crm_wd);
		crm_wd.setOnClickListener(this);
		crm_kfs = (TextView) headerView.findViewById(R.id.crm_kfs);
		crm_kfs.setOnClickListener(this);
		crm_dbsx = (TextView) headerView.findViewById(R.id.crm_dbsx);
		crm_dbsx.setOnClickListener(this);
		crm_tx = (CircularImage) headerView.findViewById(R.id.crm_tx);
		crm_gridView.addHeaderView(headerView);
		GridAdapter adapter = new GridAdapter();
		crm_gridView.setAdapter(adapter);
		crm_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 to 2 all open UserdataActivity. From position 3 on, the checks pair
				// position p with title entry p-3: position 7 is 订单 and opens OrderActivity, and
				// position 9 is 目标管理 and opens MbglActivity.
				if (position==0||position==1||position==2) {
					startActivity(new Intent(content,UserdataActivity.class));
				}  
				if (position==8) {
					startActivity(new Intent(content,WorkActivity.class));
				}
				if (position ==3) {//客户
					startActivity(new Intent(content,KehuActivity.class));					
				} 
				if (position==4) {//行动记录
					startActivity(new Intent(content,XdjlActivity.class));
				}
				if (position==7) {
					startActivity(new Intent(content,OrderActivity.class));
				}
				if (position ==5) {
					startActivity(new Intent(content,WjdcActivity.class));
				}
				if (position ==6) {
					startActivity(new Intent(content,XsgcActivity.class));
				}
				if (position==9) {//目标管理
					startActivity(new Intent(content,MbglActivity.class));
				}
			}
		});
	}
	
	/**
	 * The item count follows image.length, which is seven. image and title are read at the same
	 * position, so the two arrays must keep the same length and order.
	 */
	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return image.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled views keep their ViewHolder in the tag, so findViewById runs only when a
			// view is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.crm_grid_item, null);
				holder.crm_grid_item_image = (ImageView) convertView
						.findViewById(R.id.crm_grid_item_image);
				holder.crm_grid_item_text = (TextView) convertView
						.findViewById(R.id.crm_grid_item_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.crm_grid_item_image.setImageResource(image[position]);
			holder.crm_grid_item_text.setText(title[position]);
			return convertView;
		}
	}

	public class ViewHolder {
		ImageView crm_grid_item_image;
		TextView crm_grid_item_text;
	}
	
	/**
	 * Downloads the avatar and writes it to PHOTO_DIR/head.jpg as JPEG at quality 100. It returns
	 * "1" once head.jpg was written and null otherwise, and on null the header image is left
	 * unchanged.
	 */
	private class UpdateTextTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
		URL url;
		String data=null;
		try {
			url = new URL(params[0]);
			InputStream is = url.openStream();
			Drawable d;
			try {
				// The stream is closed in finally even when decoding throws.
				d = Drawable.createFromStream(is, "");
			} finally {
				is.close();
			}
			if (d != null) {
				// The cast expects the decoded drawable to be a BitmapDrawable; if decoding gives
				// null, the write is skipped.
				BitmapDrawable bd = (BitmapDrawable) d;
				Bitmap bm = bd.getBitmap();
				if (bm != null) {
					try {
						// The directory is created on the first download. An exception while
						// writing is caught below and leaves data null.
						if (!PHOTO_DIR.exists()) {
							PHOTO_DIR.mkdirs();// 创建照片的存储目录
						}
						FileOutputStream out = new FileOutputStream(
								PHOTO_DIR + "/head.jpg");
						try {
							bm.compress(Bitmap.CompressFormat.JPEG,
									100, out);
							out.flush();
						} finally {
							out.close();
						}
						// Set only after the stream is closed, so onPostExecute decodes a complete
						// file.
						data="1";
					} catch (Exception e) { 
						e.printStackTrace();
					} 
				}
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
			return data;
		}
		
		
	@Override
	protected void onPostExecute(String result) {
		if (result!=null) {
			Bitmap bitMap = BitmapFactory.decodeFile(PHOTO_DIR+"/head.jpg");
			crm_tx.setImageBitmap(bitMap);	
		}
		super.onPostExecute(result);
	}
}
}
