package com.calranor.playground.presentation.authentication;

import android.content.Context;

import com.calranor.playground.AuthenticationDisplayEventType;
import com.calranor.playground.Playground;
import com.calranor.playground.presentation.R;

/**
 * 
 * Landing view: log in, create an account, or connect with a first-party account
 *
 */
public class LandingView extends AuthenticationView {

	public LandingView(Context activity, int previousState) {
		super(activity, R.layout.pg_landing);
		
		bindEvent(R.id.login_button, AuthenticationDisplayEventType.kOnLogin.swigValue());
		bindEvent(R.id.create_account_button, AuthenticationDisplayEventType.kOnCreateAccount.swigValue());
		bindEvent(R.id.first_party_button, AuthenticationDisplayEventType.kOnConnectWithFirstParty.swigValue());
		// It fades in when the flow opens on it; coming back from another screen, it shows at once.
		if (previousState == Playground.getEmptyStateId())
			startOpeningAnimation();
	}
}
