// Stand-in for AMap 3D map SDK's Marker (not served by any registry): a point the stand-in AMap
// draws and hit-tests; its info window is the view the app's InfoWindowAdapter gives.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
	private final AMap map;
	private final MarkerOptions options;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public void setPosition(LatLng position) {
		options.position = position;
		map.redraw();
	}

	public String getTitle() {
		return options.title;
	}

	public BitmapDescriptor getIcon() {
		return options.icon;
	}

	public float getAnchorU() {
		return options.anchorU;
	}

	public float getAnchorV() {
		return options.anchorV;
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		map.hideInfoWindow(this);
	}

	public void destroy() {
		map.removeMarker(this);
	}
}
