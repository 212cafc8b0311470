/*
 * Covers the seedling result screen for one tree passed as a serialized extra. It checks narrowing
 * by the spec, planting and region popups, adding a seedling to the signed-in buyer's list only
 * once, and pull-up paging that continues after the last row shown despite failed requests and
 * reloads. The tag field holds the seller's login name, so mine can pick this test's rows out of
 * everything the shared stub server returns; tag is set in the first test before mine runs. click
 * walks a popup's view tree for a region label, and mins and newest compare the lower spec bounds
 * shown against the expected newest-first sequence.
 */
package com.eldato.ymapp.activity;

import static com.eldato.ymapp.Screens.adapter;
import static com.eldato.ymapp.Screens.awaitToast;
import static com.eldato.ymapp.Screens.clickItem;
import static com.eldato.ymapp.Screens.find;
import static com.eldato.ymapp.Screens.list;
import static com.eldato.ymapp.Screens.popup;
import static com.eldato.ymapp.Screens.pull;
import static com.eldato.ymapp.Screens.pullForToast;
import static com.eldato.ymapp.Screens.row;
import static com.eldato.ymapp.Screens.rows;
import static com.eldato.ymapp.Screens.text;
import static com.eldato.ymapp.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.eldato.R;
import com.eldato.ymapp.Backend;
import com.eldato.ymapp.Members;
import com.eldato.ymapp.Trade;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.model.LoginModel;
import com.eldato.ymapp.model.SearchTreeList;
import com.eldato.ymapp.model.TreeLibrary;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class SearchTreeResuleActivityTest {
	private String tag;

	@Test
	public void filtersATreesSeedlingsBySpecPlantingAndRegionAndAddsOneToMyList() {
		Context app = RuntimeEnvironment.getApplication();
		LoginModel seller = Members.newSignedIn(app);
		// Every nursery name here ends with tag, which is how mine keeps only these rows.
		tag = seller.getLoginName();
		String yunnan = Trade.nursery(seller, "滇圃" + tag, 102.7, 25.0, "云南", "云南");
		String sichuan = Trade.nursery(seller, "川圃" + tag, 104.1, 30.7, "四川", "四川");
		// Of the four seedlings, Yunnan's 10-14 地苗 and 12-15 袋苗 and Sichuan's 10-12 袋苗 fall in
		// trunk diameter 10-15; the spec-5 200-300 one doesn't.
		Trade.seedling(seller, yunnan, "tree029", "七叶树", "1", "10", "14", "1", "100");
		String wanted = Trade.seedling(seller, yunnan, "tree029", "七叶树", "1", "12", "15", "2", "150");
		Trade.seedling(seller, yunnan, "tree029", "七叶树", "5", "200", "300", "1", "90");
		Trade.seedling(seller, sichuan, "tree029", "七叶树", "1", "10", "12", "2", "80");
		LoginModel me = Members.newSignedIn(app);
		TreeLibrary tree = new TreeLibrary();
		tree.set_id("tree029");
		tree.setName("七叶树");

		Intent open = new Intent(app, SearchTreeResuleActivity.class).putExtra("tree", tree);
		SearchTreeResuleActivity result = Robolectric.buildActivity(SearchTreeResuleActivity.class, open).setup().get();
		ListView list = list(result, R.id.search_result_listView_id);
		Ui.await("all my seedlings of the tree", () -> mine(list).size() == 4);

		result.findViewById(R.id.main_standard).performClick();
		View spec = popup();
		((RadioGroup) spec.findViewById(R.id.rg_checkspecid)).check(R.id.rb_xiongjing);
		type(spec, R.id.et_specmin, "10");
		type(spec, R.id.et_specmax, "15");
		spec.findViewById(R.id.btn_specok).performClick();
		// Each filter narrows the rows: the spec filter leaves three, bagged planting leaves two,
		// and Yunnan leaves one, the wanted seedling.
		Ui.await("trunk diameter 10 to 15", () -> mine(list).equals(List.of(
				"川圃 胸径10~12cm 袋苗", "滇圃 胸径10~14cm 地苗", "滇圃 胸径12~15cm 袋苗")));
		assertEquals("胸径", text(result, R.id.main_standard));

		result.findViewById(R.id.plant_way).performClick();
		View planting = popup();
		((RadioGroup) planting.findViewById(R.id.rg_planttingId)).check(R.id.rb_daimiao);
		planting.findViewById(R.id.btn_planting_ok).performClick();
		Ui.await("bagged ones", () -> mine(list).equals(List.of("川圃 胸径10~12cm 袋苗", "滇圃 胸径12~15cm 袋苗")));

		result.findViewById(R.id.regional).performClick();
		click(popup(), "云南");
		Ui.await("those in Yunnan", () -> mine(list).equals(List.of("滇圃 胸径12~15cm 袋苗")));
		assertEquals("云南", text(result, R.id.regional));

		// The address cell joins province, city and nursery name with two spaces. find locates
		// that row, so the add and the click hit the wanted seedling wherever it sits.
		String where = "云南  云南  滇圃" + tag;
		row(list, find(list, R.id.tv_top_address, where)).findViewById(R.id.tv_treeadd2list).performClick();
		awaitToast("加入清单成功");
		assertEquals(wanted, Trade.listOf(me).get(0).get("quoteId"));
		clickItem(list, find(list, R.id.tv_top_address, where));
		// Clicking the row passes the seedling's id to the next screen as the _id extra.
		assertEquals(wanted, shadowOf(result).getNextStartedActivity().getStringExtra("_id"));
	}

	/** Clicks the region button that shows the text. */
	private static boolean click(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			// The matching label sits inside the clickable item, so the click goes to the label's
			// parent.
			return ((View) v.getParent()).performClick();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (click(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** My seedlings shown, as "nursery spec planting", sorted. */
	private List<String> mine(ListView list) {
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			View r = row(list, i);
			String at = text(r, R.id.tv_top_address);
			if (at.endsWith(tag)) {
				// For the address "云南  云南  滇圃" + tag, the character at length - tag.length() - 2
				// is 滇; adding 圃 back gives the short name 滇圃.
				shown.add(at.charAt(at.length() - tag.length() - 2) + "圃 " + text(r, R.id.main_standard) + " "
						+ text(r, R.id.tv_planting));
			}
		}
		// Sorting makes the comparison independent of the order the rows arrive in.
		Collections.sort(shown);
		return shown;
	}


    @Test
    public void addsAFoundSeedlingToMyListOnce() {
        Context app = RuntimeEnvironment.getApplication();
        LoginModel buyer = Members.newSignedIn(app);
        LoginModel seller = Trade.member();
        String nursery = "七叶园" + seller.getLoginName();
        TreeLibrary tree = Trade.tree(app, "七叶树");
        String seedling = Trade.seedling(seller, Trade.nursery(seller, nursery), tree, "180");

        SearchTreeResuleActivity act = Robolectric.buildActivity(SearchTreeResuleActivity.class,
                new Intent().putExtra("tree", tree)).setup().get();
        ListView found = list(act, R.id.search_result_listView_id);
        // The nursery is created without region arguments, and the test expects its address to
        // read 浙江 杭州 followed by the name.
        String where = "浙江  杭州  " + nursery;
        Ui.await("seedlings", () -> find(found, R.id.tv_top_address, where) >= 0);
        row(found, find(found, R.id.tv_top_address, where)).findViewById(R.id.tv_treeadd2list).performClick();
        awaitToast("加入清单成功");
        List<Map<String, Object>> mine = Trade.listOf(buyer);
        assertEquals(1, mine.size());
        assertEquals(seedling + " 180 " + seller.getLoginName(),
                mine.get(0).get("quoteId") + " " + mine.get(0).get("price") + " " + mine.get(0).get("loginName"));

        // The screen reloads after an add. The second click is made only once the reloaded row
        // carries purchaseNewFlag "1"; it must then show the already-added toast and leave the
        // list at one entry.
        Ui.await("reloaded", () -> find(found, R.id.tv_top_address, where) >= 0 && "1".equals(((SearchTreeList)
                adapter(found).getItem(find(found, R.id.tv_top_address, where))).getPurchaseNewFlag()));
        row(found, find(found, R.id.tv_top_address, where)).findViewById(R.id.tv_treeadd2list).performClick();
        assertEquals("您已经加入过清单", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Trade.listOf(buyer).size());
    }

    @Test
    public void pullingUpGoesOnAfterTheLastRowShownWhateverCameBetween() {
        Context app = RuntimeEnvironment.getApplication();
        Members.newSignedIn(app);
        LoginModel seller = Trade.member();
        String nursery = Trade.nursery(seller, "连页圃" + seller.getLoginName());
        TreeLibrary tree = new TreeLibrary();
        tree.set_id("paged" + seller.getLoginName());
        tree.setName("连页树");
        // Lower bounds 1 to 65 identify each seedling; the list shows them newest first, 20 per
        // page.
        for (int i = 1; i <= 65; i++) {
            Trade.seedling(seller, nursery, tree.get_id(), tree.getName(), "1", String.valueOf(i), String.valueOf(i + 1), "1", "100");
        }
        SearchTreeResuleActivity act = Robolectric.buildActivity(SearchTreeResuleActivity.class,
                new Intent(app, SearchTreeResuleActivity.class).putExtra("tree", tree)).setup().get();
        PullToRefreshListView ptr = (PullToRefreshListView) act.findViewById(R.id.search_result_listView_id);
        ListView found = ptr.getRefreshableView();
        Ui.await("the first page", () -> rows(found) == 20);

        // The refused pull-up adds nothing, and the next one still brings rows 21-40, with bounds
        // 45 down to 26.
        Backend.get().refuse("seedling", 1);
        assertEquals("获取数据失败，请稍后再试...", pullForToast(ptr, true));
        pull(ptr, true);
        Ui.await("the second page after the failed one", () -> rows(found) == 40);
        assertEquals(newest(40), mins(found));

        // The add makes the screen reload both pages shown; the following pull-up must still
        // continue from row 41, giving exactly bounds 65 down to 6.
        row(found, 0).findViewById(R.id.tv_treeadd2list).performClick();
        awaitToast("加入清单成功");
        Ui.await("both pages reloaded", () -> "1".equals(((SearchTreeList) adapter(found).getItem(0)).getPurchaseNewFlag()));
        pull(ptr, true);
        Ui.await("the third page", () -> rows(found) == 60);
        assertEquals(newest(60), mins(found));

        // A refused pull-down keeps 60 rows, and the next pull-up adds only the last five, bounds
        // 5 down to 1.
        Backend.get().refuse("seedling", 1);
        assertEquals("获取数据失败，请稍后再试...", pullForToast(ptr, false));
        assertEquals(60, rows(found));
        pull(ptr, true);
        Ui.await("the last five after the failed reload", () -> rows(found) == 65);
        assertEquals(newest(65), mins(found));
    }

    /** The lower spec bounds of the seedlings shown, in order. */
    private static List<String> mins(ListView list) {
        List<String> mins = new ArrayList<String>();
        for (int i = 0; i < rows(list); i++) {
            mins.add(((SearchTreeList) adapter(list).getItem(i)).getSpecMin());
        }
        return mins;
    }

    /** The lower spec bounds of the newest n of the 65 seedlings, newest first. */
    private static List<String> newest(int n) {
        List<String> mins = new ArrayList<String>();
        // For n = 40 this gives "65" down to "26".
        for (int i = 65; i > 65 - n; i--) {
            mins.add(String.valueOf(i));
        }
        return mins;
    }
}
