/*
 * Loads the member's purchase list from the server, groups it by loginName and shows it in a
 * pull-to-refresh list, and deletes the items ticked in the adapter with one request. Network
 * calls run as Runnables on a thread pool and report back through mHanlder with Message.what
 * codes, and views are changed only in handleMessage. A load starts when the fragment becomes
 * visible to the user, and a successful delete starts another load. The host is cast to
 * BuyListActivity and to OnMyListFragmentListener.
 */
package com.eldato.ymapp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eldato.R;
import com.eldato.ymapp.activity.BuyListActivity;
import com.eldato.ymapp.adapter.MyListAdapter;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.BatchDeleteResult;
import com.eldato.ymapp.model.MyListModel;
import com.eldato.ymapp.model.MyListResultModel;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.views.TitleBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 清单 Fragment
 */
public class MyListFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * These are the Message.what values that the worker Runnables send to mHanlder and that
	 * handleMessage switches on.
	 */
	protected static final int CODE_LOAD_ERROR = 0;
	protected static final int CODE_LOAD_SUCCESS = 1;
	protected static final int CODE_BATCHDELETE_SUCCESS = 3;
	protected static final int CODE_BATCHDELETE_ERROR = 4;
	private PullToRefreshListView listview;
	private ExecutorService threadpool = Executors.newCachedThreadPool();
	public MyListAdapter myListAdapter;
	private SharePreferencesUtils sp;
	private TitleBarLayout mTitleBar;
	public List<MyListModel> groupList;//分组后的list
	//实际的集合
	public List<MyListModel> list;
	public Button btnDeleteBoom;
	private OnMyListFragmentListener mylistfragmentlistener;

	/**
	 * The host implements this callback, and it is called after a batch delete succeeds.
	 */
	public interface OnMyListFragmentListener{
		void  onMyListFragmentAction();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new pool is made for each view because onDestroyView shuts down and nulls the old one.
		threadpool = Executors.newCachedThreadPool();
		View view = View.inflate(getActivity(), R.layout.fragment_nooffer, null);
		init(view);
		return view;
	}


	private void init(View view) {
		groupList = new ArrayList<MyListModel>();
		list = new ArrayList<MyListModel>();
		listview = (PullToRefreshListView) view.findViewById(R.id.nooffer_listView_id);
		myListAdapter = new MyListAdapter(getActivity(), list);
		listview.setAdapter(myListAdapter);
		btnDeleteBoom = (Button) view.findViewById(R.id.btn_delete_boom);
		btnDeleteBoom.setOnClickListener(this);
	}

	/**
	 * Handler() binds to the looper of the creating thread, the main thread, so views are touched
	 * here only after the worker posts. Every reply closes the progress dialog and ends the
	 * pull-refresh, whatever the result. A reply that comes after the fragment left its activity
	 * is dropped.
	 */
	private Handler mHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (!isAdded()) {
				return;
			}
			dismiss();
			listview.onRefreshComplete();
			switch (msg.what) {
				case CODE_LOAD_ERROR:
					showShortToast("加载数据失败,请稍后再试...", getActivity());
					break;
				case CODE_LOAD_SUCCESS:
					// The worker hands its own result in msg.obj.
					MyListResultModel myListResultModel = (MyListResultModel) msg.obj;
					if (myListResultModel.getData() != null) {
						list = myListResultModel.getData();
						list = listGroupByUserID(list);
						myListAdapter.setDataChange(list);
						setNumForList(list);
					} else {
						showShortToast("暂无数据", getActivity());
					}
					break;
				case CODE_BATCHDELETE_SUCCESS:
					// After a delete the list and the ticked ids are emptied and the list reloaded
					// from page 1. The host is notified and the delete button is hidden.
					list.clear();
					myListAdapter.set.clear();
					myListAdapter.setDataChange(list);
					threadpool.execute(new MyListThread());
					showShortToast("操作成功", getActivity());
					mylistfragmentlistener.onMyListFragmentAction();
					btnDeleteBoom.setVisibility(View.GONE);
					break;
				case CODE_BATCHDELETE_ERROR:
					showShortToast("操作失败", getActivity());
					break;

				default:
					break;
			}
		}

	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A load runs only once the view exists; a hint set while listview is still null starts
		// nothing. sp is created here before the worker reads the member id from it.
		if (getUserVisibleHint() && listview != null) {
			sp = new SharePreferencesUtils();
			showProgress(getActivity());
			threadpool.execute(new MyListThread());
		}
	}

	@Override
	public void onAttach(Activity activity) {
		try {
			// If the host does not implement the interface, the exception is only printed and the
			// listener stays null.
			mylistfragmentlistener = (OnMyListFragmentListener) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		super.onAttach(activity);
	}

	//分组遍历方法(根据loginName进行分组,并添加分组序号)
	private List<MyListModel> listGroupByUserID(List<MyListModel> list) {
		// Moves every item out of the given list, which ends up empty, into groupList, grouped by
		// equal loginName. Groups come in order of first appearance, and items keep their order
		// within a group. Each groupIndex is the item's position in its group. For example, names
		// a,b,a,c,b give a,a,b,b,c with indices 0,1,0,1,0. equals is called on loginName values,
		// so items need a non-null one.
		Log.i("TAG", "分组前的大小" + list.size());
		Log.i("TAG", "分组前" + "list" + list.toString());
		groupList = new ArrayList<MyListModel>();
		//首先将list中的第一个元素loginName作为比较单元组，
		String flag = list.isEmpty() ? "" : list.get(0).getLoginName();
		int index;
		int i;
		while (list.size() != 0) {
			index = 0;
			for (i = 0; i < list.size(); i++) {
				if (flag.equals(list.get(i).getLoginName())) {
					list.get(i).setGroupIndex(String.valueOf(index));
					groupList.add(list.get(i));
					// Removing an item shifts the later items down by one, so i-- makes the loop
					// check the same position again.
					list.remove(i);
					i--;
					index++;
				}
			}
			if (list.size() != 0) {
				flag = list.get(0).getLoginName();
			}
		}
		index = 0;
		String addindex = "";
		// This pass numbers runs of equal loginName in groupList from 0 again, which gives the
		// same indices as the first pass.
		for (i = 0; i < groupList.size(); i++) {
			if (groupList.get(i).getLoginName().equals(addindex)) {
				index++;
				groupList.get(i).setGroupIndex(String.valueOf(index));
			} else {
				index = 0;
				addindex = groupList.get(i).getLoginName();
				groupList.get(i).setGroupIndex(String.valueOf(index));
			}
		}

		return groupList;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_delete_boom:
				BatchDeleteById();
				break;

			default:
				break;
		}
	}

	/**
	 * Turns the ids ticked in the adapter into a quoted, comma-separated list. The set's text [7,
	 * 9] loses its brackets and becomes 7, 9. Each run without commas or spaces is then wrapped in
	 * quotes, and the spaces are removed, giving '7','9'. An empty set gives an empty string, and
	 * the order follows the set's iteration order.
	 */
	private String getIdStringFromAdapter() {
		Set<String> _idSet = new HashSet<String>();
		_idSet = myListAdapter.set;
		Pattern pattern = Pattern.compile("([^,\\s]+)");
		Matcher matcher = pattern.matcher(_idSet.toString().substring(1, _idSet.toString().length() - 1));
		String _idSet_String = matcher.replaceAll("'$1'").replace(" ", "");

		Log.e("id_list", _idSet_String);
		return _idSet_String;
	}


	private void BatchDeleteById() {
		final String idSet = getIdStringFromAdapter();
		// An empty id string means nothing is ticked, so no request is sent.
		if ("".equals(idSet)) {
			showShortToast("至少选中一个选项", getActivity());
		} else {
			showProgress(getActivity(), "正在删除...");
			threadpool.execute(new BatchDelete(idSet));
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// shutdown lets running tasks finish but accepts no new ones, and the handler's queued
		// messages are then removed.
		threadpool.shutdown();
		threadpool = null;
		mHanlder.removeCallbacksAndMessages(null);
	}

	private void setNumForList(List<MyListModel> list) {
		// The tab label changes only for a non-empty list, so an empty result keeps the old count;
		// the cast needs the host to be BuyListActivity.
		if (list != null && list.size() > 0) {
			BuyListActivity ac = (BuyListActivity) getActivity();
			ac.rblist.setText("清单(" + list.size() + ")");
		}
	}

	class MyListThread implements Runnable {

		@Override
		public void run() {
			Message msg = mHanlder.obtainMessage();
			YMEBHttp ymebHttp = new YMEBHttp();
			// The request is always for page 1 and the stored member id; when getModelData returns
			// null, the handler gets CODE_LOAD_ERROR with a null obj.
			String url = Constants.URL + "purchaseNew/listPurchase";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("memberId", sp.getId(getActivity()));
			params.put("page", String.valueOf(1));
			Log.i("查看清单列表请求参数-->", "查看清单列表请求参数-->" + params.toString());
			MyListResultModel myListResultModel = new MyListResultModel();
			if((myListResultModel = ymebHttp.getModelData(params, url, MyListResultModel.class)) != null){
				msg.what = CODE_LOAD_SUCCESS;
                Log.i("查看清单列表返回参数-->", "查看清单列表返回参数-->" + myListResultModel.toString());
			} else {
				msg.what = CODE_LOAD_ERROR;
			}
			msg.obj = myListResultModel;
			mHanlder.sendMessage(msg);
		}
	}

	class BatchDelete implements Runnable {

		private String idSet;

		public BatchDelete(String idSet) {
			this.idSet = idSet;
		}

		@Override
		public void run() {
			Message msg = mHanlder.obtainMessage();
			YMEBHttp ymebHttp = new YMEBHttp();
			String url = Constants.URL + "purchaseNew/deleteByList";
			Map<String, Object> params = new HashMap<String, Object>();
			// All ids go in a single purchaseId parameter in the quoted comma form. Any non-null
			// reply counts as success, and its contents are not checked.
			params.put("purchaseId", idSet);
			BatchDeleteResult batchDeleteResult = new BatchDeleteResult();
			batchDeleteResult = ymebHttp.getModelData(params, url, BatchDeleteResult.class);
			if (batchDeleteResult != null){
				msg.what = CODE_BATCHDELETE_SUCCESS;
				Log.i("批量删除返回参数-->", "批量删除返回参数-->"+ batchDeleteResult.toString());
			}else {
				msg.what = CODE_BATCHDELETE_ERROR;
			}
			mHanlder.sendMessage(msg);
		}

	}

}
