/*
 * Drives member accounts through the backend's HTTP API with Trade.post: it sends an auth code,
 * reads that code back from Backend, validates it, registers and then logs in. signIn also writes
 * the returned member into SharePreferencesUtils, so activities started afterwards see a logged-in
 * user. newPhone hands out distinct numbers within one run, and its counter is shared under the
 * class lock.
 */
package com.eldato.ymapp;

import android.content.Context;

import com.eldato.ymapp.model.LoginModel;
import com.eldato.ymapp.model.LoginResultModel;
import com.eldato.ymapp.utils.MD5Util;
import com.eldato.ymapp.utils.SharePreferencesUtils;

/** Members on the replacement backend, made and signed in as the app's own screens do it. */
public final class Members {
    /**
     * Seeding from the clock makes separate runs start at different numbers, so phones left on a
     * backend from a run are less likely to collide.
     */
    private static int next = (int) (System.nanoTime() % 10000000);

    private Members() {
    }

    /** A phone number that no member has yet. */
    public static synchronized String newPhone() {
        // next 1234567 gives "139" + "01234567" = "13901234567", 11 digits that pass
        // StrUtil.isMobileNumber. The modulo keeps eight digits once next passes 99999999.
        return "139" + String.format("%08d", next++ % 100000000);
    }

    /** Registers the phone with the password, through the code the SMS stand-in sends. */
    public static LoginModel register(String phone, String password, String nickName) {
        String time = Long.toString(System.currentTimeMillis());
        // The signature is the MD5 of the timestamp, the nonce "7" and a fixed token, concatenated
        // in that order, with the same nonce sent alongside.
        Trade.post(LoginResultModel.class, "member/sendAuthCode", "phone", phone, "timesTemp", time, "nonce", "7",
                "signature", MD5Util.string2MD5(time + "7" + "YOUR_SIGNATURE_TOKEN"));
        // lastCode reads back the code the backend made for this phone, so sendAuthCode must come
        // first.
        String code = Backend.get().lastCode(phone);
        // The response of this validation step is not checked here.
        Trade.post(LoginResultModel.class, "member/validateAuthCode", "phone", phone, "authCode", code);
        // The registration keys carry a ym. prefix, unlike the login keys, and flag is sent as
        // "1".
        return Trade.post(LoginResultModel.class, "member/register", "ym.loginName", phone, "ym.password", password,
                "authCode", code, "ym.nickName", nickName, "ym.flag", "1").getData();
    }

    /** Logs in and keeps the member in the preferences, as LoginActivity does. */
    public static LoginModel signIn(Context context, String phone, String password) {
        // If the response has no data, m is null and the next line throws NullPointerException.
        LoginModel m = Trade.post(LoginResultModel.class, "member/login", "loginName", phone, "password", password).getData();
        SharePreferencesUtils sp = new SharePreferencesUtils();
        sp.saveUserName(context, m.getLoginName());
        sp.setIsLogin(context, true);
        sp.setqrcodeUrl(context, m.getQrcode_url());
        sp.setId(context, m.get_id());
        sp.setNickName(context, m.getNickName());
        return m;
    }

    /** A new member, signed in. */
    public static LoginModel newSignedIn(Context context) {
        String phone = newPhone();
        // The nickname ends with the phone's last four digits, so "13901234567" gives "苗友4567".
        register(phone, "secret1", "苗友" + phone.substring(7));
        return signIn(context, phone, "secret1");
    }
}
