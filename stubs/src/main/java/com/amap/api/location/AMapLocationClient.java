// Stand-in for AMap location SDK's AMapLocationClient (not served by any registry): it reports the
// last known position of Android's LocationManager, GPS first (errorCode 0, or 12/4 when there is
// none), with the address from android.location.Geocoder, to the listener on the main looper every
// interval.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();

	private final Runnable task = new Runnable() {
		@Override
		public void run() {
			AMapLocation location = locate();
			handler.postDelayed(this, option.interval);
			if (listener != null)
				listener.onLocationChanged(location);
		}
	};

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		handler.removeCallbacks(task);
		handler.post(task);
	}

	public void stopLocation() {
		handler.removeCallbacks(task);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	/**
	 * Reads only the cached last known position, GPS first and then network, rather than asking
	 * for a fresh fix as the SDK does. With nothing cached it reports code 4.
	 */
	private AMapLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		Location last = null;
		try {
			for (int i = 0; last == null && i < providers.length; i++)
				last = manager.getLastKnownLocation(providers[i]);
		} catch (SecurityException e) {
			return failure(12, "缺少定位权限");
		}
		if (last == null)
			return failure(4, "定位失败，没有位置信息");
		AMapLocation location = new AMapLocation(last);
		try {
			// The platform Geocoder supplies the address here, on the main thread, whereas the SDK
			// gets it from its own location service.
			List<Address> found = new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				Address a = found.get(0);
				location.address = a.getAddressLine(0);
				location.city = a.getLocality();
				location.province = a.getAdminArea();
			}
		} catch (Exception e) {
			// no address from the geocoder: the position still counts
		}
		return location;
	}

	private static AMapLocation failure(int code, String info) {
		AMapLocation location = new AMapLocation(new Location("lbs"));
		location.errorCode = code;
		location.errorInfo = info;
		return location;
	}
}
