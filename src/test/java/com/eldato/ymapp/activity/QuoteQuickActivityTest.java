/*
 * Submits a quick quote against a buyer's purchase request. Two JPEGs are written into the public
 * pictures folder and picked through the grid's first cell. A nursery of the seller's is chosen on
 * ChooseMyNurseryAcivity, the spec and planting popups and text fields are filled, and submitting
 * must finish the screen with result code 200. The stub server must then hold one quote carrying
 * every entered value and two images, and the first upload log line must name both pictures.
 */
package com.eldato.ymapp.activity;

import static com.eldato.ymapp.Screens.back;
import static com.eldato.ymapp.Screens.clickItem;
import static com.eldato.ymapp.Screens.list;
import static com.eldato.ymapp.Screens.next;
import static com.eldato.ymapp.Screens.pickInPopup;
import static com.eldato.ymapp.Screens.rows;
import static com.eldato.ymapp.Screens.text;
import static com.eldato.ymapp.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuoteQuickActivityTest {

    @Test
    public void quotesFromMyNurseryWithTwoPictures() throws Exception {
        LoginModel buyer = Trade.member();
        TreeLibrary maple = Trade.tree(RuntimeEnvironment.getApplication(), "红枫");
        String purchaseId = Trade.request(buyer, maple, "");
        LoginModel seller = Members.newSignedIn(RuntimeEnvironment.getApplication());
        // Putting the seller's login name in the nursery name ties the one-row wait in the chooser
        // and the name checked afterwards to this seller.
        Trade.nursery(seller, "枫园" + seller.getLoginName());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Two blank images of opposite orientation, 40x30 and 30x40, are the files the picture
        // picker can return.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(pictures, "maple.jpg"));
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "jpg", new File(pictures, "maple2.jpg"));

        QuoteQuickActivity act = Robolectric.buildActivity(QuoteQuickActivity.class, new Intent()
                .putExtra("treeId", maple.get_id()).putExtra("_id", purchaseId).putExtra("treeName", "红枫")).setup().get();
        GridView grid = act.findViewById(R.id.grid_view);
        // Clicking cell 0 opens the picker; after returning, the grid holds three cells, and the
        // stored quote below carries two images.
        grid.performItemClick(null, 0, 0);
        back(act, next(act));
        assertEquals(3, grid.getAdapter().getCount());

        act.findViewById(R.id.select_nursery).performClick();
        ChooseMyNurseryAcivity choose = next(act);
        ListView nurseries = list(choose, R.id.add_nursery_listView_id);
        Ui.await("my nurseries", () -> rows(nurseries) == 1);
        clickItem(nurseries, 0);
        choose.findViewById(R.id.submit_text_id).performClick();
        back(act, choose);
        assertEquals("枫园" + seller.getLoginName(), text(act, R.id.nursery_name));

        act.findViewById(R.id.type_value_text_id).performClick();
        // Spec popup index 4 and planting popup index 1 are stored as specId 5 and planting 2, as
        // the joined assertion below shows.
        pickInPopup(R.id.type_listView_id, 4);
        act.findViewById(R.id.grow_way_text_id).performClick();
        pickInPopup(R.id.type_listView_id, 1);
        type(act, R.id.type_value_smal_id, "180");
        type(act, R.id.type_value_big_id, "200");
        type(act, R.id.et_extra_standard, "带土球");
        type(act, R.id.et_price, "280");
        type(act, R.id.et_stock, "60");
        act.findViewById(R.id.submit_text_id).performClick();
        // Submission completes asynchronously, so the test polls isFinishing before reading the
        // result code and the server data.
        Ui.await("uploaded", act::isFinishing);
        assertEquals(200, shadowOf(act).getResultCode());

        List<Map<String, Object>> quotes = Trade.rows(Trade.post("quote", "_eq.loginName", seller.getLoginName()));
        assertEquals(1, quotes.size());
        Map<String, Object> q = quotes.get(0);
        // All fields are joined into one string, so a mismatch shows every value at once: 180-200
        // comes from the two spec boxes and 带土球 from the extra-standard box.
        assertEquals(purchaseId + " 5 180-200 2 带土球 280 60 枫园" + seller.getLoginName(),
                q.get("purchaseId") + " " + q.get("specId") + " " + q.get("specMin") + "-" + q.get("specMax") + " "
                        + q.get("planting") + " " + q.get("spec") + " " + q.get("price") + " " + q.get("quantity")
                        + " " + q.get("nurseryName"));
        assertEquals(2, ((List<?>) q.get("images")).size());
        // The upload names the two pictures, comma-separated, with nothing after the last name.
        String upload = ShadowLog.getLogsForTag("uploadPic-->").get(0).msg;
        assertTrue("imageId names the two pictures",
                Pattern.compile("imageId=[0-9a-f]{32}\\.jpg,[0-9a-f]{32}\\.jpg(, |\\})").matcher(upload).find());
    }
}
