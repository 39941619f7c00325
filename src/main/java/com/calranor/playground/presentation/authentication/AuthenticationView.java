/*
 * Holds the wiring every authentication screen shares, in a fixed order. The constructor inflates
 * the layout, centres an optional scroll view and binds back_button. Subclass constructors then
 * call bindEvent for plain buttons and bindSubmit for the one button that carries field values.
 * bindSubmit attaches listeners that re-run enableSubmit after each edit, and every click ends in
 * sendEvent.
 */
package com.calranor.playground.presentation.authentication;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;

import com.calranor.playground.AccountInfoCreation;
import com.calranor.playground.AccountInfoDisplayEvent;
import com.calranor.playground.CommonDisplayEventType;
import com.calranor.playground.DisplayEvent;
import com.calranor.playground.presentation.BaseView;
import com.calranor.playground.presentation.EditTextBundlesView;
import com.calranor.playground.presentation.R;

/**
 * 
 * The base of the authentication screens: each button sends its display event through
 * AuthenticationDisplayController.instance().m_callback, a submit button with the screen's fields
 * (AccountInfoDisplayEvent), and nothing is sent once the controller has closed. The submit button
 * is enabled only while the shown fields are filled and the legal box, if any, is checked.
 *
 */
public abstract class AuthenticationView extends EditTextBundlesView {
	/**
	 * getFields reads these ids and enableSubmit checks them; an id missing from a layout reads as
	 * an empty string and is never checked.
	 */
	private static final int[] FIELDS = { R.id.email_edittext, R.id.username_edittext, R.id.password_edittext };

	private View m_submitButton = null;

	public AuthenticationView(Context activity, int layout) {
		super(activity);
		
		setAnimation(BaseView.AnimationType.FADE);
		// Inflation must come first, because findViewById below and in subclass constructors finds
		// nothing until the layout is inside this view.
		inflate(activity, layout, this);
		
		ScrollView sv = (ScrollView)findViewById(R.id.auth_scrollview);
		if (sv != null)
			setupCenteredScrollView(sv, findViewById(R.id.auth_keyboard_replacement));
		// back_button is not null-checked the way the scroll view is, so every layout passed in
		// must contain it.
		bindEvent(R.id.back_button, CommonDisplayEventType.kOnBack.swigValue());
	}

	protected void bindEvent(int buttonId, final int eventType) {
		findViewById(buttonId).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEvent(eventType, null);
			}
		});
	}

	protected void bindSubmit(int buttonId, final int eventType) {
		m_submitButton = findViewById(buttonId);
		m_submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getFields runs at click time, so the event carries the text as it is when the
				// button is pressed.
				sendEvent(eventType, getFields());
			}
		});
		for (int id : FIELDS) {
			EditText field = (EditText) findViewById(id);
			if (field != null)
				field.addTextChangedListener(new TextWatcher() {
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					public void afterTextChanged(Editable s) {
						enableSubmit();
					}
				});
		}
		CheckBox legal = (CheckBox) findViewById(R.id.legal_checkbox);
		if (legal != null)
			legal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					enableSubmit();
				}
			});
		// Sets the starting state before any edit, for example disabled on an empty form.
		enableSubmit();
	}

	@Override
	protected void enableSubmit() {
		boolean filled = true;
		for (int id : FIELDS) {
			EditText field = (EditText) findViewById(id);
			// GONE fields don't count, so when kReaccept hides the e-mail and username fields they
			// cannot hold the button back.
			if (field != null && field.getVisibility() == VISIBLE && field.length() == 0)
				filled = false;
		}
		CheckBox legal = (CheckBox) findViewById(R.id.legal_checkbox);
		// Example: on the create-account screen with all three fields filled but the box
		// unchecked, filled is true, the box gives false, and the button stays disabled.
		m_submitButton.setEnabled(filled && (legal == null || legal.isChecked()));
	}

	private AccountInfoCreation getFields() {
		AccountInfoCreation fields = new AccountInfoCreation();
		fields.setEmail(getText(R.id.email_edittext));
		fields.setUsername(getText(R.id.username_edittext));
		fields.setPassword(getText(R.id.password_edittext));
		return fields;
	}

	private String getText(int fieldId) {
		EditText field = (EditText) findViewById(fieldId);
		return (field == null) ? "" : field.getText().toString();
	}

	protected void setText(int fieldId, String text) {
		((EditText) findViewById(fieldId)).setText(text);
	}

	//Send the event, with the fields when there are some, to the library
	void sendEvent(int eventType, AccountInfoCreation fields) {
		if (AuthenticationDisplayController.instance().m_callback != null) {
			hideKeyboard();
			// bindEvent passes null and sends a plain DisplayEvent; submit buttons and
			// FirstPartyLoginView pass fields and send an AccountInfoDisplayEvent.
			AuthenticationDisplayController.instance().m_callback.OnDisplayEvent(fields == null ? new DisplayEvent(eventType) : new AccountInfoDisplayEvent(eventType, fields));
		}
	}
}
