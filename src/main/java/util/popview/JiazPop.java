/*
 * Loading indicator popup: a full-width, wrap-height, transparent window that shows the jzz_zhong
 * layout centered over the anchor view given to the constructor. The constructor sets the inflater
 * before calling init(), which needs it to inflate the content. show() and dismiss() share the
 * wanted flag, which the posted display task reads when it runs.
 */
package util.popview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.cynevo.melviZa.R;

/**
 * 加载中 
 */
public class JiazPop extends PopupWindow {
	private Context mContext;
	private LayoutInflater inflater;
	private View view;
	/**
	 * True between show() and dismiss(); read when the posted task runs, so whichever of the two
	 * calls came last decides.
	 */
	private boolean wanted;

	public JiazPop(Context paramContext, View view) {
		super(paramContext);
		mContext = paramContext;
		this.view = view;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 初始化
		init();
	}

	public void init() {
		// 获得一个PopupWindow，并设置所要呈现的View
		View localView = inflater.inflate(R.layout.jzz_zhong, null);
		// 设置窗口的内容View
		setContentView(localView);
		// PopupWindow宽度
		setWidth(WindowManager.LayoutParams.FILL_PARENT);
		// PopupWindow高度
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// PopupWindow背景,透明
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// PopupWindow获取焦点
		setFocusable(true);
		// 设置该PopupWindow点击外部（window内）可以Dismiss.
		setOutsideTouchable(true);
	};

	public void show() {
		wanted = true;
		// The show is queued on the anchor rather than done now, so it runs after the current UI
		// work finishes.
		view.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (wanted) {
					showAtLocation(view, Gravity.CENTER, 0, 0);
				}
			}
		}, 0);
	}

	/** A dismiss that comes before the posted show (a reply faster than the first frame) cancels it. */
	@Override
	public void dismiss() {
		wanted = false;
		super.dismiss();
	}
}
