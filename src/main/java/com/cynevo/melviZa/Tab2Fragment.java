/*
 * Shows a tab whose text changes to a chat error message when settitle("1") was called before the
 * view was first built, because title is read only once. The inflated view is kept and reused
 * whenever the fragment's view is recreated.
 */
package com.cynevo.melviZa;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Tab2Fragment extends Fragment {
	private Context content;
	private String title = "";
	private View inflate;
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the cached view from its old parent so that onCreateView can return the same
		// instance into a new container.
		ViewGroup parent = (ViewGroup) inflate.getParent();
		parent.removeView(inflate);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.fragment_tab2, container, false);
			content = getActivity();
			initview();
		}
		return inflate;

	}

	private void initview() {
		TextView tab2_textView1 = (TextView) inflate.findViewById(R.id.tab2_textView1);
		if(title.equals("1")){
			tab2_textView1.setText("聊天功能异常，请尝试重新登录。");
		}
	}

	public void settitle(String title) {
		this.title = title;
	}

}
