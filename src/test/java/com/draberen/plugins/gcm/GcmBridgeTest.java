/*
 * Exercises the push-notification bridge under Robolectric: registration through Google Play
 * services, incoming push broadcasts, local notifications scheduled with AlarmManager, and the
 * messages sent back to the game. Every test uses a fresh BridgeActivity and the shared GcmBridge
 * instance, configured through SetVariables with object "Gcm", method "OnGcm", a sender id and the
 * one type "energy". heard() checks the last "Unity" log line as a current-state, status and
 * message JSON and then clears the log. register() waits for the background registration and then
 * drains the main looper, so that results posted there are delivered. tearDown restores the stub's
 * static availability code.
 */
package com.draberen.plugins.gcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import com.draberen.plugins.activity.BridgeActivity;
import com.google.android.gms.common.GooglePlayServicesUtil;
import java.util.List;
import java.util.concurrent.FutureTask;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class GcmBridgeTest {
    Activity act;
    GcmBridge gcm;
    ShadowAlarmManager alarms;
    ShadowNotificationManager shown;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(BridgeActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) act.getSystemService(Context.ALARM_SERVICE));
        shown = shadowOf((NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE));
        // instance() returns a shared bridge, so state such as counters persists between calls;
        // set() is what resets it.
        gcm = GcmBridge.instance();
        set("7");
    }

    @After
    public void tearDown() {
        // The stub's availability is static, so a value set in one test would otherwise affect the
        // tests after it.
        GooglePlayServicesUtil.availability = 0;
    }

    void set(String sender) {
        gcm.SetVariables("Gcm", "OnGcm", sender, act, new String[] {"energy"});
    }

    // Asserts the last message Unity heard, then forgets the messages.
    void heard(int state, int status, int code) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        assertFalse(logs.isEmpty());
        // For example, state 1001, status 1 and message 1 give
        // Gcm.OnGcm({"current-state":"1001","status":"1","message":"1"}).
        assertEquals("Gcm.OnGcm({\"current-state\":\"" + state + "\",\"status\":\"" + status
                + "\",\"message\":\"" + code + "\"})", logs.get(logs.size() - 1).msg);
        ShadowLog.clear();
    }

    void register() throws Exception {
        gcm.RegisterToGCM();
        FutureTask<Void> join = new FutureTask<>(() -> null);
        // The serial executor runs its tasks in order, so once join has run, the registration task
        // queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(join); // runs after the registration task
        join.get();
        // The registration reports through the main thread, so the looper must run before heard()
        // can see the message.
        ShadowLooper.idleMainLooper();
    }

    // A message as Google Play services hands it to the app: type, custom, title, body.
    void push(String... kv) {
        // The RECEIVE action with this package as category makes the broadcast reach the app's
        // push receiver.
        Intent i = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(act.getPackageName());
        for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
        act.sendBroadcast(i);
        ShadowLooper.idleMainLooper();
    }

    Notification note(String type) {
        // Notifications are keyed by the hashCode of their type string, so each type has one slot
        // and a repeat push replaces the earlier notification.
        return shown.getNotification(type.hashCode());
    }

    void showsText(String type, String title, String text) {
        Notification n = note(type);
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void setVariablesClearsShownAndCounters() {
        // setUp's SetVariables has already reported state 1001.
        heard(1001, 1, 1);
        push("type", "energy", "title", "T", "body", "B");
        push("type", "energy", "title", "T", "body", "B");
        // A second push of the same type prefixes the body with the counter, so "B" is shown as
        // "+2 B".
        showsText("energy", "T", "+2 B");
        set("7");
        // Calling SetVariables again reports 1001 once more, removes shown notifications and
        // resets counters, so the next push shows the plain body.
        heard(1001, 1, 1);
        assertEquals(0, shown.size());
        push("type", "energy", "title", "T", "body", "B");
        showsText("energy", "T", "B");
    }

    @Test
    public void registerStoresIdOnceForThisVersion() throws Exception {
        assertEquals("", gcm.GetRegistrationId(act));
        register();
        // A completed registration reports state 1, status 1, message 100 and stores an id.
        heard(1, 1, 100);
        String id = gcm.GetRegistrationId(act);
        assertFalse(id.isEmpty());
        set("");
        // With an id already stored, success is reported at once even with an empty sender, so no
        // wait is needed and the id is unchanged.
        gcm.RegisterToGCM();
        heard(1, 1, 100);
        assertEquals(id, gcm.GetRegistrationId(act));
        // The stored id is tied to the app's version code, so raising the version makes it read as
        // absent.
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).versionCode = 2;
        assertEquals("", gcm.GetRegistrationId(act));
    }

    @Test
    public void registerFailures() throws Exception {
        set("");
        register();
        // With an empty sender and nothing stored, the background registration fails with 101 and
        // stores nothing.
        heard(1, 0, 101);
        assertEquals("", gcm.GetRegistrationId(act));
        // Availability 11 is passed on as the message; availability 1 instead reports 99 and
        // leaves a dialog showing.
        GooglePlayServicesUtil.availability = 11;
        gcm.RegisterToGCM();
        heard(1, 0, 11);
        GooglePlayServicesUtil.availability = 1;
        gcm.RegisterToGCM();
        heard(1, 0, 99);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void scheduledAlarmShowsNotification() throws Exception {
        gcm.ScheduleLocalNotification("energy", "full", "T", "old", "60");
        // A successful schedule reports state 4, status 1, message 2001.
        heard(4, 1, 2001);
        long before = System.currentTimeMillis();
        // Scheduling the same type again replaces the earlier alarm, so one remains; the delay
        // "120" is in seconds, so it fires 120000 ms after the call, bounded by before and after.
        gcm.ScheduleLocalNotification("energy", "full", "T", "B", "120");
        long after = System.currentTimeMillis();
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm a = alarms.getNextScheduledAlarm();
        assertTrue(a.triggerAtTime >= before + 120000 && a.triggerAtTime <= after + 120000);
        ShadowLog.clear();
        // Firing the alarm's PendingIntent shows the latest text and reports 2001 again.
        a.operation.send();
        ShadowLooper.idleMainLooper();
        heard(4, 1, 2001);
        showsText("energy", "T", "B");
        // A delay that is not a number fails with 2002 and schedules nothing.
        gcm.ScheduleLocalNotification("energy", "x", "T", "B", "soon");
        heard(4, 0, 2002);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void cancelRemovesAlarmAndLowersCounter() {
        // The push raises the energy counter to 1 before two alarms are scheduled for that type.
        push("type", "energy", "title", "T", "body", "B");
        gcm.ScheduleLocalNotification("energy", "energy", "T", "B", "60");
        gcm.ScheduleLocalNotification("energy", "full", "T", "B", "60");
        // Cancelling reports 2003, removes the alarm and zeroes the counter; a second cancel
        // leaves it at 0.
        gcm.CancelLocalNotification("energy");
        heard(5, 1, 2003);
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(0, gcm.getNotificationCounter("energy"));
        gcm.CancelLocalNotification("energy");
        assertEquals(0, gcm.getNotificationCounter("energy"));
    }

    @Test
    public void receivedMessageTypes() {
        // The type is read from the custom JSON's "type" field.
        push("custom", "{\"type\":\"news\"}", "title", "T", "body", "B");
        heard(4, 1, 2001);
        showsText("news", "T", "B");
        // Custom text that is not valid JSON falls back to "DefaultType".
        push("custom", "{bad", "title", "T", "body", "C");
        showsText("DefaultType", "T", "C");
        heard(4, 1, 2001);
        // With neither type nor custom, nothing is shown and nothing is sent to the game.
        push("title", "T", "body", "D");
        assertEquals(2, shown.size());
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
    }

    @Test
    public void unregisterStopsNotificationsUntilFreshRegistration() throws Exception {
        // Unregistering reports state 2, status 1, message 103 and drops pushes until a new
        // registration completes.
        gcm.UnregisterFromNotifications();
        heard(2, 1, 103);
        push("type", "energy", "title", "T", "body", "B");
        assertEquals(0, shown.size());
        register();
        push("type", "energy", "title", "T", "body", "B");
        showsText("energy", "T", "B");
    }
}
