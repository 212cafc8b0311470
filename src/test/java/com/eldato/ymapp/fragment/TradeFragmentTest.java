/*
 * Tests MainActivity's trade tab: paging through the nearby-nursery list by pulling up, listing
 * again after the tab's view is made again, and the news dots for quotes and leads. Server data is
 * set up through Members and Trade, and the device position through locate, before the activity is
 * built. Rows arrive asynchronously, so every count is checked by polling with Ui.await.
 */
package com.eldato.ymapp.fragment;

import static com.eldato.ymapp.Screens.cell;
import static com.eldato.ymapp.Screens.clickItem;
import static com.eldato.ymapp.Screens.locate;
import static com.eldato.ymapp.Screens.pull;
import static com.eldato.ymapp.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import com.eldato.R;
import com.eldato.ymapp.Members;
import com.eldato.ymapp.Trade;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.activity.BuyListActivity;
import com.eldato.ymapp.activity.MainActivity;
import com.eldato.ymapp.model.LoginModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TradeFragmentTest {
	/**
	 * The device position for the paging test; nursery i is placed i × 0.001055 degrees of
	 * latitude north of it.
	 */
	static final double LAT = 60.0, LON = 10.0;

	@Test
	public void pullingUpPagesOnByDistanceToTheFarthestNursery() {
		Context app = RuntimeEnvironment.getApplication();
		LoginModel owner = Members.newSignedIn(app);
		String farthest = null;
		// about 117 m apart northwards: the 10th and 20th distances (1173.11, 2346.21 m) round down
		for (int i = 1; i <= 21; i++) {
			// Trade.nursery returns the new nursery's id, so after the loop farthest holds the id
			// of the 21st and most distant one.
			farthest = Trade.nursery(owner, "北境" + i, LON, LAT + i * 0.001055, "挪威", "挪威");
		}
		locate(LAT, LON);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.trad_listView_id);
		ListView near = ptr.getRefreshableView();
		// Pages hold ten: the first load shows 10 rows, and each pull-up appends the next page,
		// giving 20 and then 21.
		Ui.await("the ten nearest", () -> rows(near) == 10);
		pull(ptr, true);
		Ui.await("the next ten", () -> rows(near) == 20);
		pull(ptr, true);
		Ui.await("the last one", () -> rows(near) == 21);
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < 21; i++) {
			names.add(cell(near, i, R.id.trad_item_name_text_id));
		}
		// Twenty-one distinct names means no nursery was listed twice across the pages and none
		// was skipped; a repeated 10th or 20th row would show up here.
		assertEquals(21, names.size());
		clickItem(near, 20);
		// Clicking the last row opens that nursery, whose id travels as the nurseryId extra.
		assertEquals(farthest, shadowOf(main).getNextStartedActivity().getStringExtra("nurseryId"));
	}


	@Test
	public void theTradeTabListsAgainWhenItsViewIsMadeAgain() {
		Trade.nursery(Trade.member(), "南岛苗圃", 174.78, -41.29, "新西兰", "惠灵顿");
		locate(-41.29, 174.78);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentManager fm = main.getSupportFragmentManager();
		Fragment trade = fm.findFragmentById(R.id.maintab_frame_id);
		ListView first = ((PullToRefreshListView) trade.getView().findViewById(R.id.trad_listView_id)).getRefreshableView();
		Ui.await("the nursery listed", () -> rows(first) == 1);
		// Detaching and reattaching destroys and recreates the fragment's view while the fragment
		// itself is kept; executePendingTransactions applies each step at once.
		fm.beginTransaction().detach(trade).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(trade).commit();
		fm.executePendingTransactions();
		// The list has to be looked up again, because the first ListView belonged to the destroyed
		// view.
		ListView near = ((PullToRefreshListView) trade.getView().findViewById(R.id.trad_listView_id)).getRefreshableView();
		Ui.await("the nursery listed again", () -> rows(near) == 1);
	}

    @Test
    public void dotsShowANewQuoteOnMyRequestAndANewLeadForMyMainTree() {
        Context app = RuntimeEnvironment.getApplication();
        LoginModel me = Members.newSignedIn(app);
        LoginModel other = Trade.member();
        String mine = Trade.request(me, Trade.tree(app, "银杏"), "");
        Trade.quote(other, Trade.nursery(other, "银杏园" + other.getLoginName()), mine, "300");
        Trade.addMainTree(me, Trade.tree(app, "紫薇").get_id());
        Trade.request(other, Trade.tree(app, "紫薇"), "");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View quoteDot = main.findViewById(R.id.islistNews_view_id), leadDot = main.findViewById(R.id.isNews_view_id);
        Ui.await("dots", () -> quoteDot.getVisibility() == View.VISIBLE && leadDot.getVisibility() == View.VISIBLE);

        // Opening my list passes the news flag as an extra and hides the quote dot.
        main.findViewById(R.id.trade_list_but_id).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(BuyListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("isHadnewsForList", false));
        assertEquals(View.GONE, quoteDot.getVisibility());
    }
}
