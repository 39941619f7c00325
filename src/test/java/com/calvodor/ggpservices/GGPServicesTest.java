/*
 * Checks the Play Games bridge held by BridgeActivity against stubbed Google API classes. Each
 * test starts the activity, swaps in an ArtBridge whose callbacks are appended to a list, and
 * names the Unity receiver "GGP". expect() then collects the callbacks that were sent to Unity
 * through the log as "current-state,status,message" triples. Connect failures are injected one at
 * a time, optionally with a resolution intent, to walk the sign-in, cancel, error-dialog and
 * resolution paths. Static flags in GGPServices and ArtBridge are reset by reflection before and
 * after each test.
 */
package com.calvodor.ggpservices;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import com.draberen.plugins.R;
import com.draberen.plugins.activity.BridgeActivity;
import com.draberen.plugins.hc.ArtBridge;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.achievement.ManagementServer;
import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GGPServicesTest {
    ActivityController<BridgeActivity> c;
    BridgeActivity a;
    GGPServices g;
    /**
     * Names of the ArtBridge callbacks received, in call order.
     */
    List<String> hc = new ArrayList<>();

    /**
     * Opens a private field of class k named n so tests can read or reset state that has no
     * setter.
     */
    static Field f(Class<?> k, String n) throws Exception {
        Field f = k.getDeclaredField(n);
        f.setAccessible(true);
        return f;
    }

    @After
    public void clean() throws Exception { // the flags are static: other tests share them
        // Clears the sign-in flags and the receiver name, leaves the HC screen and drops any
        // pending connect failure.
        for (String n : new String[] {"signInClicked", "loginCancelled", "resolvingConnectionFailure"}) f(GGPServices.class, n).set(null, false);
        f(GGPServices.class, "unityObjectName").set(null, null);
        ArtBridge.m_isInHCScreen = false;
        GoogleApiClient.failNextConnect(null);
    }

    @Before
    public void setUp() throws Exception {
        // Also runs before each test, so state left by another test class cannot leak in.
        clean();
        ((Map<?, ?>) f(Achievements.class, "achievements").get(Games.Achievements)).clear();
        c = Robolectric.buildActivity(BridgeActivity.class).setup();
        a = BridgeActivity.instance();
        g = a.m_GGPServices;
        // Replaces the activity's bridge so connect outcomes are recorded in hc instead of acting
        // on a real screen.
        f(GGPServices.class, "artBridge").set(g, new ArtBridge() {
            public void onGGPServicesConnected() { hc.add("connected"); }
            public void onGGPServicesConnectionFailed() { hc.add("failed"); }
        });
        g.SetGameObject("GGP");
        assertTrue(g.IsSignedIn()); // auto sign-in at start, on by default
    }

    void expect(String... m) throws Exception {
        // Runs the posted callbacks first so every message sent so far is logged before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> r = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("Unity")) {
            if (!i.msg.startsWith("GGP.OnNativeGGPServicesCallback(")) continue;
            // 32 is the length of "GGP.OnNativeGGPServicesCallback(", so the JSON runs from there
            // up to the closing parenthesis.
            JSONObject o = new JSONObject(i.msg.substring(32, i.msg.length() - 1));
            r.add(o.getString("current-state") + "," + o.getString("status") + "," + o.getString("message"));
        }
        // Clears the log so each call compares only the messages sent since the previous one.
        ShadowLog.clear();
        assertEquals(Arrays.asList(m), r);
    }

    void failNext(boolean resolution) {
        // With resolution true the failure carries a pending intent, which sends the code down the
        // resolution path; with false it carries none.
        GoogleApiClient.failNextConnect(new ConnectionResult(4, resolution ? PendingIntent.getActivity(a, 0, new Intent("SIGN_IN"), 0) : null));
    }

    void signInFailing() throws Exception {
        g.SignOut();
        failNext(true);
        g.SignIn();
        // Sign-out reports first, then the failed connect reports status 0, as every failing path
        // in these tests does.
        expect("2,1,103", "1,0,102");
        // 9001 is the request code the resolution is started with; the resolution tests answer
        // with this same code.
        assertEquals(9001, shadowOf(a).getLastIntentSenderRequest().requestCode);
    }

    String dialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void signInOutAndAutoSignIn() throws Exception {
        // After an explicit sign-out, a full pause, stop, restart and resume cycle sends nothing
        // and does not sign in again.
        g.SignOut();
        expect("2,1,103");
        c.pause().stop().restart().resume();
        expect();
        assertFalse(g.IsSignedIn());
        g.SignIn();
        expect("1,1,100");
        // Stopping disconnects while auto sign-in stays on, so restart alone reconnects and
        // reports success.
        c.pause().stop();
        assertFalse(g.IsSignedIn());
        c.restart();
        expect("1,1,100");
        GGPServices.apiClient.disconnect();
        // A suspended connection while signed in leads to a new connect and another success
        // message.
        a.onConnectionSuspended(1);
        expect("1,1,100");
    }

    @Test
    public void achievements() throws Exception {
        g.LoadAchievements();
        expect();
        g.ReportNonIncrementalAchievementProgress("a", true);
        g.ReportNonIncrementalAchievementProgress("b", false);
        g.ReportIncrementalAchievementProgress("c", 2, true);
        g.ReportIncrementalAchievementProgress("c", 3, false);
        // Each report gives two messages, 107 then 106, whether the flag passed is true or false.
        expect("5,1,107", "6,1,106", "5,1,107", "6,1,106");
        g.LoadAchievements();
        // "%1$s" reuses the first argument without moving the index, so the next "%s" takes the
        // second argument: the id fills both id and name.
        String s = "{\"id\":\"%s\",\"name\":\"%1$s\",\"state\":\"%s\",\"isIncremental\":\"%s\",\"currentSteps\":\"%s\"}";
        // The two increments for c add up to 2 + 3 = 5 steps, and only c shows 1 in the state and
        // incremental fields.
        expect("3,1,[" + String.format(s, "a", 0, 0, 0) + "," + String.format(s, "b", 0, 0, 0) + "," + String.format(s, "c", 1, 1, 5) + "]");
        g.SignOut();
        expect("2,1,103");
        g.LoadAchievements();
        g.ReportNonIncrementalAchievementProgress("a", true);
        g.ReportIncrementalAchievementProgress("c", 1, false);
        g.ShowAchievements();
        // While signed out, each of the four calls answers with status 0 and message 105 instead
        // of acting.
        expect("3,0,105", "5,0,105", "6,0,105", "4,0,105");
    }

    @Test
    public void showAchievementsAndSignOutThere() throws Exception {
        g.ShowAchievements();
        expect("4,1,108");
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(9002, r.requestCode);
        assertEquals(Achievements.ACTION_SHOW_ACHIEVEMENTS, r.intent.getAction());
        // Result code 0 means the screen was closed; sign-in and auto sign-in stay as they were.
        shadowOf(a).receiveResult(r.intent, 0, null); // closed: still signed in
        expect();
        assertTrue(g.IsSignedIn());
        shadowOf(a).receiveResult(r.intent, 10001, null);
        expect("2,1,103");
        // Result 10001 signs out and also turns auto sign-in off.
        assertFalse(g.IsSignedIn() || g.IsAutoSignInEnabled());
    }

    @Test
    public void resetAchievements() throws Exception {
        ManagementServer server = ManagementServer.start(Games.Achievements);
        SSLSocketFactory saved = HttpsURLConnection.getDefaultSSLSocketFactory();
        try {
            // The reset call is sent through the default HTTPS factory, so this factory points it
            // at the server's certificate; the old factory is restored in finally.
            HttpsURLConnection.setDefaultSSLSocketFactory(server.getSslContext().getSocketFactory());
            g.ReportNonIncrementalAchievementProgress("a", false);
            expect("5,1,107");
            g.ResetAchievements();
            // SERIAL_EXECUTOR runs tasks one at a time in order, so this empty task finishes only
            // after the tasks queued before it; the wait is capped at 20 seconds.
            FutureTask<Void> done = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(done);
            done.get(20, TimeUnit.SECONDS);
            g.LoadAchievements();
            expect(); // an empty list sends nothing
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(saved);
            server.stop();
        }
    }

    @Test
    public void resolutionOkConnects() throws Exception {
        signInFailing();
        failNext(true);
        a.onConnectionSuspended(1); // ignored while the resolution runs
        expect();
        // -1 is RESULT_OK: a successful resolution leads to a connect and a success message.
        shadowOf(a).callOnActivityResult(9001, -1, null);
        expect("1,1,100");
    }

    @Test
    public void resolutionCancelled() throws Exception {
        signInFailing();
        shadowOf(a).callOnActivityResult(9001, 0, null);
        // A cancelled resolution reports message 101 and turns auto sign-in off.
        expect("1,1,101");
        assertFalse(g.IsAutoSignInEnabled());
        failNext(false);
        a.onConnectionSuspended(1); // ignored after a cancel
        expect();
        // In the HC screen, the same cancel sends nothing to Unity and reports failure to the
        // bridge instead.
        ArtBridge.m_isInHCScreen = true;
        signInFailing();
        shadowOf(a).callOnActivityResult(9001, 0, null);
        expect();
        // Only one "failed": the first cancel ran outside the HC screen and did not call the
        // bridge.
        assertEquals(Arrays.asList("failed"), hc);
    }

    @Test
    public void resolutionFailedShowsError() throws Exception {
        signInFailing();
        // Any result other than OK or cancel counts as failure and shows the sign-in error dialog.
        shadowOf(a).callOnActivityResult(9001, 10002, null);
        expect("1,0,102");
        assertEquals(a.getString(R.string.sign_in_failed), dialog());
    }

    @Test
    public void failureWithoutResolutionShowsError() throws Exception {
        g.SignOut();
        failNext(false);
        g.SignIn();
        expect("2,1,103", "1,0,102");
        assertEquals(a.getString(R.string.signin_other_error), dialog());
        // The injected failure applies to one connect only, so the retry succeeds.
        g.SignIn();
        expect("1,1,100");
    }

    @Test
    public void hcScreen() throws Exception {
        // With the HC screen set, a failed connect on restart starts no resolution intent and
        // sends no Unity message; only the bridge hears it.
        ArtBridge.m_isInHCScreen = true;
        c.pause().stop();
        failNext(true);
        c.restart();
        expect();
        assertNull(shadowOf(a).getLastIntentSenderRequest());
        g.SignIn();
        expect("1,1,100");
        assertEquals(Arrays.asList("failed", "connected"), hc);
    }
}
