/*
 * Shows the activity_suibiankankan layout and adds nothing beyond what BaseActivity does.
 */
package com.teltelix.cardv.activity;

import android.os.Bundle;

import com.huichewang.carcam.R;

public class SuiBianKanKanActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suibiankankan);
	}
}
