/*
 * Unity activity that runs the base handling, then forwards activity results and restart/stop
 * lifecycle events to native MSDK_ callbacks; results also reach FirstPartyBinder afterwards.
 */
package com.calranor.playground.unity;

import android.content.Intent;

import com.calranor.playground.presentation.activity.FirstPartyBinder;

public class PgMsdkUnityActivity extends PgUnityPlayerNativeActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Native code sees the result before FirstPartyBinder, and both receive the same request
        // code, result code and Intent.
        MSDK_onActivityResult(requestCode, resultCode, data);
        FirstPartyBinder.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MSDK_onActivityRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MSDK_onActivityStop();
    }

    //MSDK callback function
    public static native void MSDK_onActivityResult(int requestCode, int resultCode, Intent data);
    /**
     * These are native methods, so calling one before a library providing its symbol is loaded
     * throws UnsatisfiedLinkError.
     */
    public static native void MSDK_onActivityRestart();
    public static native void MSDK_onActivityStop();
}
