package com.calranor.playground.presentation.authentication;

import android.content.Context;
import android.widget.CheckBox;

import com.calranor.playground.AccountInfoCreation;
import com.calranor.playground.AuthenticationDisplayEventType;
import com.calranor.playground.presentation.R;

/**
 * 
 * The base of the account views: the legal box, whose text holds the legal links, and the buttons
 * that show the legal texts
 *
 */
public abstract class AccountInfoBase extends AuthenticationView {

	public AccountInfoBase(Context activity, int layout) {
		super(activity, layout);
		
		bindEvent(R.id.tos_button, AuthenticationDisplayEventType.kOnDisplayTOS.swigValue());
		bindEvent(R.id.tou_button, AuthenticationDisplayEventType.kOnDisplayTOU.swigValue());
		bindEvent(R.id.privacy_button, AuthenticationDisplayEventType.kOnDisplayPrivacyPolicies.swigValue());
	}

	public void DisplayLegalLink(String text) {
		((CheckBox) findViewById(R.id.legal_checkbox)).setText(text);
	}

	public void FillAccountInfo(AccountInfoCreation info, String firstPartyUsername) {
		setText(R.id.email_edittext, info.getEmail());
		setText(R.id.username_edittext, info.getUsername());
	}
}
