package com.calvodor.ggputils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.draberen.plugins.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Sign-in helpers of GGPServices: starting a failed connection's resolution, and telling the
 * user why a resolution ended without signing in.
 */
public final class BaseGameUtils {
    /** Result codes that Play Games gives a resolution that did not sign in. */
    public static final int RESULT_SIGN_IN_FAILED = 10002;
    public static final int RESULT_LICENSE_FAILED = 10003;
    public static final int RESULT_APP_MISCONFIGURED = 10004;

    private BaseGameUtils() {
    }

    /**
     * Starts the result's resolution for requestCode when it has one. Otherwise, or when the
     * resolution can't be sent, shows fallbackErrorMessage and answers false.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
                                                   int requestCode, String fallbackErrorMessage) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // The intent was cancelled before it was sent: try to connect again.
                client.connect();
                return false;
            }
        }
        showAlert(activity, fallbackErrorMessage);
        return false;
    }

    /**
     * Shows the message that fits the resolution's response code, else the string errorDescription.
     */
    public static void showActivityResultError(Activity activity, int requestCode, int actResp, int errorDescription) {
        int message;
        switch (actResp) {
            case RESULT_APP_MISCONFIGURED:
                message = R.string.app_misconfigured;
                break;
            case RESULT_SIGN_IN_FAILED:
                message = R.string.sign_in_failed;
                break;
            case RESULT_LICENSE_FAILED:
                message = R.string.license_failed;
                break;
            default:
                message = errorDescription;
                break;
        }
        showAlert(activity, activity.getString(message));
    }

    private static void showAlert(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
    }
}
