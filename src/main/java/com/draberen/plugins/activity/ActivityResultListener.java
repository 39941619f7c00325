/*
 * Callback that BridgeActivity calls for the request code it was registered under in
 * registerActivityResultListener.
 */
package com.draberen.plugins.activity;

import android.content.Intent;

public interface ActivityResultListener
{
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
