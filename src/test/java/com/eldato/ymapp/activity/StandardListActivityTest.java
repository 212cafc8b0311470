package com.eldato.ymapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.Members;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.model.AddStandarResultModel;
import com.eldato.ymapp.model.LoginModel;
import com.eldato.ymapp.model.MyListResultModel;
import com.eldato.ymapp.model.StandListResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StandardListActivityTest {

	@Test
	public void addsASeedlingForAMainTreeOpensItAndDeletesIt() {
		Context app = RuntimeEnvironment.getApplication();
		LoginModel me = Members.newSignedIn(app);
		Shop.nursery(me, "苗苑", 121.4, 31.2, "上海");
		Shop.post(AddStandarResultModel.class, "main/save", "loginName", me.getLoginName(), "treeId", "tree021");

		MajorActivity major = Robolectric.buildActivity(MajorActivity.class).setup().get();
		ListView mains = Shop.list(major, R.id.major_listView_id);
		Ui.await("my main tree", () -> Shop.rows(mains) > 0);
		Shop.row(mains, 0).findViewById(R.id.but_stand_id).performClick();
		StandardListActivity standards = Robolectric.buildActivity(StandardListActivity.class,
				shadowOf(major).getNextStartedActivity()).setup().get();
		ListView list = Shop.list(standards, R.id.standar_listView_id);
		Ui.await("no seedlings yet", () -> list.getAdapter() != null && Shop.rows(list) == 0);

		standards.findViewById(R.id.right_text_id).performClick();
		ShadowActivity.IntentForResult addFor = shadowOf(standards).getNextStartedActivityForResult();
		AddStandardActivity add = Robolectric.buildActivity(AddStandardActivity.class, addFor.intent).setup().get();
		add.findViewById(R.id.addstand_nursery_text_id).performClick();
		ShadowActivity.IntentForResult chooseFor = shadowOf(add).getNextStartedActivityForResult();
		ChooseMyNurseryAcivity choose = Robolectric.buildActivity(ChooseMyNurseryAcivity.class, chooseFor.intent).setup().get();
		ListView nurseries = Shop.list(choose, R.id.add_nursery_listView_id);
		Ui.await("my nurseries to choose from", () -> Shop.rows(nurseries) == 1);
		nurseries.performItemClick(null, nurseries.getHeaderViewsCount(), 0);
		choose.findViewById(R.id.submit_text_id).performClick();
		shadowOf(add).receiveResult(chooseFor.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("苗苑", Shop.text(add, R.id.addstand_nursery_text_id));
		add.findViewById(R.id.addstand_type_text_id).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		Shop.type(add, R.id.addstand_min_edit_id, "300");
		Shop.type(add, R.id.addstand_max_edit_id, "350");
		add.findViewById(R.id.addstand_plant_text_id).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Shop.type(add, R.id.addstand_price_edit_id, "260");
		Shop.type(add, R.id.addstand_quantity_edit_id, "40");
		Shop.type(add, R.id.addstand_spec_edit_id, "冠幅200");
		add.findViewById(R.id.addstand_save_but_id).performClick();
		Ui.await("the seedling saved", add::isFinishing);
		shadowOf(standards).receiveResult(addFor.intent, shadowOf(add).getResultCode(), null);
		Ui.await("the seedling listed", () -> Shop.rows(list) == 1);
		assertEquals("高度300 - 350cm | 地苗",
				Shop.cell(list, 0, R.id.nurs_standard_text_id));
		assertEquals("归属苗圃 : 苗苑", Shop.cell(list, 0, R.id.province_text_id));

		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent open = shadowOf(standards).getNextStartedActivity();
		TreeDetailStandardActivity mine = Robolectric.buildActivity(TreeDetailStandardActivity.class, open).setup().get();
		TextView name = (TextView) mine.findViewById(R.id.tree_name);
		Ui.await("the seedling's detail", () -> name.length() > 0);
		assertEquals("雪松", name.getText().toString());
		assertEquals("高度300~350cm | 地苗", Shop.text(mine, R.id.main_standard));
		assertEquals("苗苑", Shop.text(mine, R.id.nursery_name));

		LoginModel buyer = Members.newSignedIn(app);
		TreeDetailStandardActivity theirs = Robolectric.buildActivity(TreeDetailStandardActivity.class, open).setup().get();
		Ui.await("the seedling's detail", () -> ((TextView) theirs.findViewById(R.id.tree_name)).length() > 0);
		theirs.findViewById(R.id.add_buy_list).performClick();
		Ui.await("added to the buyer's list", () -> "加入清单成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(open.getStringExtra("_id"), Shop.post(MyListResultModel.class, "purchaseNew/listPurchase",
				"memberId", buyer.get_id()).getData().get(0).getQuoteId());
		theirs.findViewById(R.id.buy_list).performClick();
		assertEquals(BuyListActivity.class.getName(), shadowOf(theirs).getNextStartedActivity().getComponent().getClassName());

		Shop.row(list, 0).findViewById(R.id.delet_but_id).performClick();
		Ui.await("the seedling deleted", () -> Shop.rows(list) == 0);
		assertEquals(0, Shop.post(StandListResultModel.class, "seedling/listByLoginAndTreeAndNurseryView",
				"loginName", me.getLoginName(), "treeId", "tree021", "nurseryId", "").getData().size());
	}
}
