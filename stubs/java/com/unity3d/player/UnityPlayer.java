package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt). It keeps the activity
 * the engine runs in, and hands UnitySendMessage to the game's scripts by writing it to the log,
 * tag "Unity", as object.method(message). Like the engine, it loads the game's native plug-ins
 * (here the MSDK stand-in, libmsdk) when its class loads.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    static {
        try {
            System.loadLibrary("msdk");
        } catch (UnsatisfiedLinkError e) {
            Log.e("Unity", "Error loading 'msdk' library: " + e);
        }
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
