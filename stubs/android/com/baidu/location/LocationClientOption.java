// Stand-in for the Baidu location SDK: settings of a LocationClient.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType = "";
	int scanSpan;
	boolean needAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Kept only; coordinates are passed on as the platform gives them. */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
