/*
 * Shows images from URLs in ImageViews through the shared Universal Image Loader instance, in five
 * display styles. Each public display method first builds its own DisplayImageOptions on first
 * use, keeps it in a static field and reuses it on later calls. The styles differ in placeholder
 * drawables, memory and disk caching, and corner rounding.
 */
package util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.cynevo.melviZa.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public final class UILUtils {
	/**
	 * Each options field stays null until its init method runs, and the init methods never replace
	 * a value that is already built.
	 */
	private static DisplayImageOptions options;
	private static DisplayImageOptions options1;
	private static DisplayImageOptions options2;
	private static DisplayImageOptions options3;
	private static DisplayImageOptions options4;

	public static void displayImage(String imgUrl, ImageView imageView) {
		initOptions();
		// The trailing null means no loading listener is attached.
		ImageLoader.getInstance().displayImage(imgUrl, imageView, options, null);

	}

	public static void displayImagetx(String imgUrl, ImageView imageView) {
		initOptionstx();
		ImageLoader.getInstance().displayImage(imgUrl, imageView, options1,
				null);
	}

	public static void displayImagejiao(String imgUrl, ImageView imageView) {
		initOptionsjiao();
		ImageLoader.getInstance().displayImage(imgUrl, imageView, options2,
				null);
	}


	public static void displayImagebx(String imgUrl, ImageView imageView) {
		initOptionsbx();
		ImageLoader.getInstance().displayImage(imgUrl, imageView, options3,
				null);
	}

	public static void displayImagebumen(String imgUrl, ImageView imageView) {
		initOptionsbumen();
		ImageLoader.getInstance().displayImage(imgUrl, imageView, options4,
				null);
	}

	private static void initOptions() {
		if (options == null) {
			// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, and IN_SAMPLE_INT decodes
			// at a reduced size by an integer sample factor; an empty URI shows ic_empty.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.ic_empty)
					.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
					.considerExifParams(true).build();
		}
	}

	private static void initOptionstx() {
		if (options1 == null) {
			// Nothing is cached in memory or on disk, so each call loads the image again;
			// headimage shows while loading and on failure.
			options1 = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.headimage)
					.showImageOnFail(R.drawable.headimage).cacheInMemory(false)
					.cacheOnDisk(false).build();
		}
	}

	private static void initOptionsjiao() {
		if (options2 == null) {
			// Rounds corners with a 10 pixel radius and caches only in memory.
			options2 = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.user_60x60)
					.showImageOnFail(R.drawable.user_60x60).cacheInMemory(true)
					.cacheOnDisk(false)
					.displayer(new RoundedBitmapDisplayer(10)).build();
		}
	}

	private static void initOptionsbx() {
		if (options3 == null) {
			// Uses a 150 pixel corner radius instead of 10, caches on disk as well, and shows
			// user_60x60 for an empty URI too.
			options3 = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.user_60x60)
					.showImageForEmptyUri(R.drawable.user_60x60)
					.showImageOnFail(R.drawable.user_60x60).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(150)).build();
		}
	}

	private static void initOptionsbumen() {
		if (options4 == null) {
			options4 = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.logo)
					.showImageOnFail(R.drawable.logo).cacheInMemory(true)
					.cacheOnDisk(false)
					.displayer(new RoundedBitmapDisplayer(150)).build();
		}
	}

	private UILUtils() {
	}
}
