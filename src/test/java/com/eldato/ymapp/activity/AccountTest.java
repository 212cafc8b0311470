/*
 * Drives the account screens against the replacement backend and checks their toasts, their
 * finishing state and the login data they store. throughCode holds the shared SMS step: it moves
 * from a phone screen to the code screen, types the code the backend issued for that phone, and
 * follows on to the next screen. Tests first register members directly, then use Screens.logIn to
 * check which passwords work afterwards.
 */
package com.eldato.ymapp.activity;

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

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.eldato.R;
import com.eldato.ymapp.Backend;
import com.eldato.ymapp.Members;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.utils.SharePreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in, register through the SMS code, and a forgotten password, screen by screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Reads the login state and names the screens save on success.
     */
    private final SharePreferencesUtils sp = new SharePreferencesUtils();

    /**
     * Asks from the screen for the phone's SMS code, types it on IdentifyCodeActivity and starts the screen then;
     * the code screen says once that the code was accepted.
     */
    private static <T extends Activity> T throughCode(Activity from, String phone, Class<T> then) {
        // The next button on both the register and forgotten-password screens has this id, so one
        // helper serves both.
        from.findViewById(R.id.btn_reg_next).performClick();
        IdentifyCodeActivity identify = follow(from, IdentifyCodeActivity.class);
        awaitToast("验证码已发送");
        // The code is read back from the backend for this phone.
        type(identify, R.id.edit_msg_code, Backend.get().lastCode(phone));
        // The count before the click lets the check below prove that exactly one toast was shown
        // for the check.
        int shown = ShadowToast.shownToastCount();
        identify.findViewById(R.id.btn_identify_next).performClick();
        // peekNextStartedActivity leaves the queued start in place, so follow can still take it.
        Ui.await("the code checked", () -> shadowOf(identify).peekNextStartedActivity() != null);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        return follow(identify, then);
    }

    @Test
    public void logInKeepsTheMemberAndRefusesAWrongPassword() {
        String phone = Members.newPhone();
        Members.register(phone, "secret1", "苗友一号");

        // The wrong password is tried first, so the login flag checked below cannot be left over
        // from this member's own success.
        LoginActivity wrong = logIn(phone, "secret2");
        assertEquals("用户名不存在或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());
        assertFalse(sp.getIsLogin(wrong));

        LoginActivity right = logIn(phone, "secret1");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(right.isFinishing());
        assertTrue(sp.getIsLogin(right));
        assertEquals(phone, sp.getUserName(right));
        assertEquals("苗友一号", sp.getNickName(right));
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() {
        String phone = Members.newPhone();
        RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        type(reg, R.id.edit_phone_number, phone);
        ((CheckBox) reg.findViewById(R.id.cb_reg_agreement)).setChecked(true);
        SetPasswordActivity set = throughCode(reg, phone, SetPasswordActivity.class);
        type(set, R.id.edit_user_name, "secret1");
        type(set, R.id.edit_password, "secret1");
        type(set, R.id.edit_set_nickname, "官方苗友");
        // This nickname is refused, and the same form is then sent again with another nickname to
        // show that only the nickname blocked it.
        assertEquals("此昵称不允许使用！", clickForToast(set, R.id.btn_login));
        type(set, R.id.edit_set_nickname, "新苗友");
        assertEquals("注册成功", clickForToast(set, R.id.btn_login));
        assertTrue(set.isFinishing());
        assertTrue(sp.getIsLogin(set));
        assertEquals(phone, sp.getUserName(set));

        // Proves the new account works end to end with the password it was registered with.
        assertTrue(logIn(phone, "secret1").isFinishing());
    }

    @Test
    public void theRegistrationTermsLinkShowsTheServiceTerms() {
        RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        reg.findViewById(R.id.tv_agreement_link).performClick();
        serviceTermsActivity terms = follow(reg, serviceTermsActivity.class);
        assertEquals(terms.getString(R.string.service_terms),
                text(terms, R.id.tv_words));
    }

    @Test
    public void forgottenPasswordIsReplacedThroughTheSmsCode() {
        String phone = Members.newPhone();
        Members.register(phone, "secret1", "苗友二号");
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.edit_phone_number, phone);
        NewPasswordActivity reset = throughCode(forget, phone, NewPasswordActivity.class);
        type(reset, R.id.edit_new_password, "secret9");
        type(reset, R.id.edit_confirm_password, "secret9");
        // The toast text is not checked here; the login checks below prove the change.
        clickForToast(reset, R.id.btn_ok);
        assertTrue(reset.isFinishing());

        assertTrue(logIn(phone, "secret9").isFinishing());
        // The old password must be refused once it is replaced.
        assertFalse(logIn(phone, "secret1").isFinishing());
    }

    @Test
    public void aRefusedCodeKeepsTheNewPasswordScreenOpenAndSaysWhy() {
        String phone = Members.newPhone();
        Members.register(phone, "secret1", "苗友三号");
        // The reset screen is opened directly with a code that was never requested through the
        // backend, so the backend refuses it.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewPasswordActivity.class)
                .putExtra("phoneNumber", phone).putExtra("authCode", "000000");
        NewPasswordActivity reset = Robolectric.buildActivity(NewPasswordActivity.class, open).setup().get();
        type(reset, R.id.edit_new_password, "secret9");
        type(reset, R.id.edit_confirm_password, "secret9");
        assertEquals("验证码无效", clickForToast(reset, R.id.btn_ok));
        assertFalse(reset.isFinishing());
        // The refused reset left the original password working.
        assertTrue(logIn(phone, "secret1").isFinishing());
    }
}
