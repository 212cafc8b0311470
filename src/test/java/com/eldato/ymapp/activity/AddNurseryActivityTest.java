package com.eldato.ymapp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.eldato.R;
import com.eldato.ymapp.Members;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.model.LoginModel;
import com.eldato.ymapp.model.MyNurseryModel;
import com.eldato.ymapp.model.MyNurseryResult;
import com.eldato.ymapp.model.NurseryResultModel;
import com.muzhi.camerasdk.PhotoPickActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddNurseryActivityTest.PlaceGeocoder.class)
public class AddNurseryActivityTest {
	static final double LAT = 43.7911, LON = 87.6123;
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAGCAIAAABxZ0isAAAAEUlEQVR4nGMwWGCAFTEMpAQAEWgwAZtwGycAAAAASUVORK5CYII=";

	/** The device's geocoder: every position is in Urumqi, every typed address in Shihezi. */
	@Implements(Geocoder.class)
	public static class PlaceGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address a = new Address(Locale.CHINA);
			a.setAddressLine(0, "新疆乌鲁木齐市天山区");
			a.setLocality("乌鲁木齐市");
			a.setAdminArea("新疆");
			return Collections.singletonList(a);
		}

		@Implementation
		protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
			Address a = new Address(Locale.CHINA);
			a.setLatitude(44.3);
			a.setLongitude(86.05);
			listener.onGeocode(Collections.singletonList(a));
		}
	}

	@Test
	public void addsALocatedNurseryWithAPictureThenFindsItNearbyAndOnTheMap() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		LoginModel me = Members.newSignedIn(app);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(LAT);
		here.setLongitude(LON);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		String name = "天山苗圃" + me.getLoginName().substring(7);

		MyNurseryActivity mine = Robolectric.buildActivity(MyNurseryActivity.class).setup().get();
		mine.findViewById(R.id.add_text_id).performClick();
		Intent addIntent = shadowOf(mine).getNextStartedActivityForResult().intent;
		AddNurseryActivity add = Robolectric.buildActivity(AddNurseryActivity.class, addIntent).setup().get();
		TextView address = (TextView) add.findViewById(R.id.address);
		Ui.await("the located address", () -> address.getText().length() > 0);
		assertEquals("新疆乌鲁木齐市天山区", address.getText().toString());
		MyNurseryModel saved = save(add, me, name);
		assertEquals("新疆乌鲁木齐市天山区", saved.getAddress());
		assertEquals("1", saved.getNurseryFlag());
		assertEquals(1, saved.getImages().length);
		assertTrue(fetch(Constants.GET_PIC_URL + me.getLoginName() + "/nursery/" + saved.get_id() + "/" + saved.getImages()[0]).length > 0);

		shadowOf(mine).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
		ListView myList = Shop.list(mine.getWindow().getDecorView(), R.id.my_nursery_listView_id);
		Ui.await("my nurseries reloaded", () -> Shop.rows(myList) == 1);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView near = Shop.list(main.getWindow().getDecorView(), R.id.trad_listView_id);
		Ui.await("my nursery among the nearby ones", () -> rowWith(near, name) >= 0);
		View row = Shop.row(near, rowWith(near, name));
		assertEquals("0.00km", ((TextView) row.findViewById(R.id.trad_item_distance_text_id)).getText().toString());

		main.findViewById(R.id.rbMap_id).performClick();
		Ui.await("the map tab", () -> main.findViewById(R.id.map) != null);
		MapView map = (MapView) main.findViewById(R.id.map);
		AMap aMap = map.getMap();
		Ui.await("my nursery's marker", () -> markerAt(aMap) != null);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		android.graphics.Point p = aMap.getProjection().toScreenLocation(markerAt(aMap).getPosition());
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y, 0));
		TextView windowName = (TextView) map.findViewById(R.id.nursery_name);
		assertEquals(name, windowName.getText().toString());
		windowName.performClick();
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(NurseryDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(saved.get_id(), details.getStringExtra("nurseryId"));
	}

	@Test
	public void aTypedAddressIsGeocodedIntoTheNurserysPlace() throws Exception {
		LoginModel me = Members.newSignedIn(RuntimeEnvironment.getApplication());
		AddNurseryActivity add = Robolectric.buildActivity(AddNurseryActivity.class).setup().get();
		Ui.await("no position to be had", () -> "定位失败,请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
		add.findViewById(R.id.input_addr).performClick();
		Dialog typed = ShadowDialog.getLatestDialog();
		((EditText) typed.findViewById(R.id.et_addr)).setText("石河子市北四路");
		typed.findViewById(R.id.btn_confirm).performClick();
		TextView address = (TextView) add.findViewById(R.id.address);
		Ui.await("the typed address placed", () -> address.length() > 0);
		assertEquals("石河子市北四路", address.getText().toString());

		MyNurseryModel saved = save(add, me, "石河子苗圃");
		assertEquals("石河子市北四路", saved.getAddress());
		assertArrayEquals(new String[] { "86.05", "44.3" },
				Shop.post(NurseryResultModel.class, "nursery/view", "id", saved.get_id()).getData().getLoc());
	}

	/** Names the nursery, picks the newest picture of the device and saves; the nursery as the backend keeps it. */
	private static MyNurseryModel save(AddNurseryActivity add, LoginModel me, String name) throws Exception {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(pictures, "nursery.png"));
		out.write(Base64.getDecoder().decode(PNG));
		out.close();
		((EditText) add.findViewById(R.id.et_nursery_name)).setText(name);
		add.findViewById(R.id.iv_nursery).performClick();
		Intent pickIntent = shadowOf(add).getNextStartedActivityForResult().intent;
		PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class, pickIntent).setup().get();
		shadowOf(add).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		add.findViewById(R.id.submit_text_id).performClick();
		Ui.await("the nursery saved and its picture uploaded", add::isFinishing);
		MyNurseryModel saved = Shop.post(MyNurseryResult.class, "nursery/viewByLoginName",
				"loginName", me.getLoginName()).getData().get(0);
		assertEquals(name, saved.getName());
		return saved;
	}

	private static int rowWith(ListView list, String name) {
		for (int i = 0; i < Shop.rows(list); i++) {
			TextView t = (TextView) Shop.row(list, i).findViewById(R.id.trad_item_name_text_id);
			if (name.equals(t.getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	private static Marker markerAt(AMap aMap) {
		for (Marker m : aMap.getMapScreenMarkers()) {
			if (Math.abs(m.getPosition().latitude - LAT) < 1e-6 && Math.abs(m.getPosition().longitude - LON) < 1e-6) {
				return m;
			}
		}
		return null;
	}

	private static byte[] fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
