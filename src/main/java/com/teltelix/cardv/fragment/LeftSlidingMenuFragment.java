/*
 * Builds the left sliding menu: it inflates the layout, routes each entry and the head image to
 * onClick, and hides the mall entry when BrandConfig reports it disabled. A tab click goes through
 * selectTab. That method creates or fetches the tab's content fragment on first use, caches it in
 * a field and passes it to the hosting MainSlidingActivity through switchContent. Tapping the head
 * image opens FeatureSelectActivity and finishes the current activity instead.
 */
package com.teltelix.cardv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huichewang.carcam.R;
import com.teltelix.cardv.activity.FeatureSelectActivity;
import com.teltelix.cardv.activity.MainSlidingActivity;
import com.teltelix.cardv.utils.BrandConfig;
import com.teltelix.cardv.view.RoundedImageView;

public class LeftSlidingMenuFragment extends Fragment implements View.OnClickListener {

	/**
	 * These are the tab codes that selectTab accepts. TAB_NONE matches no case there, so passing
	 * it leaves fragment null and switches nothing.
	 */
	public static final int TAB_NONE = 0;
	public static final int TAB_RES = 1;
	public static final int TAB_MALL = 2;

	// 左侧菜单tab定义：设置界面
	public static final int TAB_SETTINGS = 3;

	private View resBtnLayout;
	private View mallBtnLayout;
	private View settingBtnLayout;
	private RoundedImageView headImageView;

	/**
	 * Each cached content fragment is created on its first selection and then reused, so each tab
	 * keeps one instance for as long as this menu exists.
	 */
	private ResGroupFragment resGroupFragment;
	private MallFragment mallFragment;
	private SettingsFragment settingsFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_left_fragment, container,
				false);
		resBtnLayout = view.findViewById(R.id.resBtnLayout);
		resBtnLayout.setOnClickListener(this);
		mallBtnLayout = view.findViewById(R.id.mallBtnLayout);
		mallBtnLayout.setOnClickListener(this);
		if (!BrandConfig.isMallEnabled()) {
			mallBtnLayout.setVisibility(View.GONE);
		}
		
		settingBtnLayout = view.findViewById(R.id.settingBtnLayout);
		settingBtnLayout.setOnClickListener(this);
		headImageView = (RoundedImageView) view.findViewById(R.id.headImageView);
		headImageView.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headImageView:
			Intent intent = new Intent(getActivity(), FeatureSelectActivity.class);
			startActivity(intent);
			// Finishing the host removes the current screen from the back stack, so the feature
			// selector replaces it rather than stacking on top of it.
			getActivity().finish();
			break;
		case R.id.resBtnLayout:
			selectTab(TAB_RES);
			break;
		case R.id.mallBtnLayout:
			selectTab(TAB_MALL);
			break;
		case R.id.settingBtnLayout:
			selectTab(TAB_SETTINGS);
			break;
		default:
			break;
		}
	}

	private void switchContent(Fragment fragment) {
		// This skips the switch while detached. The cast assumes the host is a
		// MainSlidingActivity.
		if (getActivity() != null) {
			((MainSlidingActivity) getActivity()).switchFragment(fragment);
		}
	}

	public void selectTab(int pos) {
		Fragment fragment = null;
		switch (pos) {
		case TAB_RES:
			if (resGroupFragment == null) {
				// When detached, a fresh ResGroupFragment is created; when attached, the host's
				// instance is taken. Either result is cached, so an instance created while
				// detached stays in use after the fragment attaches.
				if (getActivity() == null) {
					resGroupFragment = new ResGroupFragment();
				} else {
					resGroupFragment = ((MainSlidingActivity) getActivity())
							.getResGroupFragment();
				}
			}
			fragment = resGroupFragment;
			break;
		case TAB_MALL:
			if (mallFragment == null) {
				mallFragment = new MallFragment();
			}
			fragment = mallFragment;
			break;
		case TAB_SETTINGS:
			if (settingsFragment == null) {
				settingsFragment = new SettingsFragment();
			}
			fragment = settingsFragment;
			break;
		}

		if (fragment != null) {
			switchContent(fragment);
		}
	}
}
