/*
 * Lets the user pick an order from a searchable list and returns the choice to the calling
 * activity. onCreate shows the JiazPop overlay and loads the first 20 orders. The search button,
 * pull-to-refresh and load-more each call httporder with a Title filter built from the text box
 * and a row limit. httporder posts to GetOrderList, replaces collectionorder with the parsed reply
 * and redraws, dismissing the overlay and stopping the list indicators on every outcome. Tapping a
 * row finishes the activity with result code 2 and the order's title and id.
 */
package com.melviZa.tab1.gzl;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.orderdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.listview.hListView;
import util.popview.JiazPop;

public class WorkxqorderActivity extends BaseActivity implements View.OnClickListener, hListView.IXListViewListener {
    private hListView order_listview;
    private TyAdapter tyAdapter;
    private EditText order_tj;
    private JiazPop jiazPop;
    /**
     * Each successful response replaces this list wholesale. TyAdapter and the click handler read
     * it through the field, so they always see the latest list.
     */
    private ArrayList<orderdata> collectionorder = new ArrayList<orderdata>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workxqorder);
        inittitlebar();
        initview();
        // The overlay is anchored to the list view, so it must be created after initview has
        // assigned order_listview.
        jiazPop = new JiazPop(this, order_listview);
        if (this != null && !this.isFinishing()) {
            jiazPop.show();
        }
        // An empty filter means no title restriction, and "20" caps the first load at 20 rows.
        httporder("", "20");
    }

    private void initview() {
        order_listview = (hListView) findViewById(R.id.order_listview);
        order_listview.setPullLoadEnable(true);
        order_listview.setXListViewListener(this);
        tyAdapter = new TyAdapter();
        order_listview.setAdapter(tyAdapter);

        order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions run one ahead of collectionorder indexes, so position 1 selects
                // element 0.
                orderdata orderdata = collectionorder.get(position - 1);
                Intent intent = new Intent();
                intent.putExtra("xzkh", orderdata.getTitle());
                intent.putExtra("xzkhid", orderdata.getId());
                // The caller receives result code 2 with the title under xzkh and the id under
                // xzkhid.
                setResult(2, intent);
                finish();
            }
        });
        TextView order_ss = (TextView) findViewById(R.id.order_ss);
        order_ss.setOnClickListener(this);
        order_tj = (EditText) findViewById(R.id.order_tj);

    }

    private void inittitlebar() {
        findViewById(R.id.titlebar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.titlebar_title)).setText("订单选择");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back:
                finish();
                break;
            case R.id.order_ss:
                String sstj = order_tj.getText().toString();

                // A blank search reloads the unfiltered first 20 rows.
                if (sstj.equals("")) {
                    httporder("", 20 + "");
                } else {
                    // Single quotes are doubled so the text stays inside the quoted pattern;
                    // typing O'Neil gives Title Like '%O''Neil%'.
                    String replace = sstj.replace("'", "''");
                    String filter = "Title Like '%" + replace + "%'";
                    httporder(filter, 20 + "");
                    Log.e("ssssssssssss", filter);
                }
                break;
        }
    }

    //订单列表
    private void httporder(String filter, String top) {

        if (NetUtils.isNetConnected(this)) {
            Map<String, String> map = new HashMap<String, String>();
            // filter, sort and top are sent as plain strings, with top being the row count as
            // text, such as "40".
            map.put("filter", filter);
            map.put("sort", "");
            map.put("userId", userid);
            map.put("top", top);
            HTTPUtils.postVolley(interfaceUrl + "/GetOrderList", map, new VolleyListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // dismiss is skipped once the activity is finishing; the toast and onLoad
                    // still run.
                    if (WorkxqorderActivity.this != null && !WorkxqorderActivity.this.isFinishing()) {
                        jiazPop.dismiss();
                    }
                    ToastUtils.show(WorkxqorderActivity.this, "加载失败");
                    onLoad();
                }

                @Override
                public void onResponse(String response) {
                    if (WorkxqorderActivity.this != null && !WorkxqorderActivity.this.isFinishing()) {
                        jiazPop.dismiss();
                    }
                    if (response != null && !response.equals("")) {
                        // Drops 8 characters from the front and 3 from the end, then Gson parses
                        // the rest as a list of orderdata.
                        String substring = response.substring(8, response.length() - 3);
                        Log.e("vvvvvvvvvvvvvvvv", substring);
                        Gson gson = new Gson();
                        collectionorder = gson.fromJson(substring, new TypeToken<List<orderdata>>() {
                        }.getType());
                        tyAdapter.notifyDataSetChanged();
                    }
                    // onLoad runs after the adapter update here and in both other branches, so the
                    // pull indicators always stop.
                    onLoad();
                }
            });
        } else {
            // Without a network no request is made, but the overlay and the indicators are still
            // cleared.
            if (this != null && !this.isFinishing()) {
                jiazPop.dismiss();
            }
            ToastUtils.show(this, "请连接网络");
            onLoad();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.workxqorder, menu);
        return true;
    }

    private class TyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return collectionorder.size();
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
            ViewHolder hr = null;
            if (convertView == null) {
                hr = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.workxqorder_listitem, null);
                hr.city_listitem_name = (TextView) convertView.findViewById(R.id.city_listitem_name);
                hr.city_listitem_gs = (TextView) convertView.findViewById(R.id.city_listitem_gs);
                convertView.setTag(hr);
            } else {
                hr = (ViewHolder) convertView.getTag();
            }
            orderdata orderdata = collectionorder.get(position);
            hr.city_listitem_name.setText(orderdata.getTitle());
            hr.city_listitem_gs.setText(orderdata.getCustomerName());
            return convertView;
        }

        private class ViewHolder {
            TextView city_listitem_name;
            TextView city_listitem_gs;
        }
    }

    /**
     * Called after every request outcome; stops both the header and footer animations and sets the
     * refresh label.
     */
    private void onLoad() {
        order_listview.stopRefresh();
        order_listview.stopLoadMore();
        order_listview.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // Repeats the search logic of the order_ss click, so a refresh keeps the current search
        // text.
        String sstj = order_tj.getText().toString();
        if (sstj.equals("")) {
            httporder("", 20 + "");
        } else {
            String replace = sstj.replace("'", "''");
            String filter = "Title Like '%" + replace + "%'";
            httporder(filter, 20 + "");
            Log.e("ssssssssssss", filter);
        }
    }

    @Override
    public void onLoadMore() {
        // Load more re-requests the whole list with a larger cap instead of a next page. With 20
        // rows loaded, top becomes "40" and the response replaces all rows.
        int size = collectionorder.size();
        String sstj = order_tj.getText().toString();
        if (sstj.equals("")) {
            httporder("", size + 20 + "");
        } else {
            String replace = sstj.replace("'", "''");
            String filter = "Title Like '%" + replace + "%'";
            httporder(filter, size + 20 + "");
            Log.e("ssssssssssss", filter);
        }
    }
}
