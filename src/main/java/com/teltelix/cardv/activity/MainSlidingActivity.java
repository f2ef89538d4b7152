/*
 * Hosts the main screen: a content frame that starts with ResGroupFragment, and a left sliding
 * menu holding LeftSlidingMenuFragment. switchFragment replaces the content and asks for the
 * camera connection for any panel other than MallFragment. A "fragment" intent extra chooses a
 * menu tab, applied once in onResume. Results with code 2 from the photo thumbnail screen refresh
 * favourites and remove deleted photos from ResGroupFragment. finishReceiver listens for the
 * "finishAllActivity" action; it is registered in onCreate and unregistered in onDestroy.
 */
package com.teltelix.cardv.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Window;

import com.huichewang.carcam.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.entity.Photo;
import com.teltelix.cardv.fragment.LeftSlidingMenuFragment;
import com.teltelix.cardv.fragment.MallFragment;
import com.teltelix.cardv.fragment.ResGroupFragment;

import java.util.List;

public class MainSlidingActivity extends SlidingFragmentActivity {
    /**
     * The fragment now in content_frame; switchFragment and setupFragmentsAndMenu update it.
     */
    private Fragment currentFragment;
    private ResGroupFragment resGroupFragment;
    private LeftSlidingMenuFragment leftMenuFragment;
    /**
     * Tab to select on the next resume; 0 means no change.
     */
    private int fragmentIndex = 0;

    public static final String COLLECT_CHANGE = "collect_change";

    protected SlidingMenu slidingMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupFragmentsAndMenu();
        setContentView(R.layout.activity_main_sliding);
        // On a fresh launch a missing extra gives 0, so no tab is selected.
        fragmentIndex = getIntent().getIntExtra("fragment", 0);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finishAllActivity");
        this.registerReceiver(finishReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 2 is what RecPhotoThumbNailActivity sets, carrying collect_change and the
        // "phont_list" of photos deleted in the viewer.
        if (resultCode == 2) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.getBoolean(COLLECT_CHANGE) && resGroupFragment != null) {
                    resGroupFragment.refreshCollectView();
                }

                @SuppressWarnings("unchecked")
                List<Photo> removedPhonts = (List<Photo>) extras
                        .getSerializable("phont_list");
                if (removedPhonts != null && removedPhonts.size() > 0 && resGroupFragment != null) {
                    resGroupFragment.removePhotos(removedPhonts);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Here a missing extra defaults to 1, so a relaunch without it still selects tab 1 in
        // onResume.
        fragmentIndex = getIntent().getIntExtra("fragment", 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset after use so that later resumes do not select the tab again.
        if (fragmentIndex != 0) {
            leftMenuFragment.selectTab(fragmentIndex);
            fragmentIndex = 0;
        }
    }

    @Override
    public void onBackPressed() {
        // While ResGroupFragment is shown, showIfRefreshing returning true consumes the back
        // press.
        if (resGroupFragment != null && resGroupFragment.equals(currentFragment)) {
            if (resGroupFragment.showIfRefreshing()) {
                return;
            }
        }

        super.onBackPressed();
    }

    private void setupFragmentsAndMenu() {
        resGroupFragment = new ResGroupFragment();
        currentFragment = resGroupFragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, currentFragment).commit();

        // set the Behind View
        setBehindContentView(R.layout.main_left_layout);
        android.support.v4.app.FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        leftMenuFragment = new LeftSlidingMenuFragment();
        t.replace(R.id.main_left_fragment, leftMenuFragment);
        t.commit();

        slidingMenu = super.getSlidingMenu();
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        // With TOUCHMODE_NONE, swiping the content does not open the menu; showContent toggles it
        // instead.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setFadeEnabled(true);
        slidingMenu.setBehindScrollScale(0.333f);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // MallFragment gets the first chance at the back key, and the activity handles the key
        // only if the fragment did not consume it.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment instanceof MallFragment) {
            consumed = ((MallFragment) currentFragment).onBackKeyPressed(keyCode, event);
        }

        if (!consumed) {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    public ResGroupFragment getResGroupFragment() {
        return resGroupFragment;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    // Called by the content's menu and return buttons: opens the menu, or closes it if open.
    public void showContent() {
        slidingMenu.toggle();
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void switchFragment(Fragment fragment) {
        // The replace is skipped only when the resource group is current and is selected again.
        // Any other choice is committed again, even selecting the current Mall panel.
        if (resGroupFragment != currentFragment || fragment != currentFragment) {
            currentFragment = fragment;
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, currentFragment).commit();

            // 如果当面面板不是商城，必须判断是否已经连上了车机网络
            if (!(currentFragment instanceof MallFragment) && !CarDvApplication.instance.isConnected()) {
                CarDvApplication.instance.showConnectDialog();
            }
        }
        // Runs after every call, with or without a replace, so choosing an item always shows the
        // content.
        getSlidingMenu().showContent();
    }

    public void refreshResGroup() {
        if (resGroupFragment != null) {
            resGroupFragment.startDownload();
        }
    }

    private BroadcastReceiver finishReceiver = new FinishOnReceiveReceiver(this);
}
