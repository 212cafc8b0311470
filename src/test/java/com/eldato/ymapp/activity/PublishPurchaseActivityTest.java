/*
 * Builds and publishes a purchase request from the publish screen. add walks
 * AddPurchaseVarietyActivity once per variety; the test then edits one row, deletes another, and
 * picks province, city, scope and a deadline before publishing. Afterwards the stub server must
 * hold one request per remaining variety, and the on-screen list must be empty. pickDeadline
 * drives the date dialog and idles the main looper both before reading it and after confirming, so
 * the dialog exists when read and its date is applied before the next step.
 */
package com.eldato.ymapp.activity;

import static com.eldato.ymapp.Screens.awaitToast;
import static com.eldato.ymapp.Screens.back;
import static com.eldato.ymapp.Screens.clickItem;
import static com.eldato.ymapp.Screens.list;
import static com.eldato.ymapp.Screens.next;
import static com.eldato.ymapp.Screens.pickInDialog;
import static com.eldato.ymapp.Screens.pickInPopup;
import static com.eldato.ymapp.Screens.row;
import static com.eldato.ymapp.Screens.text;
import static com.eldato.ymapp.Screens.texts;
import static com.eldato.ymapp.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;

import com.eldato.R;
import com.eldato.ymapp.Members;
import com.eldato.ymapp.Trade;
import com.eldato.ymapp.model.LoginModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PublishPurchaseActivityTest {

    @Test
    public void publishesTheVarietiesAddedModifiedAndKept() {
        LoginModel buyer = Members.newSignedIn(RuntimeEnvironment.getApplication());
        // The tree library is synced before the screen is built; typing 白果 later yields a row
        // named 银杏, so the variety name search resolves this alias.
        Trade.syncTrees(RuntimeEnvironment.getApplication());
        PublishPurchaseActivity act = Robolectric.buildActivity(PublishPurchaseActivity.class).setup().get();
        add(act, "白果", "要求一");
        add(act, "香樟", "要求二");
        add(act, "国槐", "要求三");
        ListView varieties = act.findViewById(R.id.publish_listView_id);
        assertEquals(3, varieties.getAdapter().getCount());

        // Row 0 is the 白果 entry, shown as 银杏. Only its count changes here, to 250, which the
        // published ginkgo record checks.
        row(varieties, 0).findViewById(R.id.publish_item_modf_but_id).performClick();
        AddPurchaseVarietyActivity modify = next(act);
        assertEquals("银杏", text(modify, R.id.addpurch_name_edit_id));
        type(modify, R.id.addpurch_count_edit_id, "250");
        modify.findViewById(R.id.addpurch_save_but_id).performClick();
        back(act, modify);
        // The expected names show that a modified entry is listed last after saving (香樟, 国槐, 银杏).
        // Row 1 is therefore 国槐, leaving 香樟 then 银杏.
        row(varieties, 1).findViewById(R.id.publish_item_delete_but_id).performClick();
        assertEquals("香樟 银杏", texts(varieties, R.id.publish_item_name_id));

        act.findViewById(R.id.publish_nurs_addrs_id).performClick();
        // Province index 11, city index 1 and scope index 0 are the picks that appear as 浙江, 宁波
        // and 全国 in the published record.
        pickInPopup(R.id.province_listView_id, 11);
        act.findViewById(R.id.publish_nurs_adrs2_id).performClick();
        pickInPopup(R.id.city_listView_id, 1);
        act.findViewById(R.id.publish_scope_id).performClick();
        pickInPopup(R.id.city_listView_id, 0);
        pickDeadline(act, 10);
        act.findViewById(R.id.publish_push_But_id).performClick();
        awaitToast("发布采购单信息成功！");

        List<Map<String, Object>> sent = Trade.requestsOf(buyer);
        // Two varieties remain, so two requests are stored; their order isn't relied on, hence the
        // name check to pick the ginkgo one.
        assertEquals(2, sent.size());
        Map<String, Object> ginkgo = sent.get(0).get("treeName").equals("银杏") ? sent.get(0) : sent.get(1);
        // The ginkgo request keeps its first requirement text 要求一, carries the edited quantity
        // 250, and has a deadline ten days ahead that Trade.day(10) must match.
        assertEquals("250 要求一 浙江 宁波 全国 " + Trade.day(10), ginkgo.get("quantity") + " " + ginkgo.get("spec") + " "
                + ginkgo.get("province") + " " + ginkgo.get("city") + " " + ginkgo.get("range") + " " + ginkgo.get("endDate"));
        assertEquals(0, varieties.getAdapter().getCount());
    }

    /** A variety through AddPurchaseVarietyActivity: the tree typed (by alias too) and picked, 胸径 8-10 cm, 地苗. */
    static void add(PublishPurchaseActivity act, String name, String other) {
        act.findViewById(R.id.publish_add_But_id).performClick();
        AddPurchaseVarietyActivity add = next(act);
        type(add, R.id.addpurch_name_edit_id, name);
        // The first suggestion of the name search is picked, which is how an alias like 白果
        // resolves to its tree.
        clickItem(list(add, R.id.addpurch_listView_id), 0);
        add.findViewById(R.id.addpurch_type_text_id).performClick();
        pickInDialog(0);
        add.findViewById(R.id.addpurch_plant_text_id).performClick();
        pickInDialog(0);
        type(add, R.id.addpurch_min_edit_id, "8");
        type(add, R.id.addpurch_max_edit_id, "10");
        type(add, R.id.addpurch_count_edit_id, "100");
        type(add, R.id.addpurch_other_edit_id, other);
        add.findViewById(R.id.addpurch_save_but_id).performClick();
        back(act, add);
    }

    /**
     * Sets the deadline through the date dialog to today plus the given number of days.
     */
    static void pickDeadline(PublishPurchaseActivity act, int days) {
        act.findViewById(R.id.text_date_id).performClick();
        // Idling runs the work posted by the click, so the date dialog is the latest one shown
        // when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The DatePicker is taken as the first child of the first child of the dialog's view; any
        // other nesting of the dialog's layout makes these casts fail.
        DatePicker picker = (DatePicker) ((ViewGroup) ((ViewGroup) shadowOf(d).getView()).getChildAt(0)).getChildAt(0);
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over the month and year, so 10 days after the 25th lands early in the
        // next month and updateDate gets the rolled values.
        c.add(Calendar.DAY_OF_MONTH, days);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
