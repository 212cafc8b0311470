/*
 * Shows the user's last saved position and a nursery as two markers on an AMap map and frames both
 * in view. The four coordinates arrive as strings in the intent and are parsed once in onCreate.
 * The MapView receives each lifecycle call of the activity, which the map SDK uses to create,
 * resume, pause, save and release its map.
 */
package com.eldato.ymapp.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.eldato.R;
import com.eldato.ymapp.views.TitleBarLayout;

/**
 * 导航：地图上标出我的位置和苗圃
 */
public class NaviActivity extends BaseActivity {

	private TitleBarLayout mTitleBar;
	private MapView mapView;
	private AMap aMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navi_activity_layout);
		mTitleBar = (TitleBarLayout) findViewById(R.id.common_title_id);
		mTitleBar.setBackButVisibility(true);
		mTitleBar.setTitleText("导航");
		mapView = (MapView) findViewById(R.id.navi_map_id);
		// Must run before getMap so the map exists; the saved bundle restores the map's earlier
		// state.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();

		// Callers pass all four: the position saved at the last fix and the nursery's.
		double myLat = Double.valueOf(getIntent().getStringExtra("Latitude"));
		double myLon = Double.valueOf(getIntent().getStringExtra("Longitude"));
		double nurseryLat = Double.valueOf(getIntent().getStringExtra("nurseryLat"));
		double nurseryLon = Double.valueOf(getIntent().getStringExtra("nurseryLon"));

		MarkerOptions myOpts = new MarkerOptions();
		myOpts.position(new LatLng(myLat, myLon));
		myOpts.title("我的位置");
		aMap.addMarker(myOpts);

		MarkerOptions nurseryOpts = new MarkerOptions();
		// Centres the custom icon on the nursery point, while the user's marker keeps the default
		// anchor.
		nurseryOpts.anchor(0.5f, 0.5f);
		nurseryOpts.position(new LatLng(nurseryLat, nurseryLon));
		nurseryOpts.title("苗圃");
		nurseryOpts.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_ico)));
		aMap.addMarker(nurseryOpts);

		// Centred between the two ends of the route, at the largest zoom that keeps both on the screen.
		double span = Math.max(Math.abs(myLat - nurseryLat), Math.abs(myLon - nurseryLon));
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int zoom = 17;
		// 256·2^zoom/360 is the width in dp of one degree at that zoom. The loop lowers the zoom
		// until the span fits in half the shorter screen side, and stops at 3. Example: span 0.01°
		// on a 360 dp side gives 932 dp at 17, 466 at 16, 233 at 15 and 116.5 at 14, which is
		// under 180, so zoom is 14.
		while (zoom > 3 && span * 256 * Math.pow(2, zoom) / 360 > Math.min(dm.widthPixels, dm.heightPixels) / dm.density / 2) {
			zoom--;
		}
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((myLat + nurseryLat) / 2, (myLon + nurseryLon) / 2), zoom));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
