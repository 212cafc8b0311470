// Stand-in for AMap search SDK's LatLonPoint (not served by any registry); toString is "lat,lon".
package com.amap.api.services.core;

public class LatLonPoint {
	private final double latitude;
	private final double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}
}
