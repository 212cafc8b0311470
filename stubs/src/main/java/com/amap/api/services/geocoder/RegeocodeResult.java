// Stand-in for AMap search SDK's RegeocodeResult (not served by any registry); the app only names it in its listener.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
