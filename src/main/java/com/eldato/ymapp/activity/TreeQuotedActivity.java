/*
 * Shows the quotes for one purchase-list entry in two swipeable fragments, one ordered by price
 * and one by latest quote. Two radio buttons are kept in step with the pager. A click moves the
 * pager, and the page-selected callback checks and restyles the matching button. The entry id and
 * the title come from the launching intent. A worker runnable can post a quote to purchaseNew/save
 * and report through mHandler, which dismisses the progress dialog and shows a toast with the
 * outcome.
 */
package com.eldato.ymapp.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.adapter.PageAdapter;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.fragment.QuotedByPriceFragment;
import com.eldato.ymapp.fragment.QuotedByTimeFragment;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.QuotedAddToList;
import com.eldato.ymapp.model.QuotedByPriceData;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.views.TitleBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 报价列表activity
 * 
 */
public class TreeQuotedActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Page chosen by the last button click; an unknown view id keeps the previous value.
	 */
	private int pageIndex;// 标记当前页卡
	private QuotedByPriceFragment quotedByPriceFragment;
	private QuotedByTimeFragment quotedByTimeFragment;
	private ArrayList<Fragment> fragmentlist;
	private ViewPager viewpager;
	private TitleBarLayout mTitleBar;
	private RadioButton rb_byprice, rb_bytime;
	/**
	 * Index order matches fragmentlist: 0 is the price fragment and 1 the time fragment, so pager
	 * positions index it directly.
	 */
	private RadioButton[] btnArray;// 按钮数组，方便对其操作

	private SharePreferencesUtils sp;
	/**
	 * Id of the purchase-list entry whose quotes are shown, from the "purchaseId" extra.
	 */
	public String purchaseId;// 购买清单中子项的id

	private String treeName;// 树木名，用于标题显示
	private TextView tvDeleteAutoTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_list_offer_activity_layout);
		purchaseId = getIntent().getStringExtra("purchaseId");
		treeName=getIntent().getStringExtra("treeName");
		sp = new SharePreferencesUtils();
		Log.e("收到的清单id", purchaseId);
		initView();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		mTitleBar = (TitleBarLayout) findViewById(R.id.common_title_id);
		mTitleBar.setTitleText(treeName);
		mTitleBar.setBackButVisibility(true);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		rb_byprice = (RadioButton) findViewById(R.id.rb_no_offer);
		rb_bytime = (RadioButton) findViewById(R.id.rb_had_offer);
		tvDeleteAutoTip=(TextView) findViewById(R.id.tv_delete_aotetip);
		tvDeleteAutoTip.setVisibility(View.VISIBLE);
		
		rb_byprice.setText("价格排序");
		rb_bytime.setText("最新报价");
		rb_byprice.setOnClickListener(this);
		rb_bytime.setOnClickListener(this);
		// 初始化pagerAdapter中两个fragment
		quotedByPriceFragment = new QuotedByPriceFragment();
		quotedByTimeFragment = new QuotedByTimeFragment();

		btnArray = new RadioButton[2];
		btnArray[0] = rb_byprice;
		btnArray[1] = rb_bytime;
		// Checked by hand because the pager does not call onPageSelected for its initial page.
		btnArray[0].setChecked(true);// 默认选中第一项
		fragmentlist = new ArrayList<Fragment>();
		fragmentlist.add(quotedByPriceFragment);
		fragmentlist.add(quotedByTimeFragment);

		viewpager.setAdapter(new PageAdapter(getSupportFragmentManager(),
				fragmentlist));
		viewpager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int selectedIndex) {
		btnArray[selectedIndex].setChecked(true);
		Drawable leftDrawable = getResources().getDrawable(
				R.drawable.tab_normal);
		Drawable mrDrawable = getResources().getDrawable(
				R.drawable.tab_checked);
		// Every button is reset to black text, the normal tab background and 20 px padding, and
		// then the selected one gets green text and the checked background. Padding is set after
		// each background change.
		for (Button tv : btnArray) {// 先将所有按钮恢复为未选中样式
			tv.setTextColor(getResources().getColor(R.color.black));
			tv.setBackground(leftDrawable);
			tv.setPadding(20, 20, 20, 20);
		}
		btnArray[selectedIndex].setTextColor(getResources().getColor(
				R.color.green_light));
		btnArray[selectedIndex].setBackground(mrDrawable);
		btnArray[selectedIndex].setPadding(20, 20, 20, 20);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rb_no_offer:
			pageIndex = 0;
			break;
		case R.id.rb_had_offer:
			pageIndex = 1;
			break;
		default:
			break;
		}
		// When the page actually changes, onPageSelected restyles the buttons; a tap on the
		// current page changes nothing.
		viewpager.setCurrentItem(pageIndex);
	}

	/**
	 * Only CODE_LOAD_SUCCESS is handled; CODE_LOAD_ERROR falls to default, which only dismisses
	 * the progress dialog.
	 */
	protected final static int CODE_LOAD_SUCCESS = 0;
	protected final static int CODE_LOAD_ERROR = 1;
	private QuotedAddToList modelResult;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismiss();
			switch (msg.what) {
			case CODE_LOAD_SUCCESS:
				// Success is judged by the data field rather than a result flag; a non-null
				// response with null data shows the failure toast.
				if (modelResult.getData() != null) {
					showShortToast("加入清单成功");
				} else {
					showShortToast("操作失败");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Copies a quote into the user's purchase list; ym.quoteId is filled from the model's
	 * purchaseId.
	 */
	class AddToListThread implements Runnable {// purchaseNew/save

		private QuotedByPriceData model;

		public AddToListThread(QuotedByPriceData model) {
			this.model = model;
		}

		@Override
		public void run() {
			Message msg = mHandler.obtainMessage();
			YMEBHttp httpclient = new YMEBHttp();
			String url = Constants.URL + "purchaseNew/save";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("ym.treeName", model.getTreeName());
			params.put("ym.specId", model.getSpecId());
			params.put("ym.specMax", model.getSpecMax());
			params.put("ym.quantity", model.getQuantity());
			params.put("ym.spec", model.getSpec());
			params.put("ym.memberId", sp.getId(TreeQuotedActivity.this));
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
			params.put("ym.quoteId", model.getPurchaseId());
			Log.i("价格排序请求参数：--->", "价格排序请求参数：--->" + params.toString());
			modelResult = new QuotedAddToList();
			modelResult = httpclient.getModelData(params, url,
					QuotedAddToList.class);
			// A null return means the request failed and selects CODE_LOAD_ERROR.
			if (modelResult != null) {
				msg.what = CODE_LOAD_SUCCESS;
			} else {
				msg.what = CODE_LOAD_ERROR;
			}
			mHandler.sendMessage(msg);
		}

	}
}
