/*
 * Shows the friends menu, a screen of buttons, each of which sends a fixed event to
 * FriendsDisplayController's callback. The constructor inflates the layout, then bindEvents
 * centres the scroll view and binds the six buttons through the private bindEvent. Every press
 * goes through buttonPressed, which drops the event while the callback is null. The screen has no
 * fields, so enableSubmit does nothing.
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
 * Friends menu view
 *
 */
public class FriendsMenuView extends EditTextBundlesView {

	public FriendsMenuView(Context activity) {
		super(activity);
		
		setAnimation(BaseView.AnimationType.FADE);
		inflate(activity, R.layout.pg_friends_menu,this);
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

		ScrollView sv = (ScrollView)findViewById(R.id.friends_menu_scrollview);
		View vError = findViewById(R.id.friends_menu_keyboard_replacement);
		setupCenteredScrollView(sv, vError);
		
		bindEvent(R.id.friends_search_button, FriendsDisplayEventType.kOnFriendsSearch.swigValue());
		bindEvent(R.id.friend_requests_received_button, FriendsDisplayEventType.kOnFriendRequestsReceived.swigValue());
		bindEvent(R.id.friend_requests_sent_button, FriendsDisplayEventType.kOnFriendRequestsSent.swigValue());
		bindEvent(R.id.import_first_party_friends_button, FriendsDisplayEventType.kOnImportFirstPartyFriends.swigValue());
		// close_button sends its own kOnFriendsClosed, separate from the common kOnBack sent by
		// back_button.
		bindEvent(R.id.close_button, FriendsDisplayEventType.kOnFriendsClosed.swigValue());
		bindEvent(R.id.back_button, CommonDisplayEventType.kOnBack.swigValue());
	}

	private void bindEvent(int buttonId, final int eventType) {
		// The cast means each id bound here must be a Button in the layout.
		Button button = (Button) findViewById(buttonId);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonPressed(eventType);
			}
		});
	}
	
	//Send the event to the library
	void buttonPressed(int eventType) {
		// A null callback drops the press, and the keyboard is hidden only on a real send.
		if (FriendsDisplayController.instance().m_callback != null) {
			hideKeyboard();
			FriendsDisplayController.instance().m_callback.OnDisplayEvent(new DisplayEvent(eventType));
		}
	}
}
