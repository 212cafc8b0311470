/*
 * Hosts four tab fragments (trade, map, messages, personal) under a radio-button bar. At creation
 * it starts two background jobs: one asks the server for a newer app version, and the other
 * fetches nursery-stock entries changed since the newest local timestamp. Tab clicks and onResume
 * both go through switchFragment, which checks the login flag for the messages and personal tabs
 * and then calls showForFragment to hide every fragment and show one. Worker threads store their
 * results in fields and post a message code to the main-thread handler, which shows the update
 * dialog or a toast, or starts a second thread to write the entries to the local database.
 */
package com.eldato.ymapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eldato.R;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.db.TreeLibraryDB;
import com.eldato.ymapp.fragment.MapFragment;
import com.eldato.ymapp.fragment.MessageFragment;
import com.eldato.ymapp.fragment.MyFragment;
import com.eldato.ymapp.fragment.TradeFragment;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.TreeLibrary;
import com.eldato.ymapp.model.TreeLibraryResult;
import com.eldato.ymapp.model.UpVersionResultModel;
import com.eldato.ymapp.service.DownloadService;
import com.eldato.ymapp.utils.SharePreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {
	private FragmentManager mFragManager;
	private FragmentTransaction mFragTransaction;
	private RadioGroup mRadGrop;
	private RadioButton mTradeRadBut, mMapRadBut, mMsgRadBut, mMyRadBut;
	private TradeFragment mTradFragment;
	private MapFragment mMapFragment;
	private MessageFragment mMsgFragment;
	private MyFragment mMyFragment;
	private SharePreferencesUtils sp = new SharePreferencesUtils();
	/**
	 * Read from preferences on each onResume; switchFragment uses it to gate tabs 2 and 3.
	 */
	private boolean mLogInFlage = false;
	/**
	 * tabindex is the last tab shown and is used while logged out; Logindex is the tab to show
	 * once logged in, and it also holds a gated tab the user asked for before login. Example: on
	 * tab 1, tapping messages while logged out sets Logindex to 2, leaves tabindex at 1 and opens
	 * the login screen; back in onResume, tab 2 shows if login succeeded, otherwise tab 1.
	 */
	private int tabindex = 0;
	private int Logindex=0;
	/**
	 * Written by the version worker thread and read by the handler after UPVERSION_SUCCESS
	 * arrives.
	 */
	private UpVersionResultModel upmode;
	private static final int UPVERSION_SUCCESS = 100;
	private static final int UPVERSION_FAILURE = 200;
	// 成功拉取苗木树库
	protected static final int CODE_UPDATATREELIBRARY_SUCCESS = 0;
	// 拉取苗木树库失败
	protected static final int CODE_UPDATATREELIBRARY_ERROR = 1;
	// 苗木树库写入成功
	protected static final int CODE_WRITE_SUCCESS = 3;
	// 苗木树库写入失败
	protected static final int CODE_WRITE_ERROR = 4;
	private List<TreeLibrary> TreeLibrarylist;// 苗木库list集合
	private TreeLibraryResult treelibraryresult;// 后台获取数据对象
	private TreeLibraryDB treeDB;
	private Intent it;
	/**
	 * Set from the server reply just before the update dialog is shown, and passed to
	 * DownloadService when the user taps download.
	 */
	private String dowUrl = "";
	private boolean mFlag = false;// 手动检查更新标志
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so a return from LoginActivity picks up a new login.
		mLogInFlage = sp.getIsLogin(this);
		if (mLogInFlage) {
			switchFragment(Logindex);
		} else {
			switchFragment(tabindex);
		}
	}

	// 外部调用
	public void indexOnResume() {
		// Runs the same login check and tab switch as a lifecycle resume.
		onResume();
	}

	// 外部调用
	public void setTabIndex(int index) {
		// Takes effect at the next onResume, and only while logged out.
		tabindex = index;
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Keeps the first instance of each tab fragment the manager attaches, including ones it
		// restores itself, so showForFragment reuses them rather than adding another.
		if (mTradFragment == null && fragment instanceof TradeFragment) {
			mTradFragment = (TradeFragment) fragment;
		} else if (mMapFragment == null && fragment instanceof MapFragment) {
			mMapFragment = (MapFragment) fragment;
		} else if (mMsgFragment == null && fragment instanceof MessageFragment) {
			mMsgFragment = (MessageFragment) fragment;
		} else if (mMyFragment == null && fragment instanceof MyFragment) {
			mMyFragment = (MyFragment) fragment;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// initViews must run before initClicks, which sets listeners on the buttons it finds; the
		// two network jobs run on their own threads and report back through handler.
		initUpVersion();
		initViews();//绑定布局
		initClicks();//添加点击事件
		initTreeLibrary();//苗木库更新

	}

	/*
	 * 初始化升级的初始化，根据oldVersionNumber，判断是否为最新的版本啥滴！
	 */
	public void initUpVersion() {
		UpThread upThread = new UpThread();
		new Thread(upThread).start();
	}

	/*
	 * 初始化布局的，就是给下方的图标赋值
	 */
	private void initViews() {
		mFragManager = getSupportFragmentManager();//无视android版本得到FragmentManager
		mRadGrop = (RadioGroup) findViewById(R.id.group_id);
		mTradeRadBut = (RadioButton) findViewById(R.id.rbTrade_id);
		mMapRadBut = (RadioButton) findViewById(R.id.rbMap_id);
		mMsgRadBut = (RadioButton) findViewById(R.id.rbMsg_id);
		mMyRadBut = (RadioButton) findViewById(R.id.rbMyself_id);
	}

	/**
	 * 点击事件，类似于按钮点击事件
	 */
	private void initClicks() {
		MainClickListener clicks = new MainClickListener();
		mTradeRadBut.setOnClickListener(clicks);
		mMapRadBut.setOnClickListener(clicks);
		mMsgRadBut.setOnClickListener(clicks);
		mMyRadBut.setOnClickListener(clicks);
	}

	// 选择Fragment 分为：0:贸易 1：地图 2：消息 3：个人中心
	private void switchFragment(int index) {
		// Indices 0 and 1 always show. Indices 2 and 3 show only when logged in; otherwise
		// Logindex records the request, tabindex keeps the previous tab and LoginActivity starts.
		// Any other value does nothing.
		switch (index) {
		case 0:
			mRadGrop.check(R.id.rbTrade_id);
			showForFragment(0);
			tabindex = 0;
			// With both indices equal, a later resume shows this tab whether or not the user is
			// logged in.
			Logindex=tabindex;
			break;

		case 1:
			mRadGrop.check(R.id.rbMap_id);
			showForFragment(1);
			tabindex = 1;
			Logindex=tabindex;
			break;

		case 2:
			if (mLogInFlage) {
				showForFragment(2);
				mRadGrop.check(R.id.rbMsg_id);
				tabindex = 2;
				Logindex=tabindex;
			} else {
				// tabindex is left unchanged here, so a return while still logged out goes back to
				// the previous tab.
				Logindex = 2;
				Log.i("Log.i", "未登录");
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
			}

			break;
		case 3:
			if (mLogInFlage) {
				mRadGrop.check(R.id.rbMyself_id);
				showForFragment(3);
				tabindex = 3;
				Logindex=tabindex;
			} else {
				Logindex = 3;
				Log.i("Log.i", "未登录");
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}

	// 隐藏Fragment
	private void hidForFragment(FragmentTransaction transaction) {
		// Hides every fragment created so far, so after showForFragment adds its show only the
		// chosen one is visible; hidden fragments stay alive and keep their state.
		if (transaction != null) {
			if (mTradFragment != null) {
				transaction.hide(mTradFragment);
			}
			if (mMapFragment != null) {
				transaction.hide(mMapFragment);
			}
			if (mMsgFragment != null) {
				transaction.hide(mMsgFragment);
			}
			if (mMyFragment != null) {
				transaction.hide(mMyFragment);
			}
		}
	}

	// 显示Fragmnet
	private void showForFragment(int index) {
		mFragTransaction = mFragManager.beginTransaction();
		hidForFragment(mFragTransaction);
		switch (index) {
		case 0:
			// Created on first selection and added to the frame once; later selections only show
			// it.
			if (mTradFragment == null) {
				mTradFragment = new TradeFragment();
				mFragTransaction.add(R.id.maintab_frame_id, mTradFragment);
			}
			mFragTransaction.show(mTradFragment);
			break;

		case 1:
			if (mMapFragment == null) {
				mMapFragment = new MapFragment();
				mFragTransaction.add(R.id.maintab_frame_id, mMapFragment);
			}
			mFragTransaction.show(mMapFragment);
			break;

		case 2:
			if (mMsgFragment == null) {
				mMsgFragment = new MessageFragment();
				mFragTransaction.add(R.id.maintab_frame_id, mMsgFragment);
			}
			mFragTransaction.show(mMsgFragment);
			break;

		case 3:
			if (mMyFragment == null) {
				mMyFragment = new MyFragment();
				mFragTransaction.add(R.id.maintab_frame_id, mMyFragment);
			}
			mFragTransaction.show(mMyFragment);
			break;
		default:
			break;
		}
		// Unlike commit, commitAllowingStateLoss does not throw when called after the activity's
		// state has been saved; the change may then be lost if the activity is restored.
		mFragTransaction.commitAllowingStateLoss();
	}

	// 点击事件
	private class MainClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Maps each radio button to its index in switchFragment; a click on any other view is
			// ignored.
			switch (view.getId()) {
			case R.id.rbTrade_id:
				switchFragment(0);
				break;

			case R.id.rbMap_id:
				switchFragment(1);
				break;
			case R.id.rbMsg_id:
				switchFragment(2);
				break;
			case R.id.rbMyself_id:
				switchFragment(3);
				break;
			default:
				break;
			}
		}
	}

	private void initTreeLibrary() {
		// 数据库初始化
		treeDB = TreeLibraryDB.getInstance(this);
		new Thread(new TreeLibraryThread()).start();
	}

	private void upTreeLibrary(List<TreeLibrary> list) {
		// Runs on a ThreadToWrite thread; an exception from either call is caught there and
		// reported as CODE_WRITE_ERROR.
		treeDB.insertOrReplace(list);
		treeDB.deleTreeLibrary();
	}

	/**
	 * 获取苗木库
	 */
	class TreeLibraryThread implements Runnable {
		@Override
		public void run() {
			String updataTime = "";
			// 获取数据库最大时间戳
			List<String> queryTimeList = treeDB.queryMaxTime();
			// An empty table falls back to 1970-01-01, so the request covers every entry updated
			// since that date; otherwise the first row of queryMaxTime is used as the newest
			// stored timestamp.
			if (queryTimeList.size() != 0) {
				updataTime = queryTimeList.get(0);
			} else {
				updataTime = "1970-01-01";
			}

			Message msg = handler.obtainMessage();
			// 从服务器获取数据解析出数据
			YMEBHttp ymebHttp = new YMEBHttp();
			String url = Constants.URL + "tree/listByLastUpdate";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("lastUpdate", updataTime);
			Log.i("lastUpdate params-->", params.toString());// 打印提交参数
			// Blocking call; a null result is posted as CODE_UPDATATREELIBRARY_ERROR, which the
			// handler sends to its default branch.
			treelibraryresult = ymebHttp.getModelData(params, url,
					TreeLibraryResult.class);

			if (treelibraryresult != null) {
				msg.what = CODE_UPDATATREELIBRARY_SUCCESS;
			} else {
				msg.what = CODE_UPDATATREELIBRARY_ERROR;
			}

			handler.sendMessage(msg);
		}
	}

	/**
	 * Writes the fetched list on its own thread, keeping database work off the main thread; the
	 * handler toasts only on failure, because CODE_WRITE_SUCCESS falls to default.
	 */
	class ThreadToWrite implements Runnable {
		private List<TreeLibrary> list;

		public ThreadToWrite(List<TreeLibrary> list) {
			this.list = list;
		}

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			try {
				upTreeLibrary(list);
				msg.what = CODE_WRITE_SUCCESS;
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = CODE_WRITE_ERROR;
			}
			handler.sendMessage(msg);
		}
	}

	/**
	 * 升级控制类
	 */
	private class UpThread implements Runnable {
		@Override
		public void run() {
			// 从服务器获取数据解析出数据
			YMEBHttp http = new YMEBHttp();
			String uri = Constants.URL + "version/getNewVersion";
			Map<String, Object> params = new HashMap<String, Object>();
			// Sends the installed version name from getVersion, which is an empty string if the
			// package info can't be read.
			params.put("oldVersionNumber", getVersion());
			upmode = http.getModelData(params, uri, UpVersionResultModel.class);
			Message msg = new Message();
			if (upmode != null) {
				msg.what = UPVERSION_SUCCESS;
			} else {
				msg.what = UPVERSION_FAILURE;
			}
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onDestroy() {
		// 释放资源请求内存泄露
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Created on the main thread while the activity is constructed, so it uses the main looper and
	 * handleMessage can touch views; workers only post codes, while the data travels in the fields
	 * treelibraryresult and upmode.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A worker that finishes after the activity is left posts here; nothing is shown then.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case CODE_UPDATATREELIBRARY_SUCCESS:// 拉取苗木库成功
				// Only a non-empty list starts a write thread; an empty one leaves the database as
				// it is.
				if (treelibraryresult.getData() != null) {
					TreeLibrarylist = treelibraryresult.getData();
					if (TreeLibrarylist == null || TreeLibrarylist.size() == 0) {
					} else {
						new Thread(new ThreadToWrite(TreeLibrarylist)).start();
					}
				}
				break;
			case UPVERSION_SUCCESS:// 判断是否有新版本，有则提示升级
				if (upmode != null) {
					// A "1" result shows the dialog with the reply's explanation and keeps its
					// download URL in dowUrl. A "0" result toasts only while mFlag is set, then
					// clears it, so the toast appears once per flag.
					if (upmode.getResult().equals("1")) {
						String strexp = upmode.getData().getExplain();
						dowUrl = upmode.getData().getDownUrl();
						Log.i("Log.i", "dowUrl== " + dowUrl);
						showUpdateDialog(strexp);
					}
					if(upmode.getResult().equals("0")){
						if(getIsUp()){
							setIsUp(false);
							showShortToast("当前版本为最新版本!");
						}
					}
				}

				break;
			// Write failures toast; CODE_UPDATATREELIBRARY_ERROR, CODE_WRITE_SUCCESS and
			// UPVERSION_FAILURE fall to default and show nothing.
			case CODE_WRITE_ERROR:
				showShortToast("苗木库写入失败");
				break;
			default:
				break;
			}
		}
	};

	// 获得当前版本号
	public String getVersion() {
		// Returns versionName; on NameNotFoundException the stack trace is printed and the empty
		// string is returned.
		PackageManager manager = this.getPackageManager();
		String appVersion = "";
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			appVersion = info.versionName; // 版本名
			int versioncode = info.versionCode; // 版本号
			Log.i("Log.i", "appVersion== " + appVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersion;
	}

	// 升级服务
	private void showUpdateDialog(String message) {
		// Download starts DownloadService with dowUrl in the "dowurl" extra; cancel only closes
		// the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("检测到新版本");
		builder.setMessage(message);
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 执行升级任务
				it = new Intent(MainActivity.this, DownloadService.class);
				it.putExtra("dowurl", dowUrl);
				startService(it);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// don't do any thing
			}
		});

		builder.show();
	}

	/**
	 * While true, a "0" version reply produces one toast, after which the handler sets it back to
	 * false.
	 */
	public void setIsUp(boolean flag){
		mFlag = flag;
	}
	
	public boolean getIsUp(){
		return mFlag;
	}
}
