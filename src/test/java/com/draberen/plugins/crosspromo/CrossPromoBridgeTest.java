/*
 * Checks, under Robolectric, that the cross-promotion bridge passes init and parameter updates to
 * its JNI entry points and reports each event to the game as a "Unity" log line. An anonymous
 * subclass of the bridge stores the last string it built for those entry points in sent, then
 * calls the real method, so tests can assert the JSON of game parameters. expect() compares the
 * Unity log with the wanted calls and then clears the log, so each check sees only the messages
 * sent since the previous one. setUp builds a BridgeActivity and resets the static initialized
 * flag, because that flag outlives each test instance.
 */
package com.draberen.plugins.crosspromo;

import static org.junit.Assert.*;

import android.app.Activity;

import com.draberen.plugins.activity.BridgeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoBridgeTest {
    String sent;
    /**
     * Both overrides record their arguments first and then call super, so the bridge's own
     * behaviour still runs.
     */
    CrossPromoBridge bridge = new CrossPromoBridge() {
        @Override public void InitCrossPromoJNI(Activity a, String n, String v, String id, String b, String p, int s, int mb) {
            // Name, version and params are joined by single spaces, giving the "Plugins 1.0 {...}"
            // string asserted in the first test.
            sent = n + " " + v + " " + p;
            super.InitCrossPromoJNI(a, n, v, id, b, p, s, mb);
        }
        @Override public void UpdateGameParamsJNI(String p) {
            sent = p;
            super.UpdateGameParamsJNI(p);
        }
    };

    @Before
    public void setUp() {
        Robolectric.buildActivity(BridgeActivity.class).setup();
        // The flag is static, so without this reset one test's init would carry into the next.
        CrossPromoBridge.IsCrossPromoInitialized = false;
    }

    void init(int cacheMB) {
        // The expected JSON in the first test shows 3, 1, 5, 20 and 0 arriving as install days,
        // retention, reach level, adzone and IAP count; "app7" is the id that expect appends to
        // bare names.
        bridge._InitCrossPromo("app7", "com.x", 3, 1, 5, 20, 0, 60, cacheMB);
    }

    void expect(String... calls) {
        List<String> got = new ArrayList<>();
        // Dropping the object prefix lets wanted entries be written as bare call names.
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("Unity")) got.add(i.msg.replace("CrossPromo2GameObject.", ""));
        List<String> want = new ArrayList<>();
        // An entry without parentheses gets the id appended, so "bannerOpenedCP" becomes
        // "bannerOpenedCP(app7)", while "CrossPromoOnPause()" stays as written.
        for (String c : calls) want.add(c.contains("(") ? c : c + "(app7)");
        assertEquals(want, got);
        ShadowLog.clear();
    }

    @Test
    public void initStartsLibraryAndFetches() {
        init(10);
        assertEquals("Plugins 1.0 {\"__INSTALL_DAYS__\":3,\"__reach_level X__\":\"5\",\"__retention__\":1,"
                + "\"__adzone__\":\"20\",\"__IAP_COUNT__\":0,\"__payer__\":\"no\"}", sent);
        // Init logs readiness and then a completed download with result 1.
        expect("CrossPromoInitialized", "downloadedCompletionResultCP(1)");
        assertTrue(CrossPromoBridge.IsCrossPromoInitialized);
        // Reading the new-data flag resets it: true on the first read, false on the second.
        assertTrue(bridge._IsNewDataDownloaded());
        assertFalse(bridge._IsNewDataDownloaded());
    }

    @Test
    public void updateParamsThenFetch() {
        init(10);
        ShadowLog.clear();
        bridge._UpdateGameParams(4, 2, 6, 30, 1);
        // The payer field turns "yes" when the last argument is 1, where init's 0 gave "no".
        assertTrue(sent.contains("\"__reach_level X__\":\"6\"") && sent.endsWith("\"__payer__\":\"yes\"}"));
        // This read consumes any flag left by init, so the true below can only come from the
        // manual fetch.
        bridge._IsNewDataDownloaded();
        bridge._FetchDataManually();
        expect("downloadedCompletionResultCP(1)");
        assertTrue(bridge._IsNewDataDownloaded());
    }

    @Test
    public void showHideAndClose() {
        init(10);
        ShadowLog.clear();
        bridge._ShowBanner(true);
        bridge._ShowBanner(false);
        bridge._ShowContentType(0);
        bridge._ShowContentType(1);
        // Content type 0 opens more games and type 1 opens the interstitial.
        expect("bannerOpenedCP", "bannerClosedCP", "moreGamesOpenedCP", "interstitialOpenedCP");
        // onDestroy closes only what is still open, so the banner closed above is not reported
        // again; after this, showing a banner logs nothing.
        CrossPromoBridge.onDestroy();
        expect("moreGamesClosedCP", "interstitialClosedCP");
        bridge._ShowBanner(true);
        expect();
    }

    @Test
    public void lifecycleOnlyAfterInit() {
        // Before init, none of the lifecycle callbacks reaches the game.
        CrossPromoBridge.onResume();
        CrossPromoBridge.onPause();
        CrossPromoBridge.onDestroy();
        expect();
        init(10);
        bridge._ShowBanner(true);
        ShadowLog.clear();
        CrossPromoBridge.onPause();
        CrossPromoBridge.onResume();
        bridge._TriggerOnResume();
        bridge._TriggerOnPause();
        bridge._TriggerOnResume();
        CrossPromoBridge.onDestroy();
        // Of the pause, resume and trigger calls, the log holds just one pause, one resume and one
        // completed download, followed by the banner's close from onDestroy.
        expect("CrossPromoOnPause()", "CrossPromoOnResume()", "downloadedCompletionResultCP(1)", "bannerClosedCP");
    }

    @Test
    public void callbacksReachUnity() throws Exception {
        String[] names = {"bannerOpenedCP", "bannerClosedCP", "moreGamesOpenedCP", "moreGamesClosedCP",
                "interstitialOpenedCP", "interstitialClosedCP", "moreGamesContinuedToURLCP",
                "bannerContinuedToURLCP", "interstitialContinuedToURLCP"};
        // Each static callback is found by name through reflection and called with "app7", so each
        // logs its name followed by "(app7)".
        for (String n : names) CrossPromoBridge.class.getMethod(n, String.class).invoke(null, "app7");
        CrossPromoBridge.inGameLocationTiggeredCP();
        CrossPromoBridge.downloadedCompletionResultCP(1);
        CrossPromoBridge.noSpaceForNewDataCP();
        List<String> want = new ArrayList<>(List.of(names));
        // These three callbacks take no id, so they are listed with their own parentheses and get
        // no suffix.
        want.addAll(List.of("inGameLocationTiggeredCP()", "downloadedCompletionResultCP(1)", "noSpaceForNewDataCP()"));
        expect(want.toArray(new String[0]));
    }
}
