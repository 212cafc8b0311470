// Stand-in for AMap 3D map SDK's UiSettings (not served by any registry); the stand-in map draws no controls.
package com.amap.api.maps;

public final class UiSettings {
	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
