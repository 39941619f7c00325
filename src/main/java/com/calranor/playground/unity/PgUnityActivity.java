/*
 * Unity activity without the native MSDK hooks: it runs the base result handling first, then
 * passes the unchanged result to FirstPartyBinder.
 */
package com.calranor.playground.unity;

import android.content.Intent;

import com.calranor.playground.presentation.activity.FirstPartyBinder;

public class PgUnityActivity extends PgUnityPlayerNativeActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FirstPartyBinder.onActivityResult(requestCode, resultCode, data);
    }
}
