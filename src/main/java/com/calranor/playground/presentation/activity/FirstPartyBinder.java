package com.calranor.playground.presentation.activity;

import android.content.Intent;

/**
 * Hands the result of the first-party sign-in activity (started with REQUEST_CODE) to the screen
 * waiting for it. Every other activity result is left alone.
 */
public class FirstPartyBinder {
    public static final int REQUEST_CODE = 0x5047;

    public interface Listener {
        void onFirstPartyResult(int resultCode, Intent data);
    }

    private static Listener s_listener = null;

    public static void setListener(Listener listener) {
        s_listener = listener;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || s_listener == null)
            return;
        Listener listener = s_listener;
        s_listener = null;
        listener.onFirstPartyResult(resultCode, data);
    }
}
