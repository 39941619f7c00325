/*
 * Drives the friends flow end to end under Robolectric: a Unity host activity is built, the SDK is
 * started with a default game config, and the friends flow is launched, which starts
 * PlaygroundActivity. Each test brings that activity up from the started intent, then moves
 * between screens by clicking buttons in the static current view and ticking the flows client so
 * the click's event is handled. Checks cover back navigation, closing, the loading indicator with
 * its error text, and errors sent before the activity exists. The SDK is torn down after each test
 * because its state is static.
 */
package com.calranor.playground.presentation.friends;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.calranor.playground.*;
import java.time.Duration;
import com.calranor.playground.presentation.PlaygroundManager;
import com.calranor.playground.presentation.R;
import com.calranor.playground.presentation.activity.PlaygroundActivity;
import com.calranor.playground.unity.PgUnityActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FriendsFlowTest {
    private PgUnityActivity root;
    private FlowsClient client;
    private DisplayCallbackInterface callback;
    private PlaygroundActivity activity;

    @Before
    public void setUp() {
        // The host activity must exist before the flow is launched, because up() reads the launch
        // intent from this activity's shadow.
        root = Robolectric.buildActivity(PgUnityActivity.class).setup().get();
        PlaygroundSetup.InitSDK();
        client = PlaygroundSetup.Init(new GameConfig()).GetFlowsClient();
        // The returned callback is kept so closeThenButtonsDoNothing can feed it events after the
        // flow has closed.
        callback = client.LaunchFriendsFlow();
    }

    @After
    public void tearDown() {
        PlaygroundSetup.Uninit();
        PlaygroundSetup.UninitSDK();
    }

    // The activity the flow started comes up
    private void up() {
        // Fails with a null pointer rather than an assertion if the flow did not start any
        // activity.
        Intent started = shadowOf(root).getNextStartedActivity();
        assertEquals(PlaygroundActivity.class.getName(), started.getComponent().getClassName());
        activity = Robolectric.buildActivity(PlaygroundActivity.class, started).setup().get();
    }

    private void click(int id) {
        // Reads the static current view, not the activity's own views, so it always targets
        // whichever screen the flow last displayed.
        PlaygroundActivity.s_currentView.findViewById(id).performClick();
        // A click alone does not switch screens; the client's update handles the queued event and
        // shows the next screen.
        client.Update();
    }

    private void shown(Class<?> view) {
        // The current view is the assertion message, so a failure names the screen actually shown.
        assertTrue(String.valueOf(PlaygroundActivity.s_currentView), view.isInstance(PlaygroundActivity.s_currentView));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void buttonsAndBackMoveTheScreens() {
        up();
        shown(FriendsMenuView.class);
        click(R.id.friends_search_button);
        shown(FriendsSearchView.class);
        click(R.id.friend_card_button);
        shown(FriendCardView.class);
        click(R.id.back_button);
        shown(FriendsSearchView.class);
        click(R.id.friend_profile_button);
        shown(FriendProfileView.class);
        // Two backs in a row: profile goes back to search, then search goes back to the menu.
        click(R.id.back_button);
        click(R.id.back_button);
        shown(FriendsMenuView.class);
        click(R.id.friend_requests_received_button);
        shown(FriendRequestsReceivedView.class);
        click(R.id.back_button);
        // The screens update the flow themselves
        PlaygroundActivity.s_currentView.findViewById(R.id.friend_requests_sent_button).performClick();
        // Advancing the main looper by one frame delta runs the update that the screens schedule,
        // in place of calling client.Update() here.
        ShadowLooper.idleMainLooper(PlaygroundManager.getDeltaTime(), MILLISECONDS);
        shown(FriendRequestsSentView.class);
        // Showing a card straight from the controller, outside any click, still pushes it on top
        // of the sent-requests screen, so back returns there.
        FriendsDisplayController.instance().DisplayFriendCard();
        shown(FriendCardView.class);
        click(R.id.back_button);
        shown(FriendRequestsSentView.class);
        click(R.id.back_button);
        assertTrue(client.FlowsRunning());
        // The device's back key on the menu; the activity's own update closes the flow and is not queued again
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(PlaygroundManager.getDeltaTime(), MILLISECONDS);
        assertTrue(activity.isFinishing());
        assertFalse(client.FlowsRunning());
        // Robolectric reports a zero time when nothing is scheduled, so this proves no update is
        // left queued after the flow closes.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void closeThenButtonsDoNothing() {
        up();
        // The button is captured before closing so it can still be clicked after the activity has
        // dropped its views.
        View search = view(R.id.friends_search_button);
        click(R.id.close_button);
        assertTrue(activity.isFinishing());
        assertNull(PlaygroundActivity.s_instance);
        assertFalse(client.FlowsRunning());
        search.performClick();
        // After close, neither a stale click, a direct search event, nor a full update pass may
        // show a screen or start the activity again.
        callback.OnDisplayEvent(new DisplayEvent(FriendsDisplayEventType.kOnFriendsSearch.swigValue()));
        callback.UpdateFromPresentation();
        client.Update();
        assertNull(PlaygroundActivity.s_currentView);
        assertNull(shadowOf(root).getNextStartedActivity());
    }

    @Test
    public void importShowsTheActivityIndicatorThenErrors() {
        up();
        click(R.id.import_first_party_friends_button);
        assertEquals(View.VISIBLE, view(R.id.pg_activity_indicator).getVisibility());
        assertEquals(View.GONE, view(R.id.pg_errors).getVisibility());
        // The import result comes back on the next update, which hides the indicator and writes
        // the error text in its place.
        client.Update();
        assertEquals(View.GONE, view(R.id.pg_activity_indicator).getVisibility());
        assertEquals("No first-party account is signed in.", ((TextView) view(R.id.pg_errors)).getText().toString());
        // Called directly on the controller with no click or update after it, so disabling the
        // back button takes effect at once.
        FriendsDisplayController.instance().DisableBackButton();
        assertFalse(view(R.id.back_button).isEnabled());
    }

    @Test
    public void errorsWaitForTheActivity() {
        FlowErrorVector errors = new FlowErrorVector();
        errors.add(new FlowError("first"));
        errors.add(new FlowError("second"));
        FriendsDisplayController.instance().DisplayErrors(errors);
        // The native vector is freed before the activity starts, and the text check below expects
        // the messages to show anyway.
        errors.delete();
        up();
        ShadowLooper.idleMainLooper(PlaygroundManager.getDeltaTime(), MILLISECONDS);
        // The two errors are joined by a single newline, in the order they were added.
        assertEquals("first\nsecond", ((TextView) view(R.id.pg_errors)).getText().toString());
        shown(FriendsMenuView.class);
    }
}
