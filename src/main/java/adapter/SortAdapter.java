package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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

/**
 * Contact list with letter headers (the list must be sorted by sortLetters), in the rows of
 * R.layout.renyuan_item like RenyuanAdapter. With settype(true) it is an address book: a tap opens
 * a call/chat popup. Otherwise a tap selects: one contact with setdanxuan(true), else any number
 * through each model's type ("1" selected, "0" not). getdata() gives the selected names.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private final Context mContext;
	private final LayoutInflater inflater;
	private List<SortModel> list;
	private boolean danxuan = false;
	private boolean type = false;
	/** The single-choice pick, or null. */
	private SortModel selected;
	/** The contact the popup acts on. */
	private SortModel popModel;
	private PopupWindow pop;
	private final String webFolder;
	private final String appId;
	private final String huanx;
	private final String nouserid;

	public SortAdapter(Context context, List<SortModel> list, LayoutInflater inflater) {
		this.mContext = context;
		this.list = list;
		this.inflater = inflater;
		HashMap<String, String> company = SharePerefenceUtils.getBySp(context, "companydata", "webFolder", "appId");
		webFolder = company.get("webFolder");
		appId = company.get("appId");
		HashMap<String, String> user = SharePerefenceUtils.getBySp(context, "userdata", "huanx", "userId");
		huanx = user.get("huanx");
		nouserid = user.get("userId");
	}

	public void setdanxuan(boolean danxuan) {
		this.danxuan = danxuan;
	}

	public void settype(boolean type) {
		this.type = type;
	}

	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.renyuan_item, null);
			holder.tvTitle = (TextView) view.findViewById(R.id.title);
			holder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			holder.phone = (TextView) view.findViewById(R.id.phone);
			holder.bumen = (TextView) view.findViewById(R.id.bumen);
			holder.ll_constact = (LinearLayout) view.findViewById(R.id.ll_constact);
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.headimage = (ImageView) view.findViewById(R.id.headimage);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final SortModel model = list.get(position);
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(model.getSortLetters());
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.tvTitle.setText(model.getName());
		holder.phone.setText(model.getPhone());
		holder.bumen.setText(model.getGroupName());
		UILUtils.displayImagebx(webFolder + "AppPhoto/" + model.getUserid() + ".jpg", holder.headimage);

		if (type) {
			holder.icon.setVisibility(View.GONE);
			holder.ll_constact.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popModel = model;
					showPop(v);
				}
			});
		} else {
			holder.icon.setVisibility(View.VISIBLE);
			boolean chosen = danxuan ? model == selected : "1".equals(model.getType());
			holder.icon.setImageResource(chosen ? R.drawable.choose : R.drawable.unchoose);
			holder.ll_constact.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (danxuan) {
						selected = selected == model ? null : model;
					} else {
						model.setType("1".equals(model.getType()) ? "0" : "1");
					}
					notifyDataSetChanged();
				}
			});
		}
		return view;
	}

	/**
	 * The selected names: in multi mode joined by ",", e.g. "Ann,Bo"; in single mode the one
	 * name. "" when nothing is selected.
	 */
	public String getdata() {
		if (danxuan) {
			return selected == null ? "" : selected.getName();
		}
		StringBuilder names = new StringBuilder();
		for (SortModel model : list) {
			if ("1".equals(model.getType())) {
				if (names.length() > 0) {
					names.append(",");
				}
				names.append(model.getName());
			}
		}
		return names.toString();
	}

	/** The section of a row is the character of its sort letter, e.g. 'B'. */
	@Override
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/** The first row whose sort letter is the section, or -1 if none. */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	private void showPop(View anchor) {
		if (pop == null) {
			View view = inflater.inflate(R.layout.sortadapterpop, null);
			view.findViewById(R.id.sortpop_dh).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
					String phone = popModel.getPhone();
					if (phone == null || phone.equals("")) {
						ToastUtils.show(mContext, "该客户没有预留电话");
					} else {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
						mContext.startActivity(intent);
					}
				}
			});
			View chat = view.findViewById(R.id.sortpop_lt);
			if ("1".equals(huanx)) {
				chat.setVisibility(View.GONE);
				view.findViewById(R.id.sortpop_lt_xian).setVisibility(View.GONE);
			}
			chat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
					String userid = popModel.getUserid();
					if (userid != null && userid.equals(nouserid)) {
						ToastUtils.show(mContext, "不能和自己聊天");
					} else {
						Intent intent = new Intent(mContext, ChatActivity.class);
						intent.putExtra("userId", appId + "_" + userid);
						mContext.startActivity(intent);
					}
				}
			});
			view.findViewById(R.id.sortpop_qx).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
				}
			});
			pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
		}
		pop.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	private static final class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView phone;
		TextView bumen;
		LinearLayout ll_constact;
		ImageView icon;
		ImageView headimage;
	}
}
