/*
 * Checks PlaygroundSetup's order of calls and a flow's lifecycle. Init returns null until InitSDK
 * has run. A flow's close event takes effect only at the next Update, while CloseAllFlows stops
 * flows at once. UninitSDK answers false while Init is still in force and true after Uninit.
 */
package com.calranor.playground;

import static org.junit.Assert.*;

import com.calranor.playground.unity.PgUnityActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaygroundSetupTest {
    @After
    public void tearDown() {
        PlaygroundSetup.Uninit();
        PlaygroundSetup.UninitSDK();
    }

    @Test
    public void setUpGivesTheFacadeAndItsFlowsClient() {
        Robolectric.buildActivity(PgUnityActivity.class).setup();
        // Init before InitSDK gives no facade.
        assertNull(PlaygroundSetup.Init(new GameConfig()));
        PlaygroundSetup.InitSDK();
        FlowsClient client = PlaygroundSetup.Init(new GameConfig(), FirstPartyEnvironment.kProduction).GetFlowsClient();
        assertFalse(client.FlowsRunning());
        DisplayCallbackInterface flow = client.LaunchFriendsFlow();
        flow.OnDisplayEvent(new DisplayEvent(FriendsDisplayEventType.kOnFriendsClosed.swigValue()));
        // The close event is only queued: the flow still runs until Update handles it.
        assertTrue(client.FlowsRunning());
        client.Update();
        assertFalse(client.FlowsRunning());
        client.LaunchFriendsFlow();
        assertTrue(client.FlowsRunning());
        client.CloseAllFlows();
        assertFalse(client.FlowsRunning());
        // UninitSDK refuses while the facade from Init is alive.
        assertFalse(PlaygroundSetup.UninitSDK());
        PlaygroundSetup.Uninit();
        assertTrue(PlaygroundSetup.UninitSDK());
    }
}
