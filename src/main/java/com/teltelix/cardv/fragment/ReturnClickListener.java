/*
 * Click handler bound to a MallFragment that asks its MainSlidingActivity to show the content
 * view, and does nothing while the fragment has no activity.
 */
package com.teltelix.cardv.fragment;

import android.view.View;

import com.teltelix.cardv.activity.MainSlidingActivity;

class ReturnClickListener implements View.OnClickListener {

	final MallFragment fragment;


	ReturnClickListener(MallFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		MainSlidingActivity activity = (MainSlidingActivity) fragment.getActivity();
		if(activity != null){
			activity.showContent();
		}
	}
}
