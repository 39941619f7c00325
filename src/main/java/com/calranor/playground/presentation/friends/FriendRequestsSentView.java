/*
 * Shows the sent-friend-requests screen, which has only a back button. The constructor inflates
 * the layout before bindEvents looks views up. The press is passed to FriendsDisplayController's
 * callback as kOnBack, and is ignored while that callback is null. enableSubmit has nothing to
 * check.
 */
package com.calranor.playground.presentation.friends;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.calranor.playground.CommonDisplayEventType;
import com.calranor.playground.DisplayEvent;
import com.calranor.playground.presentation.BaseView;
import com.calranor.playground.presentation.EditTextBundlesView;
import com.calranor.playground.presentation.R;

/**
 * 
 * Friend requests sent view
 *
 */
public class FriendRequestsSentView extends EditTextBundlesView {

	public FriendRequestsSentView(Context activity) {
		super(activity);
		
		setAnimation(BaseView.AnimationType.FADE);
		inflate(activity, R.layout.pg_friend_requests_sent,this);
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
		
		ScrollView sv = (ScrollView)findViewById(R.id.friend_requests_sent_scrollview);
		View vError = findViewById(R.id.friend_requests_sent_keyboard_replacement);
		// Centres the scroll view, with its keyboard_replacement view, before the button is bound.
		setupCenteredScrollView(sv, vError);
		
		Button backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backButtonPressed(v);
			}
		});
	}
	
	//Send the back event to the library
	void backButtonPressed(View v) {
		// hideKeyboard runs only when the event is actually sent.
		if (FriendsDisplayController.instance().m_callback != null) {
			hideKeyboard();
			FriendsDisplayController.instance().m_callback.OnDisplayEvent(new DisplayEvent(CommonDisplayEventType.kOnBack.swigValue()));
		}
	}
}
