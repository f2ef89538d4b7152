/*
 * Menu screen with two entries, local videos and local photos, whose click listeners each receive
 * this activity; the title bar is set before initViews binds them.
 */
package com.teltelix.cardv.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.huichewang.carcam.R;

public class LocalResourceSelectActivity extends BaseActivity {
	LinearLayout videoButton;
	LinearLayout photoButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_res_select);
		setTitleBarBack();
		setTitleBarTitle(getResources().getString(R.string.local_files));
		initViews();
	}
	private void initViews() {
		videoButton = (LinearLayout) findViewById(R.id.local_video);
		// Both views must exist in activity_local_res_select, or findViewById returns null and
		// setOnClickListener throws.
		videoButton.setOnClickListener(new VideoThumbnailClickListener(this));
		photoButton = (LinearLayout) findViewById(R.id.local_photo);
		photoButton.setOnClickListener(new PhotoThumbnailClickListener(this));
	}
}
