/*
 * Tests MoreActivity, the list of other members' purchase requests: searching by tree name through
 * a suggestion list, opening the quick quote for a request, and retrying a refused pull-up. One
 * member creates the requests and another then signs in to view them, because Members.newSignedIn
 * is called last. Each request's extra text ends with the buyer's login name, which makes the
 * request findable among requests left by other tests.
 */
package com.eldato.ymapp.activity;

import static com.eldato.ymapp.Screens.awaitToast;
import static com.eldato.ymapp.Screens.cell;
import static com.eldato.ymapp.Screens.clickItem;
import static com.eldato.ymapp.Screens.find;
import static com.eldato.ymapp.Screens.list;
import static com.eldato.ymapp.Screens.refresh;
import static com.eldato.ymapp.Screens.row;
import static com.eldato.ymapp.Screens.rows;
import static com.eldato.ymapp.Screens.text;
import static com.eldato.ymapp.Screens.texts;
import static com.eldato.ymapp.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.eldato.R;
import com.eldato.ymapp.Backend;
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

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    @Test
    public void findsOthersRequestsByTreeNameAndOpensTheQuickQuote() {
        LoginModel buyer = Trade.member();
        String phone = buyer.getLoginName();
        TreeLibrary osmanthus = Trade.tree(RuntimeEnvironment.getApplication(), "桂花");
        String wanted = "桂花" + phone;
        String id = Trade.request(buyer, osmanthus, wanted);
        Trade.request(buyer, Trade.tree(RuntimeEnvironment.getApplication(), "垂柳"), "垂柳" + phone);
        Members.newSignedIn(RuntimeEnvironment.getApplication());

        MoreActivity act = Robolectric.buildActivity(MoreActivity.class).setup().get();
        ListView requests = list(act, R.id.more_listView_id);
        Ui.await("requests", () -> rows(requests) > 0);
        // Typing 木犀 opens the suggestion list; choosing its first entry sets the box to 桂花 and
        // filters the list to 桂花 requests.
        type(act, R.id.et_search, "木犀");
        assertEquals(View.VISIBLE, act.findViewById(R.id.addpublish_type_linear_id).getVisibility());
        clickItem(list(act, R.id.addpublish_listViewtype_id), 0);
        // find gives the index of the row whose text matches, or a negative value until that row
        // has loaded.
        Ui.await("my request", () -> find(requests, R.id.tv_otherreque, "其他需求:" + wanted) >= 0);
        assertEquals("桂花", text(act, R.id.et_search));
        assertTrue(texts(requests, R.id.tv_treename).matches("桂花( 桂花)*"));

        View mine = row(requests, find(requests, R.id.tv_otherreque, "其他需求:" + wanted));
        assertEquals("用苗地:浙江杭州", text(mine, R.id.tv_place));
        assertEquals("胸径8~10cm", text(mine, R.id.detail_standard));
        mine.findViewById(R.id.tv_quotequick).performClick();
        Intent quote = shadowOf(act).getNextStartedActivity();
        assertEquals(QuoteQuickActivity.class.getName(), quote.getComponent().getClassName());
        // The quick quote receives both the request id and its tree id.
        assertEquals(id, quote.getStringExtra("_id"));
        assertEquals(osmanthus.get_id(), quote.getStringExtra("treeId"));
    }

    @Test
    public void aFailedPullUpIsAskedForAgainByTheNextPullUp() throws Exception {
        LoginModel buyer = Trade.member();
        TreeLibrary osmanthus = Trade.tree(RuntimeEnvironment.getApplication(), "桂花");
        // 40 requests fill two pages of 20.
        for (int i = 0; i < 40; i++) {
            Trade.request(buyer, osmanthus, "第" + i + "单" + buyer.getLoginName());
        }
        Members.newSignedIn(RuntimeEnvironment.getApplication());

        MoreActivity act = Robolectric.buildActivity(MoreActivity.class).setup().get();
        ListView requests = list(act, R.id.more_listView_id);
        Ui.await("the first page", () -> rows(requests) == 20);
        // The next pull-up is refused and shows its toast; the pull-up after that must load page
        // two.
        Backend.get().refuse("purchaseMore/pageMore", 1);
        refresh(act, R.id.more_listView_id, true);
        awaitToast("加载失败，请稍候再试...");
        refresh(act, R.id.more_listView_id, true);
        Ui.await("the second page", () -> rows(requests) == 40);
        // Page two is fetched directly, and rows 20 to 39 must show its specs in order.
        List<Map<String, Object>> second = Trade.rows(Trade.post("purchaseMore/pageMore",
                "page", "1", "pageSize", "20", "pageNumber", "2", "_lk.treeName", ""));
        for (int i = 0; i < 20; i++) {
            assertEquals("其他需求:" + second.get(i).get("spec"), cell(requests, 20 + i, R.id.tv_otherreque));
        }
    }
}
