/*
 * Shows the friend search screen with three buttons: friend card and friend profile each report
 * their own friends event to the library, and back reports the common back event, all through the
 * friends controller's callback.
 */
package com.calranor.playground.presentation.friends;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.calranor.playground.CommonDisplayEventType;
import com.calranor.playground.DisplayEvent;
import com.calranor.playground.FriendsDisplayEventType;
import com.calranor.playground.presentation.BaseView;
import com.calranor.playground.presentation.EditTextBundlesView;
import com.calranor.playground.presentation.R;

/**
 * 
 * Friends search view
 *
 */
public class FriendsSearchView extends EditTextBundlesView {

	public FriendsSearchView(Context activity) {
		super(activity);
		
		setAnimation(BaseView.AnimationType.FADE);
		// Inflated before bindEvents so the three buttons can be found by id.
		inflate(activity, R.layout.pg_friends_search,this);
		initFields();
		bindEvents();
		startOpeningAnimation();
	}

	@Override
	protected void enableSubmit() {
		//Not used	
	}

	//Init the text fields
	private void initFields(){
		
	}

	private void bindEvents(){

		ScrollView sv = (ScrollView)findViewById(R.id.friends_search_scrollview);
		View vError = findViewById(R.id.friends_search_keyboard_replacement);
		setupCenteredScrollView(sv, vError);
		
		// These handlers only send events; none of them changes the shown view itself.
		Button friendCardButton = (Button) findViewById(R.id.friend_card_button);
		friendCardButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				friendCardButtonPressed(v);
			}
		});
		
		Button friendProfileButton = (Button) findViewById(R.id.friend_profile_button);
		friendProfileButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				friendProfileButtonPressed(v);
			}
		});
		
		Button backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backButtonPressed(v);
			}
		});
	}
	
	//Send the Friend card event to the library
	void friendCardButtonPressed(View v) {
		// Sends nothing when the callback is null, as after Close; otherwise the keyboard is
		// hidden before the event goes out.
		if (FriendsDisplayController.instance().m_callback != null) {
			hideKeyboard();
			// The event is built from the kOnFriendCard type's integer value, which is all the
			// library receives.
			FriendsDisplayController.instance().m_callback.OnDisplayEvent(new DisplayEvent(FriendsDisplayEventType.kOnFriendCard.swigValue()));
		}
	}
	
	//Send the Profile event to the library
	void friendProfileButtonPressed(View v) {
		// Same guard and order as the card handler, with the profile event type instead.
		if (FriendsDisplayController.instance().m_callback != null) {
			hideKeyboard();
			FriendsDisplayController.instance().m_callback.OnDisplayEvent(new DisplayEvent(FriendsDisplayEventType.kOnFriendProfile.swigValue()));
		}
	}
	
	//Send the back event to the library
	void backButtonPressed(View v) {
		if (FriendsDisplayController.instance().m_callback != null) {
			hideKeyboard();
			// Uses the common back type, not a friends type, matching the other friend screens.
			FriendsDisplayController.instance().m_callback.OnDisplayEvent(new DisplayEvent(CommonDisplayEventType.kOnBack.swigValue()));
		}
	}
}
