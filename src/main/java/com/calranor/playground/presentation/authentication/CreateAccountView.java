/*
 * Sets up the account-creation screen: AccountInfoBase binds the legal buttons, and this class
 * binds the submit button, which sends the e-mail, username and password fields.
 */
package com.calranor.playground.presentation.authentication;

import android.content.Context;

import com.calranor.playground.AuthenticationDisplayEventType;
import com.calranor.playground.presentation.R;

/**
 * 
 * Create account view
 *
 */
public class CreateAccountView extends AccountInfoBase {

	public CreateAccountView(Context activity) {
		super(activity, R.layout.pg_create_account);
		
		bindSubmit(R.id.create_account_submit_button, AuthenticationDisplayEventType.kOnCreateUplayAccount.swigValue());
		startOpeningAnimation();
	}
}
