package com.GameDVA.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for the dialog library that BridgeActivity shows at start (it is not to be had): a
 * plain dialog with one button that closes it.
 */
public final class dlg {
    private dlg() {
    }

    public static void Show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setPositiveButton("OK", null)
                .show();
    }
}
