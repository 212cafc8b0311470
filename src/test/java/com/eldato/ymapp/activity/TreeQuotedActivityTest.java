/*
 * Exercises TreeQuotedActivity, which lists the quotes made on one purchase request in two pager
 * tabs, one sorted by price and one by time. Each tab is a pull-to-refresh list loaded page by
 * page from the backend. The tests check the sort orders and adding a quote to the buyer's list.
 * They also check that paging restarts when a tab is shown again or after an add, and that a
 * failed pull-up does not advance the page. The last test checks that a page view recreated by the
 * pager loads again.
 */
package com.eldato.ymapp.activity;

import static com.eldato.ymapp.Screens.awaitToast;
import static com.eldato.ymapp.Screens.cell;
import static com.eldato.ymapp.Screens.list;
import static com.eldato.ymapp.Screens.pull;
import static com.eldato.ymapp.Screens.row;
import static com.eldato.ymapp.Screens.rows;
import static com.eldato.ymapp.Screens.texts;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.eldato.R;
import com.eldato.ymapp.Backend;
import com.eldato.ymapp.Members;
import com.eldato.ymapp.Trade;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.model.LoginModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TreeQuotedActivityTest {

    @Test
    public void showsTheQuotesByPriceAndByTimeAndAddsOneToMyList() {
        Context app = RuntimeEnvironment.getApplication();
        LoginModel buyer = Members.newSignedIn(app);
        String purchaseId = Trade.request(buyer, Trade.tree(app, "樱花"), "");
        // Two other members each open a nursery and quote on the buyer's request, at 250 and 320.
        LoginModel first = Trade.member(), second = Trade.member();
        String cheap = Trade.quote(first, Trade.nursery(first, "樱园" + first.getLoginName()), purchaseId, "250");
        Trade.quote(second, Trade.nursery(second, "樱园" + second.getLoginName()), purchaseId, "320");

        TreeQuotedActivity act = Robolectric.buildActivity(TreeQuotedActivity.class,
                new Intent().putExtra("purchaseId", purchaseId).putExtra("treeName", "樱花")).setup().get();
        ListView byPrice = list(act, R.id.hadoffer_listView_id);
        Ui.await("quotes by price", () -> rows(byPrice) == 2);
        // The by-price tab lists the cheapest quote first, and its first row names the seller who
        // quoted 250.
        assertEquals("￥250 ￥320", texts(byPrice, R.id.tv_price));
        assertEquals(first.getNickName(), cell(byPrice, 0, R.id.tv_boss_name));

        // The rb_had_offer button switches to the by-time tab, which shows the newer ¥320 quote
        // before ¥250.
        act.findViewById(R.id.rb_had_offer).performClick();
        ListView byTime = list(act, R.id.nooffer_listView_id);
        Ui.await("quotes by time", () -> rows(byTime) == 2);
        assertEquals("￥320 ￥250", texts(byTime, R.id.tv_price));

        act.findViewById(R.id.rb_no_offer).performClick();
        // Back on the by-price tab, collecting the first row adds the ¥250 quote, whose id was
        // kept as cheap.
        row(byPrice, 0).findViewById(R.id.iv_collecting).performClick();
        awaitToast("加入清单成功");
        List<Map<String, Object>> mine = Trade.listOf(buyer);
        assertEquals(1, mine.size());
        // The three fields of the single list entry are joined into one string so that one
        // assertion checks them all.
        assertEquals(cheap + " 250 " + first.getLoginName(),
                mine.get(0).get("quoteId") + " " + mine.get(0).get("price") + " " + mine.get(0).get("loginName"));
    }

    @Test
    public void pagingStartsAgainOnEachVisitAndAfterAnAddAndAFailedPullUpSkipsNoPage() {
        Context app = RuntimeEnvironment.getApplication();
        LoginModel buyer = Members.newSignedIn(app);
        String purchaseId = Trade.request(buyer, Trade.tree(app, "桂花"), "");
        // 21 quotes, ￥100 to ￥120: by price 10 a page, by time 20 a page
        for (int i = 0; i < 21; i++) {
            LoginModel seller = Trade.member();
            Trade.quote(seller, Trade.nursery(seller, "桂园" + seller.getLoginName()), purchaseId, String.valueOf(100 + i));
        }
        TreeQuotedActivity act = Robolectric.buildActivity(TreeQuotedActivity.class,
                new Intent().putExtra("purchaseId", purchaseId).putExtra("treeName", "桂花")).setup().get();
        PullToRefreshListView pricePtr = (PullToRefreshListView) act.findViewById(R.id.hadoffer_listView_id);
        ListView byPrice = pricePtr.getRefreshableView();
        Ui.await("the ten cheapest", () -> rows(byPrice) == 10);
        // The pull-up asks for the second page of ten, giving rows for ¥100 to ¥109 and then ¥110
        // to ¥119.
        pull(pricePtr, true);
        Ui.await("the next ten", () -> rows(byPrice) == 20);
        // The next call to the endpoint named here is refused, so the following pull-up fails with
        // a toast.
        Backend.get().refuse("purchaseNew/listPriceQuoteByPage021000", 1);
        pull(pricePtr, true);
        awaitToast("加载数据失败，请稍后再试...");
        pull(pricePtr, true);
        // The retry must fetch page three with its one remaining quote and reach 21 rows. If the
        // failed pull had advanced the page, that row would be skipped.
        Ui.await("the last page after a failed pull-up", () -> rows(byPrice) == 21);

        act.findViewById(R.id.rb_had_offer).performClick();
        PullToRefreshListView timePtr = (PullToRefreshListView) act.findViewById(R.id.nooffer_listView_id);
        ListView byTime = timePtr.getRefreshableView();
        // By time, the page size is twenty, so one pull-up brings in the last, oldest quote.
        Ui.await("the twenty newest", () -> rows(byTime) == 20);
        pull(timePtr, true);
        Ui.await("the oldest", () -> rows(byTime) == 21);

        act.findViewById(R.id.rb_no_offer).performClick();
        // The old 21 rows stay until the reload answers, so the wait is for any other count before
        // asserting that exactly page one is shown.
        Ui.await("by price again", () -> rows(byPrice) != 21);
        assertEquals(10, rows(byPrice));
        assertEquals("￥100", cell(byPrice, 0, R.id.tv_price));
        pull(pricePtr, true);
        Ui.await("the next ten", () -> rows(byPrice) == 20);
        row(byPrice, 0).findViewById(R.id.iv_collecting).performClick();
        awaitToast("加入清单成功");
        // A successful add reloads the by-price tab from its first page, dropping the 20 rows
        // paged in before it.
        Ui.await("by price after the add", () -> rows(byPrice) != 20);
        assertEquals(10, rows(byPrice));
        assertEquals("￥100", cell(byPrice, 0, R.id.tv_price));

        act.findViewById(R.id.rb_had_offer).performClick();
        Ui.await("by time again", () -> rows(byTime) != 21);
        // Revisiting the by-time tab likewise restarts at its first page of twenty.
        assertEquals(20, rows(byTime));
    }

    @Test
    public void theByPricePageLoadsAgainAfterThePagerMadeItsViewAnew() {
        Context app = RuntimeEnvironment.getApplication();
        LoginModel buyer = Members.newSignedIn(app);
        String purchaseId = Trade.request(buyer, Trade.tree(app, "栾树"), "");
        LoginModel seller = Trade.member();
        Trade.quote(seller, Trade.nursery(seller, "栾树园" + seller.getLoginName()), purchaseId, "180");
        TreeQuotedActivity act = Robolectric.buildActivity(TreeQuotedActivity.class,
                new Intent().putExtra("purchaseId", purchaseId).putExtra("treeName", "栾树")).setup().get();
        Ui.await("the quote", () -> rows(list(act, R.id.hadoffer_listView_id)) == 1);

        // the pager drops the page's view and makes it again, as it does for a page far from the shown one
        ViewPager pager = (ViewPager) act.findViewById(R.id.viewpager);
        PagerAdapter pages = pager.getAdapter();
        // The by-price fragment is read from a private field of the activity, because destroyItem
        // needs the exact object the adapter created.
        Fragment byPrice = ReflectionHelpers.getField(act, "quotedByPriceFragment");
        // Each destroy and each instantiate is wrapped in startUpdate and finishUpdate, as the
        // pager does, so the fragment's view is torn down and then built anew.
        pages.startUpdate(pager);
        pages.destroyItem(pager, 0, byPrice);
        pages.finishUpdate(pager);
        pages.startUpdate(pager);
        pages.instantiateItem(pager, 0);
        pages.finishUpdate(pager);

        // Switching tabs away and back must load the quote again into the new view rather than
        // leave the new list empty.
        act.findViewById(R.id.rb_had_offer).performClick();
        act.findViewById(R.id.rb_no_offer).performClick();
        Ui.await("the quote in the new view", () -> rows(list(act, R.id.hadoffer_listView_id)) == 1);
        assertEquals("￥180", cell(list(act, R.id.hadoffer_listView_id), 0, R.id.tv_price));
    }
}
