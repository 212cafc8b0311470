/*
 * Shows the signed-in member's account name and nickname, read from SharePreferencesUtils, and
 * routes taps on its rows to other screens. onCreateView inflates the layout, binds views and
 * listeners in init, then fills the text with setData. onResume calls setData again, so values
 * changed on other screens show on return. Upgrading and logging out act on the host through casts
 * to MainActivity, so those taps need this fragment to sit inside that activity. Logging out
 * clears the stored session values only after the user confirms in a dialog.
 */
package com.eldato.ymapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.activity.AboutYMActivity;
import com.eldato.ymapp.activity.ChangePasswordActivity;
import com.eldato.ymapp.activity.MainActivity;
import com.eldato.ymapp.activity.MemberInforMationActivity;
import com.eldato.ymapp.activity.MyQRcodeActivity;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.views.TitleBarLayout;

/**
 * 个人中心
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

	private TextView tvAboutUs;
	private TextView tvMyQrcode;
	private TextView tvChangePsw;
	private TextView tvUpUs;
	private Button btnLogOff;
	private View mView;
	private TitleBarLayout mTitleBar;
	private SharePreferencesUtils sp;
	private TextView tvPhoneNumber;
	private RelativeLayout memberRelative;
	private String loginName;
	private TextView tvNickName;
	private String nickName;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.my_fragment_layout, null);
		mTitleBar = (TitleBarLayout) mView.findViewById(R.id.common_title_id);
		mTitleBar.setTitleText("会员中心");
		// init has to run before setData, because setData uses sp and the text views that init
		// assigns.
		init(mView);
		setData();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs after onCreateView, so the views and sp from init already exist here;
		// preferences are read again each time the fragment comes back to the foreground.
		setData();
	}

	private void init(View view) {
		sp = new SharePreferencesUtils();
		btnLogOff = (Button) view.findViewById(R.id.btn_log_off);
		btnLogOff.setOnClickListener(this);
		tvNickName = (TextView) view.findViewById(R.id.tv_nick_name);//姓名
		tvPhoneNumber = (TextView) view.findViewById(R.id.tv_phone_number);
		tvChangePsw = (TextView) view.findViewById(R.id.tv_change_psw);
		tvChangePsw.setOnClickListener(this);
		tvMyQrcode = (TextView) view.findViewById(R.id.tv_my_qrcode);
		tvMyQrcode.setOnClickListener(this);
		tvAboutUs = (TextView) view.findViewById(R.id.tv_about_us);
		tvAboutUs.setOnClickListener(this);
		tvUpUs = (TextView) view.findViewById(R.id.tv_up_us);
		tvUpUs.setOnClickListener(this);
		memberRelative = (RelativeLayout) view.findViewById(R.id.member_relative);
		memberRelative.setOnClickListener(this);
	}

	private void setData() {
		// The account line puts a fixed prefix before the stored user name, and the nickname is
		// shown as stored.
		tvPhoneNumber.setText("账号：" + sp.getUserName(getActivity()));
		tvNickName.setText(sp.getNickName(getActivity()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.member_relative:
				startActivity(new Intent(getActivity(), MemberInforMationActivity.class));
				break;
			case R.id.tv_change_psw://修改密码
				startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
				break;
			case R.id.tv_my_qrcode:      //我的二维码
				startActivity(new Intent(getActivity(), MyQRcodeActivity.class));
				break;
			case R.id.tv_about_us://关于云买
				startActivity(new Intent(getActivity(), AboutYMActivity.class));
				break;
			case R.id.tv_up_us://升级云买
				// The flag is set before initUpVersion is called, so the host's upgrade check
				// starts with it already true.
				MainActivity act = (MainActivity) getActivity();
				act.setIsUp(true);
				act.initUpVersion();
				break;
			case R.id.btn_log_off://退出登录
				logOff();
				break;
			default:
				break;
		}
	}

	private void logOff() {
		// Nothing is cleared until the positive button is pressed; the negative button has no
		// listener and only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("确定要登出账号？").setNegativeButton("取消", null).
				setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The logged-in flag is set to false, and the user name, id, QR code URL
						// and nickname are overwritten with empty strings.
						sp.setIsLogin(getActivity(), false);
						sp.saveUserName(getActivity(), "");
						sp.setId(getActivity(), "");
						sp.setqrcodeUrl(getActivity(), "");
						sp.setNickName(getActivity(), "");
						Log.i("Myfragment", "擦除数据");
						// The host then switches to tab 0 and runs its index refresh, so it works
						// from the cleared session values.
						MainActivity mainAct = (MainActivity) getActivity();
						mainAct.setTabIndex(0);
						mainAct.indexOnResume();
					}
				});
		builder.show();
	}

}
