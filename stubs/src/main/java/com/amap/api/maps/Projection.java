// Stand-in for AMap 3D map SDK's Projection (not served by any registry): a flat projection around
// the camera target at the centre of the map view, 256 * 2^zoom pixels to 360 degrees.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public final class Projection {
	private final LatLng target;
	private final double scale;
	private final int centerX;
	private final int centerY;

	Projection(LatLng target, float zoom, int width, int height) {
		this.target = target;
		scale = 256 * Math.pow(2, zoom) / 360;
		centerX = width / 2;
		centerY = height / 2;
	}

	public Point toScreenLocation(LatLng latLng) {
		// Latitude maps linearly here, unlike the SDK's Mercator projection, which stretches it
		// away from the equator.
		return new Point((int) Math.round(centerX + (latLng.longitude - target.longitude) * scale),
				(int) Math.round(centerY - (latLng.latitude - target.latitude) * scale));
	}

	public LatLng fromScreenLocation(Point point) {
		return new LatLng(target.latitude - (point.y - centerY) / scale,
				target.longitude + (point.x - centerX) / scale);
	}
}
