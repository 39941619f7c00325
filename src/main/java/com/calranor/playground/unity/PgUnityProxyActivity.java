/*
 * Activity with no UI or state of its own: on creation it delegates to
 * ActivityHelper.startActivityFromProxy, targeting PgUnityActivity.
 */
package com.calranor.playground.unity;

import android.app.Activity;
import android.os.Bundle;

import com.calranor.playground.presentation.activity.ActivityHelper;

public class PgUnityProxyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.startActivityFromProxy(this, PgUnityActivity.class);
    }
}
