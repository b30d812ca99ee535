/*
 * Toast-like popup showing the ts_zhong layout at full width and content height, transparent,
 * focusable and dismissed by outside touches, centered on the anchor passed in. The constructor
 * must set the inflater before init() inflates the content.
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
 * 土司
 */
public class TsPop extends PopupWindow{
	
	private Context mContext;
	private LayoutInflater inflater;
	private View view;

	public TsPop(Context paramContext, View view) {
		super(paramContext);
		mContext = paramContext;
		this.view = view;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 初始化
		init();
	}
	
	public void init() {
		// 获得一个PopupWindow，并设置所要呈现的View
		View localView = inflater.inflate(R.layout.ts_zhong, null);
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
		// Display is posted to the anchor's queue; with no cancel flag, a dismiss() that comes
		// before the posted task runs does not stop the popup from appearing.
		view.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				showAtLocation(view, Gravity.CENTER, 0, 0);
			}
		}, 0);
	}

}
