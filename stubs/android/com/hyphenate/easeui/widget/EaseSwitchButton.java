// Stand-in for the Hyphenate EaseUI kit: an on/off switch, two stacked tracks of which one shows.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class EaseSwitchButton extends FrameLayout {
	private final View on;
	private final View off;

	public EaseSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		float dp = context.getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (44 * dp));
		setMinimumHeight((int) (24 * dp));
		on = track(context, 0xff4cd964, 12 * dp);
		off = track(context, 0xffcccccc, 12 * dp);
		addView(on, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(off, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// This stub always starts closed and ignores the layout attributes, from which the kit's
		// own button reads its starting state and images.
		closeSwitch();
	}

	private static View track(Context context, int color, float radius) {
		GradientDrawable g = new GradientDrawable();
		g.setColor(color);
		g.setCornerRadius(radius);
		View v = new View(context);
		v.setBackground(g);
		return v;
	}

	public void openSwitch() {
		on.setVisibility(VISIBLE);
		off.setVisibility(INVISIBLE);
	}

	public void closeSwitch() {
		on.setVisibility(INVISIBLE);
		off.setVisibility(VISIBLE);
	}
}
