package com.eldato.ymapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.eldato.R;
import com.eldato.ymapp.Members;
import com.eldato.ymapp.Trade;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.activity.BuyListActivity;
import com.eldato.ymapp.activity.MainActivity;
import com.eldato.ymapp.model.LoginModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TradeFragmentTest {

    @Test
    public void dotsShowANewQuoteOnMyRequestAndANewLeadForMyMainTree() {
        Context app = RuntimeEnvironment.getApplication();
        LoginModel me = Members.newSignedIn(app);
        LoginModel other = Trade.member();
        String mine = Trade.request(me, Trade.tree(app, "银杏"), "");
        Trade.quote(other, Trade.nursery(other, "银杏园" + other.getLoginName()), mine, "300");
        Trade.post("main/save", "loginName", me.getLoginName(), "treeId", Trade.tree(app, "紫薇").get_id());
        Trade.request(other, Trade.tree(app, "紫薇"), "");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View quoteDot = main.findViewById(R.id.islistNews_view_id), leadDot = main.findViewById(R.id.isNews_view_id);
        Ui.await("dots", () -> quoteDot.getVisibility() == View.VISIBLE && leadDot.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.trade_list_but_id).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(BuyListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("isHadnewsForList", false));
        assertEquals(View.GONE, quoteDot.getVisibility());
    }
}
