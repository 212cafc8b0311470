/*
 * Tests the seller's leads screen and the offers screen it opens, against the replacement backend.
 * Each case builds its trade through Trade: a seller with a nursery and a main tree, and a buyer
 * whose requests for that tree become the seller's leads. The offers screen keeps unquoted and
 * quoted requests in two lists, and the paging tests use 25 quotes priced 101 to 125 so that each
 * page of 10 has known prices. Failed loads are staged with Backend.refuse before the pull that
 * should fail.
 */
package com.eldato.ymapp.activity;

import static com.eldato.ymapp.Screens.cell;
import static com.eldato.ymapp.Screens.clickItem;
import static com.eldato.ymapp.Screens.find;
import static com.eldato.ymapp.Screens.list;
import static com.eldato.ymapp.Screens.next;
import static com.eldato.ymapp.Screens.pull;
import static com.eldato.ymapp.Screens.row;
import static com.eldato.ymapp.Screens.rows;
import static com.eldato.ymapp.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.eldato.R;
import com.eldato.ymapp.Backend;
import com.eldato.ymapp.Members;
import com.eldato.ymapp.Screens;
import com.eldato.ymapp.Trade;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.model.LoginModel;
import com.eldato.ymapp.model.TreeLibrary;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BusinessOpportunityActivityTest {

    @Test
    public void aLeadForMyMainTreeIsListedUnquotedThenQuoted() {
        Context app = RuntimeEnvironment.getApplication();
        LoginModel seller = Members.newSignedIn(app);
        // The login name in each text keeps rows from other tests on the shared backend apart from
        // this test's rows.
        String nursery = Trade.nursery(seller, "紫荆园" + seller.getLoginName());
        TreeLibrary tree = Trade.tree(app, "紫荆");
        Trade.addMainTree(seller, tree.get_id());
        LoginModel buyer = Trade.member();
        // The request's spec text is shown with this prefix on the unquoted list, which makes it a
        // unique key for this request's row.
        String wanted = "其它要求: 紫荆" + buyer.getLoginName();
        String request = Trade.request(buyer, tree, "紫荆" + buyer.getLoginName());

        BusinessOpportunityActivity act = Robolectric.buildActivity(BusinessOpportunityActivity.class).setup().get();
        ListView leads = list(act, R.id.business_listView_id);
        Ui.await("leads", () -> find(leads, R.id.tv_tree_name, "紫荆") >= 0);
        // The seller has one main tree, so the first lead row is the new one, marked with the red
        // point.
        assertEquals(View.VISIBLE, row(leads, 0).findViewById(R.id.iv_redpoint).getVisibility());
        clickItem(leads, 0);
        BuyListOfferActivity offers = next(act);
        ListView unquoted = list(offers, R.id.nooffer_listView_id), quoted = list(offers, R.id.hadoffer_listView_id);
        Ui.await("my request unquoted", () -> find(unquoted, R.id.tv_otherreque, wanted) >= 0);

        clickItem(unquoted, find(unquoted, R.id.tv_otherreque, wanted));
        Intent quote = shadowOf(offers).getNextStartedActivity();
        // The started quote screen carries the request id.
        assertEquals(request, quote.getStringExtra("_id"));
        // The quote is made directly on the backend instead of through the quote screen.
        Trade.quote(seller, nursery, request, "95");
        // Delivering result 200 to the offers screen makes it reload both lists, which moves the
        // request from unquoted to quoted.
        shadowOf(offers).receiveResult(quote, 200, null);
        Ui.await("my request quoted", () -> find(unquoted, R.id.tv_otherreque, wanted) < 0
                && find(quoted, R.id.tv_boss_name, buyer.getNickName()) >= 0);
        assertEquals("¥95", cell(quoted, find(quoted, R.id.tv_boss_name, buyer.getNickName()), R.id.tv_price));
    }

    @Test
    public void quotedListPagesOnPastAFailedLoad() {
        // The first quote load is made to fail before the screen opens, so it ends in the failure
        // toast with nothing loaded.
        Backend.get().refuse("quote", 1);
        BuyListOfferActivity offers = leadWith25Quotes();
        Screens.awaitToast("获取数据失败!");
        offers.findViewById(R.id.rb_had_offer).performClick();
        PullToRefreshListView ptr = (PullToRefreshListView) offers.findViewById(R.id.hadoffer_listView_id);
        ListView quoted = ptr.getRefreshableView();
        assertEquals(0, rows(quoted));

        // nothing loaded yet: a pull-up ends its indicator
        pull(ptr, true);
        assertTrue(ptr.isRefreshing());
        Ui.await("the pull-up ends", () -> !ptr.isRefreshing());
        pull(ptr, false);
        // Ten rows on the first page: prices 125 down to 116.
        Ui.await("the first page", () -> !ptr.isRefreshing() && rows(quoted) == 10);

        // a failed pull-up: the next one brings the page that failed
        Backend.get().refuse("quote", 1);
        pull(ptr, true);
        Ui.await("the failed pull-up", () -> !ptr.isRefreshing());
        pull(ptr, true);
        // rows != 10 waits for any change from the first page; the price check below proves
        // exactly the second page was appended.
        Ui.await("the second page", () -> !ptr.isRefreshing() && rows(quoted) != 10);
        // Two pages: the quote made last, at 125, heads the list, down to 106.
        assertEquals(prices(125, 106), texts(quoted, R.id.tv_price));

        // a failed pull-down: the shown rows stay, the next pull-up appends the third page
        Backend.get().refuse("quote", 1);
        pull(ptr, false);
        Ui.await("the failed pull-down", () -> !ptr.isRefreshing());
        pull(ptr, true);
        // Only 5 quotes remain for the third page, so the list grows from 20 to 25.
        Ui.await("the third page", () -> !ptr.isRefreshing() && rows(quoted) != 20);
        // The failed pull-down left all 20 rows in place, and the appended third page runs 105 to
        // 101.
        assertEquals(prices(125, 101), texts(quoted, R.id.tv_price));
    }

    @Test
    public void quotedListLoadsItsFirstPageAgainWhenItsViewIsMadeAgain() throws ReflectiveOperationException {
        BuyListOfferActivity offers = leadWith25Quotes();
        offers.findViewById(R.id.rb_had_offer).performClick();
        PullToRefreshListView ptr = (PullToRefreshListView) offers.findViewById(R.id.hadoffer_listView_id);
        Ui.await("the first page", () -> rows(ptr.getRefreshableView()) == 10);
        pull(ptr, true);
        Ui.await("the second page", () -> !ptr.isRefreshing() && rows(ptr.getRefreshableView()) == 20);

        // the view is destroyed and made again, as a pager does with a page it no longer keeps
        Field f = BuyListOfferActivity.class.getDeclaredField("hadOfferFragment");
        f.setAccessible(true);
        Fragment had = (Fragment) f.get(offers);
        offers.getSupportFragmentManager().beginTransaction().detach(had).commit();
        // Each transaction runs at once, so the view is really destroyed before the fragment is
        // attached again.
        offers.getSupportFragmentManager().executePendingTransactions();
        offers.getSupportFragmentManager().beginTransaction().attach(had).commit();
        offers.getSupportFragmentManager().executePendingTransactions();
        // A new ListView is looked up, because the old one belonged to the destroyed view.
        ListView again = list(offers, R.id.hadoffer_listView_id);
        Ui.await("the list again", () -> rows(again) == 10);
        // Only the first page, 125 to 116, is shown again, not the 20 rows shown before.
        assertEquals(prices(125, 116), texts(again, R.id.tv_price));
    }

    /** A signed-in seller's lead for a main tree whose 25 requests they quoted at 101 to 125 yuan, opened. */
    private static BuyListOfferActivity leadWith25Quotes() {
        Context app = RuntimeEnvironment.getApplication();
        LoginModel seller = Members.newSignedIn(app);
        String nursery = Trade.nursery(seller, "银杏园" + seller.getLoginName());
        TreeLibrary tree = Trade.tree(app, "银杏");
        Trade.addMainTree(seller, tree.get_id());
        LoginModel buyer = Trade.member();
        // Request i is quoted at 100 + i, so quote 25 at 125 is made last.
        for (int i = 1; i <= 25; i++) {
            Trade.quote(seller, nursery, Trade.request(buyer, tree, "银杏" + i), String.valueOf(100 + i));
        }
        BusinessOpportunityActivity act = Robolectric.buildActivity(BusinessOpportunityActivity.class).setup().get();
        ListView leads = list(act, R.id.business_listView_id);
        Ui.await("leads", () -> find(leads, R.id.tv_tree_name, "银杏") >= 0);
        clickItem(leads, find(leads, R.id.tv_tree_name, "银杏"));
        // The lead row is clicked at the row where the tree's name is found, not assumed to be
        // first.
        return next(act);
    }

    /** The price cells from ¥from down to ¥to, as texts joins them. */
    private static String prices(int from, int to) {
        StringBuilder b = new StringBuilder();
        for (int p = from; p >= to; p--) {
            // No space goes before the first price: prices(125, 123) gives "¥125 ¥124 ¥123", and
            // from < to gives an empty string.
            b.append(p == from ? "" : " ").append("¥").append(p);
        }
        return b.toString();
    }
}
