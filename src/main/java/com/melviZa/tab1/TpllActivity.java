/*
 * Shows one image, whose URL arrives in the intent extra "tpurl", full screen in a MyViewPager
 * holding a single MyPhotoView page loaded through UILUtils.
 */
package com.melviZa.tab1;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.cynevo.melviZa.R;

import util.UILUtils;
import util.view.tu.MyPhotoView;
import util.view.tu.MyViewPager;

public class TpllActivity extends Activity {

	/**
	 * Image URL read in onCreate; instantiateItem loads it into the page.
	 */
	private String stringExtra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tpll);
		stringExtra = getIntent().getStringExtra("tpurl");
		Log.e("cccccccc", stringExtra);
		MyViewPager tpll_viewpager = (MyViewPager) findViewById(R.id.tpll_viewpager);
		tpll_viewpager.setAdapter(new ImageAdapter());

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tpll, menu);
		return true;
	}

	public class ImageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Exactly one page, showing the image from tpurl.
			return 1;
		}

		/**
		 * instantiateItem returns the page view itself as the key object, so an identity
		 * comparison matches a view to its page.
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// 来判断显示的是否是同一张图片，这里我们将两个参数相比较返回即可
			return arg0 == arg1;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {

			System.out.println("context:" + container.getContext());
			MyPhotoView photoView = new MyPhotoView(container.getContext());

			UILUtils.displayImage(stringExtra, photoView);
			// The view is added to the container here and removed again only in destroyItem.
			container.addView(photoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

}
