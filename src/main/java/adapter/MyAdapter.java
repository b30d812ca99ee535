/*
 * An adapter that lists department and contact rows from its own copy of the data. Rows tagged
 * "lxr" show a photo built from the stored webFolder and hide their count; other rows show the
 * logo and a count. In mode "1" the count text comes from shul. Only setdata fills shul: it posts
 * a pass that counts child departments in zList by parent id, and when a department has none it
 * counts contacts parsed from the lxrdata JSON by group id. In any other mode the count is the
 * item's own sub count. The constructor leaves every count blank, so mode "1" counts appear only
 * after setdata.
 */
package adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynevo.melviZa.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.bumendata;
import data.lxrdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import util.SharePerefenceUtils;
import util.UILUtils;

public class MyAdapter extends BaseAdapter {

    /**
     * Rows shown by position. shul is indexed the same way, so the two lists must keep equal
     * length.
     */
    List<bumendata> copyUserList;
    /**
     * Full department list, used only to count children by parent id. Only setdata fills it, and
     * only in mode "1".
     */
    List<bumendata> zList = new ArrayList<bumendata>();

    /**
     * JSON array of contacts. The counting pass parses it again for every department that has no
     * child departments.
     */
    private String lxrdata;

    private List<lxrdata> collection = new ArrayList<lxrdata>();

    private Handler handler = new Handler();

    private String type = "";

    /**
     * Count text per row, parallel to copyUserList. It holds "" until the counting pass sets it.
     */
    private ArrayList<String> shul = new ArrayList<String>();

    private HashMap<String, String> renshu = new HashMap<>();

    private String webFolder;

    private LayoutInflater layoutInflater;

    public MyAdapter(Context context, List<bumendata> data, List<bumendata> zList, String lxr, String type) {
        // Base of photo URLs, read from the "companydata" preferences.
        webFolder = (String) SharePerefenceUtils.getBySp(context, "companydata", "webFolder").get("webFolder");

        copyUserList = new ArrayList<bumendata>();
        copyUserList.addAll(data);
        // One blank per row, so shul.get(position) in getView stays in range before any counting.
        for (int j = 0; j < copyUserList.size(); j++) {
            shul.add("");
        }

        this.lxrdata = lxr;

        this.type = type;

        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return copyUserList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are read straight from copyUserList. No item object or stable id is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses the holder stored in its tag and skips inflation and lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.my_listitem, null);
            holder.kehu_userimage = (ImageView) convertView.findViewById(R.id.kehu_userimage);
            holder.my_text = (TextView) convertView.findViewById(R.id.my_text);
            holder.my_sl = (TextView) convertView.findViewById(R.id.my_sl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bumendata mContent = copyUserList.get(position);

        // A per-row tag, separate from the adapter-wide type field. The value "lxr" marks a
        // contact row.
        String type = mContent.getTag();

        // In mode "1" the count comes from shul, filled by setdata's posted pass. In other modes
        // it comes from the item itself.
        if (this.type.equals("1")) {
            String sl = shul.get(position);
            holder.my_sl.setText(sl);
        } else {
            holder.my_sl.setText(mContent.getSubCount());
        }

        if (type.equals("lxr")) {
            // For example, id "42" gives webFolder + "AppPhoto/42.jpg".
            String url = webFolder + "AppPhoto/" + mContent.getId() + ".jpg";
            UILUtils.displayImagebx(url, holder.kehu_userimage);
            holder.my_sl.setVisibility(View.GONE);
            Log.e("dddddddlxr", mContent.toString());
            Log.e("dddddddlxr", position + "kkkkkkk");
        } else {
            Log.e("ddddddd", position + "kkkkkkk");
            Log.e("ddddddd", mContent.toString());
            UILUtils.displayImagebumen("", holder.kehu_userimage);
            // Department rows always end with the fixed logo drawable and a visible count.
            holder.kehu_userimage.setImageResource(R.drawable.logo);
            holder.my_sl.setVisibility(View.VISIBLE);
        }

        holder.my_text.setText(mContent.getName());

        return convertView;
    }

    /**
     * Replaces rows, contacts JSON and mode, then resets every count to blank. In mode "1" it also
     * copies the department list and queues the counting pass.
     */
    public void setdata(List<bumendata> data, List<bumendata> zList, String lxrdata, String type) {
        copyUserList.clear();
        copyUserList.addAll(data);

        this.lxrdata = lxrdata;

        this.type = type;

        this.notifyDataSetChanged();

        // Rebuilt after the rows change, so each new position has a blank count.
        shul.clear();
        for (int j = 0; j < copyUserList.size(); j++) {
            shul.add("");
        }


        // Cleared on every call so departments from an earlier call are never counted. Only mode
        // "1" refills it.
        this.zList.clear();


        //赋值数量
        if (type.equals("1")) {
            this.zList.addAll(zList);

            Log.e("sadssssssssssssssssssssss", shul.toString() + "111");

            // Posted with no delay on the Handler made when the adapter was built, so the counting
            // runs on that thread's queue after setdata returns.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // For each row, children in zList whose parentId equals the row id are counted
                    // first. For example, if two departments have parentId "5", row "5" shows "2".
                    // If none do, and three contacts have groupId "5", it shows "3".
                    for (int j = 0; j < copyUserList.size(); j++) {
                        bumendata mData = copyUserList.get(j);
                        //被点击的部门id
                        String bmid = mData.getId();
                        //部门的所有子部门长度
                        int b1 = 0;
                        //所有的子部门
                        for (int i = 0; i < MyAdapter.this.zList.size(); i++) {
                            bumendata mOData = MyAdapter.this.zList.get(i);

                            String bmpidid = mOData.getParentId();
                            //比较是否是被点击部门的子部门是的话加1
                            if (bmpidid.equals(bmid)) {
                                b1++;
                            }
                        }

                        //如果不存在子部门则比较联系人集合
                        if (b1 == 0) {
                            Gson gson = new Gson();
                            collection = gson.fromJson(MyAdapter.this.lxrdata, new TypeToken<List<lxrdata>>() {
                            }.getType());
                            //看看此部门有几个成员
                            int b = 0;
                            for (int i = 0; i < collection.size(); i++) {
                                lxrdata mOData = collection.get(i);
                                //联系人的所在部门id
                                String gookid = mOData.getGroupId();

                                if (gookid.equals(bmid)) {
                                    b++;
                                }
                            }

                            shul.set(j, b + "");
                        } else {

                            shul.set(j, b1 + "");
                        }

                        Log.e("sads3333333333333333", shul.toString() + "111");
                        // Refreshes after each row so counts appear as they are computed.
                        notifyDataSetChanged();
                    }
                }
            }, 0);
        }

    }

    private class ViewHolder {
        ImageView kehu_userimage;
        TextView my_text;
        TextView my_sl;
    }
}
