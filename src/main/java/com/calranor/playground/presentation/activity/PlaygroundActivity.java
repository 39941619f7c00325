package com.calranor.playground.presentation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calranor.playground.DisplayCallbackInterface;
import com.calranor.playground.FlowErrorVector;
import com.calranor.playground.presentation.BaseView;
import com.calranor.playground.presentation.PlaygroundManager;
import com.calranor.playground.presentation.R;

/**
 * The activity that shows the presentation's screens, one at a time. While it is up, the flow that
 * started it is updated every PlaygroundManager.getDeltaTime() ms.
 */
public class PlaygroundActivity extends Activity {
	public static PlaygroundActivity s_instance = null;
	public static BaseView s_currentView = null;

	private static DisplayCallbackInterface s_callback = null;
	private static Runnable s_onReady = null;

	private final Handler m_handler = new Handler();
	private final Runnable m_update = new Runnable() {
		public void run() {
			if (s_callback != null)
				s_callback.UpdateFromPresentation();
			if (!isFinishing())
				m_handler.postDelayed(this, PlaygroundManager.getDeltaTime());
		}
	};

	// Starts the activity from the root activity; onReady runs once it is up
	public static void start(Activity rootActivity, DisplayCallbackInterface callback, Runnable onReady) {
		s_callback = callback;
		s_onReady = onReady;
		rootActivity.startActivity(new Intent(rootActivity, PlaygroundActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pg_activity);
		s_instance = this;
		s_currentView = null;
		m_handler.postDelayed(m_update, PlaygroundManager.getDeltaTime());
		if (s_onReady != null) {
			Runnable onReady = s_onReady;
			s_onReady = null;
			onReady.run();
		}
	}

	public void showView(BaseView view) {
		FrameLayout container = (FrameLayout) findViewById(R.id.pg_view_container);
		container.removeAllViews();
		container.addView(view);
		s_currentView = view;
		findViewById(R.id.pg_errors).setVisibility(View.GONE);
	}

	public void showActivityIndicator() {
		findViewById(R.id.pg_activity_indicator).setVisibility(View.VISIBLE);
	}

	public void hideActivityIndicator() {
		findViewById(R.id.pg_activity_indicator).setVisibility(View.GONE);
	}

	// Shows each error's text, one a line
	public void displayErrors(FlowErrorVector errors) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < errors.size(); ++i) {
			if (i > 0)
				text.append('\n');
			text.append(errors.get(i).getMessage());
		}
		TextView errorsView = (TextView) findViewById(R.id.pg_errors);
		errorsView.setText(text);
		errorsView.setVisibility(View.VISIBLE);
	}

	// The device's back key does what the shown screen's back button does, while it is enabled
	@Override
	public void onBackPressed() {
		View back = s_currentView == null ? null : s_currentView.findViewById(R.id.back_button);
		if (back != null && back.isEnabled())
			back.performClick();
	}

	@Override
	public void finish() {
		release();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		release();
		super.onDestroy();
	}

	/** Stops the updates and, if this is the shown activity, clears it and its view. */
	private void release() {
		m_handler.removeCallbacks(m_update);
		if (s_instance == this) {
			s_instance = null;
			s_currentView = null;
		}
	}
}
