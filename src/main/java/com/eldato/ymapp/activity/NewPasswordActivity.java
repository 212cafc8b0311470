/*
 * Lets the user set a new password, using the phone number and auth code passed in the starting
 * Intent. A click on OK reads the fields, checks them in isDataAvailable, then sends loginName,
 * newPassword and authCode to member/findPassword on a new thread. The response is kept in the
 * model field and mHandler is told whether one arrived. On the main thread, mHandler either clears
 * the stored login data and closes the page, or shows why the change failed.
 */
package com.eldato.ymapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eldato.R;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.LoginResultModel;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.views.TitleBarLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置新密码页面
 */
public class NewPasswordActivity extends BaseActivity implements View.OnClickListener {
    private String phoneNumber;
    private String newPsw;
    private String confirmPsw;
    private String authCode;
    private EditText etNetPsw;
    private EditText etConfirmPsw;
    private Button btnOk;
    private TitleBarLayout mTitleBar;
    private SharePreferencesUtils sp;
    protected static final int CODE_SUCCESS = 0;
    protected static final int CODE_ERROR = 1;
    private LoginResultModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_password_activity);
        init();
    }

    private void init() {
        // getInputData reads these same extras again before every submit.
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        authCode = getIntent().getStringExtra("authCode");
        mTitleBar = (TitleBarLayout)findViewById(R.id.common_title_id);
        sp = new SharePreferencesUtils();
        mTitleBar.setBackButVisibility(true);
        mTitleBar.setTitleText("设置新密码");
        btnOk = (Button)findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        etNetPsw = (EditText)findViewById(R.id.edit_new_password);
        etConfirmPsw = (EditText)findViewById(R.id.edit_confirm_password);
    }

    /**
     * 获取界面输入数据。
     */
    private void getInputData() {
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        authCode = getIntent().getStringExtra("authCode");
        // The text is not trimmed, so spaces count toward the 6 to 16 character limit.
        newPsw = etNetPsw.getText().toString();
        confirmPsw = etConfirmPsw.getText().toString();
    }

    /**
     * 修改密码后自动退出登录
     * 将保存的用户信息去除
     */
    private void setLoginOut() {
        sp.setIsLogin(this, false); // 设置为未登录状态
        sp.saveUserName(this, ""); // 用户名为空
        sp.setId(this, ""); // id为空
        sp.setqrcodeUrl(this, ""); // 个人二维码地址为空
        sp.setNickName(this, ""); // 昵称为空
        Log.i("Myfragment", "擦除数据");
    }

    /**
     * 校验输入数据。
     * 
     * @return 如果输入可用返回true
     */
    private boolean isDataAvailable() {
        boolean isAvailable = false;
        // Checks run in order and stop at the first failure. For example, "abc" fails the length
        // rule before the confirmation is looked at. A mismatch shows a toast but moves focus
        // nowhere.
        if (TextUtils.isEmpty(newPsw)) {
            showShortToast("新密码不能为空！");
            etNetPsw.requestFocus();
        } else if (newPsw.length() < 6 || newPsw.length() > 16) {
            showShortToast("密码长度在6~16位之间");
            etNetPsw.requestFocus();
        } else if (TextUtils.isEmpty(confirmPsw)) {
            showShortToast("确认密码不能为空！");
            etConfirmPsw.requestFocus();
        } else if (!newPsw.equals(confirmPsw)) {
            showShortToast("两次输入密码不一致！");
        } else {
            isAvailable = true;
        }
        return isAvailable;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_ok:
            getInputData();
            if (isDataAvailable()) {
                // The dialog opened here is closed by mHandler for either result.
                showProgress(NewPasswordActivity.this);
                new Thread(new NewPasswordTherad()).start();
            }
            break;
        default:
            break;
        }
    }

    class NewPasswordTherad implements Runnable {

        @Override
        public void run() {

            // obtainMessage ties the message to mHandler, so sendMessage delivers it on the main
            // thread.
            Message msg = mHandler.obtainMessage();
            YMEBHttp ymebHttp = new YMEBHttp();
            String url = Constants.URL + "member/findPassword";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("loginName", phoneNumber);
            params.put("newPassword", newPsw);
            params.put("authCode", authCode);
            // The field is written before the message is sent, so mHandler reads this response.
            // CODE_SUCCESS only means a model came back, not that the server accepted the change.
            model = ymebHttp.getModelData(params, url, LoginResultModel.class);
            if (model != null) {
                msg.what = CODE_SUCCESS;
            } else {
                msg.what = CODE_ERROR;
            }
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and may
     * touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            dismiss();
            switch (msg.what) {
            case CODE_SUCCESS:
                // Only result "1" counts as accepted. Any other result leaves the page open and
                // shows the server's first message.
                if ("1".equals(model.getResult())) {
                    if (model.getMsgs() == null || model.getMsgs().length == 0) {
                        showShortToast("修改成功");
                    } else {
                        showShortToast(model.getMsgs()[0]);
                    }
                    // Stored login data is cleared before finish, so the next screen sees a
                    // logged-out state.
                    setLoginOut();
                    finish();
                } else {
                    // Falls back to a fixed text when the server sends no message; for example, a
                    // null or empty msgs array gives the default.
                    showShortToast(model.getMsgs() == null || model.getMsgs().length == 0 ? "修改失败" : model.getMsgs()[0]);
                }
                break;
            case CODE_ERROR:
                // Reached when getModelData returned null. The page stays open, so the user can
                // retry.
                showShortToast("请求服务器失败，请稍后再试...");
                break;
            default:
                break;
            }
        }
    };
}
