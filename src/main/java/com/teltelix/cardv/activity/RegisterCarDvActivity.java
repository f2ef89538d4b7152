/*
 * Activation screen where the user types a code limited to 4 characters, or 8 when the brand is
 * TYPE_LENOVO. The confirm button only opens the Wi-Fi settings and closes the screen.
 * submitActivation posts a signed registration request with the typed code. showWaitDialog
 * registers a result callback with the application and shows a progress dialog, and
 * showNetworkError resets the input after a failure.
 */
package com.teltelix.cardv.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.huichewang.carcam.R;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.cont.Connect;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.BrandConfig;
import com.teltelix.cardv.utils.HttpRequestHelper;
import com.teltelix.cardv.utils.ScreenUtils;
import com.teltelix.cardv.view.DisappearProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class RegisterCarDvActivity extends BaseActivity implements View.OnClickListener {
	public static final String REGISTER_ACTION = "cardv_register";
	public static final String HDID_KEY = "hdid";

	EditText activationInput;
	Button confirmButton;
	ImageView resultIcon;
	ProgressDialog progressDialog;

	/**
	 * When true, submitActivation returns without sending anything.
	 */
	boolean isSubmitting = false;
	private RegisterResultCallback resultListener = null;
	/**
	 * Set to 4 in onCreate before initViews, which may raise it to 8; the length filter is built
	 * from it in initViews, so this order is needed.
	 */
	int maxLength = 0;
	
	public interface RegisterResultCallback {
		void onResult(boolean success);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maxLength = 4;
		setContentView(R.layout.activity_register_cardv);
		
		initViews();
	}

	public void initViews() {
		activationInput = (EditText)findViewById(R.id.register_num);
		if(BrandConfig.getInstance().getBrand() == BrandConfig.TYPE_LENOVO) {
			activationInput.setHint(R.string.lenovo_activation_tip);
			maxLength = 8;
		}
		// LengthFilter cuts typed or pasted text to maxLength characters.
		InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
		activationInput.setFilters(filters);
		confirmButton = (Button) findViewById(R.id.bnt_xyb);
		resultIcon = (ImageView) findViewById(R.id.iv_duiorcuo);

		activationInput.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		activationInput.addTextChangedListener(new InputLengthWatcher(this));
	}

	@Override
	public void onClick(View v) {
		// Only the confirm button is handled here; clicks on the input field do nothing.
		if (v == confirmButton) {
			CarDvApplication.instance.openWifiSettings();
			finish();
			return;
		}
	}


	/**
	 * Builds the fields, signs them with buildSign using Connect.key and Connect.code, and posts a
	 * second map holding the same fields plus app_sign. The two maps must stay identical apart
	 * from app_sign, because the signature is computed from the first and sent with the second.
	 * Unused fields are sent as a single space.
	 */
	final void submitActivation() {
		if (isSubmitting) {
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("app_action", Connect.app_action_cardv_register);
		params.put("app_version", Connect.getAppVersion());
		params.put("app_platform", Connect.getAppPlatform());
		params.put("u_cd_activation_code", activationInput.getText().toString() + "");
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
		realParams.put("u_cd_activation_code", activationInput.getText().toString() + "");
		realParams.put("u_cd_mobile", " ");
		realParams.put("u_cd_car_type", " ");
		realParams.put("u_cd_car_num", " ");
		realParams.put("u_cd_shop_name", " ");
		realParams.put("u_cd_shop_seller", " ");
		realParams.put("u_cd_shop_seller_phone", " ");
		realParams.put("u_cd_name", " ");
		HttpRequestHelper.postJsonRequest(this, AppConstants.ACTIVATION_URL, realParams,
				new RegisterResponseCallback(this));
	}

	/**
	 * The callback is registered with the application before the dialog appears; the dialog's
	 * dismiss is handled by RegisterDialogDismissListener.
	 */
	final void showWaitDialog() {
		resultListener = new RegisterCompleteListener(this);
		CarDvApplication.getInstance().setRegisterCallback(resultListener);

		progressDialog = DisappearProgressDialog.show(context, 20000, new StringBuilder(context
				.getString(R.string.loading)).append("…").toString(),
				context.getString(R.string.please_wait), true, false, new RegisterDialogDismissListener(this));
	}
	
	final void showNetworkError() {
		Toast.makeText(getApplicationContext(), R.string.register_network_error,
				Toast.LENGTH_LONG).show();
		// Clears the typed code and hides the result icon, so the user starts the entry again.
		activationInput.setText("");
		resultIcon.setVisibility(View.INVISIBLE);
	}
}
