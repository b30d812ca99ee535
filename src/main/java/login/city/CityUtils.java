package login.city;

import android.content.Context;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.SharePerefenceUtils;

/**
 * Provinces and cities from the GetArea list cached at login in prefs "userdata"/"citydata" (a
 * JSON array of {"id", "name", "parentId"}; provinces have parentId "0"). Results are posted to
 * the handler: what 1 with the provinces, what 2 with the cities, each an ArrayList of MyRegion
 * (empty when nothing is cached).
 */
public class CityUtils {
	private final Context context;
	private final Handler handler;

	public CityUtils(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void initProvince() {
		handler.obtainMessage(1, regions(Arrays.asList("0"))).sendToTarget();
	}

	/**
	 * Posts the cities of all the given province ids.
	 */
	public void initCities(String[] provinceIds) {
		handler.obtainMessage(2, regions(Arrays.asList(provinceIds))).sendToTarget();
	}

	private ArrayList<MyRegion> regions(List<String> parentIds) {
		ArrayList<MyRegion> result = new ArrayList<MyRegion>();
		String json = SharePerefenceUtils.getBySp(context, "userdata", "citydata").get("citydata");
		if (json == null || json.trim().length() == 0) {
			return result;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject area = array.optJSONObject(i);
				if (area != null && parentIds.contains(area.optString("parentId"))) {
					result.add(new MyRegion(area.optString("id"), area.optString("name")));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
