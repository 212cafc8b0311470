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
import static com.eldato.ymapp.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.eldato.R;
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

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StandardListActivityTest {

	@Test
	public void addsASeedlingWithTwoPicturesForAMainTreeOpensItAndDeletesIt() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		LoginModel me = Members.newSignedIn(app);
		Trade.nursery(me, "苗苑", 121.4, 31.2, "上海", "上海");
		Trade.addMainTree(me, "tree021");
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(pictures, "cedar.jpg"));
		ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "jpg", new File(pictures, "cedar2.jpg"));

		MajorActivity major = Robolectric.buildActivity(MajorActivity.class).setup().get();
		ListView mains = list(major, R.id.major_listView_id);
		Ui.await("my main tree", () -> rows(mains) > 0);
		row(mains, 0).findViewById(R.id.but_stand_id).performClick();
		StandardListActivity standards = next(major);
		ListView list = list(standards, R.id.standar_listView_id);
		Ui.await("no seedlings yet", () -> list.getAdapter() != null && rows(list) == 0);

		standards.findViewById(R.id.right_text_id).performClick();
		AddStandardActivity add = next(standards);
		GridView grid = add.findViewById(R.id.grid_view);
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
		pickInDialog(4);
		type(add, R.id.addstand_min_edit_id, "300");
		type(add, R.id.addstand_max_edit_id, "350");
		add.findViewById(R.id.addstand_plant_text_id).performClick();
		pickInDialog(0);
		type(add, R.id.addstand_price_edit_id, "260");
		type(add, R.id.addstand_quantity_edit_id, "40");
		type(add, R.id.addstand_spec_edit_id, "冠幅200");
		add.findViewById(R.id.addstand_save_but_id).performClick();
		Ui.await("the seedling saved", add::isFinishing);
		back(standards, add);
		Ui.await("the seedling listed", () -> rows(list) == 1);
		assertEquals("高度300 - 350cm | 地苗",
				cell(list, 0, R.id.nurs_standard_text_id));
		assertEquals("归属苗圃 : 苗苑", cell(list, 0, R.id.province_text_id));
		assertEquals(2, Trade.post(StandListResultModel.class, "seedling/listByLoginAndTreeAndNurseryView",
				"loginName", me.getLoginName(), "treeId", "tree021", "nurseryId", "").getData().get(0).getImages().length);
		ImageView rowPicture = (ImageView) row(list, 0).findViewById(R.id.stand_type_img_id);
		Ui.await("the seedling's picture in its row", () -> rowPicture.getDrawable() instanceof BitmapDrawable);

		clickItem(list, 0);
		Intent open = shadowOf(standards).getNextStartedActivity();
		TreeDetailStandardActivity mine = Robolectric.buildActivity(TreeDetailStandardActivity.class, open).setup().get();
		Ui.await("the seedling's detail", () -> text(mine, R.id.tree_name).length() > 0);
		assertEquals("雪松", text(mine, R.id.tree_name));
		assertEquals("高度300~350cm | 地苗", text(mine, R.id.main_standard));
		assertEquals("苗苑", text(mine, R.id.nursery_name));
		ViewPager pager = mine.findViewById(R.id.adv_pager);
		assertEquals(2, pager.getAdapter().getCount());
		Ui.await("both pictures in the detail", () -> pager.getChildCount() == 2
				&& ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable
				&& ((ImageView) pager.getChildAt(1)).getDrawable() instanceof BitmapDrawable);

		LoginModel buyer = Members.newSignedIn(app);
		TreeDetailStandardActivity theirs = Robolectric.buildActivity(TreeDetailStandardActivity.class, open).setup().get();
		Ui.await("the seedling's detail", () -> text(theirs, R.id.tree_name).length() > 0);
		theirs.findViewById(R.id.add_buy_list).performClick();
		awaitToast("加入清单成功");
		assertEquals(open.getStringExtra("_id"), Trade.listOf(buyer).get(0).get("quoteId"));
		theirs.findViewById(R.id.buy_list).performClick();
		assertEquals(BuyListActivity.class.getName(), shadowOf(theirs).getNextStartedActivity().getComponent().getClassName());

		row(list, 0).findViewById(R.id.delet_but_id).performClick();
		Ui.await("the seedling deleted", () -> rows(list) == 0);
		assertEquals(0, Trade.post(StandListResultModel.class, "seedling/listByLoginAndTreeAndNurseryView",
				"loginName", me.getLoginName(), "treeId", "tree021", "nurseryId", "").getData().size());
	}
}
