/*
 * Checks the add-nursery screen end to end against the replacement backend, with Geocoder shadowed
 * so any position resolves to one fixed address. The first test fixes the device position, places
 * a picture in the public Pictures directory, and submits a nursery. It then checks the stored
 * record and the uploaded image, and finds the nursery on the main screen's nearby list and map.
 * The second test leaves the position unset and shows which submit check fires first. markerAt
 * finds the nursery's map marker by the fixed coordinates both tests share.
 */
package com.eldato.ymapp.activity;

import static com.eldato.ymapp.Screens.awaitToast;
import static com.eldato.ymapp.Screens.back;
import static com.eldato.ymapp.Screens.cell;
import static com.eldato.ymapp.Screens.clickForToast;
import static com.eldato.ymapp.Screens.find;
import static com.eldato.ymapp.Screens.list;
import static com.eldato.ymapp.Screens.locate;
import static com.eldato.ymapp.Screens.next;
import static com.eldato.ymapp.Screens.row;
import static com.eldato.ymapp.Screens.text;
import static com.eldato.ymapp.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.eldato.R;
import com.eldato.ymapp.Members;
import com.eldato.ymapp.Trade;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.model.LoginModel;
import com.eldato.ymapp.model.MyNurseryModel;
import com.eldato.ymapp.model.MyNurseryResult;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.file.Files;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AddNurseryActivityTest.PlaceGeocoder.class)
public class AddNurseryActivityTest {
	/**
	 * The one position used both to place the device and to recognise the nursery's marker.
	 */
	static final double LAT = 43.7911, LON = 87.6123;
	/**
	 * Base64 bytes written as nursery.png; the nearby row later expects a bitmap 8 pixels wide
	 * from this picture.
	 */
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAGCAIAAABxZ0isAAAAEUlEQVR4nGMwWGCAFTEMpAQAEWgwAZtwGycAAAAASUVORK5CYII=";

	/** The device's geocoder: every position is in Urumqi. */
	@Implements(Geocoder.class)
	public static class PlaceGeocoder {
		/**
		 * Ignores the coordinates and maxResults and always returns one address, so the address
		 * field's expected text is known in advance.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address a = new Address(Locale.CHINA);
			a.setAddressLine(0, "新疆乌鲁木齐市天山区");
			return Collections.singletonList(a);
		}
	}

	@Test
	public void addsALocatedNurseryWithAPictureThenFindsItNearbyWithItsLeadAndOnTheMap() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		LoginModel me = Members.newSignedIn(app);
		// The device position is set before the screen opens, so its location request succeeds.
		locate(LAT, LON);
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The directory may not exist in the test file system, so it is created before the picture
		// is written.
		pictures.mkdirs();
		Files.write(new File(pictures, "nursery.png").toPath(), Base64.getDecoder().decode(PNG));
		// The suffix from the login name keeps the nursery name unique across tests sharing the
		// backend.
		String name = "天山苗圃" + me.getLoginName().substring(7);
		// Gives the member a main tree and another member's open request for it. This is what
		// later turns on the new-lead dot on the main screen.
		Trade.addMainTree(me, "tree010");
		Trade.post("purchaseMore/saveBylist", "count", "1", "province", "新疆", "city", "乌鲁木齐",
				"endDate", "2099-12-31", "range", "1", "ym0.memberId", Trade.member().get_id(),
				"ym0.treeId", "tree010", "ym0.treeName", "栾树");

		AddNurseryActivity add = Robolectric.buildActivity(AddNurseryActivity.class).setup().get();
		// The address is filled after the location arrives, so it is awaited before it is read.
		Ui.await("the located address", () -> text(add, R.id.address).length() > 0);
		assertEquals("新疆乌鲁木齐市天山区", text(add, R.id.address));
		type(add, R.id.et_nursery_name, name);
		// Opens the picture screen from the nursery image and returns from it with back, before
		// submitting.
		add.findViewById(R.id.iv_nursery).performClick();
		back(add, next(add));
		add.findViewById(R.id.submit_text_id).performClick();
		// Finishing is the signal that both the save and the upload have completed.
		Ui.await("the nursery saved and its picture uploaded", add::isFinishing);
		// A freshly signed-in member has only this nursery, so the first record is the one just
		// saved.
		MyNurseryModel saved = Trade.post(MyNurseryResult.class, "nursery/viewByLoginName",
				"loginName", me.getLoginName()).getData().get(0);
		assertEquals(name, saved.getName());
		assertEquals("新疆乌鲁木齐市天山区", saved.getAddress());
		assertEquals("1", saved.getNurseryFlag());
		// The picture's URL is built from the member's login name, the nursery id and the first
		// stored image name; fetching it must return a non-empty body.
		String picture = Constants.GET_PIC_URL + me.getLoginName() + "/nursery/" + saved.get_id() + "/" + saved.getImages()[0];
		assertTrue(new URL(picture).openStream().readAllBytes().length > 0);

		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView near = list(main, R.id.trad_listView_id);
		Ui.await("my nursery among the nearby ones, and the new-lead dot", () -> find(near, R.id.trad_item_name_text_id, name) >= 0
				&& main.findViewById(R.id.isNews_view_id).getVisibility() == View.VISIBLE);
		// The nursery stands exactly at the device position, so its distance is zero.
		assertEquals("0.00km", cell(near, find(near, R.id.trad_item_name_text_id, name), R.id.trad_item_distance_text_id));
		ImageView shown = (ImageView) row(near, find(near, R.id.trad_item_name_text_id, name)).findViewById(R.id.item_img_id);
		Ui.await("the stored picture in its row", () -> shown.getDrawable() instanceof BitmapDrawable);
		// The width matches the picture written above, which proves the row shows the uploaded
		// image and not a placeholder.
		assertEquals(8, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

		main.findViewById(R.id.rbMap_id).performClick();
		// The map view exists only once the map tab has been built, so it is awaited.
		Ui.await("the map tab", () -> main.findViewById(R.id.map) != null);
		MapView map = (MapView) main.findViewById(R.id.map);
		Ui.await("my nursery's marker", () -> markerAt(map.getMap()) != null);
		// The marker's position is projected to screen pixels, so the tap can be sent where the
		// marker is drawn.
		Point p = map.getMap().getProjection().toScreenLocation(markerAt(map.getMap()).getPosition());
		// A down followed by an up at the same point is what the map takes as a tap on the marker.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y, 0));
		assertEquals(name, text(map, R.id.nursery_name));
		map.findViewById(R.id.nursery_name).performClick();
		// Takes the intent started by tapping the name, which must open the details of the saved
		// nursery.
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(NurseryDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(saved.get_id(), details.getStringExtra("nurseryId"));
	}

	@Test
	public void withoutAPictureOrAPositionTheNurseryIsNotSubmitted() throws Exception {
		Members.newSignedIn(RuntimeEnvironment.getApplication());
		AddNurseryActivity add = Robolectric.buildActivity(AddNurseryActivity.class).setup().get();
		// No position was set here, so locating fails and the address stays empty.
		awaitToast("定位失败,请稍后再试!");
		type(add, R.id.et_nursery_name, "无址苗圃");

		add.findViewById(R.id.iv_nursery).performClick();
		// The picture screen's start intent carries the parameter object it is expected to return.
		Intent pick = shadowOf(add).getNextStartedActivity();
		CameraSdkParameterInfo none = (CameraSdkParameterInfo) pick.getSerializableExtra("extra_camerasdk_parameter");
		// Sends back the same parameters with an empty image list, as if nothing was chosen.
		none.setImage_list(new ArrayList<String>());
		Bundle picked = new Bundle();
		picked.putSerializable("extra_camerasdk_parameter", none);
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtras(picked));
		// With neither a picture nor a position, the picture message comes first, so the picture
		// is checked before the address.
		assertEquals("请至少选择一张图片", clickForToast(add, R.id.submit_text_id));

		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		Files.write(new File(pictures, "nursery.png").toPath(), Base64.getDecoder().decode(PNG));
		add.findViewById(R.id.iv_nursery).performClick();
		back(add, next(add));
		// Once a picture is present, the missing position is what blocks the submit, and the
		// screen stays open.
		assertEquals("请先定位或输入苗圃地址", clickForToast(add, R.id.submit_text_id));
		assertFalse(add.isFinishing());
	}

	private static Marker markerAt(AMap aMap) {
		for (Marker m : aMap.getMapScreenMarkers()) {
			// Coordinates are compared within 1e-6 degrees, because the marker's position may not
			// equal the constants exactly.
			if (Math.abs(m.getPosition().latitude - LAT) < 1e-6 && Math.abs(m.getPosition().longitude - LON) < 1e-6) {
				return m;
			}
		}
		// Null until the map has drawn the marker, which is what the await polls for.
		return null;
	}
}
