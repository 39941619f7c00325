/*
 * Builds the account-completion screen in one of two states fixed at construction. kComplete
 * submits the fields as kOnFirstPartyCompletedInformation. kReaccept hides the e-mail and username
 * fields, relabels the button and submits kOnAcceptTOS.
 */
package com.calranor.playground.presentation.authentication;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.calranor.playground.AuthenticationDisplayEventType;
import com.calranor.playground.presentation.R;

/**
 * 
 * Complete account view: completes a new account made from a first-party one or, in kReaccept,
 * has the changed terms accepted
 *
 */
public class CompleteAccountView extends AccountInfoBase {

	public enum CompleteAccountState { kComplete, kReaccept }

	public CompleteAccountView(Context activity) {
		// Without a state, the screen completes a new account.
		this(activity, CompleteAccountState.kComplete);
	}

	public CompleteAccountView(Context activity, CompleteAccountState state) {
		super(activity, R.layout.pg_complete_account);
		
		// The fields are hidden before bindSubmit runs, so its first enableSubmit already ignores
		// them.
		if (state == CompleteAccountState.kReaccept) {
			findViewById(R.id.email_edittext).setVisibility(GONE);
			findViewById(R.id.username_edittext).setVisibility(GONE);
			((Button) findViewById(R.id.complete_account_button)).setText(R.string.pg_Accept);
			bindSubmit(R.id.complete_account_button, AuthenticationDisplayEventType.kOnAcceptTOS.swigValue());
		}
		else
			bindSubmit(R.id.complete_account_button, AuthenticationDisplayEventType.kOnFirstPartyCompletedInformation.swigValue());
		startOpeningAnimation();
	}

	/**
	 * Sets the text and makes the description visible together, so it shows once any text is
	 * given.
	 */
	public void DisplayTOSReacceptanceDescription(String text) {
		TextView description = (TextView) findViewById(R.id.reacceptance_description);
		description.setText(text);
		description.setVisibility(VISIBLE);
	}
}
