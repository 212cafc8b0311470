/*
 * Collects a spec, planting way, price, stock and nursery for one tree, plus up to three pictures,
 * and sends them in two steps on a cached thread pool. SaveThread posts the fields to
 * seedling/save and stores resultModel. The main-thread handler checks it and starts
 * UploadPicThread only when the result is "1", because the upload needs the new record's id from
 * resultModel. imagelist is shared with ImageGridAdapter, while mCameraSdkParameterInfo keeps the
 * picker's own list; the delete callback keeps the two in step. The screen finishes with RESULT_OK
 * only after the upload also succeeds.
 */
package com.eldato.ymapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.muzhi.camerasdk.model.CameraSdkParameterInfo;
import com.eldato.R;
import com.eldato.ymapp.adapter.ImageGridAdapter;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.ImageInfo;
import com.eldato.ymapp.model.MyNurseryModel;
import com.eldato.ymapp.model.SaveStandarResultModel;
import com.eldato.ymapp.model.UpLoadPicResult;
import com.eldato.ymapp.utils.ImageCompressUtil;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.utils.StandardUtil;
import com.eldato.ymapp.utils.StrUtil;
import com.eldato.ymapp.views.TitleBarLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 为一个苗木添加我的苗木标准（规格、价格、库存）和最多三张图片，保存并上传图片成功返回 RESULT_OK
 */
public class AddStandardActivity extends BaseActivity implements View.OnClickListener,
		ImageGridAdapter.CallBackToChangeData {

	private TitleBarLayout mTitleBar;
	private TextView nurseryText, typeText, plantText;
	private EditText minEdit, maxEdit, priceEdit, quantityEdit, specEdit;
	private Button saveBut;
	private GridView gridView;
	private ImageGridAdapter adapter;
	/**
	 * Starts with one add cell. The pick and delete paths put the add cell back at the end while
	 * fewer than three pictures are chosen.
	 */
	private List<ImageInfo> imagelist = new ArrayList<ImageInfo>();
	private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
	private UpLoadPicResult picModel;
	private SharePreferencesUtils sp;
	private String treeName;
	private String treedId;
	// 选中的归属苗圃
	private MyNurseryModel nurseryModel;
	// 规格和种植方式的编号，与 StandardUtil 一致（从 1 开始）
	private String specId, plantId;
	private String[] standards = new String[11];
	private String[] plantings = new String[5];
	private SaveStandarResultModel resultModel;
	/**
	 * Message codes for the handler. The save pair and the upload pair differ, so one handler
	 * serves both steps.
	 */
	private final int SAVE_SUCCEED = 1000;
	private final int SAVE_FAILURE = 2000;
	private final int UPLOAD_SUCCESS = 100;
	private final int UPLOAD_ERROR = 200;
	/**
	 * Runs each request on a worker thread; onDestroy shuts the pool down.
	 */
	private ExecutorService threadpool = Executors.newCachedThreadPool();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addstandard_activity_layout);
		treeName = getIntent().getStringExtra("treeName");
		treedId = getIntent().getStringExtra("treedId");
		// Slot i holds the name for number i + 1, which matches the dialog position used in
		// onClick.
		for (int i = 0; i < standards.length; i++) {
			standards[i] = StandardUtil.getStandardName(String.valueOf(i + 1));
		}
		for (int i = 0; i < plantings.length; i++) {
			plantings[i] = StandardUtil.getPlanting(String.valueOf(i + 1));
		}
		initViews();
	}

	private void initViews() {
		sp = new SharePreferencesUtils();
		mTitleBar = (TitleBarLayout) findViewById(R.id.common_title_id);
		mTitleBar.setBackButVisibility(true);
		mTitleBar.setTitleText(treeName);
		nurseryText = (TextView) findViewById(R.id.addstand_nursery_text_id);
		typeText = (TextView) findViewById(R.id.addstand_type_text_id);
		minEdit = (EditText) findViewById(R.id.addstand_min_edit_id);
		StrUtil.setTypePoint(minEdit);
		maxEdit = (EditText) findViewById(R.id.addstand_max_edit_id);
		StrUtil.setTypePoint(maxEdit);
		plantText = (TextView) findViewById(R.id.addstand_plant_text_id);
		priceEdit = (EditText) findViewById(R.id.addstand_price_edit_id);
		StrUtil.setPricePoint(priceEdit);
		quantityEdit = (EditText) findViewById(R.id.addstand_quantity_edit_id);
		specEdit = (EditText) findViewById(R.id.addstand_spec_edit_id);
		saveBut = (Button) findViewById(R.id.addstand_save_but_id);
		gridView = (GridView) findViewById(R.id.grid_view);
		// The grid and the picker both use a limit of three, so the add cell is absent once three
		// pictures are chosen.
		adapter = new ImageGridAdapter(this, 3, this);
		gridView.setAdapter(adapter);
		mCameraSdkParameterInfo.setMax_image(3);
		// The first cell is the add button, so an empty grid still offers a way to pick.
		ImageInfo item = new ImageInfo();
		item.setAddButton(true);
		imagelist.add(item);
		adapter.setList(imagelist);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Any cell, picture or add cell, opens the picker with the current parameter
				// object, whose image list holds the pictures already chosen.
				intent.setClassName(getApplication(), "com.muzhi.camerasdk.PhotoPickActivity");
				intent.putExtra("extra_camerasdk_parameter", mCameraSdkParameterInfo);
				startActivityForResult(intent, 200);
			}
		});
		nurseryText.setOnClickListener(this);
		typeText.setOnClickListener(this);
		plantText.setOnClickListener(this);
		saveBut.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addstand_nursery_text_id:
			// Request code 3 is matched in onActivityResult to read the chosen nursery.
			startActivityForResult(new Intent(this, ChooseMyNurseryAcivity.class), 3);
			break;
		case R.id.addstand_type_text_id:
			new AlertDialog.Builder(this).setItems(standards, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Dialog position 0 is spec number "1".
					specId = String.valueOf(which + 1);
					// 规格 "9" 是密度，其余为 cm
					typeText.setText(standards[which] + ("9".equals(specId) ? "(株/㎡)" : "(cm)"));
				}
			}).show();
			break;
		case R.id.addstand_plant_text_id:
			new AlertDialog.Builder(this).setItems(plantings, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					plantId = String.valueOf(which + 1);
					plantText.setText(plantings[which]);
				}
			}).show();
			break;
		case R.id.addstand_save_but_id:
			if (dataAvailable()) {
				showProgress(this);
				threadpool.execute(new SaveThread());
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 3 && resultCode == RESULT_OK) {
			// The chosen MyNurseryModel arrives under "modelRorResult" and is kept for SaveThread.
			nurseryModel = (MyNurseryModel) data.getSerializableExtra("modelRorResult");
			nurseryText.setText(nurseryModel.getName());
		}
		// 选择的图片替换当前的图片，未满三张时末尾保留添加按钮
		if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
			// The returned parameters replace the kept ones, so later deletions and picks act on
			// this new image list.
			mCameraSdkParameterInfo = (CameraSdkParameterInfo) data.getSerializableExtra("extra_camerasdk_parameter");
			imagelist = new ArrayList<ImageInfo>();
			for (String path : mCameraSdkParameterInfo.getImage_list()) {
				ImageInfo img = new ImageInfo();
				img.setSource_image(path);
				imagelist.add(img);
			}
			// Example with a maximum of three: two returned paths give two picture cells plus one
			// add cell, and three paths give no add cell.
			if (imagelist.size() < mCameraSdkParameterInfo.getMax_image()) {
				ImageInfo item = new ImageInfo();
				item.setAddButton(true);
				imagelist.add(item);
			}
			adapter.setList(imagelist);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void ToChangeData(int posstion) {
		// The grid has already removed the same index from imagelist. imagelist was built from the
		// picker's list in the same order, so removing that index here keeps both lists alike.
		mCameraSdkParameterInfo.getImage_list().remove(posstion);
	}

	/**
	 * Checks the fields in order and stops at the first failure with its toast. The spec
	 * description is the only field allowed to be empty.
	 */
	private boolean dataAvailable() {
		String min = minEdit.getText().toString().trim();
		String max = maxEdit.getText().toString().trim();
		// The first cell has no source path only when it is the add cell, which means no picture
		// is chosen.
		if (imagelist.get(0).getSource_image() == null) {
			showShortToast("请至少选择一张图片！");
			return false;
		}
		if (nurseryModel == null) {
			showShortToast("请设置归属苗圃！");
			return false;
		}
		if (specId == null || min.length() == 0 || max.length() == 0) {
			showShortToast("主规格不能为空！");
			return false;
		}
		// The values are compared as numbers, so min "9" with max "10" passes.
		if (Double.parseDouble(min) > Double.parseDouble(max)) {
			showShortToast("主规格较小值不能大于较大值！");
			return false;
		}
		if (plantId == null) {
			showShortToast("栽植方式不能为空！");
			return false;
		}
		if (priceEdit.getText().toString().trim().length() == 0) {
			showShortToast("价格不能为空！");
			return false;
		}
		if (quantityEdit.getText().toString().trim().length() == 0) {
			showShortToast("库存不能为空！");
			return false;
		}
		return true;
	}

	/** 保存苗木标准 */
	private class SaveThread implements Runnable {
		@Override
		public void run() {
			YMEBHttp http = new YMEBHttp();
			String uri = Constants.URL + "seedling/save";
			// Keys carry the "ym." prefix. Spec and planting way are sent as their numbers, not
			// their names.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("ym.treeId", treedId);
			params.put("ym.treeName", treeName);
			params.put("ym.nurseryId", nurseryModel.get_id());
			params.put("ym.nurseryName", nurseryModel.getName());
			params.put("ym.specId", specId);
			params.put("ym.specMin", minEdit.getText().toString().trim());
			params.put("ym.specMax", maxEdit.getText().toString().trim());
			params.put("ym.planting", plantId);
			params.put("ym.price", priceEdit.getText().toString().trim());
			params.put("ym.quantity", quantityEdit.getText().toString().trim());
			params.put("ym.spec", specEdit.getText().toString().trim());
			params.put("ym.memberId", sp.getId(AddStandardActivity.this));
			params.put("ym.loginName", sp.getUserName(AddStandardActivity.this));
			Log.i("seedling/save-->", params.toString());
			// Runs on a pool thread. The handler reads resultModel only after the message below
			// arrives.
			resultModel = http.getModelData(params, uri, SaveStandarResultModel.class);

			Message msg = handler.obtainMessage();
			// A null model means no response could be read. A non-null one may still report
			// failure through its result, which the handler checks.
			msg.what = resultModel != null ? SAVE_SUCCEED : SAVE_FAILURE;
			handler.sendMessage(msg);
		}
	}

	/** 上传图片：image0、image1…，imageId 为逗号分隔的图片名 */
	private class UploadPicThread implements Runnable {
		@Override
		public void run() {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("loginName", sp.getUserName(AddStandardActivity.this));
			params.put("type", "seedling");
			// The id of the record just saved, so this thread starts only after a SAVE_SUCCEED
			// whose result was "1".
			params.put("id", resultModel.getData().get_id());
			List<String> names = new ArrayList<String>();
			for (ImageInfo img : imagelist) {
				// The add cell has no source path and is skipped.
				if (img.getSource_image() != null) {
					Bitmap bitmap = ImageCompressUtil.getPathBitmap(img.getSource_image());
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					// The key index is the number of pictures already added, so the keys run
					// image0, image1 and so on without gaps. Example: two pictures give image0 and
					// image1, and an imageId of two names joined by a comma.
					params.put("image" + names.size(), Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
					// Each picture gets a random name, a UUID without dashes plus ".jpg", at the
					// same position in names as its imageN key.
					names.add(UUID.randomUUID().toString().replace("-", "") + ".jpg");
				}
			}
			params.put("imageId", TextUtils.join(",", names));
			picModel = new YMEBHttp().getModelData(params, Constants.PIC_URL + "save2", UpLoadPicResult.class);
			// As with the save, null means no response, and a non-null result is checked in the
			// handler.
			handler.sendEmptyMessage(picModel != null ? UPLOAD_SUCCESS : UPLOAD_ERROR);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message ends the progress shown before its request, so the upload step shows a
			// new one.
			dismiss();
			switch (msg.what) {
			case SAVE_SUCCEED:
				// Only the failure branch uses msgs. It falls back to a fixed text when the server
				// sent no message.
				String[] msgs = resultModel.getMsgs();
				if ("1".equals(resultModel.getResult())) {
					showShortToast("添加成功");
					showProgress(AddStandardActivity.this, "正在上传图片...");
					threadpool.execute(new UploadPicThread());
				} else {
					showShortToast(msgs != null && msgs.length > 0 ? msgs[0] : "添加失败!");
				}
				break;
			case UPLOAD_SUCCESS:
				if ("1".equals(picModel.getResult())) {
					showShortToast("图片上传成功");
					// RESULT_OK is set only here, after both the save and the upload report "1".
					setResult(RESULT_OK);
					finish();
				} else {
					showShortToast(picModel.getMsgs().length > 0 ? picModel.getMsgs()[0] : "图片上传失败");
				}
				break;
			case UPLOAD_ERROR:
			// Both kinds of network failure share one toast.
			case SAVE_FAILURE:
				showShortToast("提交数据失败，请稍后再试...");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// shutdownNow interrupts running requests, and removeCallbacksAndMessages drops messages
		// already queued for the handler.
		threadpool.shutdownNow();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
