/*
 * Watches the activation-code field. It greys the text while the field is empty, turns it black
 * otherwise, and submits the code once its length reaches maxLength.
 */
package com.teltelix.cardv.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.huichewang.carcam.R;

class InputLengthWatcher implements TextWatcher {
    private final RegisterCarDvActivity registerActivity;

    InputLengthWatcher(RegisterCarDvActivity registerActivity) {
        this.registerActivity = registerActivity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            registerActivity.activationInput.setTextColor(registerActivity.getResources().getColor(R.color.gray4));
        } else {
            registerActivity.activationInput.setTextColor(registerActivity.getResources().getColor(R.color.black));
            // This runs after every edit, so any change that leaves the length at exactly
            // maxLength submits again, for example replacing one character of a full code.
            if (s.length() == registerActivity.maxLength) {
                registerActivity.submitActivation();
            }
        }

    }
}
