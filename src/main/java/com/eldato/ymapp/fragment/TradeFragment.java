/*
 * Shows a paged list of nurseries near the device, the entry buttons of the trade tab and two
 * badges for unread quotes. A location fix stores the coordinates in fields and preferences, then
 * starts a TradeThread on the pool, and the handler adds the returned page to the adapter's list.
 * Pulling down or pressing relocate resets the paging fields and asks for a new fix. Pulling up
 * widens the distance window from the last loaded item and loads the next page with the stored
 * coordinates. The paging fields and both badge models are written on one thread and read on
 * another. onCreateView must run before onActivityCreated, since it builds the pool and views that
 * the later steps use.
 */
package com.eldato.ymapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eldato.R;
import com.eldato.ymapp.activity.BusinessOpportunityActivity;
import com.eldato.ymapp.activity.BuyListActivity;
import com.eldato.ymapp.activity.LoginActivity;
import com.eldato.ymapp.activity.MainActivity;
import com.eldato.ymapp.activity.MoreActivity;
import com.eldato.ymapp.activity.MyNurseryActivity;
import com.eldato.ymapp.activity.NaviSearchActivity;
import com.eldato.ymapp.activity.NurseryDetailsActivity;
import com.eldato.ymapp.activity.PublishPurchaseActivity;
import com.eldato.ymapp.activity.SearchTreeActivity;
import com.eldato.ymapp.activity.UserDetailActivity;
import com.eldato.ymapp.adapter.TreadeListViewAdapter;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.BusNewsModel;
import com.eldato.ymapp.model.TradDataModel;
import com.eldato.ymapp.model.TradResultModel;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.views.TitleBarLayout;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Extends BaseFragment, which supplies showShortToast; the hosting activity must be a MainActivity
 * for the progress dialog calls.
 */
public class TradeFragment extends BaseFragment {

    /**
     * Assigned only on the first onActivityCreated and used to show and dismiss the progress
     * dialog.
     */
    private MainActivity activity;
    /**
     * Keeps the activity lookup and the first progress dialog to one time per fragment instance,
     * even when the view is built again.
     */
    private boolean isFirstLoad = true;
    private View mView;

    private TitleBarLayout mTitleBar;
    private Button refbut;
    private Button mPublishbut;
    private Button mListbut;
    private Button mNavibut;
    private Button mMyNuresbut;
    private Button mMyBusibut;
    private Button mMyMorebut;
    /**
     * Badge for new business-opportunity quotes; the badge below it is for the purchase list.
     */
    private View isNewsView;
    private View isListNewsView;
    private PullToRefreshListView mListView;
    private TreadeListViewAdapter mTreadAdapter;

    /**
     * Text of the last successful fix, sent as request parameters; both stay null until the first
     * fix arrives.
     */
    private String myLat;
    private String myLon;
    /**
     * Holds only the id of the most recently tapped nursery.
     */
    private String nurseryId;
    /**
     * Null whenever no location request is running; initLocation builds a client only when this is
     * null, so a restart has to call stopLocation first.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption = null;
    private MyaddMapLocation myMapLocation;
    private SharePreferencesUtils sp;

    private MyOnRefreshListener myOnRefreshListener;
    /**
     * Replaced in onCreateView and shut down and nulled in onDestroyView and onDestroy.
     */
    private ExecutorService threadpool = Executors.newCachedThreadPool();
    private TradeThread thread;


    /**
     * Each pair of message codes tells the handler which request finished and whether its result
     * was non-null.
     */
    private final int GETDATA_SUCCEED = 1000;
    private final int GETDATA_FAILURE = 2000;

    private final int ISNEWS_SUCCEED = 3000;
    private final int ISNEWS_FAILURE = 4000;

    private final int ISHADQUOTED_SUCCEED = 5000;
    private final int ISHADQUOTED_FAILURE = 6000;

    /**
     * Paging state sent with each list request: page size, distance window min..max, page number,
     * and mdis, the rounded distance of the last item. Pull-down and relocate reset it to 10, 0,
     * 100000, 1 and 0.
     */
    private int num = 10;
    private int min = 0;
    private int max = 100000;
    private int pageNumber = 1;
    private int mdis = 0;
    /**
     * Set by pull-down and relocate so that the next successful page replaces the list instead of
     * being appended; cleared once used.
     */
    private boolean isRefre = false;

    /**
     * listdata backs the adapter and keeps growing with each page; mListdata holds only the most
     * recent page.
     */
    private List<TradDataModel> listdata = null;
    private List<TradDataModel> mListdata = null;
    private String qrCoderesult = "";
    /**
     * Written by the background badge runnables before they send their message; the handler reads
     * them afterwards.
     */
    private BusNewsModel busnewModel;
    private BusNewsModel listnewModel;
    /**
     * Becomes true when the list badge is shown, is passed to BuyListActivity, and is cleared
     * after that activity is started.
     */
    private boolean isHadnewsForList = false;

    // Applies the results of the background requests on the UI thread
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Every message, including the badge ones, ends any running pull-to-refresh animation.
            mListView.onRefreshComplete();
            switch (msg.what) {
                case GETDATA_SUCCEED:
                    activity.dismiss();
                    TradResultModel tradmodel = (TradResultModel) msg.obj;
                    if (tradmodel != null) {
                        // The list is cleared just before the new page is added, so a reset shows
                        // only pages from the new location.
                        if (isRefre) {
                            listdata.clear();
                            mTreadAdapter.notifyDataSetChanged();
                            isRefre = false;
                        }
                        // A result with null data leaves the list as it was; right after a reset
                        // that means an empty list.
                        if (tradmodel.getData() != null) {
                            mListdata = tradmodel.getData();
                            listdata.addAll(mListdata);
                            mTreadAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case GETDATA_FAILURE:
                    activity.dismiss();
                    if (activity != null) {
                        showShortToast("数据请求失败！稍后再试！", activity);
                    }
                    break;
                case ISNEWS_SUCCEED:
                    // Only the value "1" shows the badge; null, empty or any other value hides it.
                    if (busnewModel != null) {
                        String isnew = busnewModel.getData();
                        if (isnew != null && !isnew.equals("")) {
                            if (isnew.equals("1")) {
                                isNewsView.setVisibility(View.VISIBLE);
                            } else {
                                isNewsView.setVisibility(View.GONE);
                            }
                        } else {
                            isNewsView.setVisibility(View.GONE);
                        }

                    }
                    break;
                case ISNEWS_FAILURE:
                    Log.i("Log.i", "商机是否有最新报价获取失败!");
                    break;
                case ISHADQUOTED_SUCCEED:
                    // Any value other than "1" hides the badge, but isHadnewsForList keeps its
                    // earlier value.
                    if (listnewModel.getResult() != null) {
                        String isHadListnew = listnewModel.getResult();
                        if ("1".equals(isHadListnew)) {
                            isHadnewsForList = true;
                            isListNewsView.setVisibility(View.VISIBLE);
                        } else {
                            isListNewsView.setVisibility(View.GONE);
                        }
                    }
                    break;
                case ISHADQUOTED_FAILURE:
                    Log.i("Log.i", "清单是否有最新报价获取失败!");
                    break;
            }
        }
    };


    /**
     * Finds the title bar, buttons, badges and list view; preferences are read through sp.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // onDestroyView shuts the pool down; a view made again gets a new one.
        threadpool = Executors.newCachedThreadPool();
        mView = inflater.inflate(R.layout.trade_fragment_layout, null);
        mTitleBar = (TitleBarLayout) mView.findViewById(R.id.common_title_id);
        mTitleBar.setSearchVisiBility(true);
        mTitleBar.setScandButVisiBility(true);
        refbut = (Button) mView.findViewById(R.id.relocate_but_id);
        mPublishbut = (Button) mView.findViewById(R.id.trad_publish_but_id);
        mListbut = (Button) mView.findViewById(R.id.trade_list_but_id);
        mNavibut = (Button) mView.findViewById(R.id.trade_navi_but_id);
        mMyNuresbut = (Button) mView.findViewById(R.id.trad_mynures_but_id);
        mMyBusibut = (Button) mView.findViewById(R.id.trade_busi_but_id);
        mMyMorebut = (Button) mView.findViewById(R.id.trade_more_but_id);

        isNewsView = mView.findViewById(R.id.isNews_view_id);
        isListNewsView = mView.findViewById(R.id.islistNews_view_id);
        mListView = (PullToRefreshListView) mView.findViewById(R.id.trad_listView_id);
        // BOTH turns on pulling down and pulling up, which reach onPullDownToRefresh and
        // onPullUpToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        sp = new SharePreferencesUtils();
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isFirstLoad) {
            activity = (MainActivity) getActivity();
            activity.showProgress(activity, "努力加载中...");
            isFirstLoad = false;
        }
        listdata = new ArrayList<TradDataModel>();
        mTreadAdapter = new TreadeListViewAdapter(getActivity(), listdata);
        mListView.setAdapter(mTreadAdapter);

        // Listeners must be attached before location starts, because the first fix can already end
        // a refresh on the list.
        initClicks();
        initLocation();
        threadpool.execute(new BusIsNewThread());
        threadpool.execute(new ListIsNewThread());
    }


    /**
     * One TradeClicks instance serves all buttons and the title bar, telling them apart by view
     * id.
     */
    private void initClicks() {
        TradeClicks clicks = new TradeClicks();
        mTitleBar.setSandOnClickListener(clicks);
        mTitleBar.setSearchLinearLayoutListener(clicks);

        mPublishbut.setOnClickListener(clicks);
        mListbut.setOnClickListener(clicks);
        mNavibut.setOnClickListener(clicks);
        mMyNuresbut.setOnClickListener(clicks);
        mMyBusibut.setOnClickListener(clicks);
        mMyMorebut.setOnClickListener(clicks);
        refbut.setOnClickListener(clicks);
        myOnRefreshListener = new MyOnRefreshListener();
        mListView.setOnRefreshListener(myOnRefreshListener);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), NurseryDetailsActivity.class);
                // The pull-to-refresh header occupies position 0
                nurseryId = listdata.get(position - 1).getObj().get_id();
                String nurseryflag = listdata.get(position - 1).getObj().getNurseryFlag();
                intent.putExtra("nurseryId", nurseryId);
                intent.putExtra("nurseryflag", nurseryflag);
                startActivity(intent);
            }
        });
    }

    /**
     * Does nothing while a client exists. The client runs in continuous high-accuracy mode with
     * GPS first, a 2000 ms interval and address lookup, but the listener stops it after its first
     * callback, so each start gives one callback.
     */
    private void initLocation() {
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getActivity());
            mLocationOption = new AMapLocationClientOption();
            myMapLocation = new MyaddMapLocation();
            mlocationClient.setLocationListener(myMapLocation);
            mLocationOption.setGpsFirst(true);
            mLocationOption.isGpsFirst();
            mLocationOption.setNeedAddress(true);
            mLocationOption.setOnceLocation(false);
            mLocationOption.setInterval(2000);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }

    }

    /**
     * Same stop-then-start sequence used by relocate and pull-down.
     */
    private void afreshLocation() {
        stopLocation();
        initLocation();
    }

    /**
     * On success it stores the coordinates both in the fields that TradeThread reads and in
     * preferences, then starts a page load. On failure it shows a toast and sends GETDATA_FAILURE,
     * which dismisses the progress dialog and ends the refresh.
     */
    private class MyaddMapLocation implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // An error code of 0 is AMap's success code; any other value, or a null location,
            // takes the failure branch.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                myLon = String.valueOf((amapLocation.getLongitude()));
                myLat = String.valueOf(amapLocation.getLatitude());
                SharePreferencesUtils sp = new SharePreferencesUtils();
                sp.setMyLon(getActivity(), myLon);
                sp.setMyLat(getActivity(), myLat);
                thread = new TradeThread();
                threadpool.execute(thread);
            } else {
                Toast.makeText(getActivity(), "定位失败,请稍后再试!",
                        Toast.LENGTH_SHORT).show();
                Message msg = new Message();
                msg.what = GETDATA_FAILURE;
                handler.sendMessage(msg);
            }
            // Only a single fix is needed per request
            stopLocation();
        }

    }

    /**
     * Stops and releases the client when there is one and always leaves the field null, so calling
     * it twice has no further effect.
     */
    private void stopLocation() {
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopLocation();
        if (threadpool != null) {
            handler.removeCallbacksAndMessages(null);
            threadpool.shutdown();
            threadpool = null;
        }
    }

    @Override
    public void onDestroy() {
        if (threadpool != null) {
            threadpool.shutdown();
        }
        handler.removeCallbacksAndMessages(null);
        threadpool = null;
        super.onDestroy();
    }

    /**
     * Routes clicks by view id. Publish, purchase list, my nursery and business opportunity first
     * check the stored login flag and open LoginActivity when it is false.
     */
    private class TradeClicks implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.search_linear_id:
                    startActivity(new Intent(getActivity(), SearchTreeActivity.class));
                    break;
                case R.id.scadn_but_id:
                    gotoScanCode();
                    Log.i("Log.i", "sandButClick");
                    break;

                // Resets paging like a pull-down, shows a progress dialog, and asks for a new fix;
                // the fix then triggers the load.
                case R.id.relocate_but_id:
                    num = 10;
                    min = 0;
                    max = 100000;
                    pageNumber = 1;
                    mdis = 0;
                    isRefre = true;
                    activity.showProgress(activity, "重新定位中...");
                    stopLocation();
                    initLocation();
                    break;

                case R.id.trad_publish_but_id:
                    if (sp.getIsLogin(getActivity())) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), PublishPurchaseActivity.class);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                    break;

                case R.id.trade_list_but_id:
                    if (sp.getIsLogin(getActivity())) {
                        // The badge is hidden before the flag is passed on, and the flag is
                        // cleared afterwards, so the next visit shows news only if a later check
                        // sets it again.
                        isListNewsView.setVisibility(View.GONE);
                        Intent intentlist = new Intent();
                        intentlist.putExtra("isHadnewsForList", isHadnewsForList);
                        intentlist.setClass(getActivity(), BuyListActivity.class);
                        startActivity(intentlist);
                        isHadnewsForList = false;
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                    break;

                case R.id.trade_navi_but_id:
                    Intent intentlist = new Intent();
                    intentlist.setClass(getActivity(), NaviSearchActivity.class);
                    startActivity(intentlist);
                    break;

                case R.id.trad_mynures_but_id:
                    if (sp.getIsLogin(getActivity())) {
                        Intent mintent = new Intent();
                        mintent.setClass(getActivity(), MyNurseryActivity.class);
                        startActivity(mintent);
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                    break;

                case R.id.trade_busi_but_id:
                    if (sp.getIsLogin(getActivity())) {
                        // Opening business opportunities hides its badge without clearing any
                        // stored state; the next ISNEWS_SUCCEED can show it again.
                        isNewsView.setVisibility(View.GONE);
                        Intent intent2 = new Intent();
                        intent2.setClass(getActivity(), BusinessOpportunityActivity.class);
                        startActivity(intent2);
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }

                    break;

                case R.id.trade_more_but_id:
                    startActivity(new Intent(getActivity(), MoreActivity.class));
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Pull-down resets paging and requests a new fix, which loads page 1 through the location
     * listener. Pull-up loads the next page directly with the coordinates already stored.
     */
    private class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // Same defaults as relocate, so both paths start from page 1 with a window of
            // 0..100000.
            num = 10;
            min = 0;
            max = 100000;
            pageNumber = 1;
            mdis = 0;
            isRefre = true;
            stopLocation();
            initLocation();
        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // The next page starts from the distance of the last loaded nursery
            if (listdata!=null && listdata.size()>0){
                String dis= listdata.get(listdata.size()-1).getDis();
                if (dis!=null && !dis.equals("")){
                    // A distance that is not a number makes Float.valueOf throw
                    // NumberFormatException.
                    float fdis = Float.valueOf(dis);
                    // Math.rint rounds to the nearest whole number and sends halves to the even
                    // neighbour, for example 2.5 to 2 and 3.5 to 4.
                    double dmth = Math.rint(fdis);
                    mdis = new Double(dmth).intValue();
                }
            }
            // mdis keeps its previous value when the last distance is missing.
            // Example: min=0, max=100000, last dis "1234.6" gives mdis=1235, min=1235, max=101235.
            // Next time, with last dis "2000.2": mdis=2000, min=2000, max=103235.
            min = mdis;
            max += min;
            // The page number rises together with the window shift, so both are sent in the next
            // request.
            pageNumber = pageNumber + 1;
            thread = new TradeThread();
            threadpool.execute(thread);
        }
    }

    /**
     * Reads the coordinates and paging fields when it runs, not when it is created, so it sends
     * whatever values they hold at that moment.
     */
    private class TradeThread implements Runnable {
        @Override
        public void run() {
            YMEBHttp htpp = new YMEBHttp();
            String uri = Constants.URL + "nursery/listNearNursery";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("latitude", myLat);
            params.put("longitude", myLon);
            // Every value is sent as text; ym.nurseryAudit is always "1".
            params.put("num", String.valueOf(num));
            params.put("min", String.valueOf(min));
            params.put("max", String.valueOf(max));
            params.put("pageNumber", String.valueOf(pageNumber));
            params.put("ym.nurseryAudit", "1");

            // The result travels in msg.obj, so overlapping requests each hand over their own.
            TradResultModel tradmodel = htpp.getModelData(params, uri, TradResultModel.class);
            Message msg = new Message();
            msg.obj = tradmodel;
            // Any non-null model counts as success, whatever its data holds.
            if (tradmodel != null) {
                msg.what = GETDATA_SUCCEED;
            } else {
                msg.what = GETDATA_FAILURE;
            }
            handler.sendMessage(msg);
        }
    }

    /**
     * Checks the purchase-list badge each time the fragment becomes visible, for example after
     * returning from BuyListActivity.
     */
    @Override
    public void onStart() {
        threadpool.execute(new ListIsNewThread());
        super.onStart();
    }


    /**
     * Request code 0; onActivityResult does not check the request code, so any result with
     * RESULT_OK is read as a scan.
     */
    private void gotoScanCode() {
        Intent startScan = new Intent(getActivity(), CaptureActivity.class);
        startActivityForResult(startScan, 0);
    }

    /**
     * Passes the scanned value to UserDetailActivity as the "phone" extra.
     */
    private void gotoUserDetail(String user) {
        startActivity(new Intent(getActivity(), UserDetailActivity.class).putExtra("phone", user));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            qrCoderesult = data.getExtras().getString("result");
            // User QR codes carry the "0000@" marker followed by the 11-digit phone number
            if (qrCoderesult.contains("0000@") && qrCoderesult.length() >= 11) {
                // Takes the last 11 characters.
                gotoUserDetail(qrCoderesult.substring(qrCoderesult.length() - 11,
                        qrCoderesult.length()));
                System.out.println("号码-----" + qrCoderesult.substring(5));
                System.out.println(qrCoderesult.substring(qrCoderesult.length() - 11,
                        qrCoderesult.length()));
            } else {
                // Any other scanned text shows a not-found toast.
                showShortToast("查找不到该用户！", getActivity());
            }
            System.out.println("扫描的二维码信息-----" + qrCoderesult);
        }
    }

    /**
     * Looks up new business quotes for the stored login name and stores the model in busnewModel
     * before sending the message, so the handler reads the field instead of msg.obj.
     */
    private class BusIsNewThread implements Runnable {
        @Override
        public void run() {
            YMEBHttp htpp = new YMEBHttp();
            String uri = Constants.URL + "quote/news";
            Map<String, Object> params = new HashMap<String, Object>();
            SharePreferencesUtils sp = new SharePreferencesUtils();
            String loginName = sp.getUserName(getActivity());
            params.put("loginName", loginName);

            busnewModel = htpp.getModelData(params, uri, BusNewsModel.class);

            Message msg = new Message();
            if (busnewModel != null) {
                msg.what = ISNEWS_SUCCEED;
            } else {
                msg.what = ISNEWS_FAILURE;
            }
            handler.sendMessage(msg);
        }
    }

    /**
     * Looks up unread purchase-list quotes for the stored member id, storing the result in
     * listnewModel for the handler to read after the message arrives.
     */
    private class ListIsNewThread implements Runnable {
        @Override
        public void run() {
            YMEBHttp htpp = new YMEBHttp();
            String uri = Constants.URL + "purchaseMore/quoteUnread";
            Map<String, Object> params = new HashMap<String, Object>();
            SharePreferencesUtils sp = new SharePreferencesUtils();
            String _id = sp.getId(getActivity());
            params.put("memberId", _id);
            // Reuses BusNewsModel, but the handler reads getResult here, while the business check
            // reads getData.
            listnewModel = htpp.getModelData(params, uri, BusNewsModel.class);

            Message msg = new Message();
            if (listnewModel != null) {
                msg.what = ISHADQUOTED_SUCCEED;
            } else {
                msg.what = ISHADQUOTED_FAILURE;
            }
            handler.sendMessage(msg);
        }
    }

}
