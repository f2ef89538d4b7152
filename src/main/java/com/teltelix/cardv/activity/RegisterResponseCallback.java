/*
 * Handles the server's JSON reply to an activation code. With result_code "1" it shows msg, marks
 * the input as accepted, locks the field, and hides the keyboard. It then stores hdid and the
 * registered flag in default shared preferences and opens the wait dialog. Any other code shows
 * msg with an error icon, and an empty reply or bad JSON shows a network error.
 */
package com.teltelix.cardv.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.huichewang.carcam.R;
import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.cont.Connect;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterResponseCallback implements Callback {
    private final RegisterCarDvActivity registerActivity;

    RegisterResponseCallback(RegisterCarDvActivity registerActivity) {
        this.registerActivity = registerActivity;
    }

    @Override
    public void run(String responseString) {
        try {
            if (!TextUtils.isEmpty(responseString)) {
                JSONObject jsonObject = new JSONObject(responseString);
                String result_code = jsonObject.getString("result_code");
                // msg is required in every reply. A reply without it throws JSONException and ends
                // in showNetworkError, even when the code is "1".
                String msg = jsonObject.getString("msg");
                if ("1".equals(result_code)) {
                    String hdid = jsonObject.getString("hdid");
                    Toast.makeText(registerActivity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

                    registerActivity.resultIcon.setVisibility(View.VISIBLE);
                    registerActivity.resultIcon.setBackgroundResource(R.drawable.right);
                    registerActivity.isSubmitting = true;

                    registerActivity.confirmButton.setEnabled(true);
                    // Making the field unfocusable stops further typing, so InputLengthWatcher
                    // gets no new edits that could submit again.
                    registerActivity.activationInput.setFocusable(false);
                    registerActivity.activationInput.clearFocus();
                    // 隐藏键盘
                    InputMethodManager imm = (InputMethodManager) registerActivity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is closed explicitly because clearing focus alone does not hide
                    // it.
                    imm.hideSoftInputFromWindow(registerActivity.activationInput.getWindowToken(),
                            0);
                    // 写入已激活标记
                    SharedPreferences.Editor editor = PreferenceManager
                            .getDefaultSharedPreferences(registerActivity)
                            .edit();
                    editor.putString("hdid", hdid);
                    editor.putString("cardv_register", Connect.CARDV_REGISTER_OK);
                    // commit() writes synchronously, so the registered flag is saved before the
                    // wait dialog is shown.
                    editor.commit();

                    registerActivity.showWaitDialog();
                } else {
                    Toast.makeText(registerActivity.getApplicationContext(), msg, Toast.LENGTH_LONG)
                            .show();
                    registerActivity.resultIcon.setVisibility(View.VISIBLE);
                    // The error state reuses resultIcon, so a later successful reply replaces it
                    // with the right icon.
                    registerActivity.resultIcon.setBackgroundResource(R.drawable.error);
                }
            } else {
                registerActivity.showNetworkError();
            }
        } catch (JSONException e) {
            registerActivity.showNetworkError();
            e.printStackTrace();
        }
    }
}
