package com.eldato.ymapp.activity;

import static com.eldato.ymapp.Screens.awaitToast;
import static com.eldato.ymapp.Screens.cell;
import static com.eldato.ymapp.Screens.list;
import static com.eldato.ymapp.Screens.row;
import static com.eldato.ymapp.Screens.rows;
import static com.eldato.ymapp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.eldato.R;
import com.eldato.ymapp.Members;
import com.eldato.ymapp.Trade;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.model.LoginModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		assertEquals("银杏", cell(seedlings, 0, R.id.nurs_type_name_id));
		assertEquals("高度200-250cm|袋苗", cell(seedlings, 0, R.id.nurs_standard_text_id));

		row(seedlings, 0).findViewById(R.id.nurs_addbut_id).performClick();
		awaitToast("加入清单成功");
		List<Map<String, Object>> list = Trade.listOf(me);
		assertEquals(1, list.size());
		assertEquals(gingko, list.get(0).get("quoteId"));

		details.findViewById(R.id.relation_but_id).performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:" + owner.getLoginName(), call.getDataString());
	}
}
