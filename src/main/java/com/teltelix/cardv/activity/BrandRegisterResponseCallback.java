/*
 * Handles the server's JSON reply to a brand registration. A result_code of "1" stores the
 * returned hdid and the registered flag in default shared preferences, then calls showLoading. Any
 * other code shows the server's msg as a toast. An empty or malformed reply shows a network error.
 */
package com.teltelix.cardv.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.cont.Connect;

import org.json.JSONException;
import org.json.JSONObject;

class BrandRegisterResponseCallback implements Callback {
    private final SelectBrandActivity brandActivity;

    BrandRegisterResponseCallback(SelectBrandActivity brandActivity) {
        this.brandActivity = brandActivity;
    }

    @Override
    public void run(String responseString) {
        // hide() does not null progressDialog, and BrandRegisterCompleteListener dismisses the
        // dialog only while that field is non-null.
        brandActivity.progressDialog.hide();
        try {
            if (!TextUtils.isEmpty(responseString)) {
                JSONObject jsonObject = new JSONObject(responseString);
                String result_code = jsonObject.getString("result_code");
                // msg is read before the code is checked. A reply without msg throws JSONException
                // and ends in showNetworkError, even when result_code is "1".
                String msg = jsonObject.getString("msg");
                if ("1".equals(result_code)) {
                    String hdid = jsonObject.getString("hdid");

                    // 写入已激活标记
                    SharedPreferences.Editor editor = PreferenceManager
                            .getDefaultSharedPreferences(brandActivity).edit();
                    editor.putString("hdid", hdid);
                    editor.putString("cardv_register", Connect.CARDV_REGISTER_OK);
                    // commit() writes synchronously, so both values are stored before showLoading
                    // runs.
                    editor.commit();

                    brandActivity.showLoading();
                } else {
                    Toast.makeText(brandActivity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }
            } else {
                brandActivity.showNetworkError();
            }
        } catch (JSONException e) {
            brandActivity.showNetworkError();
            e.printStackTrace();
        }
    }
}
