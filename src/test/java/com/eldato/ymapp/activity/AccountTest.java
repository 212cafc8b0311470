package com.eldato.ymapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.Backend;
import com.eldato.ymapp.Members;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.utils.SharePreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in, register through the SMS code, and a forgotten password, screen by screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final SharePreferencesUtils sp = new SharePreferencesUtils();

    /** Types into the view. */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the view and runs the looper until the screen's next toast. */
    public static String clickForToast(Activity a, int id) {
        int shown = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        Ui.await("a toast", () -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the screen to start the activity cls, then starts that. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent[] next = new Intent[1];
        Ui.await(cls.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    /** Logs in on LoginActivity; it closes itself when the login took. */
    public static LoginActivity logIn(String phone, String password) {
        return logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, password);
    }

    public static LoginActivity logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.edit_user_name, phone);
        type(login, R.id.edit_password, password);
        clickForToast(login, R.id.btn_login);
        return login;
    }

    /** Waits on IdentifyCodeActivity for the code sent to the phone and types it in. */
    private static void enterCode(IdentifyCodeActivity identify, String phone) {
        Ui.await("the code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(identify, R.id.edit_msg_code, Backend.get().lastCode(phone));
        identify.findViewById(R.id.btn_identify_next).performClick();
    }

    @Test
    public void logInKeepsTheMemberAndRefusesAWrongPassword() {
        String phone = Members.newPhone();
        Members.register(phone, "secret1", "苗友一号");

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
        reg.findViewById(R.id.btn_reg_next).performClick();

        IdentifyCodeActivity identify = follow(reg, IdentifyCodeActivity.class);
        enterCode(identify, phone);

        SetPasswordActivity set = follow(identify, SetPasswordActivity.class);
        type(set, R.id.edit_user_name, "secret1");
        type(set, R.id.edit_password, "secret1");
        type(set, R.id.edit_set_nickname, "新苗友");
        assertEquals("注册成功", clickForToast(set, R.id.btn_login));
        assertTrue(set.isFinishing());
        assertTrue(sp.getIsLogin(set));
        assertEquals(phone, sp.getUserName(set));

        assertTrue(logIn(phone, "secret1").isFinishing());
    }

    @Test
    public void theRegistrationTermsLinkShowsTheServiceTerms() {
        RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        reg.findViewById(R.id.tv_agreement_link).performClick();
        serviceTermsActivity terms = follow(reg, serviceTermsActivity.class);
        assertEquals(terms.getString(R.string.service_terms),
                ((TextView) terms.findViewById(R.id.tv_words)).getText().toString());
    }

    @Test
    public void forgottenPasswordIsReplacedThroughTheSmsCode() {
        String phone = Members.newPhone();
        Members.register(phone, "secret1", "苗友二号");
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.edit_phone_number, phone);
        forget.findViewById(R.id.btn_reg_next).performClick();

        IdentifyCodeActivity identify = follow(forget, IdentifyCodeActivity.class);
        enterCode(identify, phone);

        NewPasswordActivity reset = follow(identify, NewPasswordActivity.class);
        type(reset, R.id.edit_new_password, "secret9");
        type(reset, R.id.edit_confirm_password, "secret9");
        clickForToast(reset, R.id.btn_ok);
        assertTrue(reset.isFinishing());

        assertTrue(logIn(phone, "secret9").isFinishing());
        assertFalse(logIn(phone, "secret1").isFinishing());
    }
}
