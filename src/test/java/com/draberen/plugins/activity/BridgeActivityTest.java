package com.draberen.plugins.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BridgeActivityTest {
    @Test
    public void startUp() {
        ActivityController<BridgeActivity> controller = Robolectric.buildActivity(BridgeActivity.class).setup();
        BridgeActivity activity = controller.get();
        assertSame(activity, UnityPlayer.currentActivity);
        assertFalse(BridgeActivity.IsShipping());
        assertEquals("Plugins", BridgeActivity.GetApplicationName());
        activity.onRequestPermissionsResult(BridgeActivity.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE, new String[0], new int[0]);
        System.out.println(ShadowLog.getLogsForTag("Unity"));
    }
}
