/*
 * Exercises the nursery detail screen, opened with nurseryId and nurseryflag extras. It checks the
 * header, the map marker and the seedling list loaded from the stub server, adding a seedling to
 * another member's list, and the dial intent behind the contact button. It also checks behaviour
 * when the detail request is refused or the stored position has an empty coordinate, and the
 * paging of a long seedling list. The open helper builds the screen the same way for each test.
 * storeLoc rewrites the stub server's stored record through reflection before a screen is opened.
 */
package com.eldato.ymapp.activity;

import static com.eldato.ymapp.Screens.awaitToast;
import static com.eldato.ymapp.Screens.cell;
import static com.eldato.ymapp.Screens.clickForToast;
import static com.eldato.ymapp.Screens.list;
import static com.eldato.ymapp.Screens.refresh;
import static com.eldato.ymapp.Screens.row;
import static com.eldato.ymapp.Screens.rows;
import static com.eldato.ymapp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.eldato.R;
import com.eldato.ymapp.Backend;
import com.eldato.ymapp.Members;
import com.eldato.ymapp.Trade;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.model.LoginModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.YmServer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NurseryDetailsActivityTest {

	@Test
	public void showsTheNurseryAndItsSeedlingsAndAddsOneToMyList() {
		LoginModel owner = Members.newSignedIn(RuntimeEnvironment.getApplication());
		String nurseryId = Trade.nursery(owner, "北园", 116.3, 39.9, "北京", "北京");
		Trade.seedling(owner, nurseryId, "tree002", "香樟", "1", "8", "10", "1", "300");
		String gingko = Trade.seedling(owner, nurseryId, "tree001", "银杏", "5", "200", "250", "2", "120");
		// The list is checked for this second member, the one signed in last, so the add below is
		// expected to be credited to it and not to the owner.
		LoginModel me = Members.newSignedIn(RuntimeEnvironment.getApplication());

		Intent open = new Intent(RuntimeEnvironment.getApplication(), NurseryDetailsActivity.class)
				.putExtra("nurseryId", nurseryId).putExtra("nurseryflag", "1");
		NurseryDetailsActivity details = Robolectric.buildActivity(NurseryDetailsActivity.class, open).setup().get();
		ListView seedlings = list(details, R.id.nurs_details_listView_id);
		Ui.await("the nursery and its seedlings", () -> text(details, R.id.nursery_name_id).length() > 0
				&& rows(seedlings) == 2);
		assertEquals("北园", text(details, R.id.nursery_name_id));
		assertEquals(owner.getLoginName(), text(details, R.id.nursery_phone_id));
		assertEquals(owner.getNickName(), text(details, R.id.boss_name_id));
		LatLng at = ((MapView) details.findViewById(R.id.nursery_map_id)).getMap().getMapScreenMarkers().get(0).getPosition();
		assertEquals(39.9, at.latitude, 1e-9);
		assertEquals(116.3, at.longitude, 1e-9);
		// The ginkgo row comes first although it was created second. Its spec cell joins the
		// height bounds 200-250 cm with the planting label into one string.
		assertEquals("银杏", cell(seedlings, 0, R.id.nurs_type_name_id));
		assertEquals("高度200-250cm|袋苗", cell(seedlings, 0, R.id.nurs_standard_text_id));

		row(seedlings, 0).findViewById(R.id.nurs_addbut_id).performClick();
		awaitToast("加入清单成功");
		List<Map<String, Object>> list = Trade.listOf(me);
		assertEquals(1, list.size());
		assertEquals(gingko, list.get(0).get("quoteId"));

		// The contact button opens the dialer with the owner's login name as the tel: number, and
		// no call is placed.
		details.findViewById(R.id.relation_but_id).performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:" + owner.getLoginName(), call.getDataString());
	}

	@Test
	public void contactBeforeTheDetailsCameAndAPositionWithAnEmptyCoordinateNeitherCrash() throws Exception {
		LoginModel owner = Members.newSignedIn(RuntimeEnvironment.getApplication());
		String nurseryId = Trade.nursery(owner, "半址苗圃", 116.3, 39.9, "北京", "北京");
		Members.newSignedIn(RuntimeEnvironment.getApplication());

		// refuse fails only the next nursery/view request, so this first screen gets no details.
		// The contact button then only repeats the failure toast and must start no activity.
		Backend.get().refuse("nursery/view", 1);
		NurseryDetailsActivity failed = open(nurseryId);
		awaitToast("获取数据失败!稍后再试!");
		assertEquals("获取数据失败!稍后再试!", clickForToast(failed, R.id.relation_but_id));
		assertNull(shadowOf(failed).getNextStartedActivity());

		// A valid longitude with an empty latitude must still let the name show, with no marker
		// placed on the map.
		storeLoc(nurseryId, "116.3", "");
		NurseryDetailsActivity partial = open(nurseryId);
		Ui.await("the nursery", () -> text(partial, R.id.nursery_name_id).length() > 0);
		assertEquals("半址苗圃", text(partial, R.id.nursery_name_id));
		assertEquals(0, ((MapView) partial.findViewById(R.id.nursery_map_id)).getMap().getMapScreenMarkers().size());
	}

	@Test
	public void aPullUpAfterAPullDownAddsOnlyTheSeedlingsNotShownYet() throws Exception {
		LoginModel owner = Members.newSignedIn(RuntimeEnvironment.getApplication());
		String nurseryId = Trade.nursery(owner, "大苗圃", 116.3, 39.9, "北京", "北京");
		// Each seedling gets distinct spec bounds i to i+1, giving 101 distinct spec strings, so
		// the set size checked below catches any row repeated across pages.
		for (int i = 0; i < 101; i++) {
			Trade.seedling(owner, nurseryId, "tree002", "香樟", "1", String.valueOf(i), String.valueOf(i + 1), "1", "300");
		}
		NurseryDetailsActivity details = open(nurseryId);
		ListView seedlings = list(details, R.id.nurs_details_listView_id);
		// The first load shows 10 rows; the pull-down (false) reloads 100 at once, and the pull-up
		// (true) that follows must add only the 101st row.
		Ui.await("the first page", () -> rows(seedlings) == 10);

		refresh(details, R.id.scrolView_id, false);
		Ui.await("the reload of 100", () -> rows(seedlings) == 100);
		refresh(details, R.id.scrolView_id, true);
		Ui.await("the next page", () -> rows(seedlings) > 100);
		HashSet<String> shown = new HashSet<String>();
		for (int i = 0; i < rows(seedlings); i++) {
			shown.add(cell(seedlings, i, R.id.nurs_standard_text_id));
		}
		assertEquals(101, rows(seedlings));
		assertEquals(101, shown.size());
	}

	private static NurseryDetailsActivity open(String nurseryId) {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), NurseryDetailsActivity.class)
				.putExtra("nurseryId", nurseryId).putExtra("nurseryflag", "1");
		return Robolectric.buildActivity(NurseryDetailsActivity.class, open).setup().get();
	}

	/** Stores the nursery's position as the server would send it, [longitude, latitude]. */
	@SuppressWarnings("unchecked")
	private static void storeLoc(String nurseryId, String lon, String lat) throws ReflectiveOperationException {
		// The stub server keeps its records in a private db map keyed by collection name. The map
		// is read reflectively and the record is edited in place while holding the server's
		// monitor.
		Field f = YmServer.class.getDeclaredField("db");
		f.setAccessible(true);
		YmServer server = Backend.get();
		synchronized (server) {
			for (Map<String, Object> n : ((Map<String, List<Map<String, Object>>>) f.get(server)).get("nursery")) {
				if (nurseryId.equals(n.get("_id"))) {
					// Positions are stored longitude first, so storeLoc(id, "116.3", "") leaves
					// the latitude empty.
					n.put("loc", Arrays.asList(lon, lat));
				}
			}
		}
	}
}
