package constant;

import data.lxrdata;

import java.util.HashMap;
import java.util.Map;

/**
 * Contacts keyed by their IM user name (appId + "_" + userId), read by UserxxActivity.
 */
public class cliang {
	/** IM user name to contact. */
	public static Map<String, lxrdata> name = new HashMap<String, lxrdata>();
	/** IM user name to phone number. */
	public static Map<String, String> phone = new HashMap<String, String>();
}
