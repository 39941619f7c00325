package com.calranor.playground.presentation;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.calranor.playground.presentation.activity.PlaygroundActivity;

/**
 * A screen of the presentation, shown in PlaygroundActivity.
 */
public class BaseView extends FrameLayout {
	public enum AnimationType { FADE }

	/**
	 * Fade length in milliseconds.
	 */
	private static final long ANIMATION_DURATION = 200;

	/**
	 * Null means startOpeningAnimation does nothing.
	 */
	private AnimationType m_animationType = null;

	public BaseView(Context context) {
		super(context);
	}

	public void setAnimation(AnimationType animationType) {
		m_animationType = animationType;
	}

	public void startOpeningAnimation() {
		if (m_animationType == AnimationType.FADE) {
			AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
			fadeIn.setDuration(ANIMATION_DURATION);
			startAnimation(fadeIn);
		}
	}

	// Closes the screen, then the activity
	public void closingViewOnDisplayClose(PlaygroundActivity activity) {
		// Each step is guarded, so calling this on a detached view, one no longer current, or with
		// a null activity just skips that step.
		if (getParent() != null)
			((ViewGroup) getParent()).removeView(this);
		if (PlaygroundActivity.s_currentView == this)
			PlaygroundActivity.s_currentView = null;
		if (activity != null)
			activity.finish();
	}

	public void disableBackButton() {
		// Needs a back_button in the screen's layout; disabling it also stops the device back key,
		// since PlaygroundActivity.onBackPressed clicks only an enabled button.
		findViewById(R.id.back_button).setEnabled(false);
	}
}
