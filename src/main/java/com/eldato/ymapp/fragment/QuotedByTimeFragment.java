/*
 * Loads one purchase's quotes from the server page by page on pooled background threads, and shows
 * them in a pull-to-refresh list grouped by createTime. Each background task posts a message code
 * to mHandler. The handler merges the rows into grouplist, regroups them and passes them to the
 * adapter. The adapter posts CODE_FROM_ADAPTER with a row to add it to the list, and a successful
 * add reloads from page one. isRefresh and isUp are set before each request and tell the handler
 * whether to replace rows and which toast to show when no data comes back.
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
import com.eldato.ymapp.adapter.QuotedByTimeAdapter;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.QuotedAddToList;
import com.eldato.ymapp.model.QuotedByTimeModel;
import com.eldato.ymapp.model.QuotedByTimeResult;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.utils.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * 全部否价按时间排序
 */
public class QuotedByTimeFragment extends BaseFragment {

	private PullToRefreshListView listview;
	private SharePreferencesUtils sp;
	private QuotedByTimeAdapter adapter;
	/**
	 * Page to request next: 1 on any reload, incremented by pull-up, recomputed from the row count
	 * after a failed load.
	 */
	private int pageNumber = 1;
	private int pageSize = 20;
	/**
	 * Every assignment in this class sets this to 1, so the request always sends page=1.
	 */
	private int page = 1;
	private List<QuotedByTimeModel> list;
	private QuotedAddToList addmodelResult;
	/**
	 * When true, the next successful load clears the shown rows before adding. It is reset once
	 * used or on error.
	 */
	private boolean isRefresh = false;
	private boolean isUp = false;
	/**
	 * Unbounded cached pool with one task per load or add, so requests can overlap and their
	 * messages arrive in completion order.
	 */
	private ExecutorService threadpool = Executors.newCachedThreadPool();
	protected static final int CODE_LOAD_SUCCESS = 0;
	protected static final int CODE_LOAD_ERROR = 1;
	protected static final int CODE_ADD_SUCCESS = 3;
	protected static final int CODE_ADD_ERROR = 4;
	protected static final int CODE_FROM_ADAPTER = 100;
	private String purchaseId;
	/**
	 * Rows on screen, also handed to the adapter. listGroupByCreatTime replaces this object on
	 * each load, so the adapter gets the new one through setDataChange.
	 */
	private List<QuotedByTimeModel> grouplist;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_nooffer, null);
		init(view);
		return view;
	}

	private void init(View view) {
		sp = new SharePreferencesUtils();
		listview = (PullToRefreshListView) view
				.findViewById(R.id.nooffer_listView_id);
		// BOTH turns on pull-down and pull-up, and both are routed to RefreshListener.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new RefreshListener());
		list = new ArrayList<QuotedByTimeModel>();
		grouplist = new ArrayList<QuotedByTimeModel>();
		// The adapter gets mHandler so it can post CODE_FROM_ADAPTER messages back here.
		adapter = new QuotedByTimeAdapter(getActivity(), grouplist, mHandler);
		listview.setAdapter(adapter);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs each time the fragment becomes visible, so every showing reloads page one and
		// replaces the rows.
		if (getUserVisibleHint()) {
			isRefresh = true;
			isUp = false;
			pageNumber = 1;
			showProgress(getActivity());
			// The cast requires the host activity to be a TreeQuotedActivity; any other host
			// throws ClassCastException.
			TreeQuotedActivity ac = (TreeQuotedActivity) getActivity();
			purchaseId = ac.purchaseId;
			threadpool.execute(new QuotedByTimeThread());
		}
	}

	class QuotedByTimeThread implements Runnable {

		@Override
		public void run() {

			Message msg = mHandler.obtainMessage();
			YMEBHttp ymebHttp = new YMEBHttp();
			String url = Constants.URL
					+ "purchaseNew/listDateQuoteByPage";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("page", String.valueOf(page));
			params.put("pageSize", String.valueOf(pageSize));
			params.put("pageNumber", String.valueOf(pageNumber));
			params.put("_eq.purchaseId", purchaseId);
			Log.i("价格排序请求参数：--->", "价格排序请求参数：--->" + params.toString());
			// The result goes to the handler in the message itself, so overlapping loads do not
			// overwrite each other's result.
			QuotedByTimeResult result = ymebHttp.getModelData(params, url,
					QuotedByTimeResult.class);
			// A null result from getModelData is the only failure signal; the error branch gets no
			// detail.
			if (result != null) {
				msg.what = CODE_LOAD_SUCCESS;
				msg.obj = result;
			} else {
				msg.what = CODE_LOAD_ERROR;
			}
			mHandler.sendMessage(msg);
		}
	}

	private class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			showProgress(getActivity());
			// Resetting both counters and setting isRefresh makes the result replace the rows
			// rather than append.
			pageNumber = 1;
			page = 1;
			isRefresh = true;
			isUp = false;
			threadpool.execute(new QuotedByTimeThread());

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			showProgress(getActivity());
			// Pull-up advances pageNumber while page stays at 1; the request sends both values. A
			// failed request sets pageNumber back to the last page shown.
			pageNumber++;
			page = 1;
			isUp = true;
			threadpool.execute(new QuotedByTimeThread());
		}

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message first dismisses progress and ends the pull animation, including
			// CODE_FROM_ADAPTER, which then shows progress again.
			dismiss();
			listview.onRefreshComplete();
			switch (msg.what) {
			case CODE_LOAD_SUCCESS:
				QuotedByTimeResult result = (QuotedByTimeResult) msg.obj;
				// Null data gives a toast. Non-null data with a null list changes nothing on
				// screen.
				if (result.getData() != null) {
					if (result.getData().getList() != null) {
						if (isRefresh) {
							grouplist.clear();
							isRefresh = false;
						}
						list = result.getData().getList();
						grouplist.addAll(list);
						// Regroups the whole accumulated list, so a new page's rows whose
						// createTime string matches earlier rows are moved up beside them.
						grouplist = listGroupByCreatTime(grouplist);
						adapter.setDataChange(grouplist);
					}
				} else {
					if (isUp) {
						showShortToast("已经是最后一页啦", getActivity());
					} else {

						showShortToast("暂时无数据", getActivity());
					}
				}
				break;
			case CODE_LOAD_ERROR:
				// The shown rows stay: the next pull-up asks for the page after them, and appends.
				isRefresh = false;
				// Example: 40 rows with pageSize 20 gives (40+19)/20 = 2, so the next pull-up asks
				// for page 3. An empty list gives 1.
				pageNumber = Math.max(1, (grouplist.size() + pageSize - 1) / pageSize);
				break;
			case CODE_ADD_SUCCESS:
				showShortToast("加入清单成功", getActivity());
				// Reloads from the first page and clears the list, as a pull-down does.
				isRefresh = true;
				isUp = false;
				pageNumber = 1;
				// page is already 1 and isRefresh is set, so this reload clears the list before
				// refilling it.
				threadpool.execute(new QuotedByTimeThread());
				break;
			case CODE_ADD_ERROR:
				showLongToast("操作失败", getActivity());
				break;
			case CODE_FROM_ADAPTER:
				// The adapter must put a Serializable QuotedByTimeModel under the key "bean".
				Bundle data = msg.getData();
				QuotedByTimeModel bean = (QuotedByTimeModel) data
						.getSerializable("bean");
				showProgress(getActivity());
				threadpool.execute(new AddToListThread(bean));
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 根据创建时间对列表进行分组
	 * @param lists
	 */
	private List<QuotedByTimeModel> listGroupByCreatTime(List<QuotedByTimeModel> lists) {
		Log.i("TAG", "分组前的大小" + lists.size());
		Log.i("TAG", "分组前list" + lists.toString());
		// The field is replaced before grouping. The caller passes the old field as lists, and
		// that list is emptied as its rows move here.
		grouplist = new ArrayList<QuotedByTimeModel>();
		// An empty list has nothing to group.
		if (lists.size() == 0) {
			// Returns the input list, which the caller stores back into grouplist.
			return lists;
		}
		String flag = StrUtil
				.DataToString(lists.get(0).getCreateTime());
		int index = 0;
		// Each pass moves every row sharing flag's string, in order, then takes the first
		// remaining row's string as the next flag. Example: strings A,B,A,C,B become A,A,B,B,C
		// with indices 0,1,0,1,0.
		while (lists.size() != 0) {
			index = 0;// 每个索引自身用的

			for (int i = 0; i < lists.size(); i++) {
				// 与当前时间标志相同的元素归入同一组
				if (flag.equals(StrUtil.DataToString(lists
						.get(i).getCreateTime()))) {
					lists.get(i).setGroupIndex(
							String.valueOf(index));
					grouplist.add(lists.get(i));// 复制元素
					lists.remove(i);
					// Stepping back keeps the row that shifted into slot i after the removal from
					// being skipped.
					i--;
					index++;
				}
			}
			// 集合中如果还有元素就接着循环
			if (lists.size() != 0) { // 取剩余第一个元素的时间作为新标志
				flag = StrUtil
						.DataToString(lists.get(0)
								.getCreateTime());
			}
		}

		/************** 用于根据创建时间，重新给组内的索引赋值 **********************/
		index = 0;
		String addindex = "";
		// Renumbers each run of equal createTime strings from 0. Because the first pass already
		// made each group contiguous, this gives the same indices it set.
		for (int i = 0; i < grouplist.size(); i++) {
			if (StrUtil.DataToString(grouplist.get(i).getCreateTime())
					.equals(addindex)) {
				index = index + 1;
				grouplist.get(i).setGroupIndex(String.valueOf(index));
			} else {
				// 创建时间不相同，开始新的一组
				addindex = "";
				index = 0;
				addindex = StrUtil.DataToString(grouplist.get(i)
						.getCreateTime());
				grouplist.get(i).setGroupIndex(String.valueOf(index));

			}
		}
		return grouplist;

	}

	/**
	 * 从adapter中传回来bean，进行加入清单的操作
	 *
	 */
	class AddToListThread implements Runnable {
		/**
		 * The row chosen in the adapter; its fields become the save request.
		 */
		private QuotedByTimeModel model;
		public AddToListThread(QuotedByTimeModel model) {
			this.model=model;
		}
		@Override
		public void run() {
			Message msg = mHandler.obtainMessage();
			YMEBHttp ymebHttp = new YMEBHttp();
			String url = Constants.URL + "purchaseNew/save";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("ym.treeName", model.getTreeName());
			params.put("ym.specId", model.getSpecId());
			params.put("ym.specMax", model.getSpecMax());
			params.put("ym.quantity", model.getQuantity());
			params.put("ym.spec", model.getSpec());
			// The member id comes from shared preferences for the current user, not from the row.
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
			// Links the saved entry to the quote through the row's _id.
			params.put("ym.quoteId", model.get_id());
			Log.i("价格排序请求参数：--->", "价格排序请求参数：--->" + params.toString());
			addmodelResult = new QuotedAddToList();
			addmodelResult = ymebHttp.getModelData(params, url,
					QuotedAddToList.class);
			// Only whether the result is null matters; the message carries no payload.
			if (addmodelResult != null) {
				msg.what = CODE_ADD_SUCCESS;
			} else {
				msg.what = CODE_ADD_ERROR;
			}
			mHandler.sendMessage(msg);
		}

	}
}
