// Stand-in for the Baidu map SDK: map controller that keeps what it is given and draws nothing.
package com.baidu.mapapi.map;

public class BaiduMap {
	static final float MIN_ZOOM = 4f;
	static final float MAX_ZOOM = 21f;

	boolean myLocationEnabled;
	MyLocationData myLocationData;
	MapStatusUpdate mapStatus;

	BaiduMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		mapStatus = update;
	}
}
