/*
 * Shows nurseries near the user as markers on an AMap map and lets the user open details, navigate
 * to or phone a nursery. Setting this fragment as the map's location source makes the map call
 * activate, which starts a location client; the first good fix in onLocationChanged is stored,
 * then MapThread runs the nearby-nursery request on the thread pool and posts the result to
 * handler. The handler draws markers through addMarks, and each marker title holds the index of
 * its entry in mListdata, which getInfoWindow reads back. Lifting a finger from the map starts a
 * one-second MyCount, whose onFinish repeats the request for the screen centre.
 */
package com.eldato.ymapp.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMapTouchListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.eldato.R;
import com.eldato.ymapp.activity.LoginActivity;
import com.eldato.ymapp.activity.MainActivity;
import com.eldato.ymapp.activity.NaviActivity;
import com.eldato.ymapp.activity.NurseryDetailsActivity;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.TradDataModel;
import com.eldato.ymapp.model.TradResultModel;
import com.eldato.ymapp.model.TradeObjModel;
import com.eldato.ymapp.utils.SharePreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 苗木找地图页面
 */
public class MapFragment extends BaseFragment implements AMapLocationListener, LocationSource, OnMarkerClickListener, OnMapClickListener, OnInfoWindowClickListener, InfoWindowAdapter,
		OnMapTouchListener {
	/**
	 * Obtained once in initAmap; the null check there keeps setUpMap from running twice.
	 */
	private AMap aMap;

	private MapView mapView;
	private OnLocationChangedListener mListener;
	private View mView;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	/**
	 * Message codes that MapThread sets in msg.what and handler switches on.
	 */
	private final int GETDATA_SUCCEED = 1000;
	private final int GETDATA_FAILURE = 2000;
	private MapThread mapThread;
	private Marker currentMarker;
	private Circle circle;
	/**
	 * A cached pool runs every MapThread, so a location request and a screen-centre request can be
	 * in flight together.
	 */
	private ExecutorService threadpool = Executors.newCachedThreadPool();
	/**
	 * Written on the main thread by a location fix or by MyCount, and read later by MapThread on a
	 * pool thread.
	 */
	private String Longitude;
	private String Latitude;
	/**
	 * Paging and range values sent with each request; MyCount resets them to these same starting
	 * values before its query.
	 */
	private int num = 20;
	private int min = 0;
	private int max = 100000;
	private int pageNumber = 1;
	private List<Marker> listMraker;
	private int mdis = 0;
	private long startTime = 0;
	private long endTime = 0;
	/**
	 * Becomes true after any fix and after any response; while true, activate clears the old
	 * markers and data and shows the progress dialog again.
	 */
	private boolean relocation = false;

	@Override
	public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.map_fragment_layout, null);
		if (mapView == null) {
			mapView = (MapView) mView.findViewById(R.id.map);
		}
		// MapView needs its lifecycle forwarded: onCreate here, then onResume, onPause,
		// onSaveInstanceState and onDestroy in the overrides below.
		mapView.onCreate(savedInstanceState);
		Log.i("Log.i", "mapView");
		return mView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Closed by handler once a request answers, or in onLocationChanged when the fix fails.
		showProgress(getActivity(), "数据加载中...");
		initAmap();
		// Must follow initAmap, because initClicks uses aMap without a null check.
		initClicks();
	}

	/**
	 * 初始化AMap对象
	 */
	private void initAmap() {
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	private void setUpMap() {
		// Registering this source and enabling my-location makes the map call activate, which
		// starts locating.
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
		aMap.setOnCameraChangeListener(new OnCameraChangeListener() {
			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
			}

			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
			}
		});
	}

	/**
	 * 添加监听
	 */
	private void initClicks() {
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapClickListener(this);
		aMap.setOnMapTouchListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops and destroys the location client while paused and drops the map's listener.
		deactivate();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Cancelling the countdown keeps onFinish from starting a request after destruction;
		// removing messages drops any queued results.
		if (mycount != null) {
			mycount.cancel();
		}
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Although the client is set up for continuous updates, deactivate runs at the end of every
	 * call, so each activation yields at most one fix.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A fix arriving after deactivate has nulled mListener is ignored.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				Longitude = String.valueOf(amapLocation.getLongitude());
				Latitude = String.valueOf(amapLocation.getLatitude());
				Log.i("Log.i", "Longitude== " + Longitude + " Latitude == " + Latitude);
				SharePreferencesUtils sp = new SharePreferencesUtils();
				// The saved fix is the start point the navigation button reads later.
				sp.setMyLon(getActivity(), Longitude);
				sp.setMyLat(getActivity(), Latitude);

				mListener.onLocationChanged(amapLocation);
				aMap.moveCamera(CameraUpdateFactory.zoomTo(17));

				mapThread = new MapThread();
				threadpool.execute(mapThread);
			} else {
				String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
				// No request follows a failed fix, so the loading dialog is closed here.
				dismiss();
			}
		}
		// 加载数据标志
		relocation = true;
		deactivate();
	}

	/**
	 * 在地图上添加标记
	 */
	private void addMarks(List<TradDataModel> list, AMap amap) {
		// On null input the markers already on the map stay in place.
		if (list == null || amap == null)
			return;
		int size = list.size();
		// Each call starts a new marker list; the markers of an earlier result are destroyed first,
		// so none stays on the map untracked.
		if (listMraker != null) {
			for (int i = 0; i < listMraker.size(); i++) {
				listMraker.get(i).destroy();
			}
		}
		listMraker = new ArrayList<Marker>();
		for (int i = 0; i < size; i++) {
			String lat = list.get(i).getObj().getLat();
			String log = list.get(i).getObj().getLon();
			// Entries without coordinates get no marker, but i still counts them, so each title
			// stays a valid index into list.
			if (lat == null || lat.equals("") || log == null || log.equals("")) {
				continue;
			}
			MarkerOptions markerOps = new MarkerOptions();
			// Both strings must parse as numbers, or Double.valueOf throws a
			// NumberFormatException.
			LatLng latlng = new LatLng(Double.valueOf(lat), Double.valueOf(log));
			markerOps.anchor(0.5f, 0.5f);
			markerOps.position(latlng);
			// getInfoWindow parses this title back into an index into mListdata.
			markerOps.title(String.valueOf(i));
			markerOps.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_ico)));
			markerOps.draggable(true);
			markerOps.period(50);
			listMraker.add(amap.addMarker(markerOps));
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		Log.i("Log.i", "activate");
		mListener = listener;
		// deactivate nulls the client, so each activate after it builds a new client and starts
		// locating again.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(getActivity());
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
			// 设置定位间隔,单位毫秒
			mLocationOption.setInterval(2000);
			// GPS优先
			mLocationOption.setGpsFirst(true);
			mLocationOption.isGpsFirst();
			// 连续定位
			mLocationOption.setOnceLocation(false);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			// 启动定位
			mlocationClient.startLocation();
		}

		// After a first fix or response, a new activation discards the shown markers and data and
		// waits for a new fix with the dialog up.
		if (relocation) {
			showProgress(getActivity(), "数据加载中...");
			if (listMraker != null) {
				for (int i = 0; i < listMraker.size(); i++) {
					listMraker.get(i).destroy(); // 销毁marker
				}
				listMraker.clear();
			}
			if (mListdata != null) {
				mListdata.clear();
			}
			Log.i("Log.i", "relocation");
		}
	}
	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		Log.i("Log.i", "deactivate");
		mListener = null;
		if (mlocationClient != null) {

			// The client is stopped, destroyed and then nulled, so it is never reused.
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	/**
	 * 点击标记，执行跳动动画
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (mycount != null)
			// 如果是点击 mark 就取消用户移动屏幕后加载数据请求。
			mycount.cancel();
		currentMarker = marker;
		if (aMap != null) {
			jumpPoint(marker);
		}
		// Returning false leaves the map's default click handling, which opens the window built by
		// getInfoWindow.
		return false;
	}

	// 添加动画
	public void jumpPoint(final Marker marker) {
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		Projection proj = aMap.getProjection();
		final LatLng currentLatLng = marker.getPosition();
		// The offset is taken in screen pixels and converted back to a LatLng, so the jump height
		// on screen is the same at any zoom level.
		Point startPoint = proj.toScreenLocation(currentLatLng);
		startPoint.offset(0, -50);
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);
		final Interpolator interpolator = new BounceInterpolator();
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				float t = interpolator.getInterpolation((float) elapsed / 1500);
				double lng = t * currentLatLng.longitude + (1 - t) * startLatLng.longitude;
				double lat = t * currentLatLng.latitude + (1 - t) * startLatLng.latitude;
				marker.setPosition(new LatLng(lat, lng));
				if (t < 1.0) {
					handler.postDelayed(this, 16);
				}
			}
		});
	}

	@Override
	public void onMapClick(LatLng latLng) {
		if (mycount != null)
			// 点击地图，取消移动屏幕时加载数据的请求
			mycount.cancel();
		// currentMarker is the last marker clicked, so this hides only that marker's window.
		if (currentMarker != null)
			currentMarker.hideInfoWindow();
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {

	}

	@Override
	public View getInfoContents(Marker arg0) {
		// Returning null here leaves getInfoWindow to supply the whole window.
		return null;
	}

	/**
	 * 获取屏幕中心点对应的地图坐标
	 */
	private LatLng getOnTouchLatLng() {
		// Uses the full display size rather than the map view, e.g. a 1080x1920 display gives
		// point (540, 960), which the projection turns into a map coordinate.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels; // 屏幕宽（像素）
		int screenHeight = dm.heightPixels; // 屏幕高（像素）
		Point point = new Point(screenWidth / 2, screenHeight / 2);
		Projection proj = aMap.getProjection();
		return proj.fromScreenLocation(point);
	}

	// 获取周边苗木组织
	private class MapThread implements Runnable {
		@Override
		public void run() {
			YMEBHttp htpp = new YMEBHttp();
			// The request takes the current fields at run time, so a later MyCount can change the
			// coordinates before an earlier queued task reads them.
			String uri = Constants.URL + "nursery/listNearNursery";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("latitude", Latitude);
			params.put("longitude", Longitude);
			params.put("num", String.valueOf(num));
			params.put("min", String.valueOf(min));
			params.put("max", String.valueOf(max));
			params.put("pageNumber", String.valueOf(pageNumber));
			// The result travels in msg.obj, so overlapping requests each hand over their own.
			TradResultModel tradmodel = htpp.getModelData(params, uri, TradResultModel.class);
			Message msg = new Message();
			msg.obj = tradmodel;
			if (tradmodel != null) {
				msg.what = GETDATA_SUCCEED;
			} else {
				msg.what = GETDATA_FAILURE;
			}
			// handler was made without a looper argument, so handleMessage runs on the looper of
			// the thread that built the fragment.
			handler.sendMessage(msg);
		}
	}

	/**
	 * Data behind the current markers; a marker title indexes into this list.
	 */
	private List<TradDataModel> mListdata = null;
	private MainActivity activity = (MainActivity) getActivity();
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A request that ends after the fragment is gone posts here; nothing is shown then.
			if (!isAdded()) {
				return;
			}
			// The dialog is closed before the switch, so it closes on success, on failure and on
			// an unknown code alike.
			dismiss();
			switch (msg.what) {
			case GETDATA_SUCCEED: {
				TradResultModel tradmodel = (TradResultModel) msg.obj;
				if (tradmodel != null) {
					if (mListdata != null) {
						// The old list is emptied before the new result replaces it.
						mListdata.clear();
					}
					mListdata = tradmodel.getData();
					if (mListdata != null)
						addMarks(mListdata, aMap);
				}
			}
				break;
			case GETDATA_FAILURE: {
				if (getActivity() != null)
					showLongToast("失败", getActivity());
			}
				break;
			default:
				break;
			}

			// Lets the next activate clear the markers before loading again.
			relocation = true;
			super.handleMessage(msg);
		}
	};

	private String loginName;
	private String phone;
	private String nurseryId;

	/**
	 * 自定义 info window 及其点击事件
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		// An empty title falls back to index 0. phone and nurseryId are fields rewritten on every
		// call, so the call button acts on the nursery whose window was built last.
		View infoWindow = getActivity().getLayoutInflater().inflate(R.layout.layout_info_window, null);
		int index = 0;
		String indexStr = marker.getTitle();
		if (!TextUtils.isEmpty(indexStr)) {
			index = Integer.parseInt(indexStr);
		}
		TradeObjModel trade = null;
		String strName = "";
		if (mListdata != null) {
			trade = mListdata.get(index).getObj();
			if (trade != null) {
				phone = trade.getPhone();
				nurseryId = trade.get_id();
				String[] mainStr = mListdata.get(index).getMain();
				// Joins the main products with "、", e.g. {"pine", "maple", "ginkgo"} gives
				// "pine、maple、ginkgo"; a null or empty array gives "暂无".
				int length = mainStr == null ? 0 : mainStr.length;
				if (mainStr != null && length > 0) {
					for (int i = 0; i < length; i++) {
						strName += mainStr[i];
						if (i != length - 1)
							strName += "、";
					}
				} else {
					strName = "暂无";
				}
			}
		}
		TextView nameText = (TextView) infoWindow.findViewById(R.id.nursery_name);
		TextView textMain = (TextView) infoWindow.findViewById(R.id.major);
		if (trade != null) {
			nameText.setText(trade.getName());
			textMain.setText("主营 : " + strName);
		}

		// Flag and coordinates are captured in finals so each listener keeps the values of this
		// window's nursery.
		final String nurseryflag = trade.getNurseryFlag();
		nameText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), NurseryDetailsActivity.class);
				intent.putExtra("nurseryId", nurseryId);
				intent.putExtra("nurseryflag", nurseryflag);
				startActivity(intent);
			}
		});
		final String nurseryLat = trade.getLat();
		final String nurseryLon = trade.getLon();
		Button navBut = (Button) infoWindow.findViewById(R.id.bigenNav);
		navBut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharePreferencesUtils sharp = new SharePreferencesUtils();
				// Navigation starts from the last fix saved in preferences, not from a fresh
				// location.
				String mylong = sharp.getMyLon(getActivity());
				String mylat = sharp.getMyLat(getActivity());
				Intent intent = new Intent();
				intent.setClass(getActivity(), NaviActivity.class);
				intent.putExtra("Longitude", mylong);
				intent.putExtra("Latitude", mylat);
				intent.putExtra("nurseryLat", nurseryLat);
				intent.putExtra("nurseryLon", nurseryLon);
				Log.i("Log.i", "nurseryLat== " + nurseryLat + " nurseryLon== " + nurseryLon);
				// An empty or missing nursery coordinate shows a toast instead of starting
				// navigation.
				if (nurseryLat == null || nurseryLat.equals("") || nurseryLon == null || nurseryLon.equals("")) {
					showShortToast("坐标为空，无法导航!", getActivity());
				} else {
					startActivity(intent);
				}
			}
		});
		Button relationBut = (Button) infoWindow.findViewById(R.id.btn_contant);
		relationBut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				SharePreferencesUtils share = new SharePreferencesUtils();
				boolean islogin = share.getIsLogin(getActivity());
				loginName = share.getUserName(getActivity());
				// Users who are not logged in go to the login screen; a logged-in user whose name
				// equals the nursery phone gets a toast instead of a call.
				if (islogin) {
					if (loginName != null && loginName != null && loginName.equals(phone)) {
						showShortToast("该苗木是您苗圃所有！", getActivity());
					} else {
						// ACTION_DIAL opens the dialer with the number filled in; it does not
						// place the call.
						Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}
		});
		return infoWindow;
	}

	/**
	 * 监听地图触碰事件
	 */
	@Override
	public void onTouch(MotionEvent event) {
		// A down cancels the pending countdown and an up restarts it, so a query runs only one
		// second after the last lift with no new touch, marker click or map click between. Lifting
		// at T, touching at T+0.6 s and lifting at T+2 s gives one query, at T+3 s.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mycount != null) {
				mycount.cancel();
			}
			break;
		case MotionEvent.ACTION_UP:
			mycount.start();// 计时结束后按地图中心重新加载数据
			break;
		default:
			break;
		}

	}

	/**
	 * A one-second countdown whose single tick does nothing; only onFinish acts.
	 */
	private MyCount mycount = new MyCount(1000, 1000);

	private class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			// Clears the shown markers and data, points the query at the screen centre with paging
			// reset, and submits a new request while the dialog is shown.
			LatLng latlng = getOnTouchLatLng();
			if (latlng != null) {
				showProgress(getActivity(), "数据加载中...");
				if (listMraker != null) {
					for (int i = 0; i < listMraker.size(); i++) {
						listMraker.get(i).destroy(); // 销毁marker
					}
					listMraker.clear();
				}
				if (mListdata != null) {
					mListdata.clear();
				}
				Latitude = String.valueOf(latlng.latitude);
				Longitude = String.valueOf(latlng.longitude);
				num = 20;
				min = 0;
				max = 100000;
				pageNumber = 1;
				mapThread = new MapThread();
				threadpool.execute(mapThread);
			}
		}
	}

}
