/*
 * Builds full-screen loading popups from layouts. jiaz() returns a new popup with a started
 * spinner and the given text plus "..." and keeps no reference to it. jzz() builds the shared
 * popup held in the static fields jzz, jzts and view, which settitle(), show() and down() then
 * use, so jzz() must be called before any of them. show() and down() both work by posting to the
 * stored anchor view.
 */
package util.popview;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynevo.melviZa.R;

import util.view.WhorlView;

/**
 * 描述：带旋转圆圈的PopupWindow
 * 
 */
public final class PopUtils {
	/** 加载中界面弹框 */
	public static PopupWindow jzz;
	private static TextView jzts;
	private static Activity context;
	private static View view;
	/**
	 * 加载中
	 * 
	 * @param context
	 * @param text
	 *            加载中状态显示的提示语
	 * @return
	 */
	public static PopupWindow jiaz(Activity context, String text) {
		View viewpop = context.getLayoutInflater()
				.inflate(R.layout.jiaz_zhong, null);
		WhorlView whorlView_ball1 = (WhorlView) viewpop
				.findViewById(R.id.whorlView1);
		whorlView_ball1.start();
		TextView ts = (TextView) viewpop.findViewById(R.id.jzts);
		ts.setText(text + "...");
		PopupWindow popupWindow = new PopupWindow(viewpop,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, false);
		popupWindow.setFocusable(true);
		return popupWindow;
	}

	/**
	 * 加载中
	 * 
	 * @param context
	 * @param text
	 * @param view
	 *            弹框显示所依附的View
	 * @return
	 */
	public static PopupWindow jzz(Activity context, String text, View view) {
		PopUtils.view = view;
		View viewpop = context.getLayoutInflater().inflate(
				R.layout.jzz_zhong, null);
		jzts = (TextView) viewpop.findViewById(R.id.jzts);
		// The text argument is not used here; the label starts with a fixed default and settitle()
		// changes it.
		jzts.setText("正在加载...");
		jzz = new PopupWindow(viewpop,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, false);
		jzz.setBackgroundDrawable(new BitmapDrawable());
		jzz.setFocusable(false);
		jzz.setOutsideTouchable(true);
		return jzz;
	}

	/**
	 * 设置提示语
	 * 
	 * @param string
	 */
	public static void settitle(String string) {
		jzts.setText(string);
	}

	public static void show() {
		view.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Dismissing first means each show() call starts from a hidden popup before
				// showing it centered on the stored anchor.
				jzz.dismiss();
				jzz.showAtLocation(view, Gravity.CENTER, 0, 0);
			}
		}, 0);
	}

	public static void down() {
		if (jzz != null) {
			jzz.dismiss();
			// The second dismiss 500 ms later also removes a popup whose posted show() task ran
			// after the first dismiss.
			view.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (jzz != null) {
						jzz.dismiss();
					}
				}
			}, 500);
		}
	}
}
