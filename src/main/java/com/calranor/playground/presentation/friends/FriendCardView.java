/*
 * Shows the friend card screen: the constructor inflates its layout with a fade animation and
 * wires a scroll view and a back button, and the back button reports a back event to the library
 * through the friends controller's callback.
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
 * Friend card view
 *
 */
public class FriendCardView extends EditTextBundlesView {

	public FriendCardView(Context activity) {
		super(activity);
		
		setAnimation(BaseView.AnimationType.FADE);
		// The layout must be inflated before bindEvents, since findViewById looks up views inside
		// it; the opening animation starts last, once the views exist.
		inflate(activity, R.layout.pg_friend_card,this);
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
		
		ScrollView sv = (ScrollView)findViewById(R.id.friend_card_scrollview);
		View vError = findViewById(R.id.friend_card_keyboard_replacement);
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
		// Presses are ignored once the controller's Close has cleared the callback.
		if (FriendsDisplayController.instance().m_callback != null) {
			hideKeyboard();
			FriendsDisplayController.instance().m_callback.OnDisplayEvent(new DisplayEvent(CommonDisplayEventType.kOnBack.swigValue()));
		}
	}
}
