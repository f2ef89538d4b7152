/*
 * Limits the Wi-Fi name typed into wifiNameDialog by removing input once the text held in lastText
 * is longer than 25 characters, using SettingsFragment fields as state shared between the before
 * and after callbacks.
 */
package com.teltelix.cardv.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.huichewang.carcam.R;

class WifiNameTextWatcher implements TextWatcher {

	final SettingsFragment settings;

	WifiNameTextWatcher(SettingsFragment settings) {
		this.settings = settings;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// 控制名字的输入大小
		settings.lastText = s;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The selection is read after the edit, so with a collapsed cursor both bounds sit just
		// past the new character.
		settings.selectionStart = settings.wifiNameDialog.getEditText().getSelectionStart();
		settings.selectionEnd = settings.wifiNameDialog.getEditText().getSelectionEnd();
		if(settings.lastText.length() > 25){
			Toast.makeText(settings.getActivity(), settings.getResources().getString(R.string.wifi_name_alert), Toast.LENGTH_SHORT).show();
			// Deleting from selectionStart - 1 to selectionEnd removes that character, e.g. a
			// cursor at 27 removes index 26.
			s.delete(settings.selectionStart - 1, settings.selectionEnd);
			settings.wifiNameDialog.getEditText().setText(s);
			//当EditText的字符发生变化的时候，光标总是移向头部，这样每次输入前都需要设置光标移动到最后一个字符的后面
			settings.wifiNameDialog.getEditText().setSelection(settings.wifiNameDialog.getEditText().getText().length());
		}
	}
}
