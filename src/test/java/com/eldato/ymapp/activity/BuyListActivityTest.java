package com.eldato.ymapp.activity;

import static com.eldato.ymapp.Screens.cell;
import static com.eldato.ymapp.Screens.clickForToast;
import static com.eldato.ymapp.Screens.clickItem;
import static com.eldato.ymapp.Screens.popup;
import static com.eldato.ymapp.Screens.row;
import static com.eldato.ymapp.Screens.rows;
import static com.eldato.ymapp.Screens.text;
import static com.eldato.ymapp.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eldato.R;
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

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BuyListActivityTest {

    @Test
    public void myListIsGroupedBySellerAndASellersRowsDeletedTogether() {
        Context app = RuntimeEnvironment.getApplication();
        LoginModel buyer = Members.newSignedIn(app);
        LoginModel x = Trade.member(), y = Trade.member();
        String xn = Trade.nursery(x, "园" + x.getLoginName()), yn = Trade.nursery(y, "园" + y.getLoginName());
        TreeLibrary tree = Trade.tree(app, "栾树");
        Trade.addSeedling(buyer, Trade.seedling(x, xn, tree, "100"));
        Trade.addSeedling(buyer, Trade.seedling(y, yn, tree, "110"));
        Trade.addSeedling(buyer, Trade.seedling(x, xn, tree, "120"));

        BuyListActivity act = Robolectric.buildActivity(BuyListActivity.class).setup().get();
        ListView list = page(act, R.id.btn_delete_boom);
        Ui.await("my list", () -> rows(list) == 3);
        assertEquals("清单(3)", act.rblist.getText().toString());
        assertEquals(x.getNickName() + " " + x.getNickName() + " " + y.getNickName(), texts(list, R.id.nurseryname_id));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.list_top_layout_id).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.list_top_layout_id).getVisibility());

        act.findViewById(R.id.delete_text_id).performClick();
        row(list, 0).findViewById(R.id.cb_reg_agreement_top).performClick();
        act.findViewById(R.id.btn_delete_boom).performClick();
        Ui.await("deleted", () -> rows(list) == 1);
        assertEquals(y.getNickName(), texts(list, R.id.nurseryname_id));
        List<Map<String, Object>> left = Trade.listOf(buyer);
        assertEquals(1, left.size());
        assertEquals(y.getLoginName(), left.get(0).get("loginName"));

        act.findViewById(R.id.delete_text_id).performClick();
        assertEquals("至少选中一个选项", clickForToast(act, R.id.btn_delete_boom));
        assertEquals(1, Trade.listOf(buyer).size());
    }

    @Test
    public void quoteManagementGroupsMyRequestsByDateFiltersByDateAndDeletes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LoginModel buyer = Members.newSignedIn(app);
        String old = Trade.request(buyer, Trade.tree(app, "国槐"), "");
        Trade.age(old, 3);
        Trade.request(buyer, Trade.tree(app, "银杏"), "");
        String latest = Trade.request(buyer, Trade.tree(app, "香樟"), "");

        BuyListActivity act = Robolectric.buildActivity(BuyListActivity.class).setup().get();
        ((ViewPager) act.findViewById(R.id.viewpager)).setCurrentItem(1); // swiped to quote management
        ListView list = page(act, R.id.btn_listmanager_delete_boom);
        Ui.await("my requests", () -> rows(list) == 3);
        assertEquals("香樟 银杏 国槐", texts(list, R.id.tv_tree_name));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.linear_layout).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.linear_layout).getVisibility());
        assertEquals(Trade.day(-3), cell(list, 2, R.id.tv_datatime));

        act.findViewById(R.id.rl_dataselect).performClick();
        ListView dates = popup().findViewById(R.id.list);
        Ui.await("dates", () -> rows(dates) == 3);
        row(dates, 2).performClick();
        Ui.await("filtered", () -> rows(list) == 1);
        assertEquals(Trade.day(-3), text(act, R.id.tv_datatip));
        assertEquals("国槐", texts(list, R.id.tv_tree_name));

        act.findViewById(R.id.delete_text_id).performClick();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.cb_manager).getVisibility());
        row(list, 0).findViewById(R.id.cb_manager).performClick();
        act.findViewById(R.id.btn_listmanager_delete_boom).performClick();
        Ui.await("deleted", () -> rows(list) == 2);
        assertEquals(2, Trade.requestsOf(buyer).size());
        clickItem(list, 0);
        assertEquals(latest, shadowOf(act).getNextStartedActivity().getStringExtra("purchaseId"));
    }

    /** The list of the pager page that holds the marker view. */
    static ListView page(BuyListActivity act, int marker) {
        ViewGroup pager = act.findViewById(R.id.viewpager);
        Ui.await("pages", () -> pager.getChildCount() == 2);
        for (int i = 0; ; i++) {
            View p = pager.getChildAt(i);
            if (p.findViewById(marker) != null) {
                return ((PullToRefreshListView) p.findViewById(R.id.nooffer_listView_id)).getRefreshableView();
            }
        }
    }
}
