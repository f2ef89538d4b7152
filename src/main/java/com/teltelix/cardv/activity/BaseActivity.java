/*
 * Base for the app's screens. onCreate builds a title-less window, a loading dialog and a
 * network-switch handler. A receiver for the "finishAllActivity" action is registered in onResume
 * and removed in onDestroy. The title-bar helpers look up their views lazily in the subclass
 * layout, so subclasses call setContentView before using them. getNetworkType maps the active
 * connection to the NETTYPE constants, and isBackground inspects the running process list.
 */
package com.teltelix.cardv.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huichewang.carcam.R;
import com.teltelix.cardv.utils.ScreenUtils;

import java.util.List;

/**
 * 基类：Handler，广播接收者，网络变换后的执行操作
 */
public class BaseActivity extends Activity {
    protected Activity context;

    /** 网络连接类型 */
    public static final int NETTYPE_WIFI = 0x01;
    public static final int NETTYPE_CMWAP = 0x02;
    public static final int NETTYPE_CMNET = 0x03;

    public Dialog loadingDialog;

    private LinearLayout mBt_back;

    private TextView mTxt_title;
    private ImageView mImg_back;
    private TextView mRight_textView;
    private int netType;

    public Handler toogleNetHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content is set; subclasses call
        // super.onCreate before their own setContentView, which keeps this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 查询网络类型和前台状态，结果未使用
        getNetworkType();
        isBackground(this);

        this.context = this;
        // Each activity gets its own loading dialog, and it is public so subclasses and their
        // callbacks can show or dismiss it.
        loadingDialog = ScreenUtils.createLoadingDialog(this);
        toogleNetHandler = new SwitchNetHandler(this);
    }

    /**
     * The receiver is created when the object is constructed, so it already exists before onCreate
     * and the first onResume.
     */
    private BroadcastReceiver broadcastReceiver = new FinishAllReceiver(this);

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("finishAllActivity");
        // Any broadcast with this action reaches every BaseActivity whose receiver is currently
        // registered; what happens on receipt is decided by FinishAllReceiver.
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onResume; the receiver must be registered before it
        // can be removed here.
        unregisterReceiver(broadcastReceiver);
    }

    final Activity getmyselfActivity() {
        return this;
    }

    /**
     * Returns false by default; subclasses may override it.
     */
    public boolean backAction() {
        return false;
    }

    /**
     * 获取当前手机连接方式
     * 
     * @return int
     */
    public int getNetworkType() {
        // Returns 0 when there is no active network. A mobile link whose extra info lowercases to
        // "cmnet" (for example "CMNET") gives NETTYPE_CMNET (3). A mobile link with any other or
        // null extra info gives NETTYPE_CMWAP (2). Wi-Fi gives 1, and any other connection type
        // stays 0.
        int netType = 0;
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = networkInfo.getExtraInfo();
            if (extraInfo != null && extraInfo.toLowerCase().equals("cmnet")) {
                netType = NETTYPE_CMNET;
            } else {
                netType = NETTYPE_CMWAP;
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = NETTYPE_WIFI;
        }
        return netType;
    }

    /**
     * 判断当前手机连接是什么样的操作
     */
    public void Type(int netType, Context context) {
        // Only the Wi-Fi case does anything, and the foreground check it runs has its result
        // discarded.
        if (netType == NETTYPE_WIFI) {
            isBackground(context);
        }
    }

    /**
     * 子类实现此方法，切换网络后进行的操作
     */
    public void switchNetResult(int msg) {

    }

    /**
     * 判断当前应用程序处于前台还是后台
     */
    @SuppressWarnings("deprecation")
    public static boolean isBackground(Context context) {

        // The loop returns on its first entry. The result is true only if the first listed process
        // has this app's package name and foreground importance; any other first entry returns
        // false without the rest being checked.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            // A null process list counts as not in the foreground.
            return false;
        } else {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i("前台", appProcess.processName);
                    return true;

                } else {
                    Log.i("后台", appProcess.processName);

                    return false;

                }
            }
        }

        // This is reached only when the process list is empty.
        return false;
    }

    public Handler dealSwitchHandler() {
        // Each call returns a new handler, separate from toogleNetHandler.
        return new SwitchNetHandler(this);
    }

    /**
     * 设置标题栏显示返回按钮
     */
    public void setTitleBarBack() {
        // Views are cached after the first lookup. The layout's btn_back container and img_back
        // image each get their own listener.
        if (mBt_back == null) {
            mBt_back = (LinearLayout) findViewById(R.id.btn_back);
        }
        mBt_back.setVisibility(View.VISIBLE);
        if (mBt_back != null) {
            mBt_back.setOnClickListener(new BaseBackClickListener(this));
        }
        
        if (mImg_back == null){
            mImg_back = (ImageView) findViewById(R.id.img_back);
        }
        if (mImg_back != null) {
            mImg_back.setOnClickListener(new BaseFinishClickListener(this));
        }
    }

    /**
     * 动态添加标题栏右侧按钮
     */
    public TextView setRightText(String text) {
        // A null text returns null and leaves the right-hand view untouched.
        if (text == null) {
            return null;
        }
        if (mRight_textView == null) {
            mRight_textView = (TextView) findViewById(R.id.txt_right);
        }
        mRight_textView.setVisibility(View.VISIBLE);
        mRight_textView.setText(text);
        return mRight_textView;
    }

    /**
     * 设置标题栏标题
     */
    public void setTitleBarTitle(String title) {
        // The title view is cached after the first lookup; if the layout has no txt_title, the
        // call does nothing.
        if (mTxt_title == null) {
            mTxt_title = (TextView) findViewById(R.id.txt_title);
        }
        if (mTxt_title != null) {
            mTxt_title.setText(title);
        }
    }

}
