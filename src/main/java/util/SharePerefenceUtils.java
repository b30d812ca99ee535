/*
 * Reads, writes and clears string values in named private SharedPreferences files, one file per
 * spName; callers pass a map of values to save and a list of keys to read back.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SharePerefenceUtils {

	public static void saveBySp(Context context, String spName,
			Map<String, String> params) {
		SharedPreferences sp = context
				.getSharedPreferences(spName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();

		// All entries go through one editor, so the single commit writes them together and returns
		// only after the write.
		for (Map.Entry<String, String> entrys : params.entrySet()) {
			edit.putString(entrys.getKey(), entrys.getValue());
		}
		edit.commit();
	}


	public static HashMap<String, String> getBySp(Context context,
			String spName, String... keys) {
		SharedPreferences sp = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < keys.length; i++) {
			// A key that was never saved comes back as an empty string rather than null.
			String value = sp.getString(keys[i], "");
			params.put(keys[i], value);
		}
		return params;
	}

	public static void clearBySp(Context context, String... spName) {
		for (int i = 0; i < spName.length; i++) {
			SharedPreferences sp = context.getSharedPreferences(spName[i],
					Context.MODE_PRIVATE);
			sp.edit().clear().commit();
		}
	}

}
