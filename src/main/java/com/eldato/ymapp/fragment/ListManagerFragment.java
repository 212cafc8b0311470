/*
 * Shows the member's purchase list, loaded page by page from the "purchaseMore" endpoint, grouped
 * by creation date, and lets the user batch-delete the entries selected in the adapter. Loads and
 * deletes run as Runnables on a cached thread pool, or on plain threads for pull gestures, and
 * each posts a Message to mHandler, which applies the result on the UI thread. The paging
 * counters, listToView and isRefresh are shared between the callers and the handler; each load
 * runnable captures isRefresh when it is constructed, so isRefresh must be set before the runnable
 * is created. The host activity is expected to implement OnListManagerFragmentListener and, for
 * the new-item indicator, to be a BuyListActivity.
 */
package com.eldato.ymapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eldato.R;
import com.eldato.ymapp.activity.BuyListActivity;
import com.eldato.ymapp.activity.TreeQuotedActivity;
import com.eldato.ymapp.adapter.ListManagerAdapter;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.BatchDeleteResult;
import com.eldato.ymapp.model.ListManagerModel;
import com.eldato.ymapp.model.ListManagerResult;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.utils.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * 报价管理
 */
public class ListManagerFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These are msg.what values that the worker runnables send and that the handler's switch
     * dispatches on.
     */
    protected static final int                           CODE_LOAD_SUCCESS = 0;                                               // 成功
    protected static final int                           CODE_LOAD_ERROR   = 1;                                               // 错误
    /**
     * The two delete codes are sent only by DeleteThread.
     */
    protected static final int                           CODE_ELETE_SUCCESS   = 3; 
    protected static final int                           CODE_ELETE_ERROR   = 4; 
    /**
     * 列表数据
     */
    private List<ListManagerModel>                       list              = new ArrayList<ListManagerModel>();
    /**
     * These are the rows the adapter shows and the item click reads by position. After each
     * successful load it is replaced by the grouped list, so the adapter is handed the new
     * reference through setDataChanged.
     */
    public List<ListManagerModel>                       listToView        = new ArrayList<ListManagerModel>();
    /**
     * 列表适配器
     */
    public ListManagerAdapter                               adapter;
    /**
     * 上下拉刷新组件
     */
    private PullToRefreshListView                        listview;
    /**
     * This is set in onAttach and called after a successful batch delete that returned messages.
     */
    private OnListManagerFragmentListener                listManagerFragmentListenerAction;

    private SharePreferencesUtils                        sp;
    // 线程池
    private ExecutorService                              threadpool        = Executors.newCachedThreadPool();

    /**
     * All three are sent as request parameters. pageNumber grows on pull-up, goes back to 1 on any
     * refresh, and drops by one after a failed non-refresh load.
     */
    private int                                          pageNumber        = 1;
    private int                                          pageSize          = 20;
    private int                                          page              = 1;
    public Button                                        btnListManagerDeleteBoom;
    /**
     * A load runnable copies this flag at construction. The handler clears it after a refresh
     * result or any load error.
     */
    private boolean                                      isRefresh         = false;
    /**
     * DeleteThread writes this on a worker thread and the handler reads it when it gets
     * CODE_ELETE_SUCCESS.
     */
    private BatchDeleteResult deleteResult;
    private List<ListManagerModel> grouplist;
    /**
     * This collects items whose newest flag is "1". It is emptied on item click, and onStart hides
     * the indicator when it is empty.
     */
    private List<ListManagerModel> redPointCount;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new pool is made for each view because onDestroyView shuts the previous one down.
        threadpool = Executors.newCachedThreadPool();
        View view = View.inflate(getActivity(), R.layout.fragment_listmanager, null);
        init(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment becomes visible with a view, it gets a new adapter, cleared rows and
        // counters reset to the first page of 20. isRefresh is not set here, so the result is
        // appended to the emptied list.
        if (getUserVisibleHint() && listview != null) {
                adapter = new ListManagerAdapter(getActivity(), listToView);
                listview.setAdapter(adapter);
                showProgress(getActivity());
                listToView.clear();
                pageNumber = 1;
                pageSize = 20;
                page = 1;
                threadpool.execute(new ListManagerThread());

        }
   }  
    /**
     * 线程池回调UI线程
     */
    private Handler mHandler = new Handler() {
        // Order of work: hide the progress dialog, end the pull animation, then act on the code.
        public void handleMessage(Message msg) {
            // A reply that comes after the fragment left its activity is dropped.
            if (!isAdded()) {
                return;
            }
            dismiss();
            // 设备刷新结果
            listview.onRefreshComplete();
            switch (msg.what) {
                case CODE_LOAD_SUCCESS:
                    // Each load hands its own result in msg.obj, and in msg.arg1 whether it was
                    // made as a refresh.
                    ListManagerResult modelResult = (ListManagerResult) msg.obj;
                    // A result without data shows its first server message as a toast, if there is
                    // one, and the adapter is still refreshed below.
                    if (modelResult.getData() != null) {
                                                                 
                        if (modelResult.getData().getList() != null) {
                            // A load made while isRefresh was set replaces the shown items instead
                            // of appending a page. The flag is reset after a successful load.
                            if (msg.arg1 == 1) {
                                listToView.clear();
                                isRefresh = false;
                            }
                            // 赋值给list
                                list = modelResult.getData().getList();
                                listToView.addAll(list);
                        // The whole list, old rows plus the new page, is regrouped after every
                        // load, so rows with the same date stay together across pages.
                        listToView = listGroupByCreatTime(listToView);

                        }
                                            
                    } else {
                        if(modelResult.getMsgs().length != 0){
                            showShortToast(modelResult.getMsgs()[0], getActivity());

                        } 
                      
                    }
                          
                    adapter.setDataChanged(listToView);
                    break;
                case CODE_ELETE_SUCCESS:
                    // The first page is reloaded as a refresh. The shown rows are cleared at once,
                    // before the reload answers.
                    isRefresh = true;
                    pageNumber = 1;
                    listToView.clear();
                    threadpool.execute(new ListManagerThread());
                    if(deleteResult.getMsgs() != null && deleteResult.getMsgs().length != 0){
                        showShortToast(deleteResult.getMsgs()[0],getActivity());
                        //将提交过的数据清空
                        adapter.set.clear();
                        listManagerFragmentListenerAction.onListManagerFragmentListenerAction();
                        btnListManagerDeleteBoom.setVisibility(View.GONE);
                    }
                    break;
                case CODE_ELETE_ERROR:
                    showShortToast("操作失败", getActivity());
                 
                    adapter.setDataChanged(listToView);
                    break;
                    
                case CODE_LOAD_ERROR:
                    showShortToast("访问数据失败，请稍候再试...", getActivity());
                    // A failed refresh leaves no flag for the next load, and a failed pull-up
                    // leaves its page to be asked again.
                    isRefresh = false;
                    if (msg.arg1 == 0 && pageNumber > 1) {
                        pageNumber -= 1;
                    }
                  
                    break;
                    
                    
            }
        };
    };

    /**
     * 报价列表线程
     */
    class ListManagerThread implements Runnable {
        /**
         * The value is taken on the thread that builds the runnable, so changes to isRefresh made
         * after that do not affect how this result is applied.
         */
        private boolean refresh = isRefresh;
        @Override
        public void run() {
            Message msg = mHandler.obtainMessage();
            YMEBHttp ymebHttp = new YMEBHttp();
            String url = Constants.URL + "purchaseMore";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("page", String.valueOf(page));
            params.put("pageSize", String.valueOf(pageSize));
            params.put("_eq.memberId", sp.getId(getActivity()));
            params.put("pageNumber", String.valueOf(pageNumber));
            Log.i("报价管理请求参数：--->", "报价管理请求参数：--->" + params.toString());
            // The result and the refresh flag taken when the load was made go with the message.
            ListManagerResult modelResult = ymebHttp.getModelData(params, url, ListManagerResult.class);
            msg.obj = modelResult;
            msg.arg1 = refresh ? 1 : 0;

            if (modelResult != null) {
                Log.i("modelResult报价管理返回参数：--->", "价管理返回参数：--->" + modelResult.toString());
                msg.what = CODE_LOAD_SUCCESS;
            } else {
                msg.what = CODE_LOAD_ERROR;
            }
            mHandler.sendMessage(msg);
        }
    }
    /**
     * This always requests the first page of 20, optionally filtered by date. It ignores the
     * fragment's paging fields and feeds the same handler path as ListManagerThread.
     */
    class ListManagerThreadForOut implements Runnable {
        private boolean refresh = isRefresh;
        private String data;
        public ListManagerThreadForOut(String data) {
            this.data = data;
        }
        @Override
        public void run() {
            Message msg = mHandler.obtainMessage();
            YMEBHttp ymebHttp = new YMEBHttp();
            String url = Constants.URL + "purchaseMore";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("page", String.valueOf(1));
            params.put("pageSize", String.valueOf(20));
            params.put("_eq.memberId", sp.getId(getActivity()));
            // Any label other than this fixed string is sent as the _lk.createTime filter. That
            // string means no date filter.
            if(!"发布日期：不限".equals(data)){
                params.put("_lk.createTime", data); 
            }
            params.put("pageNumber", String.valueOf(1));
            Log.i("报价管理请求参数：--->", "报价管理请求参数：--->" + params.toString());
            ListManagerResult modelResult = ymebHttp.getModelData(params, url, ListManagerResult.class);
            msg.obj = modelResult;
            msg.arg1 = refresh ? 1 : 0;

            if (modelResult != null) {
                Log.i("modelResult报价管理返回参数：--->", "价管理返回参数：--->" + modelResult.toString());
                msg.what = CODE_LOAD_SUCCESS;
            } else {
                msg.what = CODE_LOAD_ERROR;
            }
            mHandler.sendMessage(msg);
        }
    }
    private void init(View view) {
        sp = new SharePreferencesUtils();
        listview = (PullToRefreshListView) view.findViewById(R.id.nooffer_listView_id);
        // BOTH turns on pull-down (reload) and pull-up (next page) in RefreshListener.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(new RefreshListener());
        redPointCount = new ArrayList<ListManagerModel>();
        btnListManagerDeleteBoom = (Button) view.findViewById(R.id.btn_listmanager_delete_boom);
        btnListManagerDeleteBoom.setOnClickListener(this);
        listSetOnItemClick();
    }

    /**
     * isRefresh is set before the runnable is constructed, so the filtered result replaces the
     * shown rows instead of being appended.
     */
    public void setListChange( String data){
        showProgress(getActivity());
        isRefresh = true;
        threadpool.execute(new ListManagerThreadForOut(data));

    }

    public interface OnListManagerFragmentListener {
        public void onListManagerFragmentListenerAction();
    }

    /**
     * 刷新监听类
     * 
     */
    private class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down goes back to the first page as a refresh. It uses a fresh Thread rather
            // than the pool.
            showProgress(getActivity());
            pageNumber = 1;
            page = 1;
            isRefresh = true;
            new Thread(new ListManagerThread()).start();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            showProgress(getActivity());
            // Pull-up asks for the next pageNumber and leaves isRefresh as it is, so normally the
            // page is appended.
            pageNumber += 1;
            page = 1;
            new Thread(new ListManagerThread()).start();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            // If the host does not implement the interface, the exception is printed and the field
            // keeps its previous value.
            listManagerFragmentListenerAction = (OnListManagerFragmentListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        super.onAttach(activity);
    }
    
    /**
     * 列表根据用户CreateTime排序分组
     * 
     * @param list
     * @return
     */
    private List<ListManagerModel> listGroupByCreatTime(List<ListManagerModel> list) {
        Log.i("TAG","分组前的大小"+list.size());
        Log.i("TAG","分组前list"+list.toString());
        // An empty input is returned as the same object.
        if (list.isEmpty()) {
            return list;
        }
        // Each pass takes the date string of the first remaining item and moves every item with
        // that string, in order, into grouplist. It loops until the input is empty, so the
        // caller's list is emptied. For example, dates A,B,A,C become A,A,B,C.
        grouplist = new ArrayList<ListManagerModel>();
        int index = 0;
        int i = 0;
        String flag = StrUtil.DataToString(list.get(0).getCreateTime()); // 当前创建时间

        while (list.size() != 0) {

            for (i = 0, index = 0; i < list.size(); i++) {

                // An item is visited on every pass until its group is moved, so an unseen item can
                // be added to redPointCount more than once. The activity cast assumes the host is
                // a BuyListActivity.
                if ("1".equals(list.get(i).getNewest())) {
                    BuyListActivity ac = (BuyListActivity) getActivity();
                    ac.ishadnewsview.setVisibility(View.VISIBLE);
                    redPointCount.add(list.get(i));
                }
                     
                        if (flag.equals(StrUtil.DataToString(list.get(i).getCreateTime()))) {
                            list.get(i).setGroupIndex(String.valueOf(index));
                            grouplist.add(list.get(i));
                            // Stepping i back after the removal keeps the element that shifted
                            // into slot i from being skipped.
                            list.remove(i);
                            i--;
                            index++;
                        }
                    }
            
                    // 当原来list循环完毕，该对新的list赋当前分组的createTime
                    if (list.size() != 0) {
                        flag = StrUtil.DataToString(list.get(0).getCreateTime());
                    }
                }

        // Second pass: groupIndex restarts at 0 whenever the date string differs from the previous
        // row and counts up within a run. For example, A,A,B gives 0,1,0.
        String addindex = "";
        index = 0;
        for (i = 0; i < grouplist.size(); i++) {
            if (StrUtil.DataToString(grouplist.get(i).getCreateTime()).equals(addindex)) {
                addindex = StrUtil.DataToString(grouplist.get(i).getCreateTime());
                index++;
                grouplist.get(i).setGroupIndex(String.valueOf(index));
            } else {
                index = 0;
                addindex = StrUtil.DataToString(grouplist.get(i).getCreateTime());
                grouplist.get(i).setGroupIndex(String.valueOf(index));
            }

        }
        return grouplist;

    }

    /**
     * listview的item点击事件
     */
    private void listSetOnItemClick() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

           @Override
           public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                // Click positions are one ahead of listToView, so postion-1 picks the row.
                Intent intent = new Intent(getActivity(),TreeQuotedActivity.class);
                intent.putExtra("purchaseId", listToView.get(postion-1).get_id());
                intent.putExtra("treeName", listToView.get(postion-1).getTreeName());
                // The row is marked as seen locally and the unseen list is emptied before opening
                // the detail screen with request code 3.
                listToView.get(postion-1).setNewest("0");
                redPointCount.clear();
                startActivityForResult(intent, 3);
           }
            
        });
    }

    @Override
    public void onStart() {
        // When rows are already shown, returning to the fragment reloads the first page as a
        // refresh. The indicator is hidden only if no unseen items were counted.
        if (null != listToView && listToView.size() > 0) {
            isRefresh = true;
            pageNumber = 1;
            threadpool.execute(new ListManagerThread());
            if(redPointCount.size() == 0 ){
                BuyListActivity ac = (BuyListActivity) getActivity();
                ac.ishadnewsview.setVisibility(View.GONE);
            }
            
        }
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This checks resultCode, not requestCode. A child returning 3 triggers a reload that
        // replaces the shown rows.
        if(resultCode==3)
        {
          isRefresh = true;
          pageNumber = 1;
          threadpool.execute(new ListManagerThread());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onClick(View v) {
       switch (v.getId()) {
         
           // The delete button starts a batch delete of the adapter's selected ids.
           case R.id.btn_listmanager_delete_boom:
             BatchDeleteById();
               break;

           default:
               break;
       }
    }
    /**
     * 当fragment销毁的时候,停止runnable
     */
    @Override
    public void onDestroyView() {
        // Running loads are interrupted and pending messages are dropped, so the handler does not
        // touch the destroyed view. onCreateView makes a new pool for the next view.
        threadpool.shutdownNow();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * 获取adapter里的ID
     */
    private String getIdStringFromAdapter() {

        // The new HashSet is discarded: _idSet becomes the adapter's own selection set.
        Set<String> _idSet = new HashSet<String>();
        _idSet = adapter.set;
        // 去掉首尾括号，并给分隔符两侧加上引号
        String _idSet_String = Pattern
                                      .compile("([^,\\s]+)")
                                      .matcher(_idSet.toString().substring(1, _idSet.toString().length() - 1))
                                      .replaceAll("'$1'").replace(" ", "");
        Log.e("id_list", _idSet_String);
        return _idSet_String;
    }

    /**
     * 删除选定的选项
     */
    private void BatchDeleteById() {
        String idSet = getIdStringFromAdapter();
        // An empty string means nothing is selected, so no request is sent.
        if (idSet.isEmpty()) {
            showShortToast("至少选中一个选项", getActivity());
        } else {
            showProgress(getActivity(), "正在删除...");
            threadpool.execute(new DeleteThread(idSet));
        }
    }

    /**
     * 批量删除线程
     * 
     */
    class DeleteThread implements Runnable {
        private String idSet;

        public DeleteThread(String idSet) {
            this.idSet = idSet;
        }

        @Override
        public void run() {
            Message msg = mHandler.obtainMessage();
            YMEBHttp ymebHttp = new YMEBHttp();
            String url = Constants.URL + "purchaseMore/deleteByList";
            Map<String, Object> params = new HashMap<String, Object>();
            // All selected ids go in one purchaseId parameter as a comma-separated, quoted list.
            params.put("purchaseId", idSet);
            deleteResult = new BatchDeleteResult();
            deleteResult = ymebHttp.getModelData(params, url, BatchDeleteResult.class);
            // Any non-null reply counts as success. The handler then uses its messages only for
            // the toast and for clearing the selection.
            if (deleteResult != null) {
                msg.what = CODE_ELETE_SUCCESS;
                Log.i("批量删除返回参数-->", "批量删除返回参数-->" + deleteResult.toString());
            } else {
                msg.what = CODE_ELETE_ERROR;

            }
            mHandler.sendMessage(msg);
        }
    }

}
