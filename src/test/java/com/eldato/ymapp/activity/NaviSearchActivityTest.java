/*
 * Drives the navigation search screen under Robolectric against the test backend. One test stores
 * a nursery for a signed-in owner and a device position, then searches by the owner's login name.
 * It follows the single hit into the route screen, checking that both coordinate pairs travel as
 * string extras and that two markers are drawn. The other test checks that the search button's
 * visibility follows whether the query box still holds any text.
 */
package com.eldato.ymapp.activity;

import static com.eldato.ymapp.Screens.cell;
import static com.eldato.ymapp.Screens.clickItem;
import static com.eldato.ymapp.Screens.list;
import static com.eldato.ymapp.Screens.rows;
import static com.eldato.ymapp.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.eldato.R;
import com.eldato.ymapp.Members;
import com.eldato.ymapp.Trade;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.model.LoginModel;
import com.eldato.ymapp.utils.SharePreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NaviSearchActivityTest {

	@Test
	public void findsANurseryByNameAndNavigatesToIt() {
		Context app = RuntimeEnvironment.getApplication();
		LoginModel owner = Members.newSignedIn(app);
		// Appending the login name makes the nursery name specific to this member; the search
		// below types only the login name and expects exactly one row.
		String name = "导航苗圃" + owner.getLoginName();
		Trade.nursery(owner, name, 113.26, 23.13, "广东", "广东");
		// The device position is stored as strings and must come back unchanged as the Latitude
		// and Longitude extras, while the nursery's 23.13/113.26 come back as
		// nurseryLat/nurseryLon.
		new SharePreferencesUtils().setMyLat(app, "23.10");
		new SharePreferencesUtils().setMyLon(app, "113.20");

		NaviSearchActivity search = Robolectric.buildActivity(NaviSearchActivity.class).setup().get();
		type(search, R.id.et_search, owner.getLoginName());
		search.findViewById(R.id.search_but_id).performClick();
		ListView found = list(search, R.id.navi_listView_id);
		Ui.await("the nursery found", () -> rows(found) == 1);
		assertEquals(name, cell(found, 0, R.id.tv_nursery_name));

		clickItem(found, 0);
		Intent navi = shadowOf(search).getNextStartedActivity();
		assertEquals("23.10", navi.getStringExtra("Latitude"));
		assertEquals("113.20", navi.getStringExtra("Longitude"));
		assertEquals("23.13", navi.getStringExtra("nurseryLat"));
		assertEquals("113.26", navi.getStringExtra("nurseryLon"));
		NaviActivity route = Robolectric.buildActivity(NaviActivity.class, navi).setup().get();
		List<Marker> ends = ((MapView) route.findViewById(R.id.navi_map_id)).getMap().getMapScreenMarkers();
		assertEquals(2, ends.size());
		// Marker 1 is the nursery end: its latitude is 23.13, not the stored device latitude
		// 23.10.
		assertEquals(23.13, ends.get(1).getPosition().latitude, 1e-9);
	}

	@Test
	public void theSearchButtonStaysWhileTextRemainsAfterADeletion() {
		NaviSearchActivity search = Robolectric.buildActivity(NaviSearchActivity.class).setup().get();
		EditText query = (EditText) search.findViewById(R.id.et_search);
		query.setText("北园苗");
		// Deleting one character of the three leaves two, so the button stays visible; only
		// clearing the text to empty hides it.
		query.getText().delete(2, 3);
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_but_id).getVisibility());
		query.getText().clear();
		assertEquals(View.GONE, search.findViewById(R.id.search_but_id).getVisibility());
	}
}
