/*
 * Keeps the big-file download switch and its stored preference in step: each toggle first moves
 * the fragment's downloadSwitch to the matching state, then writes a boolean under the key
 * download_big_file into the app's default SharedPreferences.
 */
package com.teltelix.cardv.fragment;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.teltelix.cardv.view.SwitchView;

class BigFileSwitchListener implements SwitchView.SwitchListener {
    final SettingsFragment fragment;

    BigFileSwitchListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwitchOn(View view) {
        fragment.downloadSwitch.setState(SwitchView.STATE_SWITCH_ON);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit();
        editor.putBoolean("download_big_file", true);
        // commit() writes synchronously, so the value is stored before the handler returns; the
        // two handlers differ only in the switch state and the boolean.
        editor.commit();
    }

    @Override
    public void onSwitchOff(View view) {
        fragment.downloadSwitch.setState(SwitchView.STATE_SWITCH_OFF);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit();
        editor.putBoolean("download_big_file", false);
        editor.commit();
    }
}
