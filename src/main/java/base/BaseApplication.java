package base;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import util.HTTPUtils;

/**
 * Starts what the screens use without a context of their own: the image loader and the request
 * queue.
 */
public class BaseApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		HTTPUtils.init(this);
	}
}
