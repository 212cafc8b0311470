// Stand-in for AMap 3D map SDK's CameraPosition (not served by any registry); the app only names it in its listener.
package com.amap.api.maps.model;

public final class CameraPosition {
}
