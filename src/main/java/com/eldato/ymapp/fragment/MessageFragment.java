package com.eldato.ymapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldato.R;
import com.eldato.ymapp.views.TitleBarLayout;

/**
 * 消息
 */
public class MessageFragment extends BaseFragment {

	private View mView;
	private TitleBarLayout mTitleBar;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.message_fragment_layout, null);
		mTitleBar = (TitleBarLayout) mView.findViewById(R.id.common_title_id);
		mTitleBar.setTitleText("消息");
		return mView;
	}
}
