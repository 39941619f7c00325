/*
 * Tests NativeTools helpers against Robolectric shadows: clipboard, alert dialog, started
 * activities, app and device facts, storage, telephony, network type, keyboard height and storage
 * permission. Building a NativeTools starts background work that fills the advertising fields, so
 * lookup() creates an instance and joins each thread that appeared during construction before
 * those values are read. Some tests reach framework internals by reflection: the process
 * environment map for SECONDARY_STORAGE and the view tree's list of global-layout listeners.
 */
package com.draberen.plugins.nativetools;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.Context.*;
import static com.draberen.plugins.nativetools.NativeTools.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import com.draberen.plugins.activity.*;
import com.unity3d.player.UnityPlayer;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import sun.misc.Unsafe;

@RunWith(RobolectricTestRunner.class)
public class NativeToolsTest {
    BridgeActivity a;
    NativeTools tools;

    @Before
    public void setUp() throws Exception {
        a = Robolectric.buildActivity(BridgeActivity.class).setup().get();
        // setUp gives each test an instance whose startup lookup has already ended.
        lookup();
    }

    @Test
    public void actions() {
        _CopyToClipboard("code 42");
        _DisplayAlertMessage("Title", "Body");
        // The alert is shown from the main looper, so it must run before the dialog exists.
        ShadowLooper.idleMainLooper();
        assertEquals("code 42", ((ClipboardManager) a.getSystemService(CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(d).getTitle());
        assertEquals("Body", shadowOf(d).getMessage());
        Button ok = d.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("ok", ok.getText());
        // Clicking the positive "ok" button dismisses the dialog once the looper runs.
        ok.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(d.isShowing());
        _ShowPrivacyPolicyOnAndroidTv("http://127.0.0.1/p");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("http://127.0.0.1/p", i.getStringExtra("url"));
        tools._OpenAppInDeviceSettings();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        // The settings screen is opened for "package:" followed by the app's package name.
        assertEquals("package:com.draberen.plugins", i.getDataString());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void appFacts() {
        // 90,000,000 ms is 25 hours before now, which the result counts as 1 day.
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - 90_000_000L;
        assertEquals(1, _DaysFromInstallation());
        assertEquals("com.draberen.plugins", _GetBundleIdentifier());
        assertEquals("1.0", _GetBundleVersion());
        // The fr-rFR qualifier makes the device locale report as "fr_FR".
        assertEquals("fr_FR", _GetDeviceLanguage());
        // The day count follows UnityPlayer.currentActivity; a bare activity without that install
        // time gives 0.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).get();
        assertEquals(0, _DaysFromInstallation());
    }

    @Test
    public void advertisingId() throws Exception {
        // advertisingId is static, so it is cleared and the lookup rerun to start from no value.
        advertisingId = "";
        lookup();
        // With no ANDROID_ID and no limit setting, the id is empty and tracking is not limited.
        assertEquals("", _GetAdvertisingID());
        assertFalse(_IsLimitAdTrackingEnabled());
        ContentResolver cr = a.getContentResolver();
        Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, "dev1");
        Settings.Secure.putInt(cr, "limit_ad_tracking", 1);
        lookup();
        // The id falls back to a name-based UUID of the ANDROID_ID bytes, and limit_ad_tracking 1
        // reads as limited.
        assertEquals(UUID.nameUUIDFromBytes("dev1".getBytes()).toString(), _GetAdvertisingID());
        assertTrue(_IsLimitAdTrackingEnabled());
    }

    void lookup() throws Exception {
        // Snapshot taken so threads started by the constructor can be told apart and joined.
        Set<Thread> old = Thread.getAllStackTraces().keySet();
        tools = new NativeTools();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (!old.contains(t)) t.join();
    }

    @Test
    public void storage() throws Exception {
        // Available space is available blocks times the 4096-byte block size: data has 5 blocks
        // (20480 bytes) and external storage 7 (28672 bytes).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 9, 9, 5);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 9, 9, 7);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        // Read-only external storage is not writable, so space is taken from the data directory.
        assertFalse(_IsExternalStorageWritable());
        assertEquals(5 * 4096, _GetAvailableSpace());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(_IsExternalStorageWritable());
        // Mounted writable storage switches the space source to external storage.
        assertEquals(7 * 4096, _GetAvailableSpace());

        // sd acts as the secondary storage root, with files as the app's folder under it.
        File sd = a.getCacheDir(), files = new File(sd, "Android/data/com.draberen.plugins");
        // A folder that does not exist is not writable.
        assertFalse(_IsDirectoryWritable(files.getPath()));
        secondaryStorage(null);
        // No SECONDARY_STORAGE gives "", and so does a root without the app folder; once that
        // folder exists, its path is returned.
        assertEquals("", _GetExternalStorageInfo());
        secondaryStorage(sd.getPath());
        assertEquals("", _GetExternalStorageInfo());
        files.mkdirs();
        assertEquals(files.getPath(), _GetExternalStorageInfo());
        // Cleared so the variable does not leak into other tests.
        secondaryStorage(null);
    }

    // Sets or clears this process's SECONDARY_STORAGE, as the device's environment would.
    static void secondaryStorage(String value) throws Exception {
        // getenv returns a read-only view; the field m holds the map behind it, read through
        // Unsafe's field offset rather than setAccessible.
        Map<String, String> env = System.getenv();
        Field f = Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        Unsafe u = (Unsafe) f.get(null);
        env = (Map<String, String>) u.getObject(env, u.objectFieldOffset(env.getClass().getDeclaredField("m")));
        if (value == null) env.remove("SECONDARY_STORAGE");
        else env.put("SECONDARY_STORAGE", value);
    }

    @Test
    public void telephony() {
        // The carrier name comes from the activity's telephony manager.
        shadowOf((TelephonyManager) a.getSystemService(TELEPHONY_SERVICE)).setNetworkOperatorName("Carrier");
        assertEquals("Carrier", _GetDataCarrierName());
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) a.getApplicationContext().getSystemService(TELEPHONY_SERVICE));
        tm.setSimCountryIso("fr");
        tm.setNetworkCountryIso("de");
        // The SIM country is used first, the network country when the SIM country is empty, and a
        // CDMA phone gives "" even with a network country set.
        assertEquals("fr", _GetUserCountry());
        tm.setSimCountryIso("");
        assertEquals("de", _GetUserCountry());
        tm.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        assertEquals("", _GetUserCountry());
    }

    @Test
    public void networkTypes() {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) a.getSystemService(CONNECTIVITY_SERVICE));
        cm.setActiveNetworkInfo(null);
        assertEquals("Unknown", _GetNetworkType());
        // Pairs of expected name and "type/subtype"; a bare type gets subtype 0, so "9" becomes
        // 9/0 and "0/13" is a mobile connection with subtype 13, expected as LTE.
        String[] names = "WIFI 1 WIMAX 6 BLUETOOTH 7 ETHERNET 9 Unknown 17 Unknown 0/0 GPRS 0/1 EDGE 0/2 UMTS 0/3 CDMA 0/4 EVDO_0 0/5 EVDO_A 0/6 1xRTT 0/7 HSDPA 0/8 HSUPA 0/9 HSPA 0/10 IDEN 0/11 EVDO_B 0/12 LTE 0/13 EHRPD 0/14 HSPAP 0/15 Unknown 0/16".split(" ");
        for (int i = 0; i < names.length; i += 2) {
            String[] t = (names[i + 1] + "/0").split("/");
            cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    Integer.parseInt(t[0]), Integer.parseInt(t[1]), true, NetworkInfo.State.CONNECTED));
            assertEquals(names[i], _GetNetworkType());
        }
    }

    @Test
    public void virtualKeyboardHeight() throws Exception {
        View decor = a.getWindow().getDecorView();
        Field listeners = ViewTreeObserver.class.getDeclaredField("mOnGlobalLayoutListeners");
        listeners.setAccessible(true);
        Object before = listeners.get(decor.getViewTreeObserver());
        // No keyboard has been measured yet, so both calls return 0.
        assertEquals(0, _GetVirtualKeyboardHeight());
        assertEquals(0, _GetVirtualKeyboardHeight());
        // A keyboard covers the bottom 300 px: the visible frame ends above it.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.getHeight() - 300);
        // Up to 250 rounds of 20 ms (5 s), running the looper and dispatching layout until the
        // static height is set.
        for (int i = 0; i < 250 && virtualKeyboardHeight == 0; i++, Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            decor.getViewTreeObserver().dispatchOnGlobalLayout();
        }
        assertEquals(300, virtualKeyboardHeight);
        // The timers end, and polling twice added one listener
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().startsWith("Timer-")) {
                // Each timer thread gets up to 2 s to end.
                t.join(2000);
                assertFalse(t.isAlive());
            }
        ShadowLooper.idleMainLooper();
        Object after = listeners.get(decor.getViewTreeObserver());
        Method size = after.getClass().getDeclaredMethod("size");
        size.setAccessible(true);
        // Exactly one listener more than before, although the height was requested twice.
        assertEquals((before == null ? 0 : (int) size.invoke(before)) + 1, size.invoke(after));
    }

    @Test
    public void storagePermission() {
        ShadowApplication app = shadowOf(a.getApplication());
        // Denied permission reads false; granted reads true.
        app.denyPermissions(WRITE_EXTERNAL_STORAGE);
        assertFalse(tools._HaveStoragePermission());
        app.grantPermissions(WRITE_EXTERNAL_STORAGE);
        assertTrue(tools._HaveStoragePermission());
        tools._RequestStoragePermission();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, r.requestedPermissions);
        // The request must carry BridgeActivity's own request code.
        assertEquals(BridgeActivity.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE, r.requestCode);
        assertFalse(tools._ShouldShowRequestStoragePermissionRationale());
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        // The rationale answer follows the package manager's flag.
        assertTrue(tools._ShouldShowRequestStoragePermissionRationale());
    }
}
