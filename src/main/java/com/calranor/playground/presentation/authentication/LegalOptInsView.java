/*
 * Shows one legal text at a time: each Display method writes its fixed title resource and the
 * given text into the same two views, so the latest call replaces the last. ShowTOS toggles only
 * the text view and leaves the title as it is.
 */
package com.calranor.playground.presentation.authentication;

import android.content.Context;
import android.widget.TextView;

import com.calranor.playground.presentation.R;

/**
 * 
 * Legal opt-ins view: the terms of service, the terms of use or the privacy policy
 *
 */
public class LegalOptInsView extends AuthenticationView {

	public LegalOptInsView(Context activity) {
		super(activity, R.layout.pg_legal_opt_ins);
		startOpeningAnimation();
	}

	public void ShowTOS(boolean show) {
		findViewById(R.id.legal_text).setVisibility(show ? VISIBLE : GONE);
	}

	public void DisplayTOU(String data) {
		display(R.string.pg_TermsOfUse, data);
	}

	public void DisplayPrivacyPolicies(String data) {
		display(R.string.pg_PrivacyPolicy, data);
	}

	public void DisplayTOS(String data) {
		display(R.string.pg_TermsOfService, data);
	}

	/**
	 * title is a string resource id; text is shown as given.
	 */
	private void display(int title, String text) {
		((TextView) findViewById(R.id.legal_title)).setText(title);
		((TextView) findViewById(R.id.legal_text)).setText(text);
	}
}
