/*
 * Returns the device identifier reported by the telephony system service, with no caching or
 * fallback.
 */
package util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class UuidUtil {
	public static String getuuid(Context context){
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String DEVICE_ID = tm.getDeviceId();
		return DEVICE_ID;
	}
}
