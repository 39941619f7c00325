/*
 * Updates a TrimPanel as a trim runs. With no items left, it dims and disables the trim button at
 * the start, and at the end resets the range slider and switches the player into its trimmed
 * state. When items remain, the finish hands them back to TrimPanel with the same start and end
 * times, unchanged.
 */
package com.galvera.Galvera.view.videoplayer.trimming;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import com.galvera.Galvera.communication.EventBridge;
import com.galvera.Galvera.media.trimming.TrimListener;
import com.galvera.Galvera.media.trimming.TrimResult;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.PlayerController;

import java.util.ArrayList;

final class TrimStateListener implements TrimListener {
    final TrimPanel owner;
    final ArrayList items;
    final double startTime;
    final double endTime;

    TrimStateListener(TrimPanel owner, ArrayList items, double startTime, double endTime) {
        this.owner = owner;
        this.items = items;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * setAlpha needs API level 11, hence the TargetApi annotation; while items remain, the button
     * is left unchanged.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void onTrimStart() {
        if (items.size() <= 0) {
            this.owner.trimButton.setVisibility(View.VISIBLE);
            this.owner.trimButton.setAlpha(0.3f);
            this.owner.trimButton.setEnabled(false);
        }
    }

    @Override
    public final void onTrimFinished(TrimResult result, String data) {
        if (items.size() <= 0) {
            String message = "Trimming finished successfully: " + data;
            // The slider returns to the full 0 to 1 range, and the button is re-enabled but hidden
            // so the trimmed view takes its place.
            this.owner.rangeSlider.setMinValue(0.0f);
            this.owner.rangeSlider.setMaxValue(1.0f);
            this.owner.rangeSlider.setShowMinMaxButtons(false);
            this.owner.trimButton.setEnabled(true);
            this.owner.trimButton.setVisibility(View.GONE);
            this.owner.trimmedView.setVisibility(View.VISIBLE);
            ((PlayerController) this.owner.playerView).enterTrimmedState();
            EventBridge.sendEvent((GalveraGenericVideoPlayerView) this.owner.playerView, "enterTrimmedState");
            return;
        }
        // More segments remain: continue trimming with the next one
        TrimPanel.access$3000(this.owner, items, startTime, endTime);
    }
}
