package com.calranor.playground.presentation.authentication;

import android.content.Context;

import com.calranor.playground.AuthenticationDisplayEventType;
import com.calranor.playground.presentation.R;
import com.calranor.playground.presentation.activity.PlaygroundActivity;

/**
 * 
 * Forgot password view: resets the password of an e-mail address
 *
 */
public class ForgotPasswordView extends AuthenticationView {

	public ForgotPasswordView(Context activity) {
		super(activity, R.layout.pg_forgot_password);
		
		bindSubmit(R.id.reset_password_button, AuthenticationDisplayEventType.kOnResetPassword.swigValue());
		startOpeningAnimation();
	}

	// Shows the confirmation on the forgot password view, if it is the one showing
	public static void displayResetPasswordConfirmation() {
		if (PlaygroundActivity.s_currentView instanceof ForgotPasswordView)
			PlaygroundActivity.s_currentView.findViewById(R.id.reset_password_confirmation).setVisibility(VISIBLE);
	}
}
