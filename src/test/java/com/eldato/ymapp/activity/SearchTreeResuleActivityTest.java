package com.eldato.ymapp.activity;

import static com.eldato.ymapp.Screens.adapter;
import static com.eldato.ymapp.Screens.find;
import static com.eldato.ymapp.Screens.list;
import static com.eldato.ymapp.Screens.row;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.eldato.R;
import com.eldato.ymapp.Members;
import com.eldato.ymapp.Trade;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.model.LoginModel;
import com.eldato.ymapp.model.SearchTreeList;
import com.eldato.ymapp.model.TreeLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SearchTreeResuleActivityTest {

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
        String where = "浙江  杭州  " + nursery;
        Ui.await("seedlings", () -> find(found, R.id.tv_top_address, where) >= 0);
        row(found, find(found, R.id.tv_top_address, where)).findViewById(R.id.tv_treeadd2list).performClick();
        Ui.await("added", () -> "加入清单成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> mine = Trade.listOf(buyer);
        assertEquals(1, mine.size());
        assertEquals(seedling + " 180 " + seller.getLoginName(),
                mine.get(0).get("quoteId") + " " + mine.get(0).get("price") + " " + mine.get(0).get("loginName"));

        Ui.await("reloaded", () -> find(found, R.id.tv_top_address, where) >= 0 && "1".equals(((SearchTreeList)
                adapter(found).getItem(find(found, R.id.tv_top_address, where))).getPurchaseNewFlag()));
        row(found, find(found, R.id.tv_top_address, where)).findViewById(R.id.tv_treeadd2list).performClick();
        assertEquals("您已经加入过清单", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Trade.listOf(buyer).size());
    }
}
