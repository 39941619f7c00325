package com.calranor.playground.unity;

import android.os.Bundle;

import com.calranor.playground.presentation.DisplayControllerFactory;
import com.unity3d.player.UnityPlayerNativeActivity;

/**
 * The Playground's Unity activity: the presentation's screens are started from it.
 */
public class PgUnityPlayerNativeActivity extends UnityPlayerNativeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayControllerFactory.instance().setRootActivity(this);
    }
}
