// Stand-in for the Baidu location SDK: hands on to Android's LocationManager and Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private final LocationListener platformListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};
	private LocationClientOption option = new LocationClientOption();
	private LocationManager manager;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option != null ? option : new LocationClientOption();
	}

	/** Asks the GPS (if opened) and network providers for updates; the last known fix, if any, comes first. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return;
		}
		String[] providers = option.openGps
				? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER };
		Location last = null;
		for (String provider : providers) {
			try {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
				// Here a scanSpan of 0, or anything below 1000, requests continuous updates
				// through LocationManager, with no minimum interval. The Baidu SDK instead treats
				// a span under 1000 ms as a request for a single location.
				manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0f,
						platformListener, Looper.getMainLooper());
			} catch (SecurityException e) {
				// no location permission: nothing is delivered
			} catch (IllegalArgumentException e) {
				// provider not present on this device
			}
		}
		if (last != null) {
			final Location fix = last;
			main.post(new Runnable() {
				@Override
				public void run() {
					deliver(fix);
				}
			});
		}
	}

	public void stop() {
		started = false;
		main.removeCallbacksAndMessages(null);
		if (manager != null) {
			manager.removeUpdates(platformListener);
		}
	}

	private void deliver(Location l) {
		if (!started) {
			return;
		}
		BDLocation location = new BDLocation(l.getLatitude(), l.getLongitude(), l.getAccuracy(),
				option.needAddress ? addressOf(l) : "");
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(location);
		}
	}

	@SuppressWarnings("deprecation")
	private String addressOf(Location l) {
		if (!Geocoder.isPresent()) {
			return "";
		}
		try {
			List<android.location.Address> found = new Geocoder(context, Locale.getDefault())
					.getFromLocation(l.getLatitude(), l.getLongitude(), 1);
			if (found == null || found.isEmpty()) {
				return "";
			}
			android.location.Address a = found.get(0);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
				String line = a.getAddressLine(i);
				if (line != null) {
					sb.append(line);
				}
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
