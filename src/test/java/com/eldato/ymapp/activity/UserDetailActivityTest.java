package com.eldato.ymapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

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
import java.net.URL;
import java.nio.file.Files;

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
		Files.write(new File(pictures, "qr.png").toPath(), new URL(Constants.URL + qr).openStream().readAllBytes());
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
		Ui.await("the member's profile", () -> Shop.rows(nurseries) == 1
				&& Shop.text(user, R.id.tv_main).length() > 0 && Shop.text(user, R.id.tv_nick_name).length() > 0);
		assertEquals(seller.getNickName(), Shop.text(user, R.id.tv_nick_name));
		assertEquals(seller.getLoginName(), Shop.text(user, R.id.tv_phone_num));
		assertEquals("桂花   紫薇", Shop.text(user, R.id.tv_main).trim());
		assertEquals("扫码苗圃", Shop.cell(nurseries, 0, R.id.nursery_name));
	}
}
