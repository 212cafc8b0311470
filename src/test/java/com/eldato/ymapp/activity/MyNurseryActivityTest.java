/*
 * Tests MyNurseryActivity's list of the signed-in member's nurseries and its delete flow through a
 * confirm dialog. Each result is checked on screen and through the backend's
 * nursery/viewByLoginName. One test deletes a nursery and expects the other to remain; the other
 * has the backend refuse the delete and expects both nurseries still shown and stored.
 */
package com.eldato.ymapp.activity;

import static com.eldato.ymapp.Screens.awaitToast;
import static com.eldato.ymapp.Screens.cell;
import static com.eldato.ymapp.Screens.list;
import static com.eldato.ymapp.Screens.row;
import static com.eldato.ymapp.Screens.rows;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.eldato.R;
import com.eldato.ymapp.Backend;
import com.eldato.ymapp.Members;
import com.eldato.ymapp.Trade;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.model.LoginModel;
import com.eldato.ymapp.model.MyNurseryModel;
import com.eldato.ymapp.model.MyNurseryResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyNurseryActivityTest {

	@Test
	public void listsMyNurseriesWithMainTreesAndDeletesOne() {
		LoginModel me = Members.newSignedIn(RuntimeEnvironment.getApplication());
		Trade.addMainTree(me, "tree001");
		Trade.nursery(me, "东园", 120.1, 30.2, "浙江", "浙江");
		Trade.nursery(me, "西园", 120.2, 30.3, "浙江", "浙江");

		MyNurseryActivity activity = Robolectric.buildActivity(MyNurseryActivity.class).setup().get();
		ListView list = list(activity, R.id.my_nursery_listView_id);
		Ui.await("my nurseries", () -> rows(list) == 2);
		// The list order of the two nurseries is not fixed, so the survivor is worked out from row
		// 0: if row 0 is 东园, deleting it keeps 西园.
		String kept = cell(list, 0, R.id.nursery_name).equals("东园") ? "西园" : "东园";
		// Main tree tree001, shown as 银杏, appears on the nursery row.
		assertEquals("银杏", cell(list, 0, R.id.tv_major_list));

		row(list, 0).findViewById(R.id.delete).performClick();
		// The delete only goes through after the dialog's confirm button is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		Ui.await("the list after the delete", () -> rows(list) == 1);
		assertEquals(kept, cell(list, 0, R.id.nursery_name));
		List<MyNurseryModel> left = Trade.post(MyNurseryResult.class, "nursery/viewByLoginName", "loginName", me.getLoginName()).getData();
		assertEquals(1, left.size());
		assertEquals(kept, left.get(0).getName());
	}

	@Test
	public void aFailedDeleteKeepsMyNurseriesShown() {
		LoginModel me = Members.newSignedIn(RuntimeEnvironment.getApplication());
		Trade.nursery(me, "东园", 120.1, 30.2, "浙江", "浙江");
		Trade.nursery(me, "西园", 120.2, 30.3, "浙江", "浙江");
		MyNurseryActivity activity = Robolectric.buildActivity(MyNurseryActivity.class).setup().get();
		ListView list = list(activity, R.id.my_nursery_listView_id);
		Ui.await("my nurseries", () -> rows(list) == 2);

		// The backend refuses the delete call, so the toast appears and nothing is removed.
		Backend.get().refuse("nursery/deleteByMemberIdAndNursueryId", 1);
		row(list, 0).findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		awaitToast("访问失败,请稍后再试...");
		assertEquals(2, rows(list));
		assertEquals(2, Trade.post(MyNurseryResult.class, "nursery/viewByLoginName", "loginName", me.getLoginName()).getData().size());
	}
}
