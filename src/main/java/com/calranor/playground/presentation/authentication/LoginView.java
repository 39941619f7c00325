/*
 * Sets up the log-in screen with its submit and forgot-password buttons, and lets callers prefill
 * its fields. setKeyboardDisplayOnAppear works only if called before the view is attached, since
 * onAttachedToWindow is where the flag is read.
 */
package com.calranor.playground.presentation.authentication;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calranor.playground.AccountInfoCreation;
import com.calranor.playground.AuthenticationDisplayEventType;
import com.calranor.playground.Credentials;
import com.calranor.playground.presentation.R;

/**
 * 
 * Login view: e-mail address and password
 *
 */
public class LoginView extends AuthenticationView {

	private boolean m_keyboardDisplayOnAppear = false;

	public LoginView(Context activity) {
		super(activity, R.layout.pg_login);
		
		bindSubmit(R.id.login_submit_button, AuthenticationDisplayEventType.kOnLoginWithUplay.swigValue());
		bindEvent(R.id.forgot_password_button, AuthenticationDisplayEventType.kOnForgotPassword.swigValue());
		startOpeningAnimation();
	}

	public void setKeyboardDisplayOnAppear(boolean display) {
		m_keyboardDisplayOnAppear = display;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (m_keyboardDisplayOnAppear) {
			EditText email = (EditText) findViewById(R.id.email_edittext);
			email.requestFocus();
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
			imm.showSoftInput(email, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * Only the e-mail is filled; firstPartyUsername is not used.
	 */
	public void FillAccountInfo(AccountInfoCreation info, String firstPartyUsername) {
		setText(R.id.email_edittext, info.getEmail());
	}

	/**
	 * The setText calls fire bindSubmit's watchers, so the button's enabled state follows the
	 * filled fields.
	 */
	public void FillCredentials(Credentials credentials) {
		setText(R.id.email_edittext, credentials.getEmail());
		setText(R.id.password_edittext, credentials.getPassword());
	}
}
