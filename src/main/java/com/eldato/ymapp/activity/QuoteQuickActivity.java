/*
 * Collects a quick quote against a purchase request, posts it, and then uploads its pictures. The
 * tree id, request id and tree name come from the launching intent. The fields are filled through
 * two choice popups, a nursery chooser and a photo picker. On submit, dataAvailable validates the
 * form and copies the field texts into fields that AddQuoteThread then sends from a pool thread.
 * Results return to the main thread through mHandler, and a saved quote with pictures starts
 * upLoadPic, which needs the saved quote's id from dataModel.
 */
package com.eldato.ymapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.muzhi.camerasdk.model.CameraSdkParameterInfo;
import com.eldato.R;
import com.eldato.ymapp.adapter.GrowWayAdapter;
import com.eldato.ymapp.adapter.ImageGridAdapter;
import com.eldato.ymapp.adapter.ImageGridAdapter.CallBackToChangeData;
import com.eldato.ymapp.adapter.TypeValuesAdapter;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.ImageInfo;
import com.eldato.ymapp.model.MyNurseryModel;
import com.eldato.ymapp.model.PlantTypeModel;
import com.eldato.ymapp.model.QuoteDataResult;
import com.eldato.ymapp.model.TypeModel;
import com.eldato.ymapp.model.UpLoadPicResult;
import com.eldato.ymapp.utils.ImageCompressUtil;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.utils.StrUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work runs on pool threads and hands results back through mHandler. Fields such as dataModel and
 * picModel are written on a pool thread and read only after the matching message arrives.
 */
public class QuoteQuickActivity extends BaseActivity implements
		OnClickListener,CallBackToChangeData {
	private String defTitle = "快速报价";
	private TextView titleText;
	private Button backBut;
	private TextView submitText;
	private GridView gridView;
	private List<String> listPic;
	private List<String> listStr;
	private ImageGridAdapter adapter;
	private TextView growText;
	private TextView tvSelectNursery;
	private TextView tvNurseryName;
	private PopupWindow growWayPopupWindow;
	private GrowWayAdapter growAdapter;
	private TypeValuesAdapter typeAdapter;
	private PopupWindow typeValuePopupWindow;
	private TextView typeValue;
	private List<TypeModel> listtype;
	private EditText typeValueSmalId;
	private EditText typeValueBigId;
	private EditText etExtraStandard;
	private EditText etPrice;
	private EditText etStock;
	private String NurseryNameString;
	private String specTypeString;
	private String specMinString;
	private String specMaxString;
	private String plantTypeString;
	private String extraStandardString;
	private String priceString;
	private String stockString;
	private SharePreferencesUtils sp;
	private List<PlantTypeModel> listgrow;
	private MyNurseryModel modeleRorResult;
	private QuoteDataResult dataModel;
	private String treeIdFromLastPage;
	private String _idFromLastPage;
	private String treeNameFromLastPage;
	/**
	 * Passed to the photo picker on every grid tap and replaced by the copy the picker returns, so
	 * it carries both the image limit and the current selection.
	 */
	private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
	/**
	 * Runs both network tasks, the quote save and the picture upload; onDestroy shuts it down.
	 */
	private ExecutorService threadpool = Executors.newCachedThreadPool();
	/**
	 * Stays empty until a spec type is picked in the popup, then holds that entry's id ("1" to
	 * "11"), sent as ym.specId.
	 */
	private String specId = "";
	protected static final int CODE_ADDDATA_SUCCESS = 0;
	protected static final int CODE_ADDDATA_ERROR = 1;
	private static final int UPLOAD_SUCCESS = 100;
	private static final int UPLOAD_ERROR = 200;
	/**
	 * Set from the planting popup to an id "1" to "5" and sent as ym.planting.
	 */
	private String plantid = "";
	private UpLoadPicResult picModel;
	/**
	 * Backs the grid: picked images come first, optionally followed by one add-button entry whose
	 * source image is null.
	 */
	private List<ImageInfo> imagelist;
	/**
	 * The value finish() reports through setResult, 200; onActivityResult's parameter of the same
	 * name shadows this field inside that method.
	 */
	private int resultCode = 200;
	private String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quote);
		receiveData();
		init();
		
	}
	private void receiveData() {
		Intent intent = getIntent();
		treeIdFromLastPage = intent.getStringExtra("treeId");// 获取上个界面传来的treeId
		_idFromLastPage = intent.getStringExtra("_id");// 获取上个界面传来的求购单的_id
		treeNameFromLastPage = intent.getStringExtra("treeName");// 获取上个界面传来的苗木名称
		
	}
	private void init() {
		sp = new SharePreferencesUtils();

		backBut = (Button) findViewById(R.id.back_but_id);
		backBut.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.title_bar_text_id);

		submitText = (TextView) findViewById(R.id.submit_text_id);
		submitText.setOnClickListener(this);

		listPic = new ArrayList<String>();
		listStr = new ArrayList<String>();
		listStr.add("ssd");
		listPic.addAll(listStr);
		gridView = (GridView) findViewById(R.id.grid_view);
		adapter = new ImageGridAdapter(this,3,this);
		gridView.setAdapter(adapter);
		imagelist = new ArrayList<ImageInfo>();
	
		
		tvSelectNursery = (TextView) findViewById(R.id.select_nursery);
		tvNurseryName = (TextView) findViewById(R.id.nursery_name);
		tvSelectNursery.setOnClickListener(this);

		typeValue = (TextView) findViewById(R.id.type_value_text_id);
		typeValue.setOnClickListener(this);

		typeValueSmalId = (EditText) findViewById(R.id.type_value_smal_id);
		StrUtil.setTypePoint(typeValueSmalId);
		typeValueBigId = (EditText) findViewById(R.id.type_value_big_id);
		StrUtil.setTypePoint(typeValueBigId);

		growText = (TextView) findViewById(R.id.grow_way_text_id);
		growText.setOnClickListener(this);

		etExtraStandard = (EditText) findViewById(R.id.et_extra_standard);

		etPrice = (EditText) findViewById(R.id.et_price);
		StrUtil.setPricePoint(etPrice);
		etStock = (EditText) findViewById(R.id.et_stock);
		// The picker is limited to three images, and the grid starts with just the add-button
		// entry.
		mCameraSdkParameterInfo.setMax_image(3);
		ImageInfo item = new ImageInfo();
		item.setAddButton(true);
		imagelist.add(item);
		adapter.setList(imagelist);
		gridView.setOnItemClickListener(new GridViewItemListener());
	}
	// 收起键盘
		private void hideKeyboard() {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		/**
		 * Request code 3 is the nursery chooser and 200 is the photo picker, matching the
		 * startActivityForResult calls in onClick and GridViewItemListener.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (resultCode == RESULT_OK) {
				// 添加苗圃返回数据
				if (requestCode == 3) {
					modeleRorResult = (MyNurseryModel) data
							.getSerializableExtra("modelRorResult");
					// modeleRorResult is set only here, and AddQuoteThread reads its id and name
					// when it builds the request.
					tvNurseryName.setText(modeleRorResult.getName());
				}
				if (requestCode == 200
						&& data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// The grid list is rebuilt from the picker's returned list rather than
						// merged with it, and the returned parameter object replaces the old one
						// so the next picker launch starts from this selection.
						imagelist = new ArrayList<ImageInfo>();
						mCameraSdkParameterInfo = (CameraSdkParameterInfo) bundle
								.getSerializable("extra_camerasdk_parameter");
						ArrayList<String> list = mCameraSdkParameterInfo.getImage_list();
						if(list!=null){
							for(int i=0;i<list.size();i++){
								ImageInfo img = new ImageInfo();
								img.setSource_image(list.get(i));
								imagelist.add(img);
							}
						}				
						// 是否显示添加按钮，如果列表小于最大数量
						if (imagelist.size() < mCameraSdkParameterInfo.getMax_image()) {
							ImageInfo item = new ImageInfo();
							item.setAddButton(true);
							imagelist.add(item);
						}
						adapter.setList(imagelist);						
						}
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
		/**
		 * Every grid cell opens the picker, not only the add button; the keyboard is hidden first.
		 */
		class GridViewItemListener implements OnItemClickListener{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					hideKeyboard();//收起键盘
					Intent intent = new Intent();
					// The picker is addressed by class name inside this application's package, and
					// its result comes back with request code 200.
					intent.setClassName(QuoteQuickActivity.this.getApplication(), "com.muzhi.camerasdk.PhotoPickActivity");
					Bundle b = new Bundle();
					b.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
					intent.putExtras(b);
					startActivityForResult(intent, 200);
				}
			}
		@Override
		public void ToChangeData(int posstion) {
			mCameraSdkParameterInfo.getImage_list().remove(posstion);
		}

	/**
	 * Created during field initialisation, so it is bound to the main thread's looper and runs the
	 * UI updates for both pool tasks.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the progress dialog from submit or upload before any branch, including the
			// error cases.
			dismiss();
			switch (msg.what) {
			case CODE_ADDDATA_SUCCESS:
				if (dataModel.getData() != null) {
					showShortToast("新增报价成功");		
					showProgress(QuoteQuickActivity.this, "正在上传图片...");
					// With an add-button entry present, a size above one means at least one
					// picture precedes it; otherwise the activity finishes without uploading.
					if(imagelist.size()>1){
						threadpool.execute(new upLoadPic());
					}else{
						setResult(resultCode);
						finish();
					}
									
					
				} else {
					showShortToast("新增报价失败");
				}
				break;
			case CODE_ADDDATA_ERROR:
				showShortToast("提交数据失败，请稍后再试...");
				break;
			case UPLOAD_SUCCESS:
				// The server's first message, if any, is shown instead of the default success
				// text.
				if(picModel.getMsgs().length!=0){
					showShortToast(picModel.getMsgs()[0]);
				}else{
					showShortToast("上传图片成功");
				}
				setResult(resultCode);
				finish();
				break;
			case UPLOAD_ERROR:
				showShortToast("提交数据失败，请稍后再试...");
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_but_id:
			finish();
			break;
		case R.id.submit_text_id:		
			// A failed check has already shown its own toast and focused the field, so nothing is
			// sent.
			if (dataAvailable()) {
				showProgress(this);
				threadpool.execute(new AddQuoteThread());
			}
			break;
		case R.id.select_nursery:
			Intent intent = new Intent();
			intent.setClass(QuoteQuickActivity.this, ChooseMyNurseryAcivity.class);
			QuoteQuickActivity.this.startActivityForResult(intent, 3);
			break;
		case R.id.type_value_text_id:


			showTypeValuePopupWindow(typeValue);
			break;
		case R.id.grow_way_text_id:
			showGrowWayPopupWindow(growText);
			break;
		default:
			break;

		}
	}

	/**
	 * The popup, its list and its adapter are built once on first use and reused afterwards,
	 * keeping the highlighted index between openings.
	 */
	private void showTypeValuePopupWindow(View view) {

		if (typeValuePopupWindow == null) {
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.popupwindow_typevalues_layout, null);
			ListView listView = (ListView) contentView
					.findViewById(R.id.type_listView_id);

			typeValuePopupWindow = new PopupWindow(contentView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			typeValuePopupWindow.setTouchable(true);
			typeValuePopupWindow
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.white_shape));

			listtype = new ArrayList<TypeModel>();
			listtype = getListtyp();
			typeAdapter = new TypeValuesAdapter(this, listtype);
			listView.setAdapter(typeAdapter);
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					// The list position indexes listtype directly, so specId and the shown label
					// always come from the same entry.
					specId = listtype.get(position).getSpecId();
					typeAdapter.setIndex(position);
					typeAdapter.notifyDataSetChanged();
					typeValue.setText(listtype.get(position).getType()
							+ listtype.get(position).getTypeUnit());
					typeValuePopupWindow.dismiss();
				}
			});
		}
		typeValuePopupWindow.showAsDropDown(view);
	}

	/**
	 * Fixed spec types with ids "1" to "11" in list order; every unit is cm except density, which
	 * is plants per square metre.
	 */
	private List<TypeModel> getListtyp() {
		List<TypeModel> listtype = new ArrayList<TypeModel>();
		TypeModel type = new TypeModel();
		type.setType("胸径");
		type.setTypeUnit("(cm)");
		type.setSpecId("1");
		listtype.add(type);

		TypeModel type1 = new TypeModel();
		type1.setType("米径");
		type1.setTypeUnit("(cm)");
		type1.setSpecId("2");
		listtype.add(type1);

		TypeModel type2 = new TypeModel();
		type2.setType("地径");
		type2.setTypeUnit("(cm)");
		type2.setSpecId("3");
		listtype.add(type2);

		TypeModel type3 = new TypeModel();
		type3.setType("基径");
		type3.setTypeUnit("(cm)");
		type3.setSpecId("4");
		listtype.add(type3);

		TypeModel type4 = new TypeModel();
		type4.setType("高度");
		type4.setTypeUnit("(cm)");
		type4.setSpecId("5");
		listtype.add(type4);

		TypeModel type5 = new TypeModel();
		type5.setType("冠幅");
		type5.setTypeUnit("(cm)");
		type5.setSpecId("6");
		listtype.add(type5);

		TypeModel type6 = new TypeModel();
		type6.setType("裸杆高");
		type6.setTypeUnit("(cm)");
		type6.setSpecId("7");
		listtype.add(type6);

		TypeModel type7 = new TypeModel();
		type7.setType("长度");
		type7.setTypeUnit("(cm)");
		type7.setSpecId("8");
		listtype.add(type7);

		TypeModel type8 = new TypeModel();
		type8.setType("密度");
		type8.setTypeUnit("(株/㎡)");
		type8.setSpecId("9");
		listtype.add(type8);

		TypeModel type9 = new TypeModel();
		type9.setType("厚度");
		type9.setTypeUnit("(cm)");
		type9.setSpecId("10");
		listtype.add(type9);

		TypeModel type10 = new TypeModel();
		type10.setType("自然高");
		type10.setTypeUnit("(cm)");
		type10.setSpecId("11");
		listtype.add(type10);
		return listtype;
	}

	// 种植方式
	private void showGrowWayPopupWindow(View view) {

		// Built once, like the spec-type popup. The five planting methods carry ids "1" to "5" in
		// list order.
		if (growWayPopupWindow == null) {
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.popupwindow_typevalues_layout, null);
			ListView listView = (ListView) contentView
					.findViewById(R.id.type_listView_id);

			growWayPopupWindow = new PopupWindow(contentView,

					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			growWayPopupWindow.setTouchable(true);
			growWayPopupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.white_shape));

			// 种植方式
			listgrow = new ArrayList<PlantTypeModel>();
			PlantTypeModel plantModle1 = new PlantTypeModel();
			plantModle1.setPlanId("1");
			plantModle1.setPlanName("地苗");
			listgrow.add(plantModle1);

			PlantTypeModel plantModle2 = new PlantTypeModel();
			plantModle2.setPlanId("2");
			plantModle2.setPlanName("袋苗");
			listgrow.add(plantModle2);

			PlantTypeModel plantModle3 = new PlantTypeModel();
			plantModle3.setPlanId("3");
			plantModle3.setPlanName("假植苗");
			listgrow.add(plantModle3);

			PlantTypeModel plantModle4 = new PlantTypeModel();
			plantModle4.setPlanId("4");
			plantModle4.setPlanName("围胶苗");
			listgrow.add(plantModle4);

			PlantTypeModel plantModle5 = new PlantTypeModel();
			plantModle5.setPlanId("5");
			plantModle5.setPlanName("盆苗");
			listgrow.add(plantModle5);
			growAdapter = new GrowWayAdapter(this, listgrow);
			listView.setAdapter(growAdapter);
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {

					// Id and label are set in the same click, so a non-empty growText means
					// plantid has been set.
					plantid = listgrow.get(position).getPlanId();
					growAdapter.setIndex(position);
					growAdapter.notifyDataSetChanged();
					growText.setText(listgrow.get(position).getPlanName());
					growWayPopupWindow.dismiss();
				}
			});
		}
		growWayPopupWindow.showAsDropDown(view);
	}
	// 判断数据可用性
	private boolean dataAvailable() {
		// Captures every field into the string fields at submit time; AddQuoteThread reads these
		// copies, so this must run before that task is queued.
		NurseryNameString = tvNurseryName.getText().toString().trim();
		specTypeString = typeValue.getText().toString().trim();
		specMinString = typeValueSmalId.getText().toString().trim();
		specMaxString = typeValueBigId.getText().toString().trim();
		plantTypeString = growText.getText().toString().trim();
		extraStandardString = etExtraStandard.getText().toString().trim();
		priceString = etPrice.getText().toString().trim();
		stockString = etStock.getText().toString().trim();
		// The first grid entry is a picked image only when at least one picture was chosen; with
		// none, it is the add-button entry with a null source.
		if (imagelist == null||imagelist==null||imagelist.get(0).getSource_image()==null) {
			showShortToast("请至少选择一张图片！");
			return false;
		}
		// A non-empty nursery name is the check that gates AddQuoteThread's reads of
		// modeleRorResult, which only the chooser result sets.
		if (NurseryNameString == null || NurseryNameString.length() == 0) {
			showShortToast("请设置归属苗圃！");
			return false;
		}
		if (specTypeString == null || specTypeString.length() == 0) {

			showShortToast("主规格不能为空！");
			return false;
		}
		if (specMinString == null || specMinString.length() == 0) {

			showShortToast("主规格不能为空！");
			typeValueSmalId.requestFocus();
			return false;
		}
		if (specMaxString == null || specMaxString.length() == 0) {

			showShortToast("主规格不能为空！");
			typeValueBigId.requestFocus();
			return false;
		}
		// Compared as numbers, not text: min "9" and max "10" give 9.0 > 10.0, which is false, so
		// the check passes even though "9" sorts after "10" as a string.
		if (Double.parseDouble(specMinString)>Double.parseDouble(specMaxString)) {//判断主规格较小值和较大值
			showShortToast("主规格较小值不能大于较大值！");
			typeValueSmalId.requestFocus();
			return false;
		}
		if (plantTypeString == null || plantTypeString.length() == 0) {

			showShortToast("栽植方式不能为空！");
			return false;
		}
		if (priceString == null || priceString.length() == 0) {

			showShortToast("价格不能为空！");
			etPrice.requestFocus();
			return false;
		}
		if (stockString == null || stockString.length() == 0) {

			showShortToast("库存不能为空！");
			etStock.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * 提交数据线程
	 * 
	 */
	class AddQuoteThread implements Runnable {

		@Override
		public void run() {
			Message msg = mHandler.obtainMessage();
			YMEBHttp ymebHttp = new YMEBHttp();
			String url = Constants.URL + "quote/save3";
			Map<String, Object> params = new HashMap<String, Object>();
			// The spec type and planting method are sent as their ids, specId and plantid, not as
			// the label texts that were validated.
			params.put("ym.nurseryId", modeleRorResult.get_id());
			params.put("ym.loginName",sp.getUserName(QuoteQuickActivity.this));
			params.put("ym.treeId", treeIdFromLastPage);
			params.put("ym.specMin", specMinString);
			params.put("ym.specMax", specMaxString);
			params.put("ym.spec", extraStandardString);
			params.put("ym.planting", plantid);
			params.put("ym.price", priceString);
			params.put("ym.quantity", stockString);
			params.put("ym.memberId", sp.getId(QuoteQuickActivity.this));
			params.put("ym.purchaseId", _idFromLastPage);
			params.put("ym.specId", specId);
			params.put("ym.treeName", treeNameFromLastPage);
			params.put("ym.nurseryName", modeleRorResult.getName());
			params.put("ym.nickName", sp.getNickName(QuoteQuickActivity.this));
			Log.i("mynursery-->",params.toString());
			// dataModel is assigned here before the message is sent, so the handler and upLoadPic
			// read the saved quote from it.
			dataModel = ymebHttp.getModelData(
					params, url, QuoteDataResult.class);

			if (dataModel != null) {
				msg.what = CODE_ADDDATA_SUCCESS;
			} else {
				msg.what = CODE_ADDDATA_ERROR;
			}
			mHandler.sendMessage(msg);
		}

	}
	/*
	 * Bitmap转为base64
	 */
	public String Bitmap2StrByBase64(Bitmap bit) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);//参数100表示最高质量
		byte[] bytes = bos.toByteArray();
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}
	class upLoadPic implements Runnable{

		@Override
		public void run() {
			Message msg = mHandler.obtainMessage();
			YMEBHttp ymebHttp = new YMEBHttp();
			String url = Constants.PIC_URL + "save2";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("loginName", sp.getUserName(QuoteQuickActivity.this));
			params.put("type", "quote");
			// The id comes from the quote just saved, which links the pictures to it.
			params.put("id", dataModel.getData().get_id());
			Bitmap bitmap = null;
			String mFile = "";
			int len = imagelist.size();
			// 有多张照片
			String imageId = "";
			for (int i = 0; i < len; i++) {
				try {
					String listPaht = imagelist.get(i).getSource_image();
					// Entries without a source image, such as the add-button entry, are skipped.
					if (listPaht != null) {
						bitmap = ImageCompressUtil.getPathBitmap(listPaht);
						// base64上传图片
						mFile = Bitmap2StrByBase64(bitmap);
						Log.e("imagelength", mFile.length()+"");
						// Keys follow the list index, so three pictures give image0, image1 and
						// image2, and the trailing add-button entry adds no key.
						params.put("image" + i, mFile);
						//生成imageId
						String key = null;
						// Names are joined with a comma before every name but the first, giving
						// "name.jpg,name.jpg" whether or not the add-button entry ends imagelist.
						// Each name is a random UUID with its four dashes removed (36 - 4 = 32 hex
						// characters) plus ".jpg", 36 characters in all.
						if(imageId.length()!=0){
							key = UUID.randomUUID().toString();
							key = ","+key.replace("-", "") + ".jpg";
						}else{
							key = UUID.randomUUID().toString();
							key = key.replace("-", "") + ".jpg";
						}
						
						imageId = imageId + key;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A picture that cannot be read is reported as a failed upload.
					msg.what = UPLOAD_ERROR;
					mHandler.sendMessage(msg);
					return;
				}
			}
			// The comma-joined names are sent once, after the loop, along with all the image keys.
			params.put("imageId",imageId);	
			Log.i("uploadPic-->", params.toString());
			picModel = ymebHttp.getModelData(
					params, url, UpLoadPicResult.class);
			if (picModel != null) {
				msg.what = UPLOAD_SUCCESS;
			} else {
				msg.what = UPLOAD_ERROR;
			}
			mHandler.sendMessage(msg);
		}
		
	}
	@Override
	protected void onDestroy() {
		// shutdownNow interrupts any running upload or save, and clearing mHandler's queue stops a
		// result that was already posted from reaching handleMessage after the activity is gone.
		threadpool.shutdownNow();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
