/*
 * An adapter that lists SortModel contacts grouped by letter, showing a letter header on the first
 * row of each group. With xuanz "1", tapping a row stores its index in pos and opens a popup built
 * once in the constructor, which offers calling that contact, chatting with them, or cancelling.
 * Otherwise tapping toggles selection. In single-choice mode (danxuan) the selection is the index
 * pos. In multi-choice mode each model carries its own "1"/"0" type flag. getdata turns whichever
 * selection is active into the chosen names.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cynevo.melviZa.R;

import huanxin.ChatActivity;

import java.util.HashMap;
import java.util.List;

import login.city.SortModel;

import util.SharePerefenceUtils;
import util.ToastUtils;
import util.UILUtils;

public class RenyuanAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Held by reference, not copied, so changes the caller makes show up after
     * notifyDataSetChanged. updateListView swaps in a new list.
     */
    private List<SortModel> list = null;
    private Context mContext;
    private PopupWindow pop;
    /**
     * The last tapped row. In popup mode it is the row the popup acts on; in single-choice mode it
     * is the chosen row, and list.size() means none. It starts at 0, so the first row counts as
     * chosen until changed.
     */
    private int pos;
    /**
     * true makes selection single-choice through pos. false makes it multi-choice, stored in each
     * model's type.
     */
    private boolean danxuan = false;
    private boolean type = false;
    /**
     * A stored value of "1" hides the chat entry and its divider in the popup.
     */
    private String huanx;
    /**
     * The current user's id, used to refuse a chat with oneself.
     */
    private String nouserid;
    private String appId;

    private String webFolder;

    /**
     * "1" switches rows to popup mode with no selection icon. null or any other value gives
     * selection mode.
     */
    private String xuanz;

    private LayoutInflater Inflater;

    public RenyuanAdapter(Context mContext, List<SortModel> list, LayoutInflater Inflater, String xuanz) {
        this.mContext = mContext;
        this.list = list;
        this.Inflater = Inflater;

        HashMap<String, String> mMP = SharePerefenceUtils.getBySp(mContext, "companydata", "webFolder", "appId");
        webFolder = mMP.get("webFolder");
        appId = mMP.get("appId");

        HashMap<String, String> mMPU = SharePerefenceUtils.getBySp(mContext, "userdata", "huanx", "userId");
        huanx = mMPU.get("huanx");
        nouserid = mMPU.get("userId");

        this.xuanz = xuanz;

        // Must follow the preference reads, because pop() reads huanx and uses Inflater.
        pop();
    }


    /**
     * Does not refresh the list. Rows redraw with the new mode on the next bind.
     */
    public void setdanxuan(boolean danxuan) {

        this.danxuan = danxuan;
    }

    public void settype(boolean type) {

        this.type = type;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        final SortModel mContent = list.get(position);
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.renyuan_item, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.phone = (TextView) view.findViewById(R.id.phone);
            viewHolder.bumen = (TextView) view.findViewById(R.id.bumen);
            viewHolder.ll_constact = (LinearLayout) view.findViewById(R.id.ll_constact);
            viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
            viewHolder.headimage = (ImageView) view.findViewById(R.id.headimage);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // A row shows its header only if it is the first row whose uppercased sort letter matches
        // its own. For sort letters "A", "A", "B", rows 0 and 2 show headers.
        int section = getSectionForPosition(position);

        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }


        SortModel mSortModel = list.get(position);
        viewHolder.tvTitle.setText(mSortModel.getName());

        String userid = mSortModel.getUserid();

        String webUrl = webFolder + "AppPhoto/" + userid + ".jpg";
        UILUtils.displayImagebx(webUrl, viewHolder.headimage);

        viewHolder.phone.setText(mSortModel.getPhone());
        viewHolder.bumen.setText(mSortModel.getGroupName());

        // Popup mode: the tap records this row in pos, which the popup buttons then read.
        if (xuanz != null && xuanz.equals("1")) {
            viewHolder.ll_constact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pop.showAtLocation(view, Gravity.CENTER, 0, 0);

                    pos = position;
                }
            });

            viewHolder.icon.setVisibility(View.GONE);
        } else {
            // Single choice: only the row at pos shows the checked icon.
            if (danxuan) {
                if (pos == position) {
                    viewHolder.icon.setImageResource(R.drawable.choose);
                } else {
                    viewHolder.icon.setImageResource(R.drawable.unchoose);
                }
            } else {
                SortModel mSM = list.get(position);

                String type = mSM.getType();

                if (type.equals("1")) {
                    viewHolder.icon.setImageResource(R.drawable.choose);
                } else {
                    viewHolder.icon.setImageResource(R.drawable.unchoose);
                }
            }


            // Set on every bind so a recycled row's listener captures this row's position.
            viewHolder.ll_constact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (danxuan) {
                        if (pos == position) {
                            // Tapping the chosen row again sets pos to list.size(), which matches
                            // no row and clears the choice.
                            pos = list.size();
                        } else {
                            pos = position;
                        }
                    } else {
                        SortModel mSM = list.get(position);

                        String type = mSM.getType();

                        if (type.equals("1")) {
                            // Flips the flag on the model itself, so the selection lives in the
                            // list data and survives rebinding.
                            mSM.setType("0");
                        } else {
                            mSM.setType("1");
                        }
                    }

                    // Rebinds every row so a previously checked row also redraws.
                    notifyDataSetChanged();
                }
            });
        }

        return view;
    }

    /**
     * In multi-choice mode it joins the names of rows flagged "1" with commas and drops the
     * trailing comma, so Ann and Bob give "Ann,Bob". It returns "" when none are flagged. In
     * single-choice mode it returns the name at pos, or "" when pos is list.size().
     */
    public String getdata() {
        if (!danxuan) {
            StringBuffer mSB = new StringBuffer();

            for (int i = 0; i < list.size(); i++) {
                SortModel mSM = list.get(i);

                String type = mSM.getType();

                if (type.equals("1")) {
                    String data = mSM.getName();

                    mSB.append(data + ",");
                }
            }

            String data = mSB.toString();

            if (!data.equals("") && data != null) {
                return data.substring(0, data.length() - 1);
            } else {
                return "";
            }
        } else {
            String data = "";

            if (pos < list.size()) {
                SortModel mSM = list.get(pos);

                data = mSM.getName();
            }

            return data;
        }
    }


    final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        TextView phone;
        TextView bumen;

        LinearLayout ll_constact;

        ImageView icon;
        ImageView headimage;
    }


    /**
     * Returns the character code of the first sort letter as it is stored, without case change.
     */
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * Linear scan from the top. Returns -1 when no row's uppercased first letter equals section.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Takes the first character after trimming, uppercased, and returns "#" for anything outside
     * A-Z. For example, " zoe" gives "Z" and "9x" gives "#".
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        // No section labels are supplied. The letter headers come only from getView.
        return null;
    }

    private void pop() {
        View mView = Inflater.inflate(R.layout.sortadapterpop, null);
        // The call button uses the row stored in pos. A null or empty phone shows a toast instead.
        // ACTION_CALL dials directly and needs the call-phone permission.
        mView.findViewById(R.id.sortpop_dh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();

                SortModel mContent = list.get(pos);
                //拨打电话号码
                String phone = mContent.getPhone();

                Log.e("phone11111111", String.valueOf(phone));

                if (phone == null || phone.equals("")) {
                    ToastUtils.show(mContext, "该客户没有预留电话");
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phone));
                    mContext.startActivity(intent);
                }
            }
        });

        View sortpop_lt = mView.findViewById(R.id.sortpop_lt);
        View sortpop_lt_xian = mView.findViewById(R.id.sortpop_lt_xian);

        // Chat is hidden for this adapter's lifetime, because the popup is built only once.
        if (huanx.equals("1")) {
            sortpop_lt.setVisibility(View.GONE);
            sortpop_lt_xian.setVisibility(View.GONE);
        }

        sortpop_lt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();

                // Like the call button, it acts on the row stored in pos when the popup was
                // opened.
                SortModel mContent = list.get(pos);

                String userid = mContent.getUserid();

                // Chat is refused when the row is the current user. Otherwise the chat id is
                // appId + "_" + userid, e.g. "7_15".
                boolean data = userid.equals(nouserid);
                if (data) {
                    ToastUtils.show(mContext, "不能和自己聊天");
                } else {
                    Intent mIntent = new Intent(mContext, ChatActivity.class);
                    mIntent.putExtra("userId", appId + "_" + userid);

                    mContext.startActivity(mIntent);
                }
            }
        });
        mView.findViewById(R.id.sortpop_qx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        // The popup is focusable and sized to its content. It is built here and only shown later,
        // by row taps in popup mode.
        pop = new PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
    }
}
