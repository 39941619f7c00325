package com.calranor.playground.presentation.authentication;

import android.content.Context;

import com.calranor.playground.presentation.R;

/**
 * 
 * Autologin view: shown while the given credentials log in
 *
 */
public class AutologinView extends AuthenticationView {

	public AutologinView(Context activity) {
		super(activity, R.layout.pg_autologin);
		startOpeningAnimation();
	}
}
