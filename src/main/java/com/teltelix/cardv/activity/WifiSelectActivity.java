/*
 * Screen for picking and joining the camera's Wi-Fi network. It turns Wi-Fi on, scans through
 * WifiAdmin and merges the scan results into a list of WifiItemInfo shown by WifiListAdapter. A
 * receiver for Wi-Fi state, scan, network and supplicant broadcasts is active only between
 * onResume and onPause. Background runnables sleep one second and then post MSG_SCAN or
 * MSG_CONNECT_CHECK to uiHandler, while the inner ScanHandler repeats system scans every
 * SCAN_TIMEOUT_MS. The activity can also queue a camera heartbeat request and load the stream into
 * the audio service in the background.
 */
package com.teltelix.cardv.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.huichewang.carcam.R;
import com.teltelix.cardv.adapter.WifiListAdapter;
import com.teltelix.cardv.entity.WifiItemInfo;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.NetworkManager;
import com.teltelix.cardv.utils.WifiAdmin;
import com.teltelix.cardv.view.CustomerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.videolan.vlc.AudioServiceController;

public class WifiSelectActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Custom action registered next to the system Wi-Fi actions, so another component can
     * broadcast it to this screen's receiver.
     */
    public static final String ACTION_WIFI_FINISH = "com.teltelix.wifiselect.finish";

    /**
     * Message codes for uiHandler; the delayed runnables below send MSG_SCAN and
     * MSG_CONNECT_CHECK.
     */
    static final int MSG_SCAN = 1;
    private static final int MSG_CONNECT_CHECK = 2;
    private static final int MSG_DETAIL_CHECK = 3;

    /**
     * Return values of getWifiConnectState; every other state returns 3, which has no constant.
     */
    static final int STATE_CONNECTING = 1;
    static final int STATE_CONNECTED = 2;

    /**
     * Delay between ScanHandler's repeated scans: 10 seconds.
     */
    private static final int SCAN_TIMEOUT_MS = 10000;


    private ListView wifiListView;
    private Button refreshButton;
    private WifiListAdapter wifiAdapter;
    /**
     * The displayed list. refreshWifiList only replaces or appends entries, so a network that
     * drops out of later scans stays listed.
     */
    ArrayList<WifiItemInfo> wifiItems;
    /**
     * Latest scan results with blank SSIDs dropped; refreshWifiList rebuilds it.
     */
    List<ScanResult> scanResults;
    ProgressDialog progressDialog;
    private ScanResult currentScanResult;
    String selectedSsid = null;
    String selectedBssid = null;
    WifiItemInfo selectedWifi;
    String password;
    boolean streamLoaded;

    static final String TAG = "WifiSelectActivity";
    private IntentFilter intentFilter;
    private StringBuffer logBuffer = new StringBuffer();
    private ScanHandler scanHandler;
    private NetworkInfo.DetailedState detailedState;
    /**
     * Set back to 5 on each startScanThread call.
     */
    int scanRetries = 5;
    int pendingCount;
    final AtomicBoolean scanning = new AtomicBoolean(false);

    DelayedScanRunnable scanRunnable;
    WifiAdmin wifiAdmin;
    private WifiManager wifiManager;
    /**
     * Receives MSG_SCAN and MSG_CONNECT_CHECK from the delayed runnables.
     */
    final Handler uiHandler = new WifiUiHandler(this);
    private final BroadcastReceiver wifiReceiver = new WifiStateReceiver(this);
    /**
     * When set, the activity finishes itself in onStop instead of staying in the back stack.
     */
    boolean finishOnStop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifiselect);
        setTitleBarBack();
        setTitleBarTitle(getResources().getString(R.string.add_cardr_wifi));
        // WifiAdmin must exist before initViews, which turns Wi-Fi on through it.
        wifiAdmin = new WifiAdmin(this);
        initViews();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Created in onCreate on the main thread, so ScanHandler's scan loop runs there.
        scanHandler = new ScanHandler();
        // The filter is only built here; the receiver is registered with it in onResume.
        intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(ACTION_WIFI_FINISH);

        // When the launching intent names a network, a saved configuration for it is joined right
        // away.
        String wifiName = getIntent().getStringExtra("wifiNameKey");
        if (wifiName!=null){
            connectSavedNetwork(wifiName);
        }


    }



    @Override
    protected void onResume() {
        super.onResume();
        AudioServiceController.getInstance().bindAudioService(this);
        // Registration must stay paired with the unregister call in onPause, because
        // unregisterReceiver throws if the receiver is not registered.
        registerReceiver(wifiReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AudioServiceController.getInstance().unbindAudioService(this);
        unregisterReceiver(wifiReceiver);
        // Stops ScanHandler's repeating scan; it starts again only through scheduleScan or
        // scanNow.
        scanHandler.removeMessages(0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (finishOnStop) {
            finish();
        }
    }

    public void initViews() {
        // Turns Wi-Fi on before any scan is attempted.
        wifiAdmin.openWifi();
        scanResults = new ArrayList<>();
        wifiListView = (ListView) findViewById(R.id.listView);
        refreshButton = (Button) findViewById(R.id.refresh_wifi);
        refreshButton.setOnClickListener(new RefreshClickListener(this));

    }


    /**
     * Rebuilds the list from a fresh scan. It starts a scan, reads the results WifiAdmin holds,
     * drops entries with an empty SSID and merges the rest into wifiItems by WifiItemInfo equality
     * through indexOf.
     */
    final void refreshWifiList() {
        if (wifiItems == null) {
            wifiItems = new ArrayList<WifiItemInfo>();
        }
        if (logBuffer != null) {
            logBuffer = new StringBuffer();
        }

        wifiAdmin.startScan();
        wifiAdmin.updateScanResults();
        List<ScanResult> tempScanResults = wifiAdmin.getScanResults();

        if (scanResults == null) {
            scanResults = new ArrayList<ScanResult>();
        }
        if (tempScanResults != null) {
            scanResults.clear();
            // For results A, blank, B, only A and B are kept.
            for (int i = 0; i < tempScanResults.size(); i++) {
                ScanResult result = tempScanResults.get(i);
                if (!TextUtils.isEmpty(result.SSID))
                    scanResults.add(result);
            }
        }

        if (scanResults != null) {
            for (int i = 0; i < scanResults.size(); i++) {
                currentScanResult = scanResults.get(i);


                WifiItemInfo itemInfo = new WifiItemInfo(currentScanResult.BSSID, currentScanResult.SSID, currentScanResult.capabilities, currentScanResult.level);

                int j = wifiItems.indexOf(itemInfo);

                // An equal entry is replaced at the same index, which updates its values while
                // keeping its place in the list; a new one goes at the end.
                if (j != -1) {
                    wifiItems.remove(j);
                    wifiItems.add(j, itemInfo);
                } else {
                    wifiItems.add(wifiItems.size(), itemInfo);
                }
            }
            // The adapter and the item listener are created only on the first refresh. Later
            // refreshes only notify the adapter, which shares the wifiItems list.
            if (wifiAdapter == null) {
                wifiAdapter = new WifiListAdapter(this, wifiItems);

                wifiListView.setAdapter(wifiAdapter);
                wifiListView.setOnItemClickListener(new WifiItemClickListener(this));
            }
            wifiAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, getResources().getString(R.string.wifi_not_open), Toast.LENGTH_LONG).show();
        }

    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Builds the password dialog with WifiPasswordDialogListener as the dialog's listener and a
     * null listener on the positive button; cancel uses WifiNoopClickListener. Back cancels the
     * dialog, but a touch outside it does not.
     */
    final void showPasswordDialog() {
        new CustomerDialog(this, new WifiPasswordDialogListener(this)).builder().setTitle(getResources().getString(R.string.wifi_password_title)).setCancelable(true).setCanceledOnTouchOutside(false)
                .setPositiveButton(getResources().getString(R.string.conform), null).setNegativeButton(getResources().getString(R.string.cancel), new WifiNoopClickListener(this)).show();

    }

    /**
     * Starts a new thread for the shared DelayedScanRunnable, which posts MSG_SCAN to uiHandler
     * after one second. Any MSG_SCAN already queued is removed first, but a thread that is already
     * sleeping still posts its own message.
     */
    final void startScanThread() {

        if (scanRunnable == null)
            scanRunnable = new DelayedScanRunnable();

        scanRetries = 5;
        uiHandler.removeMessages(MSG_SCAN);

        Thread scanThread = new Thread(scanRunnable);
        scanThread.start();

    }

    /**
     * With Wi-Fi off, the periodic scan is stopped and the list left as it is. With Wi-Fi on, the
     * loop is stopped while an IP address is being obtained and scheduled in any other state, and
     * the list is refreshed in both cases.
     */
    void onNetworkStateChanged(NetworkInfo.DetailedState detailedState) {
        if (!wifiManager.isWifiEnabled()) {
            scanHandler.resetScan();
        } else {
            if (detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                scanHandler.resetScan();
            } else {
                scanHandler.scheduleScan();
            }
            refreshWifiList();
        }
    }

    /**
     * Runs on a plain background thread; the one-second sleep delays the scan message, and an
     * interrupt means no message is sent.
     */
    public class DelayedScanRunnable implements Runnable {
        @Override
        public void run() {
            try {
                Thread.sleep(1000L);
                Message message = new Message();
                message.what = MSG_SCAN;
                uiHandler.sendMessage(message);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Same one-second delay as DelayedScanRunnable, but it posts MSG_CONNECT_CHECK.
     */
    public class DelayedConnectRunnable implements Runnable {
        @Override
        public void run() {
            try {
                Thread.sleep(1000L);
                Message message = new Message();
                message.what = MSG_CONNECT_CHECK;
                uiHandler.sendMessage(message);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Repeats wifi scans; gives up after three failed attempts in a row.
     */
    private class ScanHandler extends android.os.Handler {
        /**
         * Counts consecutive startScan failures. A success resets it, as do reaching 3 and
         * resetScan.
         */
        private int failedScanCount = 0;

        /**
         * Starts the loop only when no scan message is queued, so repeated calls never stack a
         * second loop.
         */
        void scheduleScan() {
            if (!hasMessages(0)) {
                sendEmptyMessage(0);
            }
        }

        /**
         * Drops any queued scan and scans at once, which restarts the 10-second cycle.
         */
        void scanNow() {
            removeMessages(0);
            sendEmptyMessage(0);
        }

        void resetScan() {
            failedScanCount = 0;
            removeMessages(0);
        }

        @Override
        public void handleMessage(Message message) {
            Log.v(TAG, "start Scan");
            // Trace: three failures in a row give counts 1, 2 and 3. The third shows the toast and
            // returns without posting again, so the loop stops until it is scheduled again.
            if (wifiManager.startScan()) {
                failedScanCount = 0;
            } else if (++failedScanCount >= 3) {

                failedScanCount = 0;
                Toast.makeText(WifiSelectActivity.this, R.string.wifi_fail_to_scan, Toast.LENGTH_LONG).show();
                return;
            }
            // Reached after a success or after fewer than three failures, and queues the next
            // scan.
            sendEmptyMessageDelayed(0, SCAN_TIMEOUT_MS);
        }
    }

    public void connectSavedNetwork(String ssid) {
        // Double quotes are removed before the lookup, so a name given as "CamNet" with quotes
        // searches for CamNet. Without a saved configuration nothing happens.
        WifiConfiguration config = wifiAdmin.findConfiguration(ssid.replaceAll("\"", ""));
        if (config != null) {
            int netId = config.networkId;
            wifiAdmin.connect(netId, null);
        }
    }

    /**
     * Only enqueues a request to HEARTBEAT_URL. WifiStatusCallback receives the reply.
     */
    final void requestCameraStatus() {

        NetworkManager.enqueueRequest(this, AppConstants.HEARTBEAT_URL, new WifiStatusCallback(this));
    }


    /**
     * Starts a new WifiAudioLoadTask with an empty argument array, passing this activity both as
     * owner and as context.
     */
    final void loadStreamAsync() {
        new WifiAudioLoadTask(this, this).execute(new Void[0]);
    }

    /**
     * Reads the detailed state of the Wi-Fi network. CONNECTING and OBTAINING_IPADDR return
     * STATE_CONNECTING (1), CONNECTED returns STATE_CONNECTED (2), and every other state, for
     * example DISCONNECTED, returns 3.
     */
    public int getWifiConnectState(Context context) {
        int wifiState;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        Log.v(TAG, "isConnectedOrConnecting = " + wifiNetworkInfo.isConnectedOrConnecting());
        Log.d(TAG, "wifiNetworkInfo.getDetailedState() = " + wifiNetworkInfo.getDetailedState());

        if ((wifiNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.OBTAINING_IPADDR)
                || (wifiNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTING)) {
            wifiState = STATE_CONNECTING;
        } else if (wifiNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
            wifiState = STATE_CONNECTED;
        } else {
            Log.d(TAG, "getDetailedState() == " + wifiNetworkInfo.getDetailedState());
            // neither connecting nor connected
            wifiState = 3;
        }
        return wifiState;

    }

}
