// Stand-in for AMap location SDK's AMapLocation (not served by any registry): an android Location
// with the SDK's error code and the address parts the app reads.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	int errorCode;
	String errorInfo;
	String address;
	String city;
	String province;

	/**
	 * Only this package can create one, unlike the SDK, whose constructors are public.
	 */
	AMapLocation(Location location) {
		super(location);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}
}
