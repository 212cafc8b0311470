// Stand-in for AMap search SDK's GeocodeAddress (not served by any registry).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
	private final LatLonPoint latLonPoint;

	GeocodeAddress(LatLonPoint latLonPoint) {
		this.latLonPoint = latLonPoint;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}
}
