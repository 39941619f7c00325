/*
 * Builds and shows a modal alert on Unity's current activity, using the title and message stored
 * at construction. As a Runnable it is meant to be posted to the UI thread, which NativeTools does
 * through runOnUiThread.
 */
package com.draberen.plugins.nativetools;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

final class AlertMessageTask implements Runnable
{
    private String title;
    private String message;
	
	AlertMessageTask(String title, String message)
	{
			this.title = title;
            this.message = message;
	}

    public final void run()
    {
        new AlertDialog.Builder(UnityPlayer.currentActivity).
                setTitle(title).
                setMessage(message).
                setCancelable(false).
                setPositiveButton("ok", new DialogInterface.OnClickListener()
                {
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        // This button is the only way to close the dialog, because it is built
                        // with setCancelable(false).
                        dialog.dismiss();
                    }
                }).
                create().show();
    }
}
