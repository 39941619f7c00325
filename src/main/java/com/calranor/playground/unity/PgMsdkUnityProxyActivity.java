/*
 * Activity with no UI or state of its own: on creation it passes itself and PgMsdkUnityActivity to
 * ActivityHelper.startActivityFromProxy.
 */
package com.calranor.playground.unity;

import android.app.Activity;
import android.os.Bundle;

import com.calranor.playground.presentation.activity.ActivityHelper;

public class PgMsdkUnityProxyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.startActivityFromProxy(this, PgMsdkUnityActivity.class);
    }
}
