/*
 * Lets the user pick a tree from the local tree library by typing its name, then enter spec range,
 * planting way, amount and price, and writes the purchase line to PublishPurchaseDB. In add mode a
 * text watcher on the name field queries TreeLibraryDB on every change and fills the shared
 * treeList that the list adapter shows. A tap on a row sets treeId. In modify mode the fields come
 * from the "purch" extra, the name is locked and no watcher is added. treeId, specId and plantId
 * stay null until chosen, and save checks them before it builds the record.
 */
package com.eldato.ymapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.adapter.AddPurchListViewAdapter;
import com.eldato.ymapp.db.PublishPurchaseDB;
import com.eldato.ymapp.db.TreeLibraryDB;
import com.eldato.ymapp.model.PurchaseVariety;
import com.eldato.ymapp.model.TreeLibrary;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.utils.StandardUtil;
import com.eldato.ymapp.utils.StrUtil;
import com.eldato.ymapp.views.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加或修改一个采购品种，保存到本地采购单，返回结果码 2
 */
public class AddPurchaseVarietyActivity extends BaseActivity implements View.OnClickListener {

	private TitleBarLayout mTitleBar;
	private EditText nameEdit, minEdit, maxEdit, countEdit, priceEdit, otherEdit;
	private TextView typeText, plantText;
	private Button saveBut;
	private ListView mListView;
	/**
	 * The adapter holds treeList itself, so the watcher refills that list in place and then calls
	 * notifyDataSetChanged.
	 */
	private AddPurchListViewAdapter adapter;
	private List<TreeLibrary> treeList;
	private SharePreferencesUtils sp;

	// 修改时为 true，品种不能再换
	private boolean isModify;
	// 选中的苗木：id 即树库的 _id
	private String treeId, varietyName;
	// 规格和种植方式的编号，与 StandardUtil 一致（从 1 开始）
	private String specId, plantId;
	// 没有匹配的苗木时列表只显示一行"没有找到"
	private boolean isNotFound = false;
	/**
	 * Sized to the eleven spec numbers: slot i holds the name of spec i + 1, so a dialog position
	 * `which` maps back to String.valueOf(which + 1).
	 */
	private String[] standards = new String[11];
	/**
	 * The five planting ways, filled the same way as standards.
	 */
	private String[] plantings = new String[5];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addpurchasevariety_activity_layout);
		initViews();
		initData();
	}

	private void initViews() {
		sp = new SharePreferencesUtils();
		mTitleBar = (TitleBarLayout) findViewById(R.id.common_title_id);
		mTitleBar.setBackButVisibility(true);
		nameEdit = (EditText) findViewById(R.id.addpurch_name_edit_id);
		mListView = (ListView) findViewById(R.id.addpurch_listView_id);
		typeText = (TextView) findViewById(R.id.addpurch_type_text_id);
		minEdit = (EditText) findViewById(R.id.addpurch_min_edit_id);
		StrUtil.setTypePoint(minEdit);
		maxEdit = (EditText) findViewById(R.id.addpurch_max_edit_id);
		StrUtil.setTypePoint(maxEdit);
		plantText = (TextView) findViewById(R.id.addpurch_plant_text_id);
		countEdit = (EditText) findViewById(R.id.addpurch_count_edit_id);
		priceEdit = (EditText) findViewById(R.id.addpurch_price_edit_id);
		StrUtil.setPricePoint(priceEdit);
		otherEdit = (EditText) findViewById(R.id.addpurch_other_edit_id);
		saveBut = (Button) findViewById(R.id.addpurch_save_but_id);
		typeText.setOnClickListener(this);
		plantText.setOnClickListener(this);
		saveBut.setOnClickListener(this);
	}

	private void initData() {
		for (int i = 0; i < standards.length; i++) {
			standards[i] = StandardUtil.getStandardName(String.valueOf(i + 1));
		}
		for (int i = 0; i < plantings.length; i++) {
			plantings[i] = StandardUtil.getPlanting(String.valueOf(i + 1));
		}
		treeList = new ArrayList<TreeLibrary>();
		adapter = new AddPurchListViewAdapter(this, treeList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new TreeOnItemClick());

		isModify = getIntent().getBooleanExtra("modify", false);
		if (isModify) {
			mTitleBar.setTitleText("修改采购品种");
			// Carries the saved fields, and its id becomes treeId, so save passes the treeId check
			// without a new pick.
			PurchaseVariety purch = (PurchaseVariety) getIntent().getSerializableExtra("purch");
			treeId = purch.getId();
			varietyName = purch.getVarietyName();
			nameEdit.setText(varietyName);
			nameEdit.setEnabled(false);
			// setSpec and setPlanting set both the number and the label, just as a dialog choice
			// would.
			setSpec(purch.getSpecid());
			setPlanting(purch.getPlantid());
			minEdit.setText(purch.getSpecMin());
			maxEdit.setText(purch.getSpecMax());
			countEdit.setText(purch.getPurchaseCount());
			priceEdit.setText(purch.getWanaPrice());
			otherEdit.setText(purch.getOtherReq());
		} else {
			mTitleBar.setTitleText("添加采购品种");
			// Added after the fields are filled, so only typing searches the tree library.
			nameEdit.addTextChangedListener(new NameTextWatcher());
		}
	}

	private void setSpec(String id) {
		// specId is stored first because getUnit reads it for the label. For id "9" the label ends
		// in "(株/㎡)", and for "3" it ends in "(cm)".
		specId = id;
		typeText.setText(StandardUtil.getStandardName(id) + "(" + getUnit() + ")");
	}

	private void setPlanting(String id) {
		plantId = id;
		plantText.setText(StandardUtil.getPlanting(id));
	}

	// 规格 "9" 是密度，其余为 cm
	private String getUnit() {
		return "9".equals(specId) ? "株/㎡" : "cm";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addpurch_type_text_id:
			new AlertDialog.Builder(this).setItems(standards, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Dialog position 0 is spec "1", so which + 1 gives the StandardUtil number.
					setSpec(String.valueOf(which + 1));
				}
			}).show();
			break;
		case R.id.addpurch_plant_text_id:
			new AlertDialog.Builder(this).setItems(plantings, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setPlanting(String.valueOf(which + 1));
				}
			}).show();
			break;
		case R.id.addpurch_save_but_id:
			save();
			break;
		default:
			break;
		}
	}

	/**
	 * The checks run in order, and the first failure shows its toast and returns. Nothing is
	 * written until the tree, spec range, planting way and amount are all set; price and other
	 * requirements may stay empty.
	 */
	private void save() {
		String min = minEdit.getText().toString().trim();
		String max = maxEdit.getText().toString().trim();
		String count = countEdit.getText().toString().trim();
		if (treeId == null) {
			showShortToast("请先选择采购品种！");
			return;
		}
		if (specId == null || min.length() == 0 || max.length() == 0) {
			showShortToast("规格不能为空！");
			return;
		}
		// The values are compared as numbers, not as text: min "9" with max "10" passes, though
		// "9" sorts after "10" as a string.
		if (Double.parseDouble(min) > Double.parseDouble(max)) {
			showShortToast("规格较小值不能大于较大值！");
			return;
		}
		if (plantId == null) {
			showShortToast("栽植方式不能为空！");
			return;
		}
		if (count.length() == 0) {
			showShortToast("需求量不能为空！");
			return;
		}
		PurchaseVariety bean = new PurchaseVariety();
		bean.setId(treeId);
		bean.setVarietyName(varietyName);
		// Both the names and the numbers are stored, so a later edit can restore the choices from
		// specid and plantid.
		bean.setStandardType(StandardUtil.getStandardName(specId));
		bean.setStandardUnit(getUnit());
		bean.setSpecid(specId);
		bean.setSpecMin(min);
		bean.setSpecMax(max);
		bean.setPlantingType(StandardUtil.getPlanting(plantId));
		bean.setPlantid(plantId);
		bean.setPurchaseCount(count);
		bean.setWanaPrice(priceEdit.getText().toString().trim());
		bean.setOtherReq(otherEdit.getText().toString().trim());
		// The nickname and login name are read from shared preferences at save time.
		bean.setNickName(sp.getNickName(this));
		bean.setLoginName(sp.getUserName(this));

		PublishPurchaseDB pubDB = PublishPurchaseDB.getInstance(this);
		// A modified variety keeps its tree, so the row is found again by the same id.
		boolean isSuccess = isModify ? pubDB.updatePublishPurchase(bean) : pubDB.savePublishPurchase(bean);
		// On failure the screen stays open with all input kept, so the user can try again.
		if (isSuccess) {
			setResult(2);
			finish();
		} else {
			showShortToast("保存失败！");
		}
	}

	class NameTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Typing drops the tree picked before, until one is picked from the list again.
			treeId = null;
			// The list is emptied first, so results for the earlier text never mix with the new
			// ones.
			treeList.clear();
			// Empty text hides the list, and the code still reaches notifyDataSetChanged below.
			if (s.length() == 0) {
				mListView.setVisibility(View.GONE);
			} else {
				treeList.addAll(TreeLibraryDB.getInstance(AddPurchaseVarietyActivity.this).queryByLike(s.toString()));
				// The flag is set from the real result count before the placeholder row is added.
				// This keeps a single real match apart from the single placeholder.
				isNotFound = treeList.size() == 0;
				if (isNotFound) {
					// One row that names the search text, shown as "not found".
					TreeLibrary tree = new TreeLibrary();
					tree.setName(s.toString());
					treeList.add(tree);
				}
				// Tells the adapter whether its one row is the placeholder.
				adapter.show(isNotFound);
				mListView.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		}
	}

	class TreeOnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The placeholder row has no _id, so a tap on it is ignored and treeId stays null.
			if (isNotFound) {
				return;
			}
			TreeLibrary tree = treeList.get(position);
			// setText runs the watcher, which clears treeId, so it is set afterwards.
			nameEdit.setText(tree.getName());
			treeId = tree.get_id();
			varietyName = tree.getName();
			// setText has just run the watcher, which refilled and showed the list, so the list is
			// hidden again here.
			mListView.setVisibility(View.GONE);
		}
	}
}
