/*
 * Shows a paged list of inquiries fetched from the server's quote/listInquiry endpoint and lets
 * the user open one in QuoteQuickActivity. Each load runs a NofferThread on a cached thread pool,
 * stores the reply in nofferModel and posts a success or failure code to a main-thread Handler,
 * which appends the page to the list the adapter shows. Pull-down, and a return from
 * QuoteQuickActivity with result code 200, reset to page 1 and set isRefre so the handler clears
 * old rows first. Pull-up asks for the next page only while fewer rows are shown than the total in
 * the last reply.
 */
package com.eldato.ymapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eldato.R;
import com.eldato.ymapp.activity.BuyListOfferActivity;
import com.eldato.ymapp.activity.QuoteQuickActivity;
import com.eldato.ymapp.adapter.NoOfferAdapter;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.BusDataModel;
import com.eldato.ymapp.model.NoOfferListModel;
import com.eldato.ymapp.model.NoOfferResultModel;
import com.eldato.ymapp.utils.SharePreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NoOfferFragment extends BaseFragment {
	
	private PullToRefreshListView listview;
	private NoOfferAdapter noOfferAdapter;
	private List<NoOfferListModel> list;
	private NoOfferResultModel nofferModel;
	/**
	 * Rows of the most recent reply only; the handler copies them into list.
	 */
	private List<NoOfferListModel> mList;
	private NofferThread thread;
	/**
	 * Message codes for the handler; CANCEL has no case in its switch and only serves to end the
	 * refresh animation and close dialogs.
	 */
	private final int GETDATA_SUCCEED = 1000;
	private final int GETDATA_FAILURE = 2000;
	private final int CANCEL = 5000;
	private int pageNumber = 1;
	private int pageSize = 10;
	private ExecutorService threadpool = Executors.newCachedThreadPool();
	/**
	 * Set by the reload paths; the handler clears list once, before appending the next non-null
	 * page, then resets it.
	 */
	private boolean isRefre = false;
	/**
	 * Refreshed from the host's BusDataModel on each request; if that model is null the previous
	 * value is sent again.
	 */
	private String treeId;
	/**
	 * Request code for QuoteQuickActivity; mResultCode is the result that triggers a reload.
	 */
	private int mRequestCode = 100;
	private int mResultCode = 200;
	private BuyListOfferActivity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nooffer, null);
		listview = (PullToRefreshListView) view.findViewById(R.id.nooffer_listView_id);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView because init casts the host activity and needs
		// listview already inflated.
		init();
		initClicks();
		
	}

	private void init() {
		activity = (BuyListOfferActivity) getActivity();
		activity.showProgress(activity, "数据加载中...");
		// This same list instance is handed to the adapter, so the handler's clear and addAll
		// change what is shown after notifyDataSetChanged.
		list = new ArrayList<NoOfferListModel>();
		noOfferAdapter = new NoOfferAdapter(list, getActivity());
		listview.setAdapter(noOfferAdapter);
		thread = new NofferThread();
		threadpool.execute(thread);
	}

	@SuppressWarnings("unchecked")
	private void initClicks() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), QuoteQuickActivity.class);
				// Click positions are one ahead of list indexes, so position 1 reads list.get(0).
				intent.putExtra("treeId", list.get(position -1).getTreeId());
				intent.putExtra("_id", list.get(position -1).get_id());
				intent.putExtra("treeName", list.get(position -1).getTreeName());
				startActivityForResult(intent, mRequestCode);
			}
		});

		OnRefresh onrefresh = new OnRefresh();
		listview.setOnRefreshListener(onrefresh);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == mResultCode) {
			if (resultCode == mResultCode) {
				showProgress(getActivity(), "正在刷新数据...");
				// With page 1 and isRefre set, the reply replaces the shown rows instead of
				// extending them.
				pageNumber = 1;
				pageSize = 10;
				isRefre = true;
				thread = new NofferThread();
				threadpool.execute(thread);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private class OnRefresh implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageNumber = 1;
			pageSize = 10;
			isRefre = true;
			thread = new NofferThread();
			threadpool.execute(thread);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// No reply yet, or a missing total, stops the pull without a request.
			if (nofferModel != null) {
				String totalStr = nofferModel.getData().getTotal();
				if (totalStr != null && !totalStr.equals("")) {
					// Example: total "25" with 20 rows shown requests the next page; once 25 rows
					// are shown CANCEL is sent instead.
					int total = Integer.valueOf(totalStr);
					if (list.size() < total) {
						pageNumber = pageNumber + 1;
						pageSize = 10;
						thread = new NofferThread();
						threadpool.execute(thread);
					}else {
						handler.sendEmptyMessage(CANCEL);
					}
				}else {
					handler.sendEmptyMessage(CANCEL);
				}
			}else {
				handler.sendEmptyMessage(CANCEL);
			}
		}
	}

	private class NofferThread implements Runnable {

		@Override
		public void run() {
			// Runs on a pool thread and reads pageNumber and pageSize when it runs, so it uses
			// whatever the listeners set last.
			String uri = Constants.URL + "quote/listInquiry";
			YMEBHttp http = new YMEBHttp();
			SharePreferencesUtils sp = new SharePreferencesUtils();
			String loginName = sp.getUserName(getActivity());
			BusDataModel busmodel = activity.getBusDataModel();
			if (busmodel != null) {
				treeId = busmodel.getTreeId();
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("loginName", loginName);
			params.put("treeId", treeId);
			params.put("pageNumber", String.valueOf(pageNumber));
			params.put("pageSize", String.valueOf(pageSize));
			// A null reply is treated as failure; a non-null one is shared through nofferModel
			// with the handler and the pull-up check.
			nofferModel = http.getModelData(params, uri,
					NoOfferResultModel.class);
			Log.i("Log.i", "Nooff== " + params.toString());
			Message msg = new Message();
			if (nofferModel != null) {
				msg.what = GETDATA_SUCCEED;
			}else {
				msg.what  = GETDATA_FAILURE;
			}
			handler.sendMessage(msg);
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every message, CANCEL included, ends the pull animation and closes both the
			// fragment's and the activity's progress dialog.
			listview.onRefreshComplete();
			dismiss();
			activity.dismiss();
			switch (msg.what) {
			case GETDATA_SUCCEED:
				if (nofferModel != null) {
					mList = nofferModel.getData().getList();
					if (mList != null) {
						// Clearing happens only when a new page arrived, so a failed refresh keeps
						// the old rows.
						if (isRefre) {
							list.clear();
							noOfferAdapter.notifyDataSetChanged();
							isRefre = false;
						}
						list.addAll(mList);
						noOfferAdapter.notifyDataSetChanged();
					}
				}
				break;
			case GETDATA_FAILURE:
				if (activity != null) {
					activity.showShortToast("获取数据失败!");
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	

}
