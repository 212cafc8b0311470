/*
 * Drives the seedling screens end to end under Robolectric against a test backend, checking both
 * what the screens show and what the backend stores. The first test goes from the main-tree list
 * through the add screen, picture grid, nursery chooser and option dialogs. It then checks the
 * saved seedling's row, its server record and its detail page, adds it to a second member's buy
 * list and deletes it. The second test times a delete against a reload reply that is already
 * queued, found by polling the activity's private handler. The third checks that a detail page
 * whose load failed answers its buttons with the failure toast and starts nothing.
 */
package com.eldato.ymapp.activity;

import static com.eldato.ymapp.Screens.awaitToast;
import static com.eldato.ymapp.Screens.back;
import static com.eldato.ymapp.Screens.cell;
import static com.eldato.ymapp.Screens.clickItem;
import static com.eldato.ymapp.Screens.list;
import static com.eldato.ymapp.Screens.next;
import static com.eldato.ymapp.Screens.pickInDialog;
import static com.eldato.ymapp.Screens.row;
import static com.eldato.ymapp.Screens.rows;
import static com.eldato.ymapp.Screens.text;
import static com.eldato.ymapp.Screens.texts;
import static com.eldato.ymapp.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.eldato.R;
import com.eldato.ymapp.Backend;
import com.eldato.ymapp.Members;
import com.eldato.ymapp.Trade;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.model.LoginModel;
import com.eldato.ymapp.model.StandListResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

/**
 * Native graphics mode lets the two JPEG files written in the first test decode into real bitmaps,
 * which the BitmapDrawable checks on the row and detail pictures depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StandardListActivityTest {

	@Test
	public void addsASeedlingWithTwoPicturesForAMainTreeOpensItAndDeletesIt() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		LoginModel me = Members.newSignedIn(app);
		// This is the seller's only nursery, so the chooser below is expected to list exactly one
		// row.
		Trade.nursery(me, "苗苑", 121.4, 31.2, "上海", "上海");
		// The main tree makes the major list non-empty, and "tree021" is the treeId used again in
		// the backend queries below.
		Trade.addMainTree(me, "tree021");
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// Two pictures of different sizes are written into the public pictures folder so the
		// picture picker opened from the grid has exactly two files to return.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(pictures, "cedar.jpg"));
		ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "jpg", new File(pictures, "cedar2.jpg"));

		MajorActivity major = Robolectric.buildActivity(MajorActivity.class).setup().get();
		ListView mains = list(major, R.id.major_listView_id);
		Ui.await("my main tree", () -> rows(mains) > 0);
		// The stand button on the first main-tree row opens the seedling list for that tree, which
		// starts out empty.
		row(mains, 0).findViewById(R.id.but_stand_id).performClick();
		StandardListActivity standards = next(major);
		ListView list = list(standards, R.id.standar_listView_id);
		Ui.await("no seedlings yet", () -> list.getAdapter() != null && rows(list) == 0);

		standards.findViewById(R.id.right_text_id).performClick();
		AddStandardActivity add = next(standards);
		GridView grid = add.findViewById(R.id.grid_view);
		// Clicking the first grid cell starts the picker, and back() hands its result to the add
		// screen. The grid then holds three cells after the two pictures are picked.
		grid.performItemClick(null, 0, 0);
		back(add, next(add));
		assertEquals(3, grid.getAdapter().getCount());
		add.findViewById(R.id.addstand_nursery_text_id).performClick();
		ChooseMyNurseryAcivity choose = next(add);
		ListView nurseries = list(choose, R.id.add_nursery_listView_id);
		Ui.await("my nurseries to choose from", () -> rows(nurseries) == 1);
		clickItem(nurseries, 0);
		choose.findViewById(R.id.submit_text_id).performClick();
		back(add, choose);
		assertEquals("苗苑", text(add, R.id.addstand_nursery_text_id));
		add.findViewById(R.id.addstand_type_text_id).performClick();
		// The fifth option of the type dialog is picked. The row and detail texts checked later
		// show its label.
		pickInDialog(4);
		type(add, R.id.addstand_min_edit_id, "300");
		type(add, R.id.addstand_max_edit_id, "350");
		add.findViewById(R.id.addstand_plant_text_id).performClick();
		pickInDialog(0);
		type(add, R.id.addstand_price_edit_id, "260");
		type(add, R.id.addstand_quantity_edit_id, "40");
		type(add, R.id.addstand_spec_edit_id, "冠幅200");
		add.findViewById(R.id.addstand_save_but_id).performClick();
		// The add screen finishes only after the save is answered, so the wait also covers the
		// upload.
		Ui.await("the seedling saved", add::isFinishing);
		back(standards, add);
		// Returning to the list triggers a reload, which is why the new row is awaited rather than
		// asserted at once.
		Ui.await("the seedling listed", () -> rows(list) == 1);
		// The row joins min and max with " - " and a cm unit (300 and 350 give "高度300 - 350cm"),
		// while the detail page below joins them with "~".
		assertEquals("高度300 - 350cm | 地苗",
				cell(list, 0, R.id.nurs_standard_text_id));
		assertEquals("归属苗圃 : 苗苑", cell(list, 0, R.id.province_text_id));
		// Queried with an empty nurseryId, the backend's record of the seedling must carry both
		// uploaded pictures.
		assertEquals(2, Trade.post(StandListResultModel.class, "seedling/listByLoginAndTreeAndNurseryView",
				"loginName", me.getLoginName(), "treeId", "tree021", "nurseryId", "").getData().get(0).getImages().length);
		ImageView rowPicture = (ImageView) row(list, 0).findViewById(R.id.stand_type_img_id);
		// The row picture loads asynchronously, so the test waits until its drawable is a bitmap.
		Ui.await("the seedling's picture in its row", () -> rowPicture.getDrawable() instanceof BitmapDrawable);

		clickItem(list, 0);
		// Robolectric only records the started intent, so the detail activity is built by hand
		// from it. The same intent is reused below for a second viewer.
		Intent open = shadowOf(standards).getNextStartedActivity();
		TreeDetailStandardActivity mine = Robolectric.buildActivity(TreeDetailStandardActivity.class, open).setup().get();
		Ui.await("the seedling's detail", () -> text(mine, R.id.tree_name).length() > 0);
		assertEquals("雪松", text(mine, R.id.tree_name));
		assertEquals("高度300~350cm | 地苗", text(mine, R.id.main_standard));
		assertEquals("苗苑", text(mine, R.id.nursery_name));
		ViewPager pager = mine.findViewById(R.id.adv_pager);
		assertEquals(2, pager.getAdapter().getCount());
		// Both pages must exist as pager children and each must hold a decoded bitmap.
		Ui.await("both pictures in the detail", () -> pager.getChildCount() == 2
				&& ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable
				&& ((ImageView) pager.getChildAt(1)).getDrawable() instanceof BitmapDrawable);

		// Signing in a new member makes the buyer the current user, so the detail built next is
		// seen from a non-owner's side.
		LoginModel buyer = Members.newSignedIn(app);
		TreeDetailStandardActivity theirs = Robolectric.buildActivity(TreeDetailStandardActivity.class, open).setup().get();
		Ui.await("the seedling's detail", () -> text(theirs, R.id.tree_name).length() > 0);
		theirs.findViewById(R.id.add_buy_list).performClick();
		awaitToast("加入清单成功");
		// The buy-list entry points back at the seedling through its quoteId, which equals the
		// "_id" extra the list put in the intent.
		assertEquals(open.getStringExtra("_id"), Trade.listOf(buyer).get(0).get("quoteId"));
		theirs.findViewById(R.id.buy_list).performClick();
		assertEquals(BuyListActivity.class.getName(), shadowOf(theirs).getNextStartedActivity().getComponent().getClassName());

		// The delete is made from the seller's list screen that is still alive. The seedling must
		// then be gone from both the list and the backend.
		row(list, 0).findViewById(R.id.delet_but_id).performClick();
		Ui.await("the seedling deleted", () -> rows(list) == 0);
		assertEquals(0, Trade.post(StandListResultModel.class, "seedling/listByLoginAndTreeAndNurseryView",
				"loginName", me.getLoginName(), "treeId", "tree021", "nurseryId", "").getData().size());
	}

	@Test
	public void aDeleteRemovesItsOwnSeedlingWhenAReloadAnsweredBeforeIt() throws Exception {
		LoginModel me = Members.newSignedIn(RuntimeEnvironment.getApplication());
		String nursery = Trade.nursery(me, "苗苑");
		// Two seedlings priced 100 and 200 are added. The list shows the newer one first, so the
		// prices read "¥200 ¥100".
		Trade.seedling(me, nursery, "tree021", "雪松", "5", "300", "350", "1", "100");
		Trade.seedling(me, nursery, "tree021", "雪松", "5", "300", "350", "1", "200");
		StandardListActivity standards = Robolectric.buildActivity(StandardListActivity.class, new Intent()
				.putExtra("treeId", "tree021").putExtra("treeName", "雪松")).setup().get();
		ListView list = list(standards, R.id.standar_listView_id);
		Ui.await("my two seedlings", () -> rows(list) == 2);
		assertEquals("¥200 ¥100", texts(list, R.id.nurs_price_text_id));

		// A seedling added meanwhile: the reload on return from the add screen lists it first.
		Trade.seedling(me, nursery, "tree021", "雪松", "5", "300", "350", "1", "300");
		standards.findViewById(R.id.right_text_id).performClick();
		// Feeding RESULT_OK back as if the add screen had returned makes the list reload, and that
		// reload now also returns the ¥300 seedling.
		shadowOf(standards).receiveResult(shadowOf(standards).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		// The handler is read by reflection only to see when the reload's reply has been queued on
		// it.
		Field f = StandardListActivity.class.getDeclaredField("handler");
		f.setAccessible(true);
		Handler handler = (Handler) f.get(standards);
		long end = System.currentTimeMillis() + 10000;
		// Polls for up to ten seconds until a message with what 1000 is pending. The reply is then
		// queued but not yet handled, so the rows still show the old order.
		while (!handler.hasMessages(1000)) {
			assertTrue("the reload's reply", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		// The ¥200 row is deleted as shown, before the queued reload reply is handled.
		row(list, 0).findViewById(R.id.delet_but_id).performClick();
		// The old rows [200, 100] are replaced by the reload's [300, 200, 100], and the delete
		// must remove ¥200, the row it was pressed on, leaving [300, 100].
		Ui.await("the seedling deleted", () -> rows(list) == 2);
		assertEquals("¥300 ¥100", texts(list, R.id.nurs_price_text_id));
	}

	@Test
	public void aDetailThatFailedToLoadAnswersContactAndAddToList() {
		Members.newSignedIn(RuntimeEnvironment.getApplication());
		// The detail's one load is refused, so its page stays empty and only the failure toast
		// appears.
		Backend.get().refuse("seedling/view", 1);
		TreeDetailStandardActivity detail = Robolectric.buildActivity(TreeDetailStandardActivity.class,
				new Intent().putExtra("_id", "none")).setup().get();
		awaitToast("加载数据失败,请稍后再试...");
		// The toast count is taken after the load toast, so the two clicks must each add exactly
		// one more.
		int shown = ShadowToast.shownToastCount();
		detail.findViewById(R.id.contact).performClick();
		detail.findViewById(R.id.add_buy_list).performClick();
		assertEquals(shown + 2, ShadowToast.shownToastCount());
		assertEquals("加载数据失败,请稍后再试...", ShadowToast.getTextOfLatestToast());
		// Neither contact nor add-to-list may start any screen when no detail was loaded.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
