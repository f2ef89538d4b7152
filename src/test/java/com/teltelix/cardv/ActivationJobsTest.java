/*
 * Drives activation from the UI under Robolectric. Before each test StandIns starts a fresh server
 * process, and after the test it stops it. Each test types a code or picks a brand and runs the
 * main looper until the outcome shows. activationBodies then reads the request bodies back from
 * the process log and checks each body's app_sign.
 */
package com.teltelix.cardv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.NetworkDispatcher;
import com.huichewang.carcam.R;
import com.teltelix.cardv.activity.FeatureSelectActivity;
import com.teltelix.cardv.activity.RegisterCarDvActivity;
import com.teltelix.cardv.activity.SelectBrandActivity;
import com.teltelix.cardv.cont.Connect;
import com.teltelix.cardv.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Activation by code and by brand: the signed request reaches the stand-in, which always refuses. */
@RunWith(RobolectricTestRunner.class)
public class ActivationJobsTest {

    /**
     * Every activation request in these tests is expected to end in this toast.
     */
    static final String REFUSAL = "Invalid activation code";
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startStandIns() {
        // A null return means another server holds the ports. That server's log is not read here,
        // so activationBodies would find no bodies.
        assertNotNull("another stand-in already serves the ports", StandIns.start());
    }

    @After
    public void stillUnregistered() {
        StandIns.stop();
        // The empty default covers a key that was never written. Any other value means an
        // activation was stored during the test.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("hdid", ""));
    }

    /** The activation requests' bodies so far, each checked to carry the sign of its other fields. */
    static List<JSONObject> activationBodies() throws Exception {
        List<JSONObject> bodies = new java.util.ArrayList<>();
        // Log lines of the form "web body <json>" carry request bodies, and only those that name
        // the register action are kept.
        for (String line : StandIns.requests()) {
            if (line.startsWith("web body ") && line.contains(Connect.app_action_cardv_register)) {
                JSONObject body = new JSONObject(line.substring("web body ".length()));
                Map<String, String> signed = new HashMap<>();
                for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    signed.put(key, body.getString(key));
                }
                // app_sign is taken out first because the sign is built from the other fields
                // only. Recomputing it with the same key and code must give the same string.
                String sign = signed.remove("app_sign");
                assertEquals(ScreenUtils.buildSign(Connect.key, signed, Connect.code), sign);
                bodies.add(body);
            }
        }
        return bodies;
    }

    /** Volley's network threads alive now. */
    static long volleyThreads() {
        // Counts NetworkDispatcher threads in the whole JVM, so a test compares the count with one
        // taken before its request, not with zero.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void fullLengthCodeIsSubmittedSignedAndTheRefusalShows() throws Exception {
        FeatureSelectActivity home = Robolectric.buildActivity(FeatureSelectActivity.class).setup().get();
        home.findViewById(R.id.car_dv).performClick();
        RegisterCarDvActivity register = LaunchTest.open(LaunchTest.next(home, RegisterCarDvActivity.class), "register");
        EditText code = register.findViewById(R.id.register_num);
        ImageView mark = register.findViewById(R.id.iv_duiorcuo);
        // Counted before typing, so the final wait shows that the threads started for this request
        // have ended.
        long threads = volleyThreads();
        // The three-character text comes first. The single body asserted below shows that only the
        // full four-character code was sent.
        code.setText("123");
        code.setText("1234");
        StandIns.await(() -> mark.getVisibility() == View.VISIBLE, 15000);
        assertEquals(REFUSAL, ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.error, shadowOf(mark.getBackground()).getCreatedFromResId());
        List<JSONObject> sent = activationBodies();
        assertEquals(1, sent.size());
        assertEquals("1234", sent.get(0).getString("u_cd_activation_code"));
        // the request's own queue ends with it
        StandIns.await(() -> volleyThreads() == threads, 5000);
        StandIns.screenshot(register, "register_refused");
    }

    @Test
    public void networkFailureClearsTheCodeAndConnectWifiOpensTheWifiChoice() {
        // Stopping the process first makes the request fail to connect. The @After stop then has
        // nothing left to stop.
        StandIns.stop();
        RegisterCarDvActivity register = Robolectric.buildActivity(RegisterCarDvActivity.class).setup().get();
        EditText code = register.findViewById(R.id.register_num);
        code.setText("1234");
        StandIns.await(() -> code.length() == 0, 15000);
        assertEquals(app.getString(R.string.register_network_error), ShadowToast.getTextOfLatestToast());

        register.findViewById(R.id.bnt_xyb).performClick();
        // getNextStartedActivity takes the intent off Robolectric's list of started activities. It
        // must carry the system Wi-Fi settings action.
        Intent wifi = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, wifi.getAction());
        assertTrue(register.isFinishing());
    }

    @Test
    public void pickedBrandSendsItsCodeAndOtherSends8888() throws Exception {
        SelectBrandActivity select = LaunchTest.open(new Intent(app, SelectBrandActivity.class), "select_brand");
        select.getWindow().getDecorView().findViewWithTag(app.getString(R.string.bmw)).performClick();
        StandIns.await(() -> ShadowToast.shownToastCount() == 1, 15000);
        assertEquals(REFUSAL, ShadowToast.getTextOfLatestToast());

        ListView list = select.findViewById(R.id.brand_list);
        // The ListView wraps its adapter in a HeaderViewListAdapter. getView builds the final row
        // directly so that its brand_other_textview can be clicked.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.brand_other_textview).performClick();
        StandIns.await(() -> ShadowToast.shownToastCount() == 2, 15000);
        assertEquals(REFUSAL, ShadowToast.getTextOfLatestToast());
        // Both bodies come from this test's log in the order sent: 1013 for the picked brand, then
        // 8888.
        assertEquals(List.of("1013", "8888"), activationBodies().stream()
                .map(b -> b.optString("u_cd_activation_code")).collect(Collectors.toList()));
    }
}
