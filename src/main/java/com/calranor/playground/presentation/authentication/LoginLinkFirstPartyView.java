package com.calranor.playground.presentation.authentication;

import android.content.Context;
import android.widget.TextView;

import com.calranor.playground.AccountInfoCreation;
import com.calranor.playground.AccountType;
import com.calranor.playground.AuthenticationDisplayEventType;
import com.calranor.playground.presentation.R;

/**
 * 
 * Login link first party view: links the first-party account to an account by logging in to it,
 * or goes on to create a new one
 *
 */
public class LoginLinkFirstPartyView extends AuthenticationView {

	public LoginLinkFirstPartyView(Context activity) {
		super(activity, R.layout.pg_login_link_first_party);
		
		bindSubmit(R.id.link_account_button, AuthenticationDisplayEventType.kOnFirstPartyLinkAccount.swigValue());
		bindEvent(R.id.create_account_button, AuthenticationDisplayEventType.kOnCreateAccount.swigValue());
		startOpeningAnimation();
	}

	// The description names the first-party account (kGoogle: "Google")
	public void FillAccountInfo(AccountInfoCreation info, String firstPartyUsername, AccountType firstPartyType) {
		TextView description = (TextView) findViewById(R.id.link_description);
		description.setText(getContext().getString(R.string.pg_LinkFirstPartyAccount, firstPartyType.name().substring(1), firstPartyUsername));
		setText(R.id.email_edittext, info.getEmail());
	}
}
