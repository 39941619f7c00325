/*
 * Static helpers that report device, package, storage and network facts and trigger UI actions on
 * Unity's current activity. Constructing an instance starts a background thread that fills the
 * advertising ID and the limit-ad-tracking flag. _GetAdvertisingID and _IsLimitAdTrackingEnabled
 * only read those fields, so they return "" and false until that thread finishes. UI work such as
 * the clipboard, alerts and the keyboard listener is posted to the UI thread with runOnUiThread,
 * and data reaches it through static fields. Several methods cast UnityPlayer.currentActivity to
 * BridgeActivity, so they expect the host activity to be of that type.
 */
package com.draberen.plugins.nativetools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewTreeObserver;

import com.draberen.plugins.activity.BridgeActivity;
import com.draberen.plugins.activity.WebViewActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class NativeTools
{

    /**
     * Hands the text from _CopyToClipboard to its UI-thread runnable, which reads this field when
     * it runs, not when it is posted.
     */
    static String clipboardText;
    /**
     * Written by the constructor's background thread and read on callers' threads, hence volatile.
     * It stays false until a lookup succeeds.
     */
    static volatile boolean limitAdTrackingEnabled = false;
    /**
     * Stays "" until the background lookup stores an ID, and also if that lookup fails or yields
     * null info.
     */
    static volatile String advertisingId = "";
    /**
     * Written by the global-layout listener on the UI thread and read by _GetVirtualKeyboardHeight
     * on the caller's thread.
     */
    static volatile int virtualKeyboardHeight = 0;
    /**
     * The view the layout listener was attached to. It is compared by identity so that each
     * content view gets only one listener.
     */
    static View contentView = null;

    public NativeTools()
    {
        // Every construction starts a new thread, because getAdvertisingIdInfo blocks and must not
        // run on the main thread.
        new Thread(new Runnable()
        {
            public final void run()
            {
                AdvertisingIdClient.Info info;
                try
                {
                    info = AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayer.currentActivity);
                    // Null info returns early and leaves both fields at their current values.
                    if (info == null)
                    {
                        return;
                    }
                } catch (Exception exception)
                {
                    // Logging is wrapped in its own try so that a failure inside the log call
                    // cannot escape the thread.
                    try
                    {
                        BridgeActivity.Log("NativeTools", "Error getting AdvertisingIdInfo!");
                        exception.printStackTrace();
                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    return;
                }
                try
                {
                    // If getId succeeds but the flag lookup throws, the ID stays stored while the
                    // flag keeps its old value.
                    advertisingId = info.getId();
                    limitAdTrackingEnabled = info.isLimitAdTrackingEnabled();
                    BridgeActivity.Log("NativeTools", "m_advertisingID: " + advertisingId +
                            ", m_isLimitAdTrackingEnabled: " + limitAdTrackingEnabled);
                } catch (Exception exception)
                {
                    exception.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns at once; the copy happens later, on the UI thread.
     */
    static public void _CopyToClipboard(String text)
    {
        clipboardText = text;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public final void run()
            {
                ClipboardManager clipboard = (ClipboardManager)UnityPlayer.currentActivity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // "Copied." is only the clip's label; the clip's content is clipboardText.
                ClipData clip = ClipData.newPlainText("Copied.", clipboardText);
                clipboard.setPrimaryClip(clip);
            }
        });
    }

    /**
     * Counts whole days since first install, truncating. Example: 129600000 ms (1.5 days) divided
     * by 86400000 gives 1. Any exception, including a failed cast to BridgeActivity, leaves the
     * result at 0.
     */
    public static int _DaysFromInstallation()
    {
        int days = 0;
        try
        {
            BridgeActivity ba = (BridgeActivity)UnityPlayer.currentActivity;
            PackageInfo pi = ba.getPackageManager().getPackageInfo(ba.getPackageName(), PackageManager.GET_ACTIVITIES);
            long mills = System.currentTimeMillis() - pi.firstInstallTime;
            days = (int)(mills / 86400000L);
        }
        catch (Exception ex)
        {
        }
        return days;
    }

    public static void _DisplayAlertMessage(String title, String message)
    {
        // Does not wait; the dialog appears when the UI thread runs the task.
        UnityPlayer.currentActivity.runOnUiThread(new AlertMessageTask(title, message));
    }

    public static String _GetAdvertisingID()
    {
        // Returns whatever the constructor's thread has stored so far, which is "" if no
        // NativeTools was constructed or the lookup failed.
        return advertisingId;
    }

    public static long _GetAvailableSpace()
    {
        // The data directory is the default. The external storage root replaces it only when that
        // storage is mounted read-write.
        File externalStorageDir = Environment.getDataDirectory();
        if (_IsExternalStorageWritable())
        {
            externalStorageDir = Environment.getExternalStorageDirectory();
        }
        StatFs stat = new StatFs(externalStorageDir.getPath());
        long availableSpace;
        // API 18 added the long getters. The older branch widens the block count to long before
        // multiplying, so 1000000 blocks of 4096 bytes gives 4096000000 rather than overflowing
        // int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            availableSpace = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        }
        else 
        {
            availableSpace = (long)stat.getAvailableBlocks() * stat.getBlockSize();
        }
        return availableSpace;
    }

    public static String _GetBundleIdentifier()
    {
        return UnityPlayer.currentActivity.getPackageName();
    }

    public static String _GetBundleVersion()
    {
        String version = "";
        try
        {
            BridgeActivity activity = (BridgeActivity)UnityPlayer.currentActivity;
            // Flags 0 asks for no extra package details. A NameNotFoundException leaves version as
            // "".
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException ex)
        {
        }
        return version;
    }

    public static String _GetDataCarrierName()
    {
        TelephonyManager telephonyManager = (TelephonyManager)BridgeActivity.currentActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the name of the operator the device is registered with.
        return telephonyManager.getNetworkOperatorName();
    }

    public static String _GetDeviceLanguage()
    {
        // Uses the Locale.toString form, with language and country joined by an underscore, e.g.
        // en_US.
        return Locale.getDefault().toString();
    }

    /**
     * Builds this app's external-files path on the storage named by SECONDARY_STORAGE. It returns
     * "" when that variable is unset or empty, when the activity or its external files dir is
     * missing, or when the final path is not an existing writable directory.
     */
    public static String _GetExternalStorageInfo()
    {
        String externalFilePath = "";

        String secondaryStoragePath = System.getenv("SECONDARY_STORAGE");
        if(secondaryStoragePath != null && !secondaryStoragePath.isEmpty())
        {
            if (BridgeActivity.instance() == null)
                return externalFilePath;

            File externalFiles = BridgeActivity.instance().getExternalFilesDir();
            if (externalFiles == null || !externalFiles.exists())
                return externalFilePath;

            String internalPath = externalFiles.getAbsolutePath();

            File secondaryExternalDirectory = new File(secondaryStoragePath);
            if(_IsDirectoryWritable(secondaryExternalDirectory.getAbsolutePath()))
            {
                // Example: an internal path /storage/emulated/0/Android/data/pkg/files on
                // secondary root /storage/sdcard1 yields /storage/sdcard1/Android/data/pkg/files.
                String subPath = internalPath.substring(internalPath.indexOf("/Android"), internalPath.length());
                externalFilePath = secondaryExternalDirectory.getAbsolutePath() + subPath;
            }

            // The composed path is checked on its own, because a writable secondary root does not
            // mean the app's subfolder exists there.
            if(externalFilePath.length() > 0 && !_IsDirectoryWritable(externalFilePath))
                externalFilePath = "";
        }

        return externalFilePath;
    }

    public static String _GetNetworkType()
    {
        String networkType = "Unknown";
        ConnectivityManager connectivityManager = (ConnectivityManager)BridgeActivity.currentActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network (e.g. airplane mode)
        if (connectivityManager.getActiveNetworkInfo() == null)
        {
            return networkType;
        }
        // Non-mobile networks are labelled by transport type. Anything not listed falls to the
        // outer default, "Unknown".
        switch (connectivityManager.getActiveNetworkInfo().getType())
        {
            case ConnectivityManager.TYPE_MOBILE:
                // Mobile data is labelled by radio subtype, e.g. NETWORK_TYPE_LTE gives "LTE".
                // Subtypes not listed here fall to the inner default.
                switch (connectivityManager.getActiveNetworkInfo().getSubtype())
                {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        networkType = "GPRS";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        networkType = "EDGE";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        networkType = "UMTS";
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        networkType = "CDMA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        networkType = "EVDO_0";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        networkType = "EVDO_A";
                        break;
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        networkType = "1xRTT";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        networkType = "HSDPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        networkType = "HSUPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        networkType = "HSPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = "IDEN";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        networkType = "EVDO_B";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = "LTE";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        networkType = "EHRPD";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkType = "HSPAP";
                        break;
                    default:
                        networkType = "Unknown";
                }
                break;
            case ConnectivityManager.TYPE_WIFI:
                networkType = "WIFI";
                break;
            case ConnectivityManager.TYPE_WIMAX:
                networkType = "WIMAX";
                break;
            case ConnectivityManager.TYPE_BLUETOOTH:
                networkType = "BLUETOOTH";
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                networkType = "ETHERNET";
                break;
            default:
                networkType = "Unknown";
        }
        return networkType;
    }

    /**
     * Prefers the SIM country. The network country is consulted only when the SIM gives none
     * (null or "") and the phone is not CDMA. Exceptions are logged and leave "".
     */
    public static String _GetUserCountry()
    {
        String userCountry = "";
        // This lookup is outside the try, so currentActivity() must be non-null before calling.
        Context c = BridgeActivity.currentActivity().getApplicationContext();
        try
        {
            final TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            // The country code is a lowercase two-letter ISO code, e.g. "us".
            userCountry = tm.getSimCountryIso();
            if ((userCountry == null || userCountry.isEmpty()) && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA)
            {
                userCountry = tm.getNetworkCountryIso();
            }

            BridgeActivity.Log("NativeTools", "User country: " + userCountry);
        }
        catch (Exception ex)
        {
            BridgeActivity.Log("NativeTools", "Error encountered while getting user country: " + ex.toString());
        }

        return userCountry;
    }

    /**
     * Does not wait. 500 ms later, on the UI thread, it adds a layout listener to the content view
     * unless that view has one already, and returns the height last measured, so the first call
     * returns 0 and later calls reflect an earlier layout pass.
     */
    public static int _GetVirtualKeyboardHeight()
    {
        // Each call creates a new Timer, and so a new background thread. The task cancels the
        // timer when it fires, which lets that thread end.
        final Timer delayTimer = new Timer();
        try
        {
            delayTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    delayTimer.cancel();
                    UnityPlayer.currentActivity.runOnUiThread(new Runnable()
                    {
                        public final void run()
                        {
                            // The content view is looked up again each time, because the
                            // activity's window may have been rebuilt since the last call.
                            View view = UnityPlayer.currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                            // The same view already carries a listener, so adding another would
                            // only repeat the measurement.
                            if (view == contentView)
                                return;
                            contentView = view;
                            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                            {
                                public final void onGlobalLayout()
                                {
                                    Rect r = new Rect();
                                    UnityPlayer.currentActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                                    // Height is the root view's height minus the bottom of the
                                    // visible frame. Example: 1920 - 1180 = 740 pixels.
                                    virtualKeyboardHeight = contentView.getRootView().getHeight() - r.bottom;
                                }
                            });
                        }
                    });
                }
            }, 500);
        } catch (Exception ex)
        {
            // schedule can throw, e.g. on a cancelled timer; the caller then gets 0.
            BridgeActivity.Log("NativeTools", "Exception: " + ex.toString());
            return 0;
        }

        return virtualKeyboardHeight;
    }

    public static boolean _IsDirectoryWritable(String directory)
    {
        File directoryFile = new File(directory);
        // Returns true only for a path that exists and that the process may write to; a missing
        // path gives false.
        if(directoryFile.exists() && directoryFile.canWrite())
            return true;
        return false;
    }

    public static boolean _IsExternalStorageWritable()
    {
        String state = Environment.getExternalStorageState();
        // A read-only mount does not count.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public static boolean _IsLimitAdTrackingEnabled()
    {
        // Returns false until the constructor's thread has stored the flag.
        return limitAdTrackingEnabled;
    }

    public static void _ShowPrivacyPolicyOnAndroidTv(String url)
    {
        // The intent is built on the application context but started from the activity, so no
        // new-task flag is needed. The URL travels as the "url" extra.
        Intent privacyPolicyActivity = new Intent(UnityPlayer.currentActivity.getApplicationContext(), WebViewActivity.class);
        privacyPolicyActivity.putExtra("url", url);
        UnityPlayer.currentActivity.startActivity(privacyPolicyActivity);
    }

    public boolean _HaveStoragePermission()
    {
        // Below API 23 permissions are granted at install, so the method returns true without
        // checking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || BridgeActivity.currentActivity().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void _OpenAppInDeviceSettings()
    {
        Intent applicationSettingsIntent = new Intent();
        applicationSettingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI such as package:com.example.app opens the system details screen for this
        // app.
        applicationSettingsIntent.setData(Uri.fromParts("package", UnityPlayer.currentActivity.getPackageName(), null));
        UnityPlayer.currentActivity.startActivity(applicationSettingsIntent);
    }

    public void _RequestStoragePermission()
    {
        // Delegates to BridgeActivity, which owns the runtime permission request and its result.
        BridgeActivity.instance().RequestStoragePermission();
    }

    public boolean _ShouldShowRequestStoragePermissionRationale()
    {
        // Delegates to BridgeActivity, which answers whether a rationale should be shown before
        // asking again.
        return BridgeActivity.instance().ShouldShowRequestStoragePermissionRationale();
    }
}
