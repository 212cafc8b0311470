/*
 * Shows the quotes for one purchase sorted by price, loaded page by page from the server using the
 * purchase id read from TreeQuotedActivity. Loads start when the fragment becomes visible, on
 * pull-down, on pull-up and after a quote is added; each runs QuotedByPriceThread on a thread
 * pool, which posts the reply to mhandler on the main thread. The adapter sends CODE_FROM_ADAPTER
 * messages carrying a quote, and the handler then runs AddToListThread to save it; a successful
 * save reloads page 1. The listeners, workers and handler share pageNumber, isRefresh and isUp,
 * and listToView is the list the adapter displays.
 */
package com.eldato.ymapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eldato.R;
import com.eldato.ymapp.activity.TreeQuotedActivity;
import com.eldato.ymapp.adapter.QuotedByPriceAdapter;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.QuotedAddToList;
import com.eldato.ymapp.model.QuotedByPriceData;
import com.eldato.ymapp.model.QuotedByPriceResult;
import com.eldato.ymapp.utils.SharePreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**按价格排序的报价列表Fragment
 * @fileName  QuotedByPriceFragment.java
 */
public class QuotedByPriceFragment extends BaseFragment {
	
	/**
	 * Holds only the latest page; listToView accumulates the pages shown.
	 */
	private List<QuotedByPriceData> list;
	private SharePreferencesUtils sp;
	private PullToRefreshListView listview;
	private int pageNumber = 1;
	private int pageSize = 20;
	private int page = 1;
	private QuotedByPriceAdapter adapter;
	private QuotedAddToList addmodelResult;
	/**
	 * When set, the next successful page replaces listToView instead of being appended.
	 */
	private boolean isRefresh = false;
	/**
	 * Copied from the host activity each time the fragment becomes visible, then sent with every
	 * page request.
	 */
	private String purchaseId = "";
	private List<QuotedByPriceData> listToView;
	/**
	 * Marks the current request as a pull-up; the handler uses it to choose the empty-page toast
	 * and to roll pageNumber back on failure.
	 */
	private boolean isUp = false;
	/**
	 * Code the adapter uses on mhandler to ask for a quote to be added; 100 keeps it apart from
	 * the load and add codes.
	 */
	protected static final int CODE_FROM_ADAPTER = 100;
	private ExecutorService threadpool = Executors.newCachedThreadPool();
	
	protected static final int CODE_LOAD_SUCCESS = 0;
	protected static final int CODE_ADD_SUCCESS = 3;

	protected static final int CODE_LOAD_ERROR = 1;
	protected static final int CODE_ADD_ERROR = 4;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fresh pool is made for each view because onDestroyView shuts the old one down, and a
		// shut-down executor rejects new tasks.
		threadpool = Executors.newCachedThreadPool();
		View view = View.inflate(getActivity(), R.layout.fragment_hadoffer, null);
		init(view);
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the page becomes visible it reloads page 1 and replaces the rows; the cast
		// requires the host to be TreeQuotedActivity.
		if (getUserVisibleHint()) {
			isRefresh = true;
			isUp  = false;
			pageNumber = 1;
			showProgress(getActivity());
			TreeQuotedActivity ac = (TreeQuotedActivity)getActivity();
			purchaseId = ac.purchaseId;
			threadpool.execute(new QuotedByPriceThread());
		}
		
	}
	
	private void init(View view) {
		sp = new SharePreferencesUtils();
		listview = (PullToRefreshListView) view.findViewById(R.id.hadoffer_listView_id);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new RefreshListener());
		list = new ArrayList<QuotedByPriceData>();
		listToView = new ArrayList<QuotedByPriceData>();
		// The adapter gets mhandler so its rows can post CODE_FROM_ADAPTER messages back here.
		adapter = new QuotedByPriceAdapter(getActivity(), listToView,mhandler);
		listview.setAdapter(adapter);
	}
	
	@Override
	public void onDestroyView() {
		// Stops running workers and drops queued messages so no reply reaches the handler after
		// the view is gone.
		threadpool.shutdownNow();
		mhandler.removeCallbacksAndMessages(null);
	    super.onDestroyView();
	}
	
	private Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs for every code, so CODE_FROM_ADAPTER first closes the dialog and then shows it
			// again for the save.
			dismiss();
			listview.onRefreshComplete();
			switch (msg.what) {
			case CODE_LOAD_SUCCESS:
				QuotedByPriceResult result = (QuotedByPriceResult) msg.obj;
				if (result.getData() != null) {
					if (isRefresh) {
						listToView.clear();
						isRefresh = false;
					}
					// The page is appended to listToView, then the adapter is given the whole
					// list.
					list = result.getData();
					listToView.addAll(list);	
					adapter.setDataChange(listToView);
				}else {
					if (isUp) {
						showShortToast("已经是最后一页啦",getActivity());
					}else {
						showShortToast("暂时无数据",getActivity());
					}
				}
				break;
			case CODE_LOAD_ERROR:
				if (isUp) {
					// Example: a pull-up from page 3 asked for page 4; on failure pageNumber goes
					// back to 3, so the next pull asks for 4 again.
					pageNumber = pageNumber - 1;
				}
				showShortToast("加载数据失败，请稍后再试...",getActivity());
				break;
			// After a successful save, the list is fetched again from the first page with isRefresh
			// set, so it replaces the shown rows.
			case CODE_ADD_SUCCESS:
				showShortToast("加入清单成功",getActivity());
				isRefresh = true;
				isUp = false;
				pageNumber = 1;
				threadpool.execute(new QuotedByPriceThread());
				break;
			case CODE_FROM_ADAPTER:
				// The quote travels in the message Bundle under the key bean as a Serializable.
				QuotedByPriceData bean = (QuotedByPriceData) msg.getData().getSerializable("bean");
				showProgress(getActivity());
				threadpool.execute(new AddToListThread(bean));
				break;
			case CODE_ADD_ERROR:
				showLongToast("操作失败",getActivity());
				break;
			}
		};
	};
	
	class AddToListThread implements Runnable{
		private QuotedByPriceData model;
		public AddToListThread(QuotedByPriceData model) {
	          this.model  = model;
		}
		@Override
		public void run() {
			Message msg = mhandler.obtainMessage();
			YMEBHttp ymebHttp = new YMEBHttp();
			String url = Constants.URL+"purchaseNew/save";
			Map<String,Object> params = new HashMap<String, Object>();
			// Fields go in under a ym. prefix; memberId comes from stored preferences, and quoteId
			// is the quote's _id.
			params.put("ym.treeName", model.getTreeName());
			params.put("ym.specId", model.getSpecId());
			params.put("ym.specMax", model.getSpecMax());
			params.put("ym.quantity", model.getQuantity());
			params.put("ym.spec", model.getSpec());
			params.put("ym.memberId", sp.getId(getActivity()));
			params.put("ym.province", model.getProvince());
			params.put("ym.nurseryName", model.getNurseryName());
			params.put("ym.nickName", model.getNickName());
			params.put("ym.treeId", model.getTreeId());
			params.put("ym.specMin", model.getSpecMin());
			params.put("ym.planting", model.getPlanting());
			params.put("ym.price", model.getPrice());
			params.put("ym.loginName", model.getLoginName());
			params.put("ym.city", model.getCity());
			params.put("ym.nurseryId", model.getNurseryId());
			params.put("ym.quoteId", model.get_id());
			Log.i("价格排序请求参数：--->", "价格排序请求参数：--->"+params.toString());
			addmodelResult = new QuotedAddToList();
			 // Only a null reply counts as failure; the contents of the reply are not checked.
			 addmodelResult = ymebHttp.getModelData(params, url, QuotedAddToList.class);
			if (addmodelResult != null) {
				msg.what =CODE_ADD_SUCCESS;
			}else {
				msg.what = CODE_ADD_ERROR;
			}
			mhandler.sendMessage(msg);
		}
	}
	
	class QuotedByPriceThread implements Runnable{
		@Override
		public void run() {
			// obtainMessage ties the message to mhandler, so sendMessage delivers it on the main
			// thread.
			Message msg = mhandler.obtainMessage();
			YMEBHttp ymebHttp = new YMEBHttp();
			String url = Constants.URL+"purchaseNew/listPriceQuoteByPage021000";
			Map<String,Object> params = new HashMap<String, Object>();
			params.put("page", String.valueOf(pageNumber));
			params.put("purchaseId", purchaseId);
			Log.i("价格排序请求参数：--->", "价格排序请求参数：--->"+params.toString());
			// The reply rides in msg.obj, which is where the handler reads it for
			// CODE_LOAD_SUCCESS.
			QuotedByPriceResult result = ymebHttp.getModelData(params, url, QuotedByPriceResult.class);
			if (result != null) {
				msg.what =CODE_LOAD_SUCCESS;
				msg.obj = result;
			}else {
				msg.what = CODE_LOAD_ERROR;
			}
			mhandler.sendMessage(msg);
		}
	}
	
	/**下拉刷新、上拉加载事件监听*/
	private class RefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			showProgress(getActivity());
			pageNumber = 1;
			page = 1;
			isRefresh = true;
			isUp = false;
			threadpool.execute(new QuotedByPriceThread());
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			showProgress(getActivity());
			// pageNumber is advanced before the request and taken back if it fails. A reply with
			// null data shows the last-page toast.
			pageNumber =pageNumber +1;
			page =1;
			isUp = true;
			threadpool.execute(new QuotedByPriceThread());
		}
	}
	

}
