/*
 * An adapter that shows gzldata names in a popup list, with the row at pos drawn highlighted and
 * every other row plain. pos starts at 0, so the first row is highlighted until setdata moves it.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynevo.melviZa.R;

import data.gzldata;

import java.util.ArrayList;
import java.util.List;

public class PopupAdapter extends BaseAdapter {
    /**
     * Filled once from the constructor's list. No method replaces it later.
     */
    List<gzldata> copyUserList = new ArrayList<>();
    Context context;
    /**
     * Index of the highlighted row, defaulting to 0.
     */
    private int pos;

    private LayoutInflater layoutInflater;

    public PopupAdapter(Context context, List<gzldata> data) {
        copyUserList.addAll(data);

        this.context = context;

        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return copyUserList.size();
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
        ViewHolderpop holder;
        if (convertView == null) {
            holder = new ViewHolderpop();
            convertView = layoutInflater.inflate(R.layout.popupadapter_item, null);
            holder.popupadapter_item_text = (TextView) convertView.findViewById(R.id.popupadapter_item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderpop) convertView.getTag();
        }

        // Both branches set colours on every bind, because a recycled view keeps whatever style it
        // had before.
        if (pos == position) {
            holder.popupadapter_item_text.setBackgroundColor(context.getResources().getColor(R.color.cheng));
            holder.popupadapter_item_text.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.popupadapter_item_text.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_black));
            holder.popupadapter_item_text.setTextColor(context.getResources().getColor(R.color.shen_gray));
        }

        gzldata mContent = copyUserList.get(position);

        holder.popupadapter_item_text.setText(mContent.getName());

        return convertView;
    }

    /**
     * Moves the highlight and rebinds all rows. A pos outside 0..count-1 leaves no row
     * highlighted.
     */
    public void setdata(int pos) {
        this.pos = pos;

        notifyDataSetChanged();
    }

    public class ViewHolderpop {
        public TextView popupadapter_item_text;
    }
}
