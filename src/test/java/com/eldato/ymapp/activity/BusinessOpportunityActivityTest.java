package com.eldato.ymapp.activity;

import static com.eldato.ymapp.Screens.cell;
import static com.eldato.ymapp.Screens.clickItem;
import static com.eldato.ymapp.Screens.find;
import static com.eldato.ymapp.Screens.list;
import static com.eldato.ymapp.Screens.next;
import static com.eldato.ymapp.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.eldato.R;
import com.eldato.ymapp.Members;
import com.eldato.ymapp.Trade;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.model.LoginModel;
import com.eldato.ymapp.model.TreeLibrary;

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
        String nursery = Trade.nursery(seller, "紫荆园" + seller.getLoginName());
        TreeLibrary tree = Trade.tree(app, "紫荆");
        Trade.addMainTree(seller, tree.get_id());
        LoginModel buyer = Trade.member();
        String wanted = "其它要求: 紫荆" + buyer.getLoginName();
        String request = Trade.request(buyer, tree, "紫荆" + buyer.getLoginName());

        BusinessOpportunityActivity act = Robolectric.buildActivity(BusinessOpportunityActivity.class).setup().get();
        ListView leads = list(act, R.id.business_listView_id);
        Ui.await("leads", () -> find(leads, R.id.tv_tree_name, "紫荆") >= 0);
        assertEquals(View.VISIBLE, row(leads, 0).findViewById(R.id.iv_redpoint).getVisibility());
        clickItem(leads, 0);
        BuyListOfferActivity offers = next(act);
        ListView unquoted = list(offers, R.id.nooffer_listView_id), quoted = list(offers, R.id.hadoffer_listView_id);
        Ui.await("my request unquoted", () -> find(unquoted, R.id.tv_otherreque, wanted) >= 0);

        clickItem(unquoted, find(unquoted, R.id.tv_otherreque, wanted));
        Intent quote = shadowOf(offers).getNextStartedActivity();
        assertEquals(request, quote.getStringExtra("_id"));
        Trade.quote(seller, nursery, request, "95");
        shadowOf(offers).receiveResult(quote, 200, null);
        Ui.await("my request quoted", () -> find(unquoted, R.id.tv_otherreque, wanted) < 0
                && find(quoted, R.id.tv_boss_name, buyer.getNickName()) >= 0);
        assertEquals("¥95", cell(quoted, find(quoted, R.id.tv_boss_name, buyer.getNickName()), R.id.tv_price));
    }
}
