/*
 * Drives BuyListActivity under Robolectric against the backend that Members and Trade seed. It
 * covers the activity's two pager pages: the buyer's list of seedlings grouped by seller, and
 * quote management, which lists the buyer's own requests grouped by date. Each test seeds data,
 * builds the activity with setup and finds a page's ListView through page by a marker button only
 * that page holds. It then polls with Ui.await, because loads finish off the main thread. Deletes
 * are checked on screen, through Trade and through the logged id list; loads and awaitLoads count
 * logged replies to tell when quote management reloaded.
 */
package com.eldato.ymapp.activity;

import static com.eldato.ymapp.Screens.adapter;
import static com.eldato.ymapp.Screens.cell;
import static com.eldato.ymapp.Screens.clickForToast;
import static com.eldato.ymapp.Screens.clickItem;
import static com.eldato.ymapp.Screens.popup;
import static com.eldato.ymapp.Screens.pull;
import static com.eldato.ymapp.Screens.row;
import static com.eldato.ymapp.Screens.rows;
import static com.eldato.ymapp.Screens.text;
import static com.eldato.ymapp.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eldato.R;
import com.eldato.ymapp.Backend;
import com.eldato.ymapp.Members;
import com.eldato.ymapp.Trade;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.model.LoginModel;
import com.eldato.ymapp.model.TreeLibrary;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BuyListActivityTest {

    @Test
    public void myListIsGroupedBySellerAndASellersRowsDeletedTogether() {
        Context app = RuntimeEnvironment.getApplication();
        LoginModel buyer = Members.newSignedIn(app);
        // Two sellers, each with a nursery, so the list has two seller groups.
        LoginModel x = Trade.member(), y = Trade.member();
        String xn = Trade.nursery(x, "园" + x.getLoginName()), yn = Trade.nursery(y, "园" + y.getLoginName());
        TreeLibrary tree = Trade.tree(app, "栾树");
        // Seedlings are added as x, y, x, yet the assertion below expects both x rows first, so
        // the screen groups rows by seller rather than keeping the order they were added.
        Trade.addSeedling(buyer, Trade.seedling(x, xn, tree, "100"));
        Trade.addSeedling(buyer, Trade.seedling(y, yn, tree, "110"));
        Trade.addSeedling(buyer, Trade.seedling(x, xn, tree, "120"));

        BuyListActivity act = Robolectric.buildActivity(BuyListActivity.class).setup().get();
        ListView list = page(act, R.id.btn_delete_boom);
        Ui.await("my list", () -> rows(list) == 3);
        // The tab label carries the row count, here three.
        assertEquals("清单(3)", act.rblist.getText().toString());
        assertEquals(x.getNickName() + " " + x.getNickName() + " " + y.getNickName(), texts(list, R.id.nurseryname_id));
        // Row 1 is x's second seedling, so its seller header is hidden; row 2 starts y's group and
        // shows one.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.list_top_layout_id).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.list_top_layout_id).getVisibility());

        // Enters delete mode, then ticks the seller box on x's header row, which must tick both x
        // seedlings: after the delete only y's row remains.
        act.findViewById(R.id.delete_text_id).performClick();
        row(list, 0).findViewById(R.id.cb_reg_agreement_top).performClick();
        act.findViewById(R.id.btn_delete_boom).performClick();
        Ui.await("deleted", () -> rows(list) == 1);
        assertEquals(y.getNickName(), texts(list, R.id.nurseryname_id));
        List<Map<String, Object>> left = Trade.listOf(buyer);
        assertEquals(1, left.size());
        assertEquals(y.getLoginName(), left.get(0).get("loginName"));

        // Delete mode again with nothing ticked: the delete button only shows the warning toast
        // and the server list keeps its one row.
        act.findViewById(R.id.delete_text_id).performClick();
        assertEquals("至少选中一个选项", clickForToast(act, R.id.btn_delete_boom));
        assertEquals(1, Trade.listOf(buyer).size());
    }

    @Test
    public void quoteManagementGroupsMyRequestsByDateFiltersByDateAndDeletes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LoginModel buyer = Members.newSignedIn(app);
        String old = Trade.request(buyer, Trade.tree(app, "国槐"), "");
        // Ageing the first request by three days puts it under its own date, apart from the two
        // made today.
        Trade.age(old, 3);
        Trade.request(buyer, Trade.tree(app, "银杏"), "");
        String latest = Trade.request(buyer, Trade.tree(app, "香樟"), "");

        BuyListActivity act = Robolectric.buildActivity(BuyListActivity.class).setup().get();
        ((ViewPager) act.findViewById(R.id.viewpager)).setCurrentItem(1); // swiped to quote management
        ListView list = page(act, R.id.btn_listmanager_delete_boom);
        Ui.await("my requests", () -> rows(list) == 3);
        // Newest first: 香樟 was requested last.
        assertEquals("香樟 银杏 国槐", texts(list, R.id.tv_tree_name));
        // Row 1 shares row 0's date, so its date header is hidden; row 2 is the aged request and
        // heads a new group dated three days back.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.linear_layout).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.linear_layout).getVisibility());
        assertEquals(Trade.day(-3), cell(list, 2, R.id.tv_datatime));

        // Opens the date popup; its row 2 selects the aged request's date, as the date tip and the
        // single remaining row confirm.
        act.findViewById(R.id.rl_dataselect).performClick();
        ListView dates = popup().findViewById(R.id.list);
        Ui.await("dates", () -> rows(dates) == 3);
        row(dates, 2).performClick();
        Ui.await("filtered", () -> rows(list) == 1);
        assertEquals(Trade.day(-3), text(act, R.id.tv_datatip));
        assertEquals("国槐", texts(list, R.id.tv_tree_name));

        // In delete mode each row shows its cb_manager box; ticking the one filtered row and
        // deleting it reloads the list with the two other requests.
        act.findViewById(R.id.delete_text_id).performClick();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.cb_manager).getVisibility());
        row(list, 0).findViewById(R.id.cb_manager).performClick();
        act.findViewById(R.id.btn_listmanager_delete_boom).performClick();
        Ui.await("deleted", () -> rows(list) == 2);
        assertEachIdQuoted();
        assertEquals(2, Trade.requestsOf(buyer).size());
        clickItem(list, 0);
        // Row 0 is now the newest request, and opening it passes that request's id as purchaseId.
        assertEquals(latest, shadowOf(act).getNextStartedActivity().getStringExtra("purchaseId"));
    }

    @Test
    public void myListDeletesJustTheRowsTickedNowWithEachIdQuoted() {
        Context app = RuntimeEnvironment.getApplication();
        LoginModel buyer = Members.newSignedIn(app);
        LoginModel x = Trade.member(), y = Trade.member(), z = Trade.member();
        String xn = Trade.nursery(x, "园" + x.getLoginName());
        TreeLibrary tree = Trade.tree(app, "栾树");
        // Sellers are added z, y, x, with x twice, and the screen is expected to show x, x, y, z.
        Trade.addSeedling(buyer, Trade.seedling(z, Trade.nursery(z, "园" + z.getLoginName()), tree, "90"));
        Trade.addSeedling(buyer, Trade.seedling(y, Trade.nursery(y, "园" + y.getLoginName()), tree, "100"));
        Trade.addSeedling(buyer, Trade.seedling(x, xn, tree, "110"));
        Trade.addSeedling(buyer, Trade.seedling(x, xn, tree, "120"));

        BuyListActivity act = Robolectric.buildActivity(BuyListActivity.class).setup().get();
        ListView list = page(act, R.id.btn_delete_boom);
        Ui.await("my list", () -> rows(list) == 4);
        assertEquals(x.getNickName() + " " + x.getNickName() + " " + y.getNickName() + " " + z.getNickName(),
                texts(list, R.id.nurseryname_id));

        // z ticked, then delete mode cancelled: z is no longer ticked
        act.findViewById(R.id.delete_text_id).performClick();
        // Row 3 is z's only seedling.
        row(list, 3).findViewById(R.id.cb_center).performClick();
        act.findViewById(R.id.cancel_text_id).performClick();

        // x ticked by its seller box and y by its own; the row view of x is then reused for y's row
        act.findViewById(R.id.delete_text_id).performClick();
        View reused = row(list, 0);
        reused.findViewById(R.id.cb_reg_agreement_top).performClick();
        row(list, 2).findViewById(R.id.cb_center).performClick();
        // Rebinding the view of row 0 to position 2 mimics the ListView recycling it. The delete
        // must still remove both x rows and y's row, so the ticks have to be kept apart from the
        // row views; z's tick was dropped by the cancel, so z alone remains.
        adapter(list).getView(2, reused, list);
        act.findViewById(R.id.btn_delete_boom).performClick();
        Ui.await("deleted", () -> rows(list) == 1);
        List<Map<String, Object>> left = Trade.listOf(buyer);
        assertEquals(1, left.size());
        assertEquals(z.getLoginName(), left.get(0).get("loginName"));
        assertEachIdQuoted();
    }

    @Test
    public void bothPagesLoadAgainAfterThePagerRemadeTheirViews() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LoginModel buyer = Members.newSignedIn(app);
        LoginModel x = Trade.member();
        Trade.addSeedling(buyer, Trade.seedling(x, Trade.nursery(x, "园" + x.getLoginName()), Trade.tree(app, "栾树"), "100"));
        Trade.request(buyer, Trade.tree(app, "国槐"), "");

        BuyListActivity act = Robolectric.buildActivity(BuyListActivity.class).setup().get();
        ViewPager pager = act.findViewById(R.id.viewpager);
        // The list is looked up again on every poll because the pager may replace page views.
        Ui.await("my list", () -> rows(page(act, R.id.btn_delete_boom)) == 1);
        pager.setCurrentItem(1);
        Ui.await("my requests", () -> rows(page(act, R.id.btn_listmanager_delete_boom)) == 1);

        // After each fragment's view is rebuilt, moving the pager to its page must load the rows
        // into the new view.
        remakeView(act, "listFragment");
        pager.setCurrentItem(0);
        Ui.await("my list again", () -> rows(page(act, R.id.btn_delete_boom)) == 1);
        remakeView(act, "listmanagerfragment");
        pager.setCurrentItem(1);
        Ui.await("my requests again", () -> rows(page(act, R.id.btn_listmanager_delete_boom)) == 1);
    }

    @Test
    public void quoteManagementPagesOnAfterAFailedPullUpAndReloadsPageOneOnReturn() {
        Context app = RuntimeEnvironment.getApplication();
        LoginModel buyer = Members.newSignedIn(app);
        TreeLibrary tree = Trade.tree(app, "香樟");
        // 21 requests are one more than the first page of 20 rows.
        for (int i = 0; i < 21; i++) {
            Trade.request(buyer, tree, "");
        }

        ActivityController<BuyListActivity> controller = Robolectric.buildActivity(BuyListActivity.class).setup();
        BuyListActivity act = controller.get();
        ((ViewPager) act.findViewById(R.id.viewpager)).setCurrentItem(1);
        ListView list = page(act, R.id.btn_listmanager_delete_boom);
        // The pull-to-refresh widget is the grandparent of the inner ListView that page returns.
        PullToRefreshListView ptr = (PullToRefreshListView) list.getParent().getParent();
        Ui.await("the first page", () -> rows(list) == 20);

        // The backend is set to refuse purchaseMore, so the next pull-up fails with a toast; the
        // following pull-up must ask for the same page again and bring in row 21.
        Backend.get().refuse("purchaseMore", 1);
        // The toast count is taken before the pull, so a new toast can be detected.
        int shown = ShadowToast.shownToastCount();
        pull(ptr, true);
        Ui.await("the failure", () -> ShadowToast.shownToastCount() > shown);
        assertEquals("访问数据失败，请稍候再试...", ShadowToast.getTextOfLatestToast());
        pull(ptr, true);
        Ui.await("the second page", () -> rows(list) == 21);

        // back on the screen: page one again, in place of the rows shown
        int loads = loads();
        controller.pause().stop().restart().resume();
        awaitLoads(loads + 1);
        assertEquals(20, rows(list));

        // a quote screen returns 3 over the list, and after the list was stopped: page one replaces the rows each
        // time, though the second time onStart and the result both reload it
        clickItem(list, 0);
        // The started intent is kept so that a result can be delivered against it.
        Intent quotes = shadowOf(act).getNextStartedActivity();
        pull(ptr, true);
        Ui.await("the second page again", () -> rows(list) == 21);
        loads = loads();
        // Delivering result code 3 while the activity is running reloads page one once.
        shadowOf(act).receiveResult(quotes, 3, null);
        awaitLoads(loads + 1);
        assertEquals(20, rows(list));
        loads = loads();
        // Here the result arrives between restart and resume, so onStart and the result each load
        // once: two replies are expected, and the list still ends at 20 rows.
        controller.pause().stop().restart();
        shadowOf(act).receiveResult(quotes, 3, null);
        controller.resume();
        awaitLoads(loads + 2);
        assertEquals(20, rows(list));
    }

    /** The id list of the last batch delete quotes each id. */
    static void assertEachIdQuoted() {
        // Reads the last message logged under the id_list tag, so it fails if no batch delete was
        // logged.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("id_list");
        String ids = logs.get(logs.size() - 1).msg;
        // Each id must sit inside single quotes and contain no quote or comma, and ids are joined
        // by commas with no spaces, e.g. 'a1','b2'.
        assertTrue(ids, ids.matches("'[^',]+'(,'[^',]+')*"));
    }

    /** Detaches and attaches the fragment, as a pager does when the page leaves the screen and comes back. */
    static void remakeView(BuyListActivity act, String field) throws Exception {
        // The fragment is a private field of the activity, read by reflection.
        Field f = BuyListActivity.class.getDeclaredField(field);
        f.setAccessible(true);
        Fragment fragment = (Fragment) f.get(act);
        // Running each transaction before the next one makes the detach finish before the attach,
        // so the fragment drops its view and builds a new one.
        act.getSupportFragmentManager().beginTransaction().detach(fragment).commit();
        act.getSupportFragmentManager().executePendingTransactions();
        act.getSupportFragmentManager().beginTransaction().attach(fragment).commit();
        act.getSupportFragmentManager().executePendingTransactions();
    }

    /** The loads of quote management that had their reply. */
    static int loads() {
        // One log entry under this tag is written for each quote-management reply, so the count
        // rises by one per finished load.
        return ShadowLog.getLogsForTag("modelResult报价管理返回参数：--->").size();
    }

    /** Waits for the replies of the loads, then for the screen to take them. */
    static void awaitLoads(int count) {
        Ui.await("the loads", () -> loads() >= count);
        // Once the count is reached, a further 200 ms wait gives the main thread time to apply the
        // reply; Ui.await polls until the clock passes end.
        long end = System.currentTimeMillis() + 200;
        Ui.await("their replies", () -> System.currentTimeMillis() > end);
    }

    /** The list of the pager page that holds the marker view. */
    static ListView page(BuyListActivity act, int marker) {
        ViewGroup pager = act.findViewById(R.id.viewpager);
        // Both pages must be attached before searching. Each child is searched for the marker, so
        // the result does not depend on the order of the pager's children.
        Ui.await("pages", () -> pager.getChildCount() == 2);
        for (int i = 0; ; i++) {
            View p = pager.getChildAt(i);
            if (p.findViewById(marker) != null) {
                return ((PullToRefreshListView) p.findViewById(R.id.nooffer_listView_id)).getRefreshableView();
            }
        }
    }
}
