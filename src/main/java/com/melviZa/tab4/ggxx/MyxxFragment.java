/*
 * Shows the stored user's messages in a ListView and refetches them from the server's
 * GetMessageList endpoint each time the fragment starts or setshuax is called. onCreateView
 * inflates the layout once and keeps it, so the same view, list and adapter are reused. initview
 * reads the server address, web folder and user id from shared preferences, and onStart runs after
 * that, so they are set before any request. Each response is trimmed, parsed by Gson into the
 * shared collection, and drawn by the inner adapter. Tapping a row opens MyxxxqActivity with that
 * message's id.
 */
package com.melviZa.tab4.ggxx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.myxxdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.SharePerefenceUtils;
import util.ToastUtils;
import util.UILUtils;
import util.VolleyListener;

public class MyxxFragment extends Fragment{
	/**
	 * Set to the hosting activity on first inflation and used as the Context for preferences,
	 * network checks, toasts and the detail intent.
	 */
	private Context content;
	private ListView mListView;
	private kehuAdapter adapter;
	/**
	 * Read directly by the adapter and the click handler, and replaced as a whole by each parsed
	 * response rather than appended to.
	 */
	private ArrayList<myxxdata> collection=new ArrayList<>();
	private View inflate;
	private LayoutInflater inflater;
	/**
	 * Sent as the isRead request parameter; settype must be called before onStart for the value to
	 * be included.
	 */
	private String id;
	private String userid;
	private String interfaceUrl;
	private String webFolder;
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached view is returned again by onCreateView, so it is detached from its old parent
		// here and can be added to the next container.
		ViewGroup parent = (ViewGroup) inflate.getParent();
		parent.removeView(inflate);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating only when the view is null means initview and its listeners run once for the
		// life of the fragment.
		if (inflate==null) {
			inflate=inflater.inflate(R.layout.fragment_myxx, container,false);
			content=getActivity();
			this.inflater=inflater;
			initview();
		}
		return inflate;
	}
	public void settype(String id){
	  this.id=id;
	}
	@SuppressWarnings("unchecked")
	private void initview() {
		HashMap<String, String> datas = SharePerefenceUtils.getBySp(content, "companydata", "interfaceUrl","webFolder");
		interfaceUrl=datas.get("interfaceUrl");
		webFolder=datas.get("webFolder");
		HashMap<String, String> hashMap = SharePerefenceUtils.getBySp(content, "userdata", "jiamiid");
		userid=hashMap.get("jiamiid");
		mListView = (ListView) inflate.findViewById(R.id.myxx_hListView1);
		adapter = new kehuAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the clicked row position, which is also the index into collection
				// because the adapter maps positions one to one.
				myxxdata entity = collection.get(arg2);
				Intent intent=new Intent(content, MyxxxqActivity.class);
				intent.putExtra("id", entity.getId());
				startActivity(intent);
			}
		});
	}
	@Override
	public void onStart() {
		// Fetching on every start means that returning from the detail screen reloads the list.
		httpdata();
		super.onStart();
	}
	@SuppressWarnings("unchecked")
	private void httpdata() {
		if (NetUtils.isNetConnected(content)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("isRead", id);
			HTTPUtils.postVolley(interfaceUrl+"/GetMessageList", map, new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					ToastUtils.show(content, "获取消息失败");
				}
				@Override
				public void onResponse(String arg0) {
					if (arg0==null||arg0.equals("")) {
					}else {
						// strip the wrapper around the JSON array
						int start=8;
						// For a 20-character response, start is 8 and end is 17, so characters 8
						// through 16 are kept and passed to Gson.
						int end=arg0.length()-3;
						String substring = arg0.substring(start, end);
						Log.e("hhhhhhhhhhhh", arg0);
						Gson son=new Gson();
						// Replacing the list is enough for the adapter, because it reads the
						// fragment's field on each call; notifyDataSetChanged then redraws the
						// rows.
						collection = son.fromJson(substring, new TypeToken<List<myxxdata>>(){}.getType());
						adapter.notifyDataSetChanged();
					}
				}
			});
		}else{
			ToastUtils.show(content, "请连接网络");
			}
		
	}
	/**
	 * Lets outside code reload the list through the same request path that onStart uses.
	 */
	public void setshuax(){
		httpdata();
	}
	/**
	 * Draws one row per entry in collection; getItem and getItemId are not consulted by the click
	 * handler, which indexes collection itself.
	 */
	private class kehuAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return collection.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup viewgroup) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder in the tag, which skips the
			// findViewById lookups; a new row is inflated and gets a holder attached.
			if (v == null) {
				holder = new ViewHolder();
				v = inflater.inflate(R.layout.myxx_listitem, null);
				holder.kehu_name = (TextView) v.findViewById(R.id.kehu_name);
				holder.kehu_count = (TextView) v.findViewById(R.id.kehu_count);
				holder.myxx_image=(ImageView) v.findViewById(R.id.myxx_image);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			myxxdata entity = collection.get(position);
			// The photo URL comes from the sender field, so a sender of 42 gives webFolder
			// followed by AppPhoto/42.jpg.
			String myurl=webFolder+"AppPhoto/"+entity.getSender()+".jpg";
			UILUtils.displayImagebx(myurl, holder.myxx_image);
			holder.kehu_name.setText(entity.getDate());
			holder.kehu_count.setText(entity.getMessage());
			return v;
		}
	}
	private class ViewHolder {
		TextView kehu_name;
		TextView kehu_count;
		ImageView myxx_image;
	}
}
