/*
 * Builds form rows in code. Each public row method creates a horizontal LinearLayout holding a
 * label that ends in a colon, adds it to the given parent ViewGroup and returns it. addedittext
 * makes the bordered gray EditText that addnumview places beside its label.
 */
package util;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynevo.melviZa.R;

public class viewadd {
	public static EditText addedittext(int type,Context context,ViewGroup view){
		EditText edittext= new EditText(context);
		edittext.setTextColor(context.getResources().getColor(R.color.shen_gray));
		// Type 1 gives a numeric keyboard; any other value keeps the default text input.
		if(type==1){
			edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		edittext.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.black_border));
		// Padding values are raw pixels, not dp.
		edittext.setPadding(10, 10, 10, 10);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		edittext.setLayoutParams(params1);
		return edittext;
	}
	
	
	public static LinearLayout addnumview(String t1,Context context,ViewGroup view,int hs){
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only the top margin is set, which spaces each new row from the one above.
		params.setMargins(0, DisplayUtil.dip2px(context, 10), 0, 0);
		layout.setLayoutParams(params);
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.RIGHT);
		textView.setText(t1+":");
		layout.addView(textView);
		
		EditText addedittext=addedittext(1, context, view); 
		layout.addView(addedittext);
		
		view.addView(layout);
		// The cast works because layout.addView gave the label LinearLayout.LayoutParams; the
		// width of 180 is in pixels and is set after adding so that those params already exist.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
		layoutParams.width = 180;
		textView.setLayoutParams(layoutParams);
		return layout;
	}
	
	
	
	/**
	 * Makes a label-only row with centred 11sp text, changdu pixels wide; the caller adds its own
	 * content to the returned layout.
	 */
	public static LinearLayout addphoto(String t1,Context context,ViewGroup view,int changdu){
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, DisplayUtil.dip2px(context, 10), 0, 0);
		layout.setLayoutParams(params);
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setText(t1+":");
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		layout.addView(textView);
		view.addView(layout);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
		layoutParams.width = changdu;
		textView.setLayoutParams(layoutParams);
		return layout;
	}
	
	/**
	 * Adds an EditText with hs lines straight to the parent, without a label row.
	 */
	private static void addedit(Context context,ViewGroup view,int hs){
		EditText edittext= new EditText(context);
		edittext.setLines(hs);
		edittext.setTextColor(context.getResources().getColor(R.color.shen_gray));
		edittext.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.black_border));
		edittext.setPadding(10, 10, 10, 10);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		edittext.setLayoutParams(params1);
		view.addView(edittext);
	}
}
