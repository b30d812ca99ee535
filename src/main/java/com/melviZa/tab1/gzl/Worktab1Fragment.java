/*
 * Shows a list of workflow items for the signed-in user, fetched from a GetWorkFlowList endpoint
 * and filtered by the tab type passed to settype. initview reads the endpoint base URL and user
 * identifiers from shared preferences and wires up the pull-to-refresh list. onStart and onRefresh
 * call httpdata, which builds a filter string, posts it, parses the reply with Gson into
 * collection and tells the adapter to redraw. The adapter and the item-click handler both read
 * collection, so replacing that field is how new data reaches the screen, and tapping a row opens
 * WorkclxqActivity with that item's id.
 */
package com.melviZa.tab1.gzl;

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
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.workdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.SharePerefenceUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.listview.hListView;

public class Worktab1Fragment extends Fragment implements hListView.IXListViewListener {
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView hands back the cached inflate view, so it is detached from its old parent
        // here. A view that still has a parent cannot be added to a new container.
        ViewGroup parent = (ViewGroup) inflate.getParent();
        parent.removeView(inflate);
    }

    private LayoutInflater inflater;
    /**
     * Root view, created once on the first onCreateView and kept after the view is destroyed. A
     * non-null value means initview has already run.
     */
    private View inflate;
    private Context content;
    private hListView mListView;
    private Worklba1Adapter adapter;
    private ArrayList<workdata> collection = new ArrayList<workdata>();
    /**
     * id holds the stored jiamiid value and is sent as the userId request parameter, while userId
     * is the value written into the filter text.
     */
    private String id;
    /**
     * Tab selector read by httpdata: "1", "2" or anything else. It must be set through settype
     * before onStart, because httpdata calls equals on it.
     */
    private String type;
    private String userId;
    private String userRole;
    private String interfaceUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflate == null) {
            inflate = inflater.inflate(R.layout.fragment_worktab1, container, false);
            content = getActivity();
            this.inflater = inflater;
            initview();

        }
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, so coming back to this screen refreshes the list.
        httpdata(type);

    }

    public void settype(String type) {
        this.type = type;
    }

    public void httpdata(String ltype) {


        if (NetUtils.isNetConnected(content)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", id);
            // Type "1" keeps flows with Stop=0 and Status=1 that have a WorkFlow_Node row for
            // userId, or for a consigner whose WorkFlow_Consign entry names userId as Mandatary.
            if (ltype.equals("1")) {
                map.put("filter", "Stop=0 And (Status = 1) AND (Id IN (SELECT FlowId FROM WorkFlow_Node WHERE (UserId=" + userId + "Or UserId In (Select Consigner From WorkFlow_Consign Where (Type=FlowType Or FlowType=0) And Mandatary=" + userId + " And (StillInEffect=1 Or (getdate(){&GT}StartDate And getdate(){&LT}EndDate))))))");
            } else if (ltype.equals("2")) {
                // Type "2" keeps flows whose UserId is the current user.
                map.put("filter", "UserId=" + userId);
            } else {
                // Any other type depends on role: role "1" sees every flow with Status=2, and
                // other roles see flows where they appear in WorkFlow_Copy or WorkFlow_Process.
                if (userRole.equals("1")) {
                    map.put("filter", "Status=2");
                } else {
                    map.put("filter", "(Id In (Select FlowId From WorkFlow_Copy Where UserId=" + userId + ") Or Id In (Select FlowId From WorkFlow_Process Where UserId=" + userId + "))");
                }
            }
            // At most 100 rows are requested, and no later page is ever asked for.
            map.put("top", "100");

            HTTPUtils.postVolley(interfaceUrl + "/GetWorkFlowList", map, new VolleyListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    onLoad();
                    ToastUtils.show(content, "加载失败");
                }

                @Override
                public void onResponse(String s) {
                    // onLoad runs before parsing so the pull indicator stops even when the reply
                    // is empty.
                    onLoad();
                    if (s != null && !s.equals("")) {
                        // Strips the first 8 and last 3 characters before JSON parsing; for a
                        // 20-character reply this keeps characters 8 through 16. A reply shorter
                        // than 11 characters makes substring throw.
                        String substring = s.substring(8, s.length() - 3);
                        Log.e("hhhhhhhhh", s);
                        Gson gson = new Gson();
                        // The field is replaced, not filled. The adapter reads collection on each
                        // call, so notifyDataSetChanged picks up the new list.
                        collection = gson.fromJson(substring, new TypeToken<List<workdata>>() {
                        }.getType());
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            ToastUtils.show(content, "请连接网络");
            onLoad();
        }
    }

    private void initview() {
        // interfaceUrl comes from the companydata preferences, and every request path is appended
        // to it.
        interfaceUrl = (String) SharePerefenceUtils.getBySp(content, "companydata", "interfaceUrl", "DEVICE_ID", "webFolder").get("interfaceUrl");
        HashMap<String, String> bySp2 = SharePerefenceUtils.getBySp(content, "userdata", "jiamiid", "userId", "userRole");
        id = bySp2.get("jiamiid");
        userId = bySp2.get("userId");
        userRole = bySp2.get("userRole");
        mListView = (hListView) inflate.findViewById(R.id.worklba1_ListView1);
        // 设置是否能加载更多
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        adapter = new Worklba1Adapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions run one ahead of collection indexes, so position 1 maps to the
                // first item.
                workdata workdata = collection.get(position - 1);
                Intent intent = new Intent(content, WorkclxqActivity.class);
                intent.putExtra("id", workdata.getId());
                startActivity(intent);
            }
        });
    }


    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }


    private class Worklba1Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return collection.size();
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
            ViewHolder viewHolder = null;
            // Rows are inflated once and their TextViews cached in a ViewHolder tag; recycled rows
            // reuse those references.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.worktab1_listitem, null);
                viewHolder.worktab1_name = (TextView) convertView.findViewById(R.id.worktab1_name);
                viewHolder.worktab1_fqr = (TextView) convertView.findViewById(R.id.worktab1_fqr);
                viewHolder.worktab1_fqsj = (TextView) convertView.findViewById(R.id.worktab1_fqsj);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            workdata workdata = collection.get(position);
            viewHolder.worktab1_name.setText(workdata.getName());
            viewHolder.worktab1_fqr.setText(workdata.getCreateUser());
            viewHolder.worktab1_fqsj.setText(workdata.getCreateDate());
            return convertView;
        }
    }

    public class ViewHolder {
        TextView worktab1_name;
        TextView worktab1_fqr;
        TextView worktab1_fqsj;
        ImageView kehu_xz;
    }

    @Override
    public void onRefresh() {
        httpdata(type);
    }

    @Override
    public void onLoadMore() {
        // Only resets the indicators and fetches nothing, so pulling up leaves the list unchanged.
        onLoad();
    }
}
