/*
 * Bridges the library's friends flow to Android views: each call from the library (transition,
 * close, errors, indicator, back button) posts a prepared runnable to the root activity's UI
 * thread. The requested state goes through m_state and m_previousState, and TransitionToStateImpl
 * then either starts PlaygroundActivity or swaps in the view for that state. Views reach back
 * through instance() and the public m_callback to report user events, and Close nulls that
 * callback so later presses send nothing.
 */
package com.calranor.playground.presentation.friends;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.calranor.playground.DisplayCallbackInterface;
import com.calranor.playground.FlowError;
import com.calranor.playground.FlowErrorVector;
import com.calranor.playground.FriendsDisplayControllerInterface;
import com.calranor.playground.FriendsState;
import com.calranor.playground.Playground;
import com.calranor.playground.presentation.BaseView;
import com.calranor.playground.presentation.DisplayControllerFactory;
import com.calranor.playground.presentation.PlaygroundManager;
import com.calranor.playground.presentation.activity.PlaygroundActivity;

/**
 * 
 * Implementation of the FriendsDisplayControllerInterface
 *  It's the bridge between the presentation and the library
 *
 */
public class FriendsDisplayController extends FriendsDisplayControllerInterface
{
	private FriendsState m_state;
	private int m_previousState;

	private Activity  				m_rootActivity = null;
	/**
	 * Public so the friend views can test and use it; it is null after Close, and each view
	 * handler checks for that before sending.
	 */
	public DisplayCallbackInterface 	m_callback = null;

	private Runnable m_runnableClose = null;
	private Runnable m_runnableShowActivityIndicator = null;
	private Runnable m_runnableHideActivityIndicator = null;
	private Runnable m_runnableTransitionToState = null;
	private Runnable m_runnableDisableBackButton = null;
	private Runnable m_runnableDisplayErrors = null;

	public FriendsDisplayController(Activity activity, DisplayCallbackInterface callback)
	{		
		m_rootActivity = activity;
		m_callback = callback;

		// Clearing the callback before closing stops the views from sending events to a flow that
		// has been closed.
		m_runnableClose = new Runnable() {
			public void run()
			{
				m_callback = null;
				CloseImpl();
			}
		};

		m_runnableShowActivityIndicator = new Runnable() {
			public void run()
			{
				if(PlaygroundActivity.s_instance != null)
					PlaygroundActivity.s_instance.showActivityIndicator();
			}
		}; 

		m_runnableHideActivityIndicator = new Runnable() {
			public void run()
			{
				if(PlaygroundActivity.s_instance != null)
					PlaygroundActivity.s_instance.hideActivityIndicator();
			}
		}; 

		m_runnableTransitionToState = new Runnable() {
			public void run()
			{
				// Only when coming from the empty state into the menu is the current view or
				// activity closed before the transition.
				if(m_previousState == Playground.getEmptyStateId() && m_state == FriendsState.kFriendsMenu)
				{
					CloseImpl();//Close the current view before showing the Friends Menu
				}
				TransitionToStateImpl();
			}
		}; 

		m_runnableDisableBackButton = new Runnable() {
			public void run()
			{
				if(PlaygroundActivity.s_currentView != null)
					PlaygroundActivity.s_currentView.disableBackButton();
			}
		}; 

	}

	public static FriendsDisplayController instance() {
		return DisplayControllerFactory.instance().m_friendsDisplayController;
	}

	public Activity getRootActivity() { return m_rootActivity; }

	//Close the current Activity / View
	private void CloseImpl()
	{

		// Lets the current view run its own closing path with the activity; with no view it
		// finishes the activity, and with neither it does nothing.
		if (PlaygroundActivity.s_currentView != null) {
			PlaygroundActivity.s_currentView.closingViewOnDisplayClose(PlaygroundActivity.s_instance);
		}
		else if(PlaygroundActivity.s_instance != null) {
			PlaygroundActivity.s_instance.finish();
		}
	}

	// Check the view availability (post a callback if not available)
	private boolean WaitForCurrentViewAvailability(Runnable callback)
	{
		// Returns true when a view is showing; otherwise it schedules callback after
		// PlaygroundManager.getDeltaTime() and returns false, so the caller should stop and let
		// the callback retry. The Handler binds to the calling thread's Looper, so this must run
		// on a thread that has one.
		if (PlaygroundActivity.s_currentView == null)
		{
			Handler pause_handler = new Handler(); 
			pause_handler.postDelayed(callback, PlaygroundManager.getDeltaTime());

			return false;
		}

		return true;
	}

	public void UpdateFromPresentation() {
		if (m_callback != null)
			m_callback.UpdateFromPresentation();
	}

	@Override
	public final void Close() {
		m_rootActivity.runOnUiThread(m_runnableClose);
	}

	@Override
	public final void DisplayConfirmationDialog(String title, String message, String acceptText, String cancelText) {
		Log.v("Presentation", "DisplayConfirmationDialog");
	}

	@Override
	public final void DisplayNotification(String title, String message, String acceptText) { 
		Log.v("Presentation", "DisplayNotification");
	}

	@Override
	public final void DisplayErrors(final FlowErrorVector errors) { 

		// The errors are gathered into a vector of its own before the call returns, so the
		// deferred runnable does not read the caller's vector later.
		final FlowErrorVector  tempErrors = new FlowErrorVector();

		for (int i=0; i<errors.size(); ++i)
		{
			//copy the errors object
			FlowError flowErr = errors.get(i);
			tempErrors.add(flowErr);
		}

		//Reposts itself until the activity is available
		m_runnableDisplayErrors = new Runnable() {
			public void run()
			{
				if(PlaygroundActivity.s_instance != null)
				{
					PlaygroundActivity.s_instance.displayErrors(tempErrors);
				}
				else
				{
					// This runs on the UI thread, so the Handler posts back to it; the retry
					// repeats every delta time until PlaygroundActivity exists.
					Handler pause_handler = new Handler(); 
					pause_handler.postDelayed(this, PlaygroundManager.getDeltaTime());
				}
			}
		};

		m_rootActivity.runOnUiThread(m_runnableDisplayErrors);
	}

	@Override
	public final void ShowActivityIndicator() {
		// With no activity yet, a background thread polls every millisecond until s_instance is
		// set, then posts the show runnable, so the caller is not blocked while waiting.
		if (PlaygroundActivity.s_instance == null)
		{
			new Thread(new Runnable() {
				public void run(){
					//Wait for the activity to be instantiated
					while (PlaygroundActivity.s_instance == null) {
						try {
							Thread.sleep(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (PlaygroundActivity.s_instance != null)
					{
						m_rootActivity.runOnUiThread(m_runnableShowActivityIndicator);
					}
				}
			}).start();
		}
		else
		{
			m_rootActivity.runOnUiThread(m_runnableShowActivityIndicator);
		}
	}

	@Override
	public final void HideActivityIndicator() {
		m_rootActivity.runOnUiThread(m_runnableHideActivityIndicator);
	}

	private void TransitionToStateImpl() {
		PlaygroundActivity activity = PlaygroundActivity.s_instance;
		BaseView currentView = PlaygroundActivity.s_currentView;

		// No activity yet: start one, passing a runnable that re-runs this method so the view
		// switch happens on that later call.
		if(activity == null)
		{
			PlaygroundActivity.start(m_rootActivity, m_callback, new Runnable()
			{
				public void run()
				{
					TransitionToStateImpl();
				}
			});
		}
		else
		{
			switch (m_state) {
			case kFriendsMenu:
				// A new view is shown only if the current one is of a different type; for example,
				// kFriendProfile while a FriendProfileView is already showing does nothing.
				if (!(currentView instanceof FriendsMenuView)) {
					activity.showView(new FriendsMenuView(activity));
				}
				break;
			case kFriendRequestsReceived:
				if (!(currentView instanceof FriendRequestsReceivedView)) {
					activity.showView(new FriendRequestsReceivedView(activity));
				}
				break;
			case kFriendRequestsSent:
				if (!(currentView instanceof FriendRequestsSentView)) {
					activity.showView(new FriendRequestsSentView(activity));
				}
				break;
			case kFriendsSearch:
				if (!(currentView instanceof FriendsSearchView)) {
					activity.showView(new FriendsSearchView(activity));
				}
				break;
			case kFriendProfile:
				if (!(currentView instanceof FriendProfileView)) {
					activity.showView(new FriendProfileView(activity));
				}
				break;
			case kFriendCard:
				if (!(currentView instanceof FriendCardView)) {
					activity.showView(new FriendCardView(activity));
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public final void TransitionToState(int stateId, int previousStateId) {
		// Both fields are stored before posting because the runnable reads them only when it runs
		// on the UI thread.
		m_state = FriendsState.swigToEnum(stateId);
		m_previousState = previousStateId;
		m_rootActivity.runOnUiThread(m_runnableTransitionToState);
	}

	@Override
	public final void DisableBackButton() {
		m_rootActivity.runOnUiThread(m_runnableDisableBackButton);
	}

	@Override
	public final void SetRootDisplayController(boolean isRootDisplayController) {
	}
}
