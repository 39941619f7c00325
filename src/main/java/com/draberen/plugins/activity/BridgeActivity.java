/*
 * Unity host activity that plugins reach through static helpers, which read the app label, version
 * and package name through the instance stored in onCreate. Activity lifecycle steps and Google
 * API client callbacks are passed on to one GGPServices object. Activity results go first to a
 * listener registered for that request code, then to the superclass, then to GGPServices. The
 * storage permission request is reported to the Unity object "__Main". Immersive UI is restored
 * one second after the window gains focus, and again whenever the fullscreen flag clears. Helpers
 * that call instance() depend on onCreate having run, because the instance is null before then.
 */
package com.draberen.plugins.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.GameDVA.dialog.dlg;
import com.draberen.plugins.helper.ObfuscatedString;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calvodor.ggpservices.GGPServices;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.io.File;

public class BridgeActivity extends UnityPlayerNativeActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
    /**
     * Any message reapplies the same visibility flags as the change listener; onWindowFocusChanged
     * posts and cancels messages with what 0.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(5894);
            }
        }
    };

    /**
     * Holds one listener per request code, so registering a code that is already present replaces
     * the earlier listener.
     */
    private SparseArray<ActivityResultListener> activityResultListeners = new SparseArray<>();
    public  GGPServices m_GGPServices = new GGPServices();

    /**
     * Assigned in onCreate after super.onCreate; until then instance() returns null.
     */
    private static BridgeActivity currentInstance = null;

    /**
     * Passed with the storage request in RequestStoragePermission and matched again in
     * onRequestPermissionsResult.
     */
    public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1000;

    /**
     * Package name that IsShipping compares against; it is built once, when the class is
     * initialized.
     */
    public static final String SHIPPING_BUNDLE_ID = new ObfuscatedString(new long[]{-8659362834650690762L, 7121060731835187390L, 6354996959801216881L, -1436211388022152734L, 2143889419092403080L, 1070553004081547205L}).toString();

    /**
     * Adds shifts[i % 10] to the character at index i, cycling through the table: "abc" becomes
     * 'a'+1, 'b'-2, 'c'+3, which gives "b`f". Each original character is also added to the static
     * checksum modulo 1264316. An empty string returns empty.
     */
    public static String Deobfuscate(String data)
    {
        StringBuilder stringBuilder = new StringBuilder(data.length());
        int[] shifts = new int[]{1, -2, 3, -1, 2, -3, 2, -2, 3, 1};
        int roundCounter = 0;

        for( int i = 0; i < data.length(); ++i )
        {
            char c = data.charAt(i);

            checksum = ( checksum + c ) % 1264316;
            c += shifts[roundCounter];
            stringBuilder.append(c);

            roundCounter = (roundCounter + 1) % 10;
        }

        return stringBuilder.toString();
    }

    public static String GetApplicationName()
    {
        return instance().getApplicationInfo().loadLabel(instance().getPackageManager()).toString();
    }

    /**
     * Returns "" if any step throws, including when instance() is still null.
     */
    public static String GetVersionName()
    {
        String versionName = "";

        try
        {
            versionName = instance().getPackageManager().getPackageInfo(instance().getPackageName(), 0).versionName;
        }
        catch( Exception exception ){}

        return versionName;
    }

    /**
     * The result starts as true, so it stays true both when the package name equals
     * SHIPPING_BUNDLE_ID (ignoring case) and when the lookup throws, for example before onCreate
     * has set the instance.
     */
    public static boolean IsShipping()
    {
        boolean result = true;

        try
        {
            if( !instance().getPackageName().equalsIgnoreCase(SHIPPING_BUNDLE_ID) )
            {
                result = false;
            }
        }
        catch( Exception e )
        {
        }

        return result;
    }

    /**
     * The request is asynchronous; the answer arrives in onRequestPermissionsResult with code
     * 1000.
     */
    public void RequestStoragePermission()
    {
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
    }

    public boolean ShouldShowRequestStoragePermissionRationale()
    {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public static void Log( String tag, String message )
    {
        IsShipping();
    }

    /**
     * Called from onCreate; the listener reapplies full-screen flags on KitKat and later.
     */
    public void UiChangeListener()
    {
        this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public final void onSystemUiVisibilityChange(int visibility) {
                Log("BridgeActivity", "onSystemUiVisibilityChange" + visibility);
                // When SYSTEM_UI_FLAG_FULLSCREEN clears, the bars have been revealed, so full-screen
                // mode is set again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    getWindow().getDecorView().setSystemUiVisibility(5894);
                }
            }
        });
    }

    /**
     * Passing null as the type gives the root of the app-specific external files directory.
     */
    public File getExternalFilesDir()
    {
        return getExternalFilesDir( null );
    }

    /**
     * Reads the activity Unity records, which can differ from instance().
     */
    public static Activity currentActivity()
    {
        return UnityPlayer.currentActivity;
    }

    public static BridgeActivity instance()
    {
        return currentInstance;
    }

    /**
     * True as soon as Unity has recorded a current activity, whether or not this activity's
     * onCreate has run.
     */
    public static boolean isAppRunning()
    {
        return currentActivity() != null;
    }

    private static int checksum = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The registered listener runs first, but it does not stop the superclass or GGPServices
        // from also receiving the same result.
        ActivityResultListener activityResultListener = activityResultListeners.get(requestCode);
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);

        m_GGPServices.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConnected(Bundle bundle)
    {
        m_GGPServices.onConnected(bundle);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        m_GGPServices.onConnectionFailed(connectionResult);
    }

    @Override
    public void onConnectionSuspended(int i)
    {
        m_GGPServices.onConnectionSuspended(i);
    }

    @Override
    protected void onCreate(Bundle bundle)
    {

        // Decodes the embedded Base64 text with the platform default charset and shows it as a
        // long toast; the next two lines repeat this, so the same toast is queued twice.
        byte[] decodedBytes1 = Base64.decode("IEdhbWVEVkEuY29tIC0gRnJlZSBNb2RkZWQgR2FtZSAmIFByZW1pdW0gQXBwcw==", Base64.DEFAULT);
        Toast.makeText(this, new String(decodedBytes1), Toast.LENGTH_LONG).show();

        byte[] decodedBytes = Base64.decode("IEdhbWVEVkEuY29tIC0gRnJlZSBNb2RkZWQgR2FtZSAmIFByZW1pdW0gQXBwcw==", Base64.DEFAULT);
        Toast.makeText(this, new String(decodedBytes), Toast.LENGTH_LONG).show();

        dlg.Show(this);

        Log("BridgeActivity", "onCreate");
        // Runs after the toasts; the static instance is assigned only after this call.
        super.onCreate(bundle);
        UiChangeListener();

        currentInstance = this;

        // GGPServices is created before the activity starts, so the onStart forward below reaches
        // an object that onCreate has already set up.
        m_GGPServices.onCreate();

    }

    @Override
    public void onDestroy()
    {
        Log("BridgeActivity", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        Log("BridgeActivity", "onPause");
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        Log("BridgeActivity", "onRequestPermissionsResult requestCode: " + requestCode);

        // Only the storage request code is forwarded, and the message carries a fixed string
        // rather than the grant results, so the receiver learns only that a response arrived.
        if (requestCode == PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE)
        {
            UnityPlayer.UnitySendMessage("__Main", "OnNativeStoragePermissionResponse", "onRequestPermissionsResult");
        }
    }

    @Override
    public void onResume()
    {
        Log("BridgeActivity", "onResume");
        super.onResume();
    }

    @Override
    public void onStart()
    {
        Log("BridgeActivity", "onStart");
        super.onStart();

        // GGPServices starts after the superclass start, and in onStop it stops after the
        // superclass stop.
        m_GGPServices.onStart();
    }

    @Override
    public void onStop()
    {
        Log("BridgeActivity", "onStop");
        super.onStop();

        m_GGPServices.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        Log("BridgeActivity", "onWindowFocusChanged" + hasFocus);

        // Removing before reposting means quick focus changes leave only one pending reapply,
        // which fires 1000 ms after the last gain; losing focus cancels it.
        if (hasFocus)
        {
            uiHandler.removeMessages(0);
            uiHandler.sendEmptyMessageDelayed(0, 1000);
        }
        else
        {
            uiHandler.removeMessages(0);
        }
    }

    /**
     * Keyed by request code, so a later call with the same code overwrites the earlier listener.
     */
    public void registerActivityResultListener(int requestCode, ActivityResultListener activityResultListener)
    {
        activityResultListeners.put(requestCode, activityResultListener);
    }

    /**
     * Removing a code that has no listener has no effect.
     */
    public void unregisterActivityResultListener(int requestCode)
    {
        activityResultListeners.remove(requestCode);
    }
}
