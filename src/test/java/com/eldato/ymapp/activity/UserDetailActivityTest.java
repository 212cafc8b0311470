package com.eldato.ymapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.Members;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.model.AddStandarResultModel;
import com.eldato.ymapp.model.CreateQrCodeResult;
import com.eldato.ymapp.model.LoginModel;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserDetailActivityTest {

	@Test
	public void scanningAMembersQrCodeOpensTheirNurseriesAndMainTrees() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		LoginModel seller = Members.newSignedIn(app);
		Shop.nursery(seller, "扫码苗圃", 118.8, 32.0, "江苏");
		Shop.post(AddStandarResultModel.class, "main/save", "loginName", seller.getLoginName(), "treeId", "tree007");
		Shop.post(AddStandarResultModel.class, "main/save", "loginName", seller.getLoginName(), "treeId", "tree016");
		String qr = Shop.post(CreateQrCodeResult.class, "member/createLocalQrCode", "loginName", seller.getLoginName())
				.getData().getQrcode_url();
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		InputStream in = new URL(Constants.URL + qr).openStream();
		FileOutputStream out = new FileOutputStream(new File(pictures, "qr.png"));
		in.transferTo(out);
		out.close();
		in.close();
		Members.newSignedIn(app);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Ui.await("the trade tab", () -> main.findViewById(R.id.scadn_but_id) != null);
		main.findViewById(R.id.scadn_but_id).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		shadowOf(main).receiveResult(scan.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(seller.getLoginName(), profile.getStringExtra("phone"));

		UserDetailActivity user = Robolectric.buildActivity(UserDetailActivity.class, profile).setup().get();
		ListView nurseries = Shop.list(user, R.id.lv_main);
		TextView trees = (TextView) user.findViewById(R.id.tv_main);
		TextView nick = (TextView) user.findViewById(R.id.tv_nick_name);
		Ui.await("the member's profile", () -> Shop.rows(nurseries) == 1 && trees.length() > 0 && nick.length() > 0);
		assertEquals(seller.getNickName(), nick.getText().toString());
		assertEquals(seller.getLoginName(), Shop.text(user, R.id.tv_phone_num));
		assertEquals("桂花   紫薇", trees.getText().toString().trim());
		assertEquals("扫码苗圃", Shop.text(Shop.row(nurseries, 0), R.id.nursery_name));
	}
}
