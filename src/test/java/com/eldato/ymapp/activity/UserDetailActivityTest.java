/*
 * Covers UserDetailActivity, the profile of another member. One test reaches it by scanning that
 * member's QR code from the main screen. It checks the profile's name, phone, main trees and
 * nursery list. The other test checks that when the profile load is refused, the contact button
 * only repeats the failure toast and dials nothing.
 */
package com.eldato.ymapp.activity;

import static com.eldato.ymapp.Screens.awaitToast;
import static com.eldato.ymapp.Screens.back;
import static com.eldato.ymapp.Screens.clickForToast;
import static com.eldato.ymapp.Screens.cell;
import static com.eldato.ymapp.Screens.list;
import static com.eldato.ymapp.Screens.next;
import static com.eldato.ymapp.Screens.rows;
import static com.eldato.ymapp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.eldato.R;
import com.eldato.ymapp.Backend;
import com.eldato.ymapp.Members;
import com.eldato.ymapp.Trade;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.model.CreateQrCodeResult;
import com.eldato.ymapp.model.LoginModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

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
		Trade.nursery(seller, "扫码苗圃", 118.8, 32.0, "江苏", "江苏");
		Trade.addMainTree(seller, "tree007");
		Trade.addMainTree(seller, "tree016");
		// The backend makes a QR code for the seller and returns a path, which is fetched relative
		// to Constants.URL.
		String qr = Trade.post(CreateQrCodeResult.class, "member/createLocalQrCode", "loginName", seller.getLoginName())
				.getData().getQrcode_url();
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// The QR image is saved into the public pictures folder so the scanner screen has a
		// picture to read it from.
		Files.write(new File(pictures, "qr.png").toPath(), new URL(Constants.URL + qr).openStream().readAllBytes());
		// A second sign-in makes the scanning user someone other than the seller.
		Members.newSignedIn(app);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Ui.await("the trade tab", () -> main.findViewById(R.id.scadn_but_id) != null);
		main.findViewById(R.id.scadn_but_id).performClick();
		// back() returns the scanner's result to the main screen, which then starts the profile
		// with the seller's login name in the "phone" extra.
		back(main, next(main));
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(seller.getLoginName(), profile.getStringExtra("phone"));

		UserDetailActivity user = Robolectric.buildActivity(UserDetailActivity.class, profile).setup().get();
		ListView nurseries = list(user, R.id.lv_main);
		// Nurseries, main trees and nickname arrive separately, so the test waits for all three
		// before asserting.
		Ui.await("the member's profile", () -> rows(nurseries) == 1
				&& text(user, R.id.tv_main).length() > 0 && text(user, R.id.tv_nick_name).length() > 0);
		assertEquals(seller.getNickName(), text(user, R.id.tv_nick_name));
		assertEquals(seller.getLoginName(), text(user, R.id.tv_phone_num));
		// Both main trees are listed by name, separated by spaces, and trimmed for the comparison.
		assertEquals("桂花   紫薇", text(user, R.id.tv_main).trim());
		assertEquals("扫码苗圃", cell(nurseries, 0, R.id.nursery_name));
	}

	@Test
	public void contactingAMemberWhoseProfileDidNotLoadDialsNothing() {
		Context app = RuntimeEnvironment.getApplication();
		LoginModel seller = Members.newSignedIn(app);
		Members.newSignedIn(app);
		// The profile's load is refused, so the screen holds no member data when contact is
		// pressed.
		Backend.get().refuse("member/getModelByLoginName", 1);
		Intent profile = new Intent(app, UserDetailActivity.class).putExtra("phone", seller.getLoginName());
		UserDetailActivity user = Robolectric.buildActivity(UserDetailActivity.class, profile).setup().get();
		awaitToast("访问失败,请稍后再试..");
		assertEquals("访问失败,请稍后再试..", clickForToast(user, R.id.btn_contact));
		assertNull(shadowOf(user).getNextStartedActivity());
	}
}
