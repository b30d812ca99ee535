// Stand-in for the Baidu map SDK: a latitude/longitude pair.
package com.baidu.mapapi.model;

public class LatLng {
	final double latitude;
	final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
