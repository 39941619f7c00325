package com.calranor.playground.presentation.authentication;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calranor.playground.presentation.R;

/**
 * 
 * The welcome toast: the welcome text, with the user's name, and what the subclass makes of the
 * rest of the layout (gained_ub_layout). The avatars have no art in this build.
 *
 */
public abstract class WelcomeToastBuilder {

	private final String m_username;

	public WelcomeToastBuilder(String _username, String _defaultAvatarId, String _avatarId) {
		m_username = _username;
	}

	public abstract int getWelcomeLocalizeTag();

	public abstract void buildCustomizedElement(View _toastSubView);

	// Shows the toast on the root activity's UI thread
	public void start() {
		final Activity activity = AuthenticationDisplayController.instance().getRootActivity();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				View view = LayoutInflater.from(activity).inflate(R.layout.pg_welcome_toast, null);
				((TextView) view.findViewById(R.id.welcome_text)).setText(activity.getString(getWelcomeLocalizeTag(), m_username));
				buildCustomizedElement(view);
				Toast toast = new Toast(activity);
				toast.setView(view);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}
}
