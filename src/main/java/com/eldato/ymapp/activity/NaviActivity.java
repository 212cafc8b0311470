package com.eldato.ymapp.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;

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
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();

		// Callers check that all four are non-empty before starting this screen.
		double myLat = Double.valueOf(getIntent().getStringExtra("Latitude"));
		double myLon = Double.valueOf(getIntent().getStringExtra("Longitude"));
		double nurseryLat = Double.valueOf(getIntent().getStringExtra("nurseryLat"));
		double nurseryLon = Double.valueOf(getIntent().getStringExtra("nurseryLon"));

		MarkerOptions myOpts = new MarkerOptions();
		myOpts.position(new LatLng(myLat, myLon));
		myOpts.title("我的位置");
		aMap.addMarker(myOpts);

		MarkerOptions nurseryOpts = new MarkerOptions();
		nurseryOpts.anchor(0.5f, 0.5f);
		nurseryOpts.position(new LatLng(nurseryLat, nurseryLon));
		nurseryOpts.title("苗圃");
		nurseryOpts.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_ico)));
		aMap.addMarker(nurseryOpts);

		// Centred between the two ends of the route.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((myLat + nurseryLat) / 2, (myLon + nurseryLon) / 2), 12));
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
