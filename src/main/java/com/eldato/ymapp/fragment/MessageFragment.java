/*
 * Shows which message entries have something new, and opens the matching screen when one is
 * tapped. Each time the fragment is resumed while shown, or is unhidden, a NewsThread on the
 * cached pool makes two blocking requests, stores both results in fields and posts NEWS_DONE. The
 * main-thread handler then reads those fields and sets the visibility of the three views. The pool
 * and pending messages are cleared in onDestroy.
 */
package com.eldato.ymapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldato.R;
import com.eldato.ymapp.activity.BusinessOpportunityActivity;
import com.eldato.ymapp.activity.BuyListActivity;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.BusNewsModel;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.views.TitleBarLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 消息：新的商机（quote/news）和求购的未读报价（purchaseMore/quoteUnread），与贸易页的红点相同；
 * 每次显示时向后台查询，点击进入对应的页面
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener {

	private View mView;
	private TitleBarLayout mTitleBar;
	private View businessView, listView, emptyView;
	private BusNewsModel busnewModel;
	private BusNewsModel listnewModel;
	/**
	 * Message code telling the handler that both results have been stored.
	 */
	private final int NEWS_DONE = 1000;
	/**
	 * A cached pool starts a new thread whenever none is idle, so each show runs its own query
	 * task.
	 */
	private ExecutorService threadpool = Executors.newCachedThreadPool();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == NEWS_DONE) {
				// A failed request gives null and counts as nothing new. The business entry is
				// keyed on data and the list entry on result, and each counts only when it equals
				// "1".
				boolean business = busnewModel != null && "1".equals(busnewModel.getData());
				boolean list = listnewModel != null && "1".equals(listnewModel.getResult());
				businessView.setVisibility(business ? View.VISIBLE : View.GONE);
				listView.setVisibility(list ? View.VISIBLE : View.GONE);
				// For example, data "1" and result "0" show only the business entry and hide the
				// empty text; two nulls show only the empty text.
				emptyView.setVisibility(business || list ? View.GONE : View.VISIBLE);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.message_fragment_layout, null);
		mTitleBar = (TitleBarLayout) mView.findViewById(R.id.common_title_id);
		mTitleBar.setTitleText("消息");
		businessView = mView.findViewById(R.id.msg_business_text_id);
		listView = mView.findViewById(R.id.msg_list_text_id);
		emptyView = mView.findViewById(R.id.msg_empty_text_id);
		businessView.setOnClickListener(this);
		listView.setOnClickListener(this);
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs for a hidden fragment, so this check stops hidden tabs from querying;
		// onHiddenChanged covers the switch back to shown.
		if (!isHidden()) {
			threadpool.execute(new NewsThread(getActivity()));
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			threadpool.execute(new NewsThread(getActivity()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_business_text_id:
			startActivity(new Intent(getActivity(), BusinessOpportunityActivity.class));
			break;
		case R.id.msg_list_text_id:
			startActivity(new Intent(getActivity(), BuyListActivity.class).putExtra("isHadnewsForList", true));
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Stops the pool and drops queued NEWS_DONE messages before the fragment is torn down.
		threadpool.shutdownNow();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** 同贸易页：按登录名查新商机，按会员 id 查求购的未读报价 */
	private class NewsThread implements Runnable {
		private final Context context;

		NewsThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			YMEBHttp htpp = new YMEBHttp();
			SharePreferencesUtils sp = new SharePreferencesUtils();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("loginName", sp.getUserName(context));
			busnewModel = htpp.getModelData(params, Constants.URL + "quote/news", BusNewsModel.class);
			// The second request gets a fresh map, so loginName is not sent along with memberId.
			params = new HashMap<String, Object>();
			params.put("memberId", sp.getId(context));
			listnewModel = htpp.getModelData(params, Constants.URL + "purchaseMore/quoteUnread", BusNewsModel.class);
			handler.sendEmptyMessage(NEWS_DONE);
		}
	}
}
