package com.calranor.playground.presentation.activity;

import android.app.Activity;
import android.content.Intent;

public class ActivityHelper {
    /**
     * Starts the target activity with the proxy's intent (action, data, extras) and finishes the
     * proxy.
     */
    public static void startActivityFromProxy(Activity proxy, Class<?> target) {
        Intent intent = new Intent(proxy.getIntent());
        intent.setClass(proxy, target);
        proxy.startActivity(intent);
        proxy.finish();
    }
}
