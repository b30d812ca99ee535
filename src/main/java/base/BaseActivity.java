/*
 * In onCreate, copies the entries of two stored maps, "companydata" and "userdata", into protected
 * fields. It also sets a few dp sizes converted to pixels and the screen width. A subclass must
 * call super.onCreate before it reads any of these fields.
 */
package base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.HashMap;

import util.DisplayUtil;
import util.SharePerefenceUtils;

/**
 * Base of the app's screens: reads the stored company and user values into the fields the
 * screens use before their own onCreate body runs.
 */
public class BaseActivity extends FragmentActivity {
	protected String interfaceUrl;
	/**
	 * Comes from the "jiamiid" entry, while nouserid holds the plain "userId" entry. Requests send
	 * userid, and recording file names are matched on appId + nouserid.
	 */
	protected String userid;
	protected String webFolder;
	protected String appId;
	protected String nouserid;
	protected String dEVICE_ID;
	protected String userName;
	protected String userRole;
	protected String huanx;
	protected String yyy;
	protected int dip2px10;
	protected int dip2px9;
	protected int dip2px16;
	/**
	 * Screen width in pixels, read once when the activity is created.
	 */
	protected int w;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HashMap<String, String> companydata = SharePerefenceUtils.getBySp(this, "companydata",
				"interfaceUrl", "webFolder", "appId", "DEVICE_ID");
		interfaceUrl = companydata.get("interfaceUrl");
		webFolder = companydata.get("webFolder");
		appId = companydata.get("appId");
		dEVICE_ID = companydata.get("DEVICE_ID");
		HashMap<String, String> userdata = SharePerefenceUtils.getBySp(this, "userdata",
				"jiamiid", "userId", "userName", "userRole", "huanx", "yyy");
		userid = userdata.get("jiamiid");
		nouserid = userdata.get("userId");
		userName = userdata.get("userName");
		userRole = userdata.get("userRole");
		huanx = userdata.get("huanx");
		yyy = userdata.get("yyy");
		// Pixel sizes for 9, 10 and 16 dp at this device's density.
		dip2px9 = DisplayUtil.dip2px(this, 9);
		dip2px10 = DisplayUtil.dip2px(this, 10);
		dip2px16 = DisplayUtil.dip2px(this, 16);
		w = getResources().getDisplayMetrics().widthPixels;
	}
}
