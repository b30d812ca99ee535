// Stand-in for the Baidu location SDK: one location fix.
package com.baidu.location;

/**
 * Holds one location fix's coordinates, radius and address, fixed at construction.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final Address address;

	BDLocation(double latitude, double longitude, float radius, String address) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.address = new Address(address);
	}

	public Address getAddress() {
		return address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}
}
