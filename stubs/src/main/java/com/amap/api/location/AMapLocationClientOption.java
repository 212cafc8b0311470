// Stand-in for AMap location SDK's AMapLocationClientOption (not served by any registry).
package com.amap.api.location;

public class AMapLocationClientOption {
	long interval = 2000;
	boolean gpsFirst;
	boolean onceLocation;
	boolean needAddress = true;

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
		this.onceLocation = onceLocation;
		return this;
	}

	public AMapLocationClientOption setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
		return this;
	}

	public enum AMapLocationMode {
		Hight_Accuracy
	}
}
