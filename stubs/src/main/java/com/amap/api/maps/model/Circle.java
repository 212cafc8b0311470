// Stand-in for AMap 3D map SDK's Circle (not served by any registry); the app only declares a field of it.
package com.amap.api.maps.model;

public final class Circle {
}
