/*
 * Lets the user pick a car brand from a list that begins with a header row, then shows rows of
 * four brand names, then a closing row, with a footer holding scroll-to-top and other-brand links.
 * showConfirmDialog asks the user to confirm the brand. submitBrand turns the brand name into a
 * code string and posts a signed registration request. showLoading registers a result callback
 * with the application and shows a progress dialog. finishRegistration opens the Wi-Fi settings
 * and closes the screen at most once.
 */
package com.teltelix.cardv.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huichewang.carcam.R;
import com.teltelix.cardv.adapter.BrandListAdapter;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.cont.Connect;
import com.teltelix.cardv.entity.BrandItem;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.HttpRequestHelper;
import com.teltelix.cardv.utils.ScreenUtils;
import com.teltelix.cardv.view.CustomerDialog;
import com.teltelix.cardv.view.DisappearProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectBrandActivity extends BaseActivity {

	ListView brandList;
	List<BrandItem> brandItems;
	ProgressDialog progressDialog;
	/**
	 * Holds the brand named in the latest confirm dialog.
	 */
	String selectedBrand;
	public static final String REGISTER_ACTION = "cardv_register";
	public static final String HDID_KEY = "hdid";

	public interface BrandSelectListener {
		void onBrandSelected(String brand);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_brand);
		setTitleBarBack();
		setTitleBarTitle(getResources().getString(R.string.select_brand));
		// Must run before the adapter is created, since the adapter is given brandItems.
		buildBrandList();
		
		brandList = (ListView) findViewById(R.id.brand_list);
		BrandListAdapter adapter = new BrandListAdapter(this, brandItems);
		adapter.itemListener = new BrandSelectedListener(this);
		brandList.setAdapter(adapter);

		View footer = LayoutInflater.from(this).inflate(R.layout.brand_select_footer, brandList,
				false);
		
		TextView topTag = (TextView) footer.findViewById(R.id.brand_footer_textview);
		topTag.setOnClickListener(new ScrollToTopClickListener(this));
		TextView otherTag = (TextView) footer.findViewById(R.id.brand_other_textview);
		otherTag.setOnClickListener(new OtherBrandClickListener(this));
		
		brandList.addFooterView(footer);
		brandList.setOnItemClickListener(new BrandItemClickListener(this));
	}

	/**
	 * Row type 1 is the hot-brand header, type 2 holds up to four brand string ids, and type 3
	 * closes the list. A new row starts whenever j % 4 is 0; for example, j = 5 lands in slot 1 of
	 * the second row. The 16 ids fill 4 rows, giving 6 items in all. A partly filled last row
	 * would keep 0 in its unused slots.
	 */
	private void buildBrandList() {
		brandItems = new ArrayList<BrandItem>();
		BrandItem first = new BrandItem();
		first.titleString = getResources().getString(R.string.hot_brand);
		first.setRowType(1);
		brandItems.add(first);
		int[] brandStrIds = { R.string.aodi, R.string.benzi, R.string.bmw, R.string.bieke,
				R.string.baoshijie, R.string.bentian, R.string.dazong, R.string.fengtian,
				R.string.fute, R.string.kaidilake, R.string.qiya, R.string.leikesasi,
				R.string.nisang, R.string.xuetienong, R.string.xuefulan, R.string.woerwo };
		BrandItem item = null;
		// four brands per row
		for (int j = 0; j < brandStrIds.length; j++) {
			int k = j % 4;
			if (k == 0) {
				item = new BrandItem();
				item.setRowType(2);
				item.strIds = new int[4];
				brandItems.add(item);
			}
			if (null != item) {
				item.strIds[k] = brandStrIds[j];
			}
		}
		item = new BrandItem();
		item.setRowType(3);
		brandItems.add(item);
	}

	/**
	 * Running row number shared by all addBrandRows calls, so numbering continues from one call to
	 * the next.
	 */
	private int rowCount = 0;

	/**
	 * Adds one row per string id with type 5, giving the last row type 6, and numbers each row
	 * from rowCount. For example, a first call with 3 ids gives rows 1 to 3 with types 5, 5 and 6.
	 */
	private void addBrandRows(int[] brands) {
		for (int i = 0; i < brands.length; i++) {
			rowCount++;
			BrandItem item = new BrandItem();
			if (i == brands.length - 1) {
				item.setRowType(6);
			} else {
				item.setRowType(5);
			}
			item.titleString = getResources().getString(brands[i]);
			item.rowIndex = rowCount;
			brandItems.add(item);
		}
	}

	// 显示提示确认弹出框
	private void showConfirmDialog(String brand) {
		// The message is the prompt text followed by the brand in single quotes. The confirm
		// button goes to BrandConfirmClickListener and the cancel button to
		// NoOpBrandClickListener.
		selectedBrand = brand;
		CustomerDialog dialog = new CustomerDialog(this);
		dialog.builder().setTitle(getResources().getString(R.string.tip))
				.setMessage(
						getResources().getString(R.string.confrim_select_brand) + "'" + brand
								+ "'").setCancelable(true)
				.setPositiveButton(getResources().getString(R.string.conform), new BrandConfirmClickListener(this))
				.setNegativeButton(getResources().getString(R.string.cancel), new NoOpBrandClickListener(this)).show();
	}

	final void submitBrand(String brand) {

		// Dismisses and drops any earlier dialog before creating a new one, so only one progress
		// dialog is referenced at a time.
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.wait_along));
		progressDialog.setCancelable(false);
		progressDialog.show();

		// Used when the brand matches none of the 16 names, for example any other brand text.
		String brandCode = "8888";

		// Matches against the localized resource strings, so brand must be the exact text of one
		// of those strings; for example, the text of R.string.bmw gives "1013".
		if (getResources().getString(R.string.aodi).equals(brand)) {
			brandCode = "1011";
		} else if (getResources().getString(R.string.benzi).equals(brand)) {
			brandCode = "1012";
		} else if (getResources().getString(R.string.bmw).equals(brand)) {
			brandCode = "1013";
		} else if (getResources().getString(R.string.bieke).equals(brand)) {
			brandCode = "1014";
		} else if (getResources().getString(R.string.baoshijie).equals(brand)) {
			brandCode = "1015";
		} else if (getResources().getString(R.string.bentian).equals(brand)) {
			brandCode = "1016";
		} else if (getResources().getString(R.string.dazong).equals(brand)) {
			brandCode = "1017";
		} else if (getResources().getString(R.string.fengtian).equals(brand)) {
			brandCode = "1018";
		} else if (getResources().getString(R.string.fute).equals(brand)) {
			brandCode = "1019";
		} else if (getResources().getString(R.string.kaidilake).equals(brand)) {
			brandCode = "1020";
		} else if (getResources().getString(R.string.qiya).equals(brand)) {
			brandCode = "1021";
		} else if (getResources().getString(R.string.leikesasi).equals(brand)) {
			brandCode = "1022";
		} else if (getResources().getString(R.string.nisang).equals(brand)) {
			brandCode = "1023";
		} else if (getResources().getString(R.string.xuetienong).equals(brand)) {
			brandCode = "1024";
		} else if (getResources().getString(R.string.xuefulan).equals(brand)) {
			brandCode = "1025";
		} else if (getResources().getString(R.string.woerwo).equals(brand)) {
			brandCode = "1026";
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("app_action", Connect.app_action_cardv_register);
		params.put("app_version", Connect.getAppVersion());
		params.put("app_platform", Connect.getAppPlatform());
		// The brand code is sent in the activation-code field, signed the same way as in
		// RegisterCarDvActivity.submitActivation.
		params.put("u_cd_activation_code", brandCode + "");
		params.put("u_cd_mobile", " ");
		params.put("u_cd_car_type", " ");
		params.put("u_cd_car_num", " ");
		params.put("u_cd_shop_name", " ");
		params.put("u_cd_shop_seller", " ");
		params.put("u_cd_shop_seller_phone", " ");
		params.put("u_cd_name", " ");
		String sign = ScreenUtils.buildSign(Connect.key, params, Connect.code);
		Map<String, String> realParams = new HashMap<String, String>();
		realParams.put("app_sign", sign);
		realParams.put("app_action", Connect.app_action_cardv_register);
		realParams.put("app_platform", Connect.getAppPlatform());
		realParams.put("app_version", Connect.getAppVersion());
		realParams.put("u_cd_activation_code", brandCode + "");
		realParams.put("u_cd_mobile", " ");
		realParams.put("u_cd_car_type", " ");
		realParams.put("u_cd_car_num", " ");
		realParams.put("u_cd_shop_name", " ");
		realParams.put("u_cd_shop_seller", " ");
		realParams.put("u_cd_shop_seller_phone", " ");
		realParams.put("u_cd_name", " ");
		HttpRequestHelper.postJsonRequest(this, AppConstants.ACTIVATION_URL, realParams,
				new BrandRegisterResponseCallback(this));
	}

	private RegisterCarDvActivity.RegisterResultCallback resultListener = null;
	/**
	 * Set by the first finishRegistration call so that later calls do nothing.
	 */
	private boolean hasFinished = false;

	/**
	 * Registers the result callback with the application, then replaces progressDialog with a new
	 * dialog whose dismiss is handled by BrandDialogDismissListener.
	 */
	final void showLoading() {

		resultListener = new BrandRegisterCompleteListener(this);
		CarDvApplication.getInstance().setRegisterCallback(resultListener);

		progressDialog = DisappearProgressDialog.show(context, 10000, new StringBuilder(context
				.getString(R.string.loading)).append("…").toString(),
				context.getString(R.string.please_wait), true, false, new BrandDialogDismissListener(this));
	}

	final void showNetworkError() {
		Toast.makeText(getApplicationContext(), R.string.register_network_error,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Guarded by hasFinished, so the Wi-Fi settings open and the activity finishes only on the
	 * first call, however many paths reach it.
	 */
	final void finishRegistration() {
		if(!hasFinished) {
			hasFinished = true;
			CarDvApplication.instance.openWifiSettings();
			finish();
		}
	}

}
