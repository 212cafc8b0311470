package com.eldato.ymapp.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.Members;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.model.AddStandarResultModel;
import com.eldato.ymapp.model.LoginModel;
import com.eldato.ymapp.model.MyNurseryResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyNurseryActivityTest {

	@Test
	public void listsMyNurseriesWithMainTreesAndDeletesOne() {
		LoginModel me = Members.newSignedIn(RuntimeEnvironment.getApplication());
		Shop.post(AddStandarResultModel.class, "main/save", "loginName", me.getLoginName(), "treeId", "tree001");
		Shop.nursery(me, "东园", 120.1, 30.2, "浙江");
		Shop.nursery(me, "西园", 120.2, 30.3, "浙江");

		MyNurseryActivity activity = Robolectric.buildActivity(MyNurseryActivity.class).setup().get();
		ListView list = Shop.list(activity, R.id.my_nursery_listView_id);
		Ui.await("my nurseries", () -> Shop.rows(list) == 2);
		TextView name = (TextView) Shop.row(list, 0).findViewById(R.id.nursery_name);
		String kept = name.getText().toString().equals("东园") ? "西园" : "东园";
		assertEquals("银杏", Shop.text(Shop.row(list, 0), R.id.tv_major_list));

		Shop.row(list, 0).findViewById(R.id.delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.confirm).performClick();
		Ui.await("the list after the delete", () -> Shop.rows(list) == 1);
		assertEquals(kept, Shop.text(Shop.row(list, 0), R.id.nursery_name));
		MyNurseryResult left = Shop.post(MyNurseryResult.class, "nursery/viewByLoginName", "loginName", me.getLoginName());
		assertEquals(1, left.getData().size());
		assertEquals(kept, left.getData().get(0).getName());
	}
}
