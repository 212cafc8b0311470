// Stand-in for AMap search SDK's GeocodeSearch (not served by any registry): geocodes on
// android.location.Geocoder and answers on the main looper, rCode 0 on success, 27 when the
// geocoder fails (the SDK's network error).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Geocodes the city and location name joined as one string, with up to 10 matches. Below SDK level
 * 33 the blocking lookup runs on the main looper itself, and no match still reports rCode 0 with
 * an empty list.
 */
public class GeocodeSearch {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationNameAsyn(GeocodeQuery query) {
		final String name = query.city == null ? query.locationName : query.city + query.locationName;
		final Geocoder geocoder = new Geocoder(context);
		if (Build.VERSION.SDK_INT >= 33) {
			geocoder.getFromLocationName(name, 10, new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(List<Address> addresses) {
					answer(addresses);
				}

				@Override
				public void onError(String errorMessage) {
					answer(null);
				}
			});
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					answer(geocoder.getFromLocationName(name, 10));
				} catch (Exception e) {
					answer(null);
				}
			}
		});
	}

	private void answer(List<Address> addresses) {
		final GeocodeResult result;
		if (addresses == null) {
			result = null;
		} else {
			List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
			for (Address a : addresses)
				list.add(new GeocodeAddress(new LatLonPoint(a.getLatitude(), a.getLongitude())));
			result = new GeocodeResult(list);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGeocodeSearched(result, result == null ? 27 : 0);
			}
		});
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
