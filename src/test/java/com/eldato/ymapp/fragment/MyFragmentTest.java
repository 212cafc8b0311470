/*
 * End-to-end tests of MainActivity's me tab and the screens it opens, run under Robolectric
 * against the backend that the Members helpers register and sign in with. Each test signs a member
 * in, builds MainActivity and switches to the tab through meTab. It then clicks an entry and
 * follows the started activity with Screens.follow, checking what the screen shows, which toast a
 * button gives or what the app keeps in its preferences. Signing in comes before meTab: the
 * log-out test shows that without a member the tab leads to LoginActivity instead.
 */
package com.eldato.ymapp.fragment;

import static com.eldato.ymapp.Screens.awaitToast;
import static com.eldato.ymapp.Screens.clickForToast;
import static com.eldato.ymapp.Screens.follow;
import static com.eldato.ymapp.Screens.logIn;
import static com.eldato.ymapp.Screens.text;
import static com.eldato.ymapp.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.eldato.R;
import com.eldato.ymapp.Members;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.activity.AboutYMActivity;
import com.eldato.ymapp.activity.ChangePasswordActivity;
import com.eldato.ymapp.activity.LoginActivity;
import com.eldato.ymapp.activity.MainActivity;
import com.eldato.ymapp.activity.MemberInforMationActivity;
import com.eldato.ymapp.activity.MyQRcodeActivity;
import com.eldato.ymapp.activity.serviceTermsActivity;
import com.eldato.ymapp.model.LoginModel;
import com.eldato.ymapp.utils.SharePreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The me tab of MainActivity and the screens it opens, for a signed-in member. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    /**
     * Reads the login flag, user name and QR code URL that the app keeps; each getter takes the
     * context to read from.
     */
    private final SharePreferencesUtils sp = new SharePreferencesUtils();

    /**
     * Builds and resumes MainActivity, clicks the me radio button and idles the main looper, so
     * the tab's fragment has its views before the caller looks them up.
     */
    private static MainActivity meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbMyself_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void memberInfoAboutAndTerms() {
        // The returned member supplies the login and nick names that the info screen is expected
        // to show.
        LoginModel me = Members.newSignedIn(RuntimeEnvironment.getApplication());
        MainActivity main = meTab();

        main.findViewById(R.id.member_relative).performClick();
        MemberInforMationActivity info = follow(main, MemberInforMationActivity.class);
        assertEquals(me.getLoginName(), text(info, R.id.tv_login_name));
        assertEquals(me.getNickName(), text(info, R.id.tv_nick_name));

        main.findViewById(R.id.tv_about_us).performClick();
        AboutYMActivity about = follow(main, AboutYMActivity.class);
        // The version label is compared literally, so this assertion must change whenever the
        // about screen's text does.
        assertEquals("优苗 Beta V1.0", text(about, R.id.tv_version));
        about.findViewById(R.id.tv_service_terms).performClick();
        serviceTermsActivity terms = follow(about, serviceTermsActivity.class);
        // The terms screen shows the whole service_terms string resource.
        assertEquals(terms.getString(R.string.service_terms), text(terms, R.id.tv_words));
    }

    @Test
    public void changePasswordRefusesAWrongOldOneThenTakesTheNewOne() {
        // This test needs a password it knows, so it registers and signs in the member step by
        // step instead of using newSignedIn.
        String phone = Members.newPhone();
        Members.register(phone, "secret1", "苗友四号");
        Members.signIn(RuntimeEnvironment.getApplication(), phone, "secret1");
        MainActivity main = meTab();

        main.findViewById(R.id.tv_change_psw).performClick();
        ChangePasswordActivity change = follow(main, ChangePasswordActivity.class);
        type(change, R.id.edit_old_psw, "secret2");
        type(change, R.id.edit_new_psw, "secret8");
        type(change, R.id.edit_confirm_psw, "secret8");
        // With a wrong old password the server's refusal comes back as the toast, and the screen
        // stays open for another try.
        assertEquals("旧密码不正确", clickForToast(change, R.id.btn_ok));
        assertFalse(change.isFinishing());

        type(change, R.id.edit_old_psw, "secret1");
        // With the right old password the change succeeds and the screen finishes. It opens
        // LoginActivity, where only the new password is then tried.
        assertEquals("修改成功", clickForToast(change, R.id.btn_ok));
        assertTrue(change.isFinishing());
        assertTrue(logIn(follow(change, LoginActivity.class), phone, "secret8").isFinishing());
    }

    @Test
    public void myQrCodeIsCreatedAndShown() {
        LoginModel me = Members.newSignedIn(RuntimeEnvironment.getApplication());
        MainActivity main = meTab();

        main.findViewById(R.id.tv_my_qrcode).performClick();
        MyQRcodeActivity qr = follow(main, MyQRcodeActivity.class);
        qr.findViewById(R.id.btn_create_qrcode).performClick();
        ImageView code = (ImageView) qr.findViewById(R.id.iv_code);
        // The code is created after a request, so the test polls until the image view holds a
        // bitmap.
        Ui.await("the QR code picture", () -> code.getDrawable() instanceof BitmapDrawable);
        assertTrue(((BitmapDrawable) code.getDrawable()).getBitmap().getWidth() > 0);
        String kept = sp.getqrcodeUrl(qr); // for the next visit: the member's code on the server
        // The kept URL must equal the one the server now reports for the member on a fresh
        // sign-in, and it must not be empty.
        assertEquals(Members.signIn(qr, me.getLoginName(), "secret1").getQrcode_url(), kept);
        assertFalse(kept.isEmpty());
    }

    @Test
    public void upgradeCheckFromTheMeTabSaysTheVersionIsTheLatest() {
        Members.newSignedIn(RuntimeEnvironment.getApplication());
        MainActivity main = meTab();

        main.findViewById(R.id.tv_up_us).performClick();
        // The upgrade check replies asynchronously, so awaitToast waits for the message instead of
        // reading the toast at once.
        awaitToast("当前版本为最新版本!");
    }

    @Test
    public void logOutAsksFirstThenClearsTheMemberAndGoesToTheTradeTab() {
        Members.newSignedIn(RuntimeEnvironment.getApplication());
        MainActivity main = meTab();

        main.findViewById(R.id.btn_log_off).performClick();
        // Log off first opens a confirm dialog, and only its positive button clears the session.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After confirming, the login flag is false, the stored user name is empty and the trade
        // tab is selected.
        assertFalse(sp.getIsLogin(main));
        assertEquals("", sp.getUserName(main));
        assertTrue(((RadioButton) main.findViewById(R.id.rbTrade_id)).isChecked());

        // With no member signed in, the me tab now leads to LoginActivity.
        main.findViewById(R.id.rbMyself_id).performClick();
        follow(main, LoginActivity.class);
    }
}
