/*
 * Checks BridgeActivity under Robolectric: what appears at startup, the storage permission request
 * and its reply to Unity, routing activity results by request code, restoring immersive full
 * screen, and static app facts. Each test builds a fresh activity and drains the main looper, so
 * startup work posted there has run before any check. Unity messages are read from the log tag
 * "Unity".
 */
package com.draberen.plugins.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeActivityTest {
    /**
     * The visibility flags the activity applies when it restores immersive mode, compared as a
     * whole value.
     */
    private static final int IMMERSIVE = 5894;
    private BridgeActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(BridgeActivity.class).setup().get();
        // Runs work that startup posted, such as toasts and the sign-in, before the tests look at
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startUpShowsTheToastsAndTheDialogAndConnectsPlayGames() {
        // Startup shows exactly two toasts and leaves a dialog open.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, BridgeActivity.instance());
        assertTrue(activity.m_GGPServices.IsSignedIn());
    }

    @Test
    public void storagePermissionIsRequestedAndItsAnswerReachesUnity() {
        activity.RequestStoragePermission();
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // A reply with another request code, here 7, must not be forwarded to Unity.
        activity.onRequestPermissionsResult(7, new String[0], new int[0]);
        assertFalse(unityMessages().contains("__Main.OnNativeStoragePermissionResponse(onRequestPermissionsResult)"));
        activity.onRequestPermissionsResult(BridgeActivity.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE, new String[0], new int[0]);
        assertTrue(unityMessages().contains("__Main.OnNativeStoragePermissionResponse(onRequestPermissionsResult)"));
    }

    @Test
    public void activityResultsReachTheListenerOfTheirRequestCodeThenPlayGames() {
        final int[] heard = new int[1];
        // Folding request and result codes into one number shows both in a single check: code 42
        // with result 1 gives 421.
        activity.registerActivityResultListener(42, (requestCode, resultCode, data) -> heard[0] = requestCode * 10 + resultCode);
        activity.onActivityResult(41, 1, new Intent());
        // A listener gets only results for the code it was registered with.
        assertEquals(0, heard[0]);
        activity.onActivityResult(42, 1, new Intent());
        assertEquals(421, heard[0]);

        activity.unregisterActivityResultListener(42);
        // Once unregistered, code 42 no longer reaches the listener, so the value stays 421.
        activity.onActivityResult(42, 2, new Intent());
        assertEquals(421, heard[0]);

        // The achievements screen's sign-out result goes on to GGPServices.
        activity.onActivityResult(9002, 10001, null);
        assertFalse(activity.m_GGPServices.IsSignedIn());
    }

    @Test
    public void immersiveFullScreenReturnsASecondAfterFocusAndWhenTheBarsComeBack() {
        View decor = activity.getWindow().getDecorView();
        int fullScreenOnly = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decor.setSystemUiVisibility(fullScreenOnly);
        activity.onWindowFocusChanged(true);
        // Gaining focus schedules the restore about a second later: at 900 ms nothing has changed
        // yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(fullScreenOnly, decor.getSystemUiVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // After 1100 ms in all, the full immersive flags are set.
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());

        decor.setSystemUiVisibility(fullScreenOnly);
        activity.onWindowFocusChanged(true);
        // Losing focus before the delay ends cancels the pending restore, so even two seconds
        // later the flags are unchanged.
        activity.onWindowFocusChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(fullScreenOnly, decor.getSystemUiVisibility());

        // While the full-screen flag is still reported, the listener leaves the flags alone.
        decor.dispatchSystemUiVisibilityChanged(fullScreenOnly);
        assertEquals(fullScreenOnly, decor.getSystemUiVisibility());
        // A visibility of 0 means the system bars are back, and the immersive flags are applied at
        // once, with no delay.
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
    }

    @Test
    public void appFactsAndDeobfuscate() {
        // The values this test build reports: not shipping, version "1.0", name "Plugins".
        assertFalse(BridgeActivity.IsShipping());
        assertEquals("1.0", BridgeActivity.GetVersionName());
        assertEquals("Plugins", BridgeActivity.GetApplicationName());
        // Ten shifts, then the cycle starts again.
        assertEquals("b_d`c^c_dbb", BridgeActivity.Deobfuscate("aaaaaaaaaaa"));
    }
}
