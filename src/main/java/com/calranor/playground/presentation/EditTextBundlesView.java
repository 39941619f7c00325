package com.calranor.playground.presentation;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

/**
 * A screen with text fields: it enables its submit when they are filled, centres its content in a
 * scroll view and hides the keyboard when it sends an event.
 */
public abstract class EditTextBundlesView extends BaseView {

	public EditTextBundlesView(Context context) {
		super(context);
	}

	protected abstract void enableSubmit();

	// The content fills the scroll view and stays centred; the keyboard replacement is collapsed
	// while no keyboard shows
	protected void setupCenteredScrollView(ScrollView scrollView, View keyboardReplacement) {
		scrollView.setFillViewport(true);
		keyboardReplacement.setVisibility(View.GONE);
	}

	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}
}
