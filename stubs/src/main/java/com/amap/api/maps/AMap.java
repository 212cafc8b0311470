// Stand-in for AMap 3D map SDK's AMap controller (not served by any registry): it keeps the
// markers, camera, listeners and location source the app gives it and draws them on the stand-in
// MapView; a tap on a marker fires the marker-click listener and, unless that returns true, shows
// the InfoWindowAdapter's getInfoWindow view in the MapView.
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private LatLng target = new LatLng(39.90923, 116.397428);
	private float zoom = 10;
	private LocationSource locationSource;
	private OnMarkerClickListener markerClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMapClickListener mapClickListener;
	private OnMapTouchListener mapTouchListener;
	private Marker infoMarker;
	private View infoView;
	private float downX, downY, lastX, lastY;

	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			target = new LatLng(location.getLatitude(), location.getLongitude());
			redraw();
		}
	};

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** Like the SDK, enabling my location activates the location source, disabling deactivates it. */
	public void setMyLocationEnabled(boolean enabled) {
		if (locationSource == null)
			return;
		if (enabled)
			locationSource.activate(myLocationListener);
		else
			locationSource.deactivate();
	}

	/**
	 * The type is ignored in this stub, unlike the SDK, which uses it to set how the map shows and
	 * follows the user's location.
	 */
	public void setMyLocationType(int type) {
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null)
			target = update.target;
		zoom = update.zoom;
		redraw();
	}

	public Projection getProjection() {
		return new Projection(target, zoom, mapView.getWidth(), mapView.getHeight());
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		redraw();
		return marker;
	}

	/**
	 * Returns every marker, even those off screen, unlike the SDK, which gives only the markers in
	 * the visible area.
	 */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void clear() {
		hideInfoWindow(infoMarker);
		markers.clear();
		redraw();
	}

	/** The stand-in reports no camera changes; the app's listener ignores them. */
	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** The stand-in reports no clicks on the info window itself; the app's window has its own buttons. */
	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	// Stand-in internals, called by Marker and MapView.

	public void redraw() {
		mapView.invalidate();
	}

	public void removeMarker(Marker marker) {
		hideInfoWindow(marker);
		markers.remove(marker);
		redraw();
	}

	public void showInfoWindow(Marker marker) {
		hideInfoWindow(infoMarker);
		if (infoWindowAdapter == null)
			return;
		infoMarker = marker;
		infoView = infoWindowAdapter.getInfoWindow(marker);
		mapView.addView(infoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
	}

	public void hideInfoWindow(Marker marker) {
		if (marker == null || marker != infoMarker)
			return;
		mapView.removeView(infoView);
		infoMarker = null;
		infoView = null;
	}

	/** A drag pans the camera; a tap clicks the marker under it, or else the map. */
	void onTouch(MotionEvent event) {
		if (mapTouchListener != null)
			mapTouchListener.onTouch(event);
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			Point centre = new Point(mapView.getWidth() / 2 - (int) (x - lastX), mapView.getHeight() / 2 - (int) (y - lastY));
			target = getProjection().fromScreenLocation(centre);
			lastX = x;
			lastY = y;
			redraw();
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(x - downX) > 10 || Math.abs(y - downY) > 10)
				break;
			Marker hit = null;
			for (Marker marker : markers) {
				if (mapView.markerBounds(marker).contains((int) x, (int) y))
					hit = marker;
			}
			if (hit != null) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(hit))
					hit.showInfoWindow();
			} else if (mapClickListener != null) {
				mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
			}
			break;
		default:
			break;
		}
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}
}
