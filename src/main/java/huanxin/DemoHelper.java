/*
 * Provides a lazily created singleton whose logout passes both arguments straight to the IM
 * client.
 */
package huanxin;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * The app's entry to the IM service.
 */
public class DemoHelper {
	private static DemoHelper instance;

	/**
	 * synchronized stops two threads from each creating an instance on the first call.
	 */
	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMClient.getInstance().logout(unbindDeviceToken, callback);
	}
}
