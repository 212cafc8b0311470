// Stand-in for AMap location SDK's AMapLocationClientOption (not served by any registry). The app
// sets the same options everywhere (GPS first, with an address, not once), which the stand-in
// client always follows; only the interval is kept.
package com.amap.api.location;

public class AMapLocationClientOption {
	long interval = 2000;
	private boolean gpsFirst;

	/**
	 * The mode is dropped here; the SDK keeps it for its location client.
	 */
	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		return this;
	}

	public AMapLocationClientOption setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
		this.gpsFirst = gpsFirst;
		return this;
	}

	public boolean isGpsFirst() {
		return gpsFirst;
	}

	public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
		return this;
	}

	public AMapLocationClientOption setNeedAddress(boolean needAddress) {
		return this;
	}

	public enum AMapLocationMode {
		Hight_Accuracy
	}
}
