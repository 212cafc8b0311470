package com.eldato.ymapp.activity;

import static com.eldato.ymapp.Screens.awaitToast;
import static com.eldato.ymapp.Screens.cell;
import static com.eldato.ymapp.Screens.list;
import static com.eldato.ymapp.Screens.row;
import static com.eldato.ymapp.Screens.rows;
import static com.eldato.ymapp.Screens.texts;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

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
public class TreeQuotedActivityTest {

    @Test
    public void showsTheQuotesByPriceAndByTimeAndAddsOneToMyList() {
        Context app = RuntimeEnvironment.getApplication();
        LoginModel buyer = Members.newSignedIn(app);
        String purchaseId = Trade.request(buyer, Trade.tree(app, "樱花"), "");
        LoginModel first = Trade.member(), second = Trade.member();
        String cheap = Trade.quote(first, Trade.nursery(first, "樱园" + first.getLoginName()), purchaseId, "250");
        Trade.quote(second, Trade.nursery(second, "樱园" + second.getLoginName()), purchaseId, "320");

        TreeQuotedActivity act = Robolectric.buildActivity(TreeQuotedActivity.class,
                new Intent().putExtra("purchaseId", purchaseId).putExtra("treeName", "樱花")).setup().get();
        ListView byPrice = list(act, R.id.hadoffer_listView_id);
        Ui.await("quotes by price", () -> rows(byPrice) == 2);
        assertEquals("￥250 ￥320", texts(byPrice, R.id.tv_price));
        assertEquals(first.getNickName(), cell(byPrice, 0, R.id.tv_boss_name));

        act.findViewById(R.id.rb_had_offer).performClick();
        ListView byTime = list(act, R.id.nooffer_listView_id);
        Ui.await("quotes by time", () -> rows(byTime) == 2);
        assertEquals("￥320 ￥250", texts(byTime, R.id.tv_price));

        act.findViewById(R.id.rb_no_offer).performClick();
        row(byPrice, 0).findViewById(R.id.iv_collecting).performClick();
        awaitToast("加入清单成功");
        List<Map<String, Object>> mine = Trade.listOf(buyer);
        assertEquals(1, mine.size());
        assertEquals(cheap + " 250 " + first.getLoginName(),
                mine.get(0).get("quoteId") + " " + mine.get(0).get("price") + " " + mine.get(0).get("loginName"));
    }
}
