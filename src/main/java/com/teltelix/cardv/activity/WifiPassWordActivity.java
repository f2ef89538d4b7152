/*
 * Changes the camera's Wi-Fi password. The save text in the title bar checks the two inputs and
 * calls changePassword. changePassword shows the progress dialog, asks the camera to stop
 * recording and sends the encoded password. The camera's reply starts a settings query whose
 * answer is copied into WifiInfoState before the dialog closes. A stop-recording failure closes
 * the dialog and shows an error toast instead.
 */
package com.teltelix.cardv.activity;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huichewang.carcam.R;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiPassWordActivity extends BaseActivity implements View.OnClickListener {
	private TextView rightTextView;
	ProgressDialog progressDialog;
	private TextView wifiNameText;
	EditText newPasswordInput;
	EditText confirmPasswordInput;
	String wifiName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifipassword);
		setTitleBarBack();
		setTitleBarTitle(getResources().getString(
				R.string.wifi_change_password));
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.wait_along));
		progressDialog.setCancelable(false);
		rightTextView = setRightText(getResources().getString(R.string.store_password));
		// When setRightText returns null, no save action is attached.
		if (rightTextView != null){
			rightTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String newPawwsord = newPasswordInput.getText().toString();
					String confirmPawwsord = confirmPasswordInput.getText().toString();
					// Length is checked first, so a password under 8 characters is refused even
					// when both fields match.
					if(newPawwsord.length() < 8){
						Toast.makeText(WifiPassWordActivity.this, getResources().getString(R.string.please_input_right_password),
								Toast.LENGTH_SHORT).show();
					}else if (newPawwsord.equals(confirmPawwsord)){
						// The confirmation toast shows the network name and the new password
						// before the camera has answered.
						Toast.makeText(WifiPassWordActivity.this, "wifi" + getResources().getString(R.string.set_password_true)
								 + wifiName + getResources().getString(R.string.password_of)
								 + newPawwsord, Toast.LENGTH_LONG).show();
						changePassword(newPawwsord);
					}else{
						Toast.makeText(WifiPassWordActivity.this, getResources().getString(R.string.password_not_equal),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		wifiNameText = (TextView) findViewById(R.id.wifi_name_modify);
		newPasswordInput = (EditText) findViewById(R.id.modify_wifi_password);
		confirmPasswordInput = (EditText) findViewById(R.id.wifi_password_again);
		// The wifiNameKey extra must be present because getExtras() is used directly; the value is
		// kept in the field for the confirmation toast.
		String wifiName = getIntent().getExtras().getString("wifiNameKey");
		Log.i("wifiName", wifiName);
		this.wifiName = wifiName;
		wifiNameText.setText(wifiName);
	}

	@Override
	public void onClick(View v) {
	}
	
	final void changePassword(final String newPassword){
		progressDialog.show();
		// The stop request and the password command are queued back to back; only a stop failure
		// is reported to the user.
		NetworkManager.stopRecording(new TaskCallBack(){
			@Override
			public void success() {
			}
			@Override
			public void failed() {
				changeFailed("fail");
			}
		});
		// The password is appended URL-encoded, so the camera gets it as typed; once the camera
		// answers, the settings are read back.
		NetworkManager.enqueueRequest(this, AppConstants.WIFI_PASSWORD_COMMAND + Uri.encode(newPassword),
				new OKListener() {
					@Override
					public void onRespone(JSONObject json) {
						requestSettingsSync();
					}
				});
	}

	final void requestSettingsSync(){
		NetworkManager.enqueueRequest(WifiPassWordActivity.this,
				AppConstants.WIFI_SETTINGS_QUERY, new OKListener() {
					@Override
					public void onRespone(JSONObject json) throws JSONException {
						// The reply overwrites every field of the shared WifiInfoState; a missing
						// key makes getInt or getString throw JSONException, and then settingsRead
						// is not reached.
						WifiInfoState state = WifiInfoState.getInstance();
						state.autoOnOff = json.getInt("autoOnOff_wifi");
						state.wifiName = json.getString("SSID_wifi");
						state.password = json.getString("Password_wifi");
						state.channel = json.getString("channel_wifi");
						state.wifiWorkMode = json.getString("wifiWorkMode");
						state.securityMode = json.getString("Security_wifi");
						settingsRead();
					}
				});
	}

	/**
	 * The new settings are read back.
	 */
	final void settingsRead() {
		progressDialog.dismiss();
	}

	/**
	 * "fail": the camera could not stop recording.
	 */
	final void changeFailed(String result) {
		progressDialog.dismiss();
		Toast.makeText(this, R.string.operation_sep, Toast.LENGTH_SHORT).show();
	}
}
