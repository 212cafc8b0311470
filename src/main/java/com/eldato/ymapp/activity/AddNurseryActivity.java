/*
 * Collects a new nursery's picture, name and position, then submits them to the server in two
 * steps. The position comes from a location fix or from geocoding a typed address; both store it
 * in loc as longitude then latitude and mark it on the map. On submit, isDataValid gates a
 * background save request whose reply comes back through mHandler on the main thread. If the
 * server returned an id and a local picture exists, a second background task uploads the picture.
 * The activity finishes with RESULT_OK once that upload succeeds. Contact name and phone come from
 * stored preferences.
 */
package com.eldato.ymapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldato.R;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.AddNurseryResult;
import com.eldato.ymapp.model.ImageInfo;
import com.eldato.ymapp.model.UpLoadPicResult;
import com.eldato.ymapp.utils.ImageCompressUtil;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.utils.StrUtil;
import com.eldato.ymapp.views.TitleBarLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 添加苗圃
 */
public class AddNurseryActivity extends BaseActivity implements
		View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {
	private ImageView ivNursery; // 添加苗圃的图片
	private EditText etNurseryName; // 苗圃名称
	private Button btnPhoneLocation, btnInputAddr; // 手机定位和输入地址的按钮

	private TextView tvContactName, tvContactPhone; // 联系人姓名和电话
	private TextView tvAddress; // 地址
	private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
	private TitleBarLayout titleBar;
	private AddNurseryResult addResult;
	private MyaddMapLocation myMapLocation;
	private UpLoadPicResult picModel;
	/**
	 * Server id of the saved nursery, filled from the save reply. The picture upload sends it so
	 * the image is attached to that record.
	 */
	private String _id = "";
	/**
	 * Local file path of the first picked image, set in onActivityResult. An empty value makes the
	 * save step finish without uploading a picture.
	 */
	private String picLocaUrl = "";
	private DisplayImageOptions options;
	private ImageLoader imgLoader;
	private String inputAddress;
	private double nurseryLatitude; // 苗圃的纬度
	private double nurseryLongtitude; // 苗圃的经度
	private View dialogview; // 输入地址的对话框
	private EditText etAddress; // 输入地址的对话框
	private String nurseryName; // 苗圃名称
	private SharePreferencesUtils sp;
	/**
	 * Position as two strings, longitude at index 0 and latitude at index 1, e.g. {"116.40",
	 * "39.90"}. It stays null until a fix or geocode succeeds, and isDataValid refuses to submit
	 * while it is null.
	 */
	private String[] loc;
	/**
	 * Image paths returned by the picker; isDataValid requires its first entry to be present and
	 * non-empty.
	 */
	private ArrayList<String> list;
	private String loginName;
	/**
	 * City and province are set only by a location fix. When they are still null, the save thread
	 * falls back to the values stored by an earlier fix.
	 */
	private String city;
	private String province;
	private MapView mapView; // 定位的地图控件
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private GeocodeSearch geocoderSearch;
	private AMap aMap;
	/**
	 * These four codes are the what values mHandler switches on, so they must stay distinct from
	 * each other.
	 */
	private static final int UPLOAD_SUCCESS = 100;
	private static final int UPLOAD_ERROR = 200;

	private final int ADD_SUCCEED = 0;
	private final int ADD_ERROR = 1;

	/**
	 * Runs the save and upload requests off the main thread; each submit or upload queues one
	 * task.
	 */
	private ExecutorService threadpool = Executors.newCachedThreadPool();

	/**
	 * Receives the results posted by the worker threads and runs on the main thread. That lets it
	 * dismiss the progress dialog, show toasts and finish the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			dismiss();
			switch (msg.what) {
			case ADD_SUCCEED:
				// Shows only the first server message, if there is one.
				if (addResult.getMsgs().length != 0) {
					showShortToast(addResult.getMsgs()[0]);
				}
				if (addResult.getData() != null) {
					_id = addResult.getData().get_id();
					// The picture upload needs the new id. With no id or no local picture, the
					// activity closes at once as a success.
					if (!"".equals(_id) && !picLocaUrl.equals("")) {
						uploadedPic(); // 跳转上传图片
					} else {
						setResult(RESULT_OK);
						finish();
					}
				}
				break;
			case UPLOAD_SUCCESS:
				// Only a result of "1" closes the page; any other reply leaves the form open.
				if ("1".equals(picModel.getResult())) {
					showShortToast("图片上传成功");
					// 关闭输入页面
					setResult(RESULT_OK);
					finish();
				}
				break;
			case UPLOAD_ERROR:
				showShortToast("请求数据失败，请稍后再试...");
				break;
			case ADD_ERROR:
				showShortToast("请求数据失败，请稍后再试...");
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addnursery_activity_layout);
		mapView = (MapView) findViewById(R.id.map);
		// The map view must receive onCreate with the saved state before init calls getMap on it.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		init();
		displayOption();
		// initLocation shows the "正在定位" progress dialog, which the location callback dismisses.
		initLocation();
		hideKeyboard();
	}

	private void init() {
		sp = new SharePreferencesUtils();
		// Limits the picker to a single image.
		mCameraSdkParameterInfo.setMax_image(1);
		titleBar = (TitleBarLayout) findViewById(R.id.common_title_id);
		titleBar.setBackButVisibility(true);
		titleBar.setSubmitTextVisiBility(true);
		titleBar.setSubmitClickListener(this);
		titleBar.setTitleText("新增苗圃");

		ivNursery = (ImageView) findViewById(R.id.iv_nursery);
		ivNursery.setOnClickListener(this);
		etNurseryName = (EditText) findViewById(R.id.et_nursery_name);

		tvContactPhone = (TextView) findViewById(R.id.contact_phone);
		// The contact phone field shows the stored login name and the contact name field the
		// stored nickname. Both are sent as-is with the save request.
		tvContactPhone.setText(sp.getUserName((AddNurseryActivity.this)));

		tvContactName = (TextView) findViewById(R.id.contact_name);
		tvContactName.setText(sp.getNickName((AddNurseryActivity.this)));

		btnPhoneLocation = (Button) findViewById(R.id.phone_location);
		btnPhoneLocation.setOnClickListener(this);
		btnInputAddr = (Button) findViewById(R.id.input_addr);
		btnInputAddr.setOnClickListener(this);
		tvAddress = (TextView) findViewById(R.id.address);

		aMap = mapView.getMap();
		geocoderSearch = new GeocodeSearch(this);
	}

	/***
	 * 图片的缓存设置
	 */
	private void displayOption() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_add_picture)
				.showImageForEmptyUri(R.drawable.ic_add_picture)
				.showImageOnFail(R.drawable.ic_add_picture).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		imgLoader = ImageLoader.getInstance();
	}

	/**
	 * 定位 初始化定位 显示定位进度框
	 */
	private void initLocation() {
		// A client exists only between starting and stopping a fix. Because stopLocation sets it
		// back to null, pressing the location button again builds a fresh client and starts a new
		// fix.
		if (null == mlocationClient) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			myMapLocation = new MyaddMapLocation();
			mlocationClient.setLocationListener(myMapLocation);
			mLocationOption.setGpsFirst(true);// 是否gps优先，只在高精度模式下有效。
			mLocationOption.isGpsFirst();// 是否gps优先，只在高精度模式下有效
			mLocationOption.setNeedAddress(true);// 是否需要地址
			// Continuous mode with a 2000 ms interval is set, but the listener stops and destroys
			// the client after its first callback. Each start therefore yields at most one fix.
			mLocationOption.setOnceLocation(false);// 是否单次定位
			mLocationOption.setInterval(2000);// 每次定位的时间间隔
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
			showProgress(AddNurseryActivity.this, "正在定位");
		}

	}

	/**
	 * 停止定位
	 * 
	 * @Title: stopLocation
	 */
	private void stopLocation() {
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}

		mlocationClient = null;
	}

	/**
	 * 设置值：在地图上标出当前坐标
	 */
	private void setValues() {
		// Does nothing until loc holds exactly two values.
		if (null == loc || loc.length != 2) {
			return;
		} else {
			// Removes the previous marker so that only the latest position is shown.
			aMap.clear();// 显示定位位置之前 先清楚
			MarkerOptions markOpts = new MarkerOptions();
			String log = loc[0];
			String lat = loc[1];
			// loc is longitude first but LatLng takes latitude first, so {"116.40","39.90"}
			// becomes LatLng(39.90, 116.40). The camera then centres there at zoom 14.1.
			LatLng latlng = new LatLng(Double.valueOf(lat).doubleValue(),
					Double.valueOf(log).doubleValue());
			markOpts.anchor(0.5f, 0.5f);
			markOpts.position(latlng);
			markOpts.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
					.decodeResource(getResources(), R.drawable.map_ico)));
			markOpts.draggable(true);// 设置Marker可拖动
			markOpts.period(50);// 设置多少帧刷新一次图片资源
			aMap.addMarker(markOpts);
			aMap.setMyLocationEnabled(true);
			aMap.moveCamera(CameraUpdateFactory
					.newLatLngZoom(latlng, (float) 14.1));
		}

	}

	/***
	 * 隐藏软件键盘
	 */
	private void hideKeyboard() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_text_id: // 完成添加
			if (isDataValid()) {// 验证数据的合法性
				uploadedData();
			}
			break;
		case R.id.iv_nursery:// 上传图片
			hideKeyboard();
			Intent intent = new Intent();
			intent.setClassName(getApplication(),
					"com.muzhi.camerasdk.PhotoPickActivity");
			Bundle b = new Bundle();
			b.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
			intent.putExtras(b);
			// Request code 200 is the one onActivityResult matches to read the picked image back.
			startActivityForResult(intent, 200);
			break;
		case R.id.phone_location:
			aMap.clear();
			initLocation();
			break;
		case R.id.input_addr:
			dialogview = View.inflate(this, R.layout.dialog_nursery_addr, null);
			// The confirm button lives in the dialog's inflated view, so its click comes back to
			// this onClick under btn_confirm. dialogview must still hold that view when the click
			// fires.
			dialogview.findViewById(R.id.btn_confirm).setOnClickListener(this);
			showDialogWithView(dialogview);
			break;
		case R.id.btn_confirm: // 输入地址后的确认按钮
			etAddress = (EditText) dialogview.findViewById(R.id.et_addr);
			inputAddress = etAddress.getText().toString();
			// Geocoding is asynchronous: the dialog closes right away and the result arrives later
			// in onGeocodeSearched.
			getLocByAddress(inputAddress);
			dismissDialog();
			break;
		}
	}

	/***
	 * 启动线程上传数据
	 */
	private void uploadedData() {
		showProgress(AddNurseryActivity.this, "正在上传数据...");
		threadpool.execute(new AddNurseryThread());
	}

	/***
	 * 上传图片
	 */
	private void uploadedPic() {
		showProgress(AddNurseryActivity.this, "正在上传图片...");
		threadpool.execute(new AddPicThread());
	}

	/***
	 * 验证数据是否合法
	 * 
	 * @return
	 */
	private boolean isDataValid() {
		boolean flag = false;
		// Checks run in order and stop at the first failure, which is toasted: picture, non-blank
		// name, no special characters in the name, then a position in loc.
		if ((null == list) || list.isEmpty()
				|| (null == list.get(0)) || ("".equals(list.get(0)))) { // 添加苗圃的图片不能为空
			showShortToast("请至少选择一张图片");
			flag = false;
		} else {
			if ("".equals(etNurseryName.getText().toString().trim())) { // 苗圃名称不为为空
				showShortToast("苗圃名称不能为空");
				etNurseryName.requestFocus();
				flag = false;
			} else if (StrUtil.isContainSpecialChar(etNurseryName.getText()
					.toString().trim())) { // 苗圃名称不能包含特殊字符
				showShortToast("只能输入中文、英文或数字");
				flag = false;
			} else if (null == loc) { // 定位失败且未输入地址时没有坐标
				showShortToast("请先定位或输入苗圃地址");
				flag = false;
			} else {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 地址或坐标文字描述转换为经纬度坐标：地理编码(Geocoding)
	 * 
	 * @param addressName
	 */
	private void getLocByAddress(String addressName) {
		showProgress(AddNurseryActivity.this, "正在进行地址编码...");
		// 地理搜索
		geocoderSearch.setOnGeocodeSearchListener(this);
		// name表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
		GeocodeQuery query = new GeocodeQuery(addressName, "");
		// The result is delivered to onGeocodeSearched through the listener set above.
		geocoderSearch.getFromLocationNameAsyn(query);
		aMap.setMyLocationEnabled(false);
	}

	// 获取经纬度坐标回调的方法
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		dismiss();
		// Only code 0 is treated as success, and then only the first candidate address is used.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				loc = new String[2];
				// Splits the point's comma-separated text and swaps the two fields so loc keeps
				// the longitude-first order used by the location callback. The typed address, not
				// a looked-up one, goes into the address field.
				String[] locTem = address.getLatLonPoint().toString()
						.split(",");
				loc[0] = locTem[1];
				loc[1] = locTem[0];
				tvAddress.setText(inputAddress);
				setValues();
			} else {
				showShortToast("抱歉，无法定位到您输入的地址");
			}
		} else if (rCode == 27) {
			showShortToast("网络错误");
		} else if (rCode == 32) {
			showShortToast("key错误");
		} else {
			showShortToast("未知错误");
		}

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results returned with RESULT_OK are handled.
		if (resultCode == RESULT_OK) {// 如果返回数据
			switch (requestCode) {
			case 200: // 添加苗圃的图片
				if (null != data) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						mCameraSdkParameterInfo = (CameraSdkParameterInfo) bundle
								.getSerializable("extra_camerasdk_parameter");
						// The picker's list replaces the previous selection. Only its first entry
						// is displayed and kept as picLocaUrl; an empty or missing list clears the
						// picture.
						list = mCameraSdkParameterInfo.getImage_list();
						if (null == list || list.isEmpty()) {// 如果没有图片信息
							ivNursery.setImageResource(R.drawable.ic_add_picture);
							break;
						} else {
							for (int i = 0; i < list.size(); i++) {
								ImageInfo img = new ImageInfo();
								String s = null;
								if (null == list.get(i))
									// 源图为空
									s = null;
								else {
									s = list.get(i);
									img.setSource_image(s);
								}
							}
						}
						imgLoader.displayImage("file://" + list.get(0),
								ivNursery, options);
						picLocaUrl = list.get(0);// 本地图片地址
					}
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/***
	 * 将Bitmap转为Base64字符串
	 * 
	 * @return
	 */
	public String Bitmap2StrByBase64(Bitmap bit) {
		// Encodes the bitmap as JPEG at quality 100 and returns it as Base64 text. With
		// Base64.DEFAULT, the output includes line breaks.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 参数100表示不压缩
		byte[] bytes = bos.toByteArray();
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location client before the map view is destroyed.
		stopLocation();
		mapView.onDestroy();
	}

	/***
	 * 添加新的苗圃的线程
	 * 
	 */
	class AddNurseryThread implements Runnable {// 开线程，提交苗圃数据到服务器

		@Override
		public void run() {
			YMEBHttp htpp = new YMEBHttp();
			String url = Constants.URL + "nursery/save";

			Map<String, Object> params = new HashMap<String, Object>();
			// Sends the position as "longitude,latitude", e.g. "116.40,39.90". loc is non-null
			// here because isDataValid checked it before this task was queued.
			String location = loc[0] + "," + loc[1];
			params.put("ym.loginName", sp.getUserName(AddNurseryActivity.this));
			params.put("ym.name", etNurseryName.getText().toString());
			params.put("ym.linkman", tvContactName.getText().toString());
			params.put("ym.phone", tvContactPhone.getText().toString());
			params.put("ym.loc", location);
			params.put("ym.address", tvAddress.getText().toString());
			
			// When the position came from a typed address, city and province were never set, so
			// the values saved by the last successful fix are used instead.
			if(city == null){
				city = sp.getCurrentCity(AddNurseryActivity.this);
			}
			if(province == null){
				province = sp.getCurrentProvince(AddNurseryActivity.this);
			}
			params.put("ym.province", province);
			params.put("ym.city", city);
			Log.i("mynursery-->", params.toString());
			// A null result is reported as ADD_ERROR. Otherwise the handler reads addResult after
			// the message arrives.
			addResult = htpp.getModelData(params, url, AddNurseryResult.class);
			Message msg = new Message();
			if (addResult != null) {
				msg.what = ADD_SUCCEED;
			}else {
				msg.what = ADD_ERROR;
			}
			mHandler.sendMessage(msg);
		}

	}

	/***
	 * 上传苗圃图片的线程
	 * 
	 */
	class AddPicThread implements Runnable {// 开线程上传图片到服务器

		@Override
		public void run() {
			YMEBHttp ymebHttp = new YMEBHttp();
			Message msg = mHandler.obtainMessage();
			String url = Constants.PIC_URL + "save2";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("loginName", sp.getUserName(AddNurseryActivity.this));
			params.put("type", "nursery");
			params.put("id", _id);
			try {
				// If decoding or encoding throws, the exception is printed and the request is
				// still sent, without the image0 and imageId fields.
				Bitmap bitmap = ImageCompressUtil.getPathBitmap(picLocaUrl);
				String mFile = Bitmap2StrByBase64(bitmap);

				Log.e("addnurseryimagelength",
						String.valueOf(mFile.length())
								+ "");
				params.put("image0", mFile);
				// The image name is a random UUID with its hyphens removed, i.e. 32 hex
				// characters, followed by ".jpg".
				String imageId = UUID.randomUUID().toString().replace("-", "")
						+ ".jpg";
				params.put("imageId", imageId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("mynursery-->", params.toString());
			picModel = ymebHttp.getModelData(params, url, UpLoadPicResult.class);
			// Any non-null reply counts as UPLOAD_SUCCESS here; the handler then checks its result
			// field.
			if (picModel != null) { // 上传图片成功
				msg.what = UPLOAD_SUCCESS;
			} else {
				msg.what = UPLOAD_ERROR;
			}
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 定位监听
	 * 
	 * @ClassName: MyaddMapLocation
	 */
	private class MyaddMapLocation implements AMapLocationListener {
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// Every callback, success or failure, dismisses the progress dialog and ends by
			// stopping the client.
			dismiss();
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				// 定位成功回调信息，设置相关消息
				Toast.makeText(AddNurseryActivity.this, "定位成功", Toast.LENGTH_SHORT).show();
				loc = new String[2];
				loc[0] = String.valueOf(amapLocation.getLongitude());
				loc[1] = String.valueOf(amapLocation.getLatitude());
				city = amapLocation.getCity();
				province = amapLocation.getProvince();
				tvAddress.setText(amapLocation.getAddress());
				// 定位成功后设置本地存储
				sp.setMyLon(AddNurseryActivity.this,
						String.valueOf(amapLocation.getLongitude()));
				sp.setMyLat(AddNurseryActivity.this,
						String.valueOf(amapLocation.getLatitude()));
				sp.setCurrentCity(AddNurseryActivity.this, amapLocation.getCity());
				sp.setCurrentProvince(AddNurseryActivity.this, amapLocation.getProvince());
				setValues();
			} else {
				Toast.makeText(AddNurseryActivity.this, "定位失败,请稍后再试!",
						Toast.LENGTH_SHORT).show();
			}
			stopLocation();

		}

	}

}
