/*
 * Opens the system account chooser as soon as the screen is built and turns its answer into a
 * display event. The listener is registered with FirstPartyBinder before the chooser starts, so it
 * is already in place when the result comes back. The chooser is started on the root activity
 * under FirstPartyBinder.REQUEST_CODE.
 */
package com.calranor.playground.presentation.authentication;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calranor.playground.AccountInfoCreation;
import com.calranor.playground.AuthenticationDisplayEventType;
import com.calranor.playground.presentation.R;
import com.calranor.playground.presentation.activity.FirstPartyBinder;

/**
 * 
 * First party login view: Android's account chooser, started from the root activity, whose result
 * FirstPartyBinder hands back. The chosen account goes to the library with kOnFirstPartyProcessing,
 * a cancelled chooser as kOnFirstPartyIdle.
 *
 */
public class FirstPartyLoginView extends AuthenticationView {

	public FirstPartyLoginView(Context activity) {
		super(activity, R.layout.pg_first_party_login);
		
		FirstPartyBinder.setListener(new FirstPartyBinder.Listener() {
			public void onFirstPartyResult(int resultCode, Intent data) {
				// A missing intent or account name counts as a cancel; for example, RESULT_OK with
				// no name sends kOnFirstPartyIdle.
				String accountName = (data == null) ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				if (resultCode == Activity.RESULT_OK && accountName != null) {
					AccountInfoCreation account = new AccountInfoCreation();
					// Only the e-mail is set, and it takes the chosen account name.
					account.setEmail(accountName);
					sendEvent(AuthenticationDisplayEventType.kOnFirstPartyProcessing.swigValue(), account);
				}
				else
					sendEvent(AuthenticationDisplayEventType.kOnFirstPartyIdle.swigValue(), null);
			}
		});
		// Only com.google accounts are offered; with alwaysPromptForAccount false, a device
		// holding a single such account may return it without showing the list.
		Intent chooser = AccountManager.newChooseAccountIntent(null, null, new String[] { "com.google" }, false, null, null, null, null);
		AuthenticationDisplayController.instance().getRootActivity().startActivityForResult(chooser, FirstPartyBinder.REQUEST_CODE);
		startOpeningAnimation();
	}
}
