/*
 * Connects authentication-flow requests to the Android UI. Most public methods store their
 * arguments in fields and post a Runnable, built once in the constructor, to the root activity's
 * UI thread. That runnable then reads the fields and acts on PlaygroundActivity's static
 * s_instance and s_currentView. TransitionToState maps a numeric state to AuthenticationState and
 * shows the matching view, starting PlaygroundActivity first if none exists. Runnables that need a
 * view repost themselves after PlaygroundManager.getDeltaTime() until one exists. Because the
 * payload fields are shared, a second call made before the posted runnable runs overwrites the
 * value the first call would have shown.
 */
package com.calranor.playground.presentation.authentication;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.calranor.playground.AccountInfoCreation;
import com.calranor.playground.AccountType;
import com.calranor.playground.AuthenticationDisplayControllerInterface;
import com.calranor.playground.AuthenticationState;
import com.calranor.playground.Credentials;
import com.calranor.playground.DateTime;
import com.calranor.playground.DisplayCallbackInterface;
import com.calranor.playground.FlowError;
import com.calranor.playground.FlowErrorVector;
import com.calranor.playground.Playground;
import com.calranor.playground.presentation.BaseView;
import com.calranor.playground.presentation.DisplayControllerFactory;
import com.calranor.playground.presentation.PlaygroundManager;
import com.calranor.playground.presentation.R;
import com.calranor.playground.presentation.activity.PlaygroundActivity;
import com.calranor.playground.presentation.authentication.TOSAccept.TOSAcceptCustomBase;

/**
 * Fourteen public methods hand their work to runOnUiThread, so views are only touched on the UI
 * thread. The welcome toasts and UpdateFromPresentation run on the caller's thread.
 */
public class AuthenticationDisplayController extends AuthenticationDisplayControllerInterface {

	/**
	 * Used to reach the UI thread, as the parent when starting PlaygroundActivity, and as the
	 * value returned by getRootActivity.
	 */
	private Activity	m_rootActivity = null;
	/**
	 * Cleared by the close runnable; after that, UpdateFromPresentation does nothing and any later
	 * PlaygroundActivity.start receives null.
	 */
	public	DisplayCallbackInterface	m_callback = null;

	public	TOSAcceptCustomBase			m_tosAcceptCustomInfo = null;
	
	/**
	 * Raw state id from the caller, compared against Playground.getEmptyStateId() and passed to
	 * LandingView.
	 */
	private	int						m_previousState;
	private	AuthenticationState		m_state;
	/**
	 * Each payload field holds the last value given to its Display method until the matching
	 * runnable reads it on the UI thread.
	 */
	private String					m_reacceptText = null;
	private String					m_checkBoxText = null;
	private String					m_tou = null;
	private String					m_tos = null;
	private String					m_policies = null;
	private	String					m_firstPartyUsername = null;
	private	AccountType				m_firstPartyType = null;
	private	AccountInfoCreation		m_accountInfo = null;
	private	Credentials				m_credentials = null;
	
	/**
	 * The same Runnable instance is posted on every call, and the waiting runnables reschedule
	 * themselves by this reference.
	 */
	private	Runnable	m_runnableClose = null;
	private	Runnable	m_runnableShowActivityIndicator = null;
	private	Runnable	m_runnableHideActivityIndicator = null;
	private	Runnable	m_runnableTransitionToState = null;
	private	Runnable	m_runnableDisplayTOU = null;
	private	Runnable	m_runnableDisplayPrivacyPolicies = null;
	private	Runnable	m_runnableDisplayTOS = null;
	private	Runnable	m_runnableDisplayReacceptanceDescription = null;
	private	Runnable	m_runnableDisplayLegalLink = null;
	private	Runnable	m_runnableDisplayAccountInfo = null;
	private	Runnable	m_runnableDisplayCredentials = null;
	private	Runnable	m_runnableDisableBackButton = null;
	private	Runnable	m_runnableDisplayResetPasswordConfirmation = null;
	private	Runnable	m_runnableDisplayErrors = null;
	
	/**
	 * Public flag applied through ShowTOS before any legal text is written into LegalOptInsView.
	 */
	public boolean	m_showTOS = true;
	
	public AuthenticationDisplayController(Activity _rootActivity, DisplayCallbackInterface _callback) {
		m_rootActivity = _rootActivity;
		m_callback = _callback;

		// The callback is cleared before the view closes, so presentation updates arriving during
		// or after the close are not forwarded.
		m_runnableClose = new Runnable() {
			public void run() {
				m_callback = null;
				CloseImpl();
			}
		};
				
		m_runnableShowActivityIndicator = new Runnable() {
			public void run() {
				// With no activity the request is dropped here; ShowActivityIndicator does its own
				// waiting before posting this.
				if(PlaygroundActivity.s_instance != null) {
					PlaygroundActivity.s_instance.showActivityIndicator();
				}
			}
		};
		
		m_runnableHideActivityIndicator = new Runnable() {
			public void run() {
				if(PlaygroundActivity.s_instance != null) {
					PlaygroundActivity.s_instance.hideActivityIndicator();
				}
			}
		};
		
		m_runnableTransitionToState = new Runnable() {
			public void run() {
				
					// For example, previous = the empty state id and state = kLanding: whatever is
					// on screen is closed, and the transition still runs afterward.
					if (m_previousState == Playground.getEmptyStateId() && m_state==AuthenticationState.kLanding) {
						CloseImpl();
					}
					
					TransitionToStateImpl();
			}
		};
		
		m_runnableDisplayTOU = new Runnable() {
			public void run() {
				// The activity may still be starting, so this waits for the LegalOptInsView.
				if (WaitForCurrentViewAvailability(m_runnableDisplayTOU)) {
					// Requires a LegalOptInsView to be current, which the kDisplayTOS, kDisplayTOU
					// and kDisplayPrivacyPolicy transitions show; any other non-null view makes
					// this cast throw ClassCastException.
					LegalOptInsView currentView = (LegalOptInsView)PlaygroundActivity.s_currentView;
					currentView.ShowTOS(m_showTOS);
					currentView.DisplayTOU(m_tou);
				}
			}
		};
		
		m_runnableDisplayPrivacyPolicies = new Runnable() {
			public void run() {
				if (WaitForCurrentViewAvailability(m_runnableDisplayPrivacyPolicies)) {
					LegalOptInsView currentView = (LegalOptInsView)PlaygroundActivity.s_currentView;
					currentView.ShowTOS(m_showTOS);
					currentView.DisplayPrivacyPolicies(m_policies);
				}
			}
		};
		
		m_runnableDisplayTOS = new Runnable() {
			public void run() {
				if (WaitForCurrentViewAvailability(m_runnableDisplayTOS)) {
					LegalOptInsView currentView = (LegalOptInsView)PlaygroundActivity.s_currentView;
					currentView.ShowTOS(m_showTOS);
					currentView.DisplayTOS(m_tos);
				}
			}
		};
		
		m_runnableDisplayReacceptanceDescription = new Runnable() {
			public void run() {
				if (WaitForCurrentViewAvailability(m_runnableDisplayReacceptanceDescription)) {
					// Expects the CompleteAccountView shown for kCreateAccountLinkFirstParty or
					// kTOSReacceptance.
					CompleteAccountView currentView = (CompleteAccountView)PlaygroundActivity.s_currentView;
					currentView.DisplayTOSReacceptanceDescription(m_reacceptText);
				}
			}
		};
		
		m_runnableDisplayLegalLink = new Runnable() {
			public void run() {
				if (WaitForCurrentViewAvailability(m_runnableDisplayLegalLink)) {
					// Expects an AccountInfoBase view; the link text is the checkbox label stored
					// by DisplayLegalLinks.
					AccountInfoBase currentView = (AccountInfoBase)PlaygroundActivity.s_currentView;
					currentView.DisplayLegalLink(m_checkBoxText);
				}
			}
		};
		
		m_runnableDisplayAccountInfo = new Runnable() {
			public void run() {
				// Unlike the legal-text runnables this does not wait: if the current view is null
				// or none of these three types, the info is dropped. Only LoginLinkFirstPartyView
				// also receives the account type.
				if(PlaygroundActivity.s_currentView instanceof AccountInfoBase) {
					AccountInfoBase	currentView = (AccountInfoBase)PlaygroundActivity.s_currentView;
					currentView.FillAccountInfo(m_accountInfo, m_firstPartyUsername);
				}
				else if(PlaygroundActivity.s_currentView instanceof LoginLinkFirstPartyView) {
					LoginLinkFirstPartyView	currentView = (LoginLinkFirstPartyView)PlaygroundActivity.s_currentView;
					currentView.FillAccountInfo(m_accountInfo, m_firstPartyUsername, m_firstPartyType);
				}
				else if(PlaygroundActivity.s_currentView instanceof LoginView) {
					LoginView	currentView = (LoginView)PlaygroundActivity.s_currentView;
					currentView.FillAccountInfo(m_accountInfo, m_firstPartyUsername);
				}
			}
		};
		
		m_runnableDisplayCredentials = new Runnable() {
			public void run() {
				// Credentials reach only a LoginView; otherwise they are dropped without retry.
				if(PlaygroundActivity.s_currentView instanceof LoginView) {
					((LoginView)PlaygroundActivity.s_currentView).FillCredentials(m_credentials);
				}
			}
		};
		
		m_runnableDisableBackButton = new Runnable() {
			public void run() {
				if (PlaygroundActivity.s_currentView != null)
					PlaygroundActivity.s_currentView.disableBackButton();
			}
		};
		
		m_runnableDisplayResetPasswordConfirmation = new Runnable() {
			public void run() {
				// Static call on ForgotPasswordView; nothing stored on this controller is passed.
				ForgotPasswordView.displayResetPasswordConfirmation();
			}
		};
	}
	
	// Singleton
	public static AuthenticationDisplayController instance() {
		// Returns the object held by DisplayControllerFactory; the constructor does not register
		// itself anywhere.
		return DisplayControllerFactory.instance().m_authenticationDisplayController;
	}
	
	public Activity getRootActivity() {
		return m_rootActivity;
	}
		
	/**
	 * Lets the current view close itself, handing it the activity reference, which may be null.
	 * The activity is finished directly only when no view is current; with neither present,
	 * nothing happens.
	 */
	private void CloseImpl() {
		if (PlaygroundActivity.s_currentView != null) {
        	PlaygroundActivity.s_currentView.closingViewOnDisplayClose(PlaygroundActivity.s_instance);
		}
		else if (PlaygroundActivity.s_instance != null) {
			PlaygroundActivity.s_instance.finish();
		}
	}
	
	/**
	 * Returns true when a view is current. Otherwise it schedules _run again after getDeltaTime()
	 * on a Handler bound to the calling thread's Looper (the UI thread for these runnables) and
	 * returns false. There is no limit on retries.
	 */
	private boolean	WaitForCurrentViewAvailability(Runnable _run) {
		if (PlaygroundActivity.s_currentView == null) {
			Handler handler = new Handler();
			handler.postDelayed(_run, PlaygroundManager.getDeltaTime());
			return false;
		}
		else 
			return true;
	}
	
	public void	UpdateFromPresentation() {
		if (m_callback != null)
			m_callback.UpdateFromPresentation();
	}
		
	public final void Close() {
		// Runs the close runnable on the UI thread, which clears the callback and then closes.
		m_rootActivity.runOnUiThread(m_runnableClose);
	}

	public final void DisplayConfirmationDialog(final String _title, final String _message, final String _okText, final String _cancelText) {
		Log.v("Presentation", "DisplayConfirmationDialog");
	}
	
	public final void DisplayNotification(final String _title, final String _message, final String _okText) {
		Log.v("Presentation", "DisplayNotification");
	}
			
	public final void DisplayErrors(final FlowErrorVector _errors) {
		// Builds a separate vector from the elements of _errors, so the posted runnable does not
		// read _errors itself.
		final FlowErrorVector tempErrors = new FlowErrorVector();
		for(int i = 0; i < _errors.size(); ++i)
		{
			FlowError error = _errors.get(i);
			tempErrors.add(error);
		}
		
		// Each call's runnable retries itself, so every batch is shown in the order given.
		m_runnableDisplayErrors = new Runnable() {
			public void run() {
				// Retries every getDeltaTime() until an activity exists, without limit.
				if(PlaygroundActivity.s_instance != null) {
					PlaygroundActivity.s_instance.displayErrors(tempErrors);
				}
				else {
					Handler handler = new Handler();
					handler.postDelayed(this, PlaygroundManager.getDeltaTime());
				}
			}
		};
		
		m_rootActivity.runOnUiThread(m_runnableDisplayErrors);
	}
	
	public final void ShowActivityIndicator() {
		// If no activity exists yet, a background thread polls every 1 ms until s_instance is set,
		// then posts the show. An interrupt only prints a stack trace and polling continues.
		if( PlaygroundActivity.s_instance == null)
		{
			Thread thread = new Thread(new Runnable() {
			    public void run() {
			    	while( PlaygroundActivity.s_instance == null)
			    	{
			    		try {
							Thread.sleep(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
			    	}
			    	
			    	if( PlaygroundActivity.s_instance != null)
		    			m_rootActivity.runOnUiThread(m_runnableShowActivityIndicator);
			    }
			});
			thread.start();
		}
		else
			m_rootActivity.runOnUiThread(m_runnableShowActivityIndicator);
	}
		
	public final void HideActivityIndicator() {
		// No waiting here: a hide issued while no activity exists is dropped.
		m_rootActivity.runOnUiThread(m_runnableHideActivityIndicator);
	}
	
	private	void TransitionToStateImpl()
	{
		// Both statics are read once so the checks below see a consistent pair.
		PlaygroundActivity activity = PlaygroundActivity.s_instance;
		BaseView	currentView = PlaygroundActivity.s_currentView;
		
		if (activity == null) {
            // Starts the activity with the callback and a runnable that re-enters this method, so
            // the view is chosen once an activity exists.
            PlaygroundActivity.start(m_rootActivity, m_callback, new Runnable() {
                public void run() {
                    AuthenticationDisplayController.this.TransitionToStateImpl();
                }
            });
		}
		else
		{
	        // Each case builds a view only when the current one is of a different type, so
	        // repeating a transition keeps the existing view and what it holds.
	        switch (m_state) {
	        case kAutologinWithUplayCredentials:
				if (!(currentView instanceof AutologinView)) {
					final AutologinView newView = new AutologinView(activity);
					activity.showView(newView);
				}
	        	break;
	        	
			case kLanding:
				if( !(currentView instanceof LandingView))
				{
					final LandingView	newView = new LandingView(activity,  m_previousState);
					activity.showView(newView);
				}
				break;
				
	    	case kLoginWithFirstPartyCredentials:
	    		if( !(currentView instanceof FirstPartyLoginView))
	            {
					final FirstPartyLoginView	newView = new FirstPartyLoginView(activity);
					activity.showView(newView);
	            }
	    	break;
	    	case kLogin:
	    		if( !(currentView instanceof LoginView))
	            {
	    			final LoginView	newView = new LoginView(activity);
	    			// The keyboard opens on appear only when arriving from LandingView.
	    			if (currentView instanceof LandingView) //show kb on appear
						newView.setKeyboardDisplayOnAppear(true);
			    	activity.showView(newView);
	            }
	    	break;
	    	
	    	case kForgotPassword:
	    		if (!(currentView instanceof ForgotPasswordView)) {
					final ForgotPasswordView	newView = new ForgotPasswordView(activity);
			    	activity.showView(newView);
	    		}
	    	break;
	    	
			case kCreateAccount:
				if( !(currentView instanceof CreateAccountView))
				{
					final CreateAccountView	newView = new CreateAccountView(activity);
			    	activity.showView(newView);
				}
				break;
				
			case kLoginLinkFirstParty: // Show account linking view
				if (!(currentView instanceof LoginLinkFirstPartyView)) {
					final LoginLinkFirstPartyView	newView = new LoginLinkFirstPartyView(activity);
					activity.showView(newView);
				}
				break;
				
			case kCreateAccountLinkFirstParty: // Complete account information
				if (!(currentView instanceof CompleteAccountView)) {
					final CompleteAccountView	newView = new CompleteAccountView(activity);
					activity.showView(newView);
				}
				break;
			
			case kTOSReacceptance:
				// A CompleteAccountView already on screen, for example from
				// kCreateAccountLinkFirstParty, is kept as is, without switching it to kReaccept.
				if( !(currentView instanceof CompleteAccountView)) {
					CompleteAccountView newView = new CompleteAccountView(activity, CompleteAccountView.CompleteAccountState.kReaccept);
					activity.showView(newView);
				}
				break;
			
			// All three legal states share one LegalOptInsView; its text arrives separately
			// through DisplayTOS, DisplayTOU or DisplayPrivacyPolicies.
			case kDisplayTOS:
			case kDisplayTOU:
			case kDisplayPrivacyPolicy:
				if (!(currentView instanceof LegalOptInsView)) {
					LegalOptInsView newView = new LegalOptInsView(activity);
					activity.showView(newView);
				}
				break;
				
    		// Any other state leaves the screen unchanged.
    		default:
    			break;
	        }
		}
	}
	
	public final void TransitionToState(int _state, int _previousState) {
		// Both fields are set before posting because the runnable reads them rather than taking
		// arguments.
		m_state = AuthenticationState.swigToEnum(_state);
		m_previousState = _previousState;
		m_rootActivity.runOnUiThread(m_runnableTransitionToState);
	}
	
	public final void	DisplayTOU(String _data) {
		m_tou = _data;
		m_rootActivity.runOnUiThread(m_runnableDisplayTOU);
	}
	
	public final void	DisplayPrivacyPolicies(String _data) {
		m_policies = _data;
		m_rootActivity.runOnUiThread(m_runnableDisplayPrivacyPolicies);
	}
	
	public final void	DisplayTOS(String _data) {
		m_tos = _data;
		m_rootActivity.runOnUiThread(m_runnableDisplayTOS);
	}
	
	public final void	DisplayTOSReacceptanceDescription(String _text) {
		m_reacceptText = _text;
		m_rootActivity.runOnUiThread(m_runnableDisplayReacceptanceDescription);
	}

	public final void DisplayLegalLinks(String _text) {
		m_checkBoxText = _text;
		m_rootActivity.runOnUiThread(m_runnableDisplayLegalLink);
	}


	/**
	 * The account type is used only when a LoginLinkFirstPartyView is current.
	 */
	public final void	DisplayAccountInfo(AccountInfoCreation _info, String _firstPartyUsername, AccountType _firstPartyAccountType) {
		m_accountInfo = _info;
		m_firstPartyUsername = _firstPartyUsername;
		m_firstPartyType = _firstPartyAccountType;
		m_rootActivity.runOnUiThread(m_runnableDisplayAccountInfo);
	}

	public final void DisplayWelcome(String _username, String _defaultAvatarId, String _avatarId) {
		// Anonymous builder that supplies only the welcome string; no extra element is customized
		// before start().
		new WelcomeToastBuilder(_username, _defaultAvatarId, _avatarId) {
			
			@Override
			public int getWelcomeLocalizeTag() {
				return R.string.pg_WelcomeToUplayName;
			}
			
			@Override
			public void buildCustomizedElement(View _toastSubView) {}
		}.start();
	}
	
	public final void DisplayWelcomeBack(String _username, String _defaultAvatarId, String _avatarId, DateTime _lastLogged, String _platform) {
		new WelcomeToastBuilder(_username, _defaultAvatarId, _avatarId) {
			
			@Override
			public int getWelcomeLocalizeTag() {
				return R.string.pg_WelcomeBackToUplayName;
			}
			
			@Override
			public void buildCustomizedElement(View _toastSubView) {
				// The returning-user toast hides the gained_ub_layout section of the toast view.
				LinearLayout	layout = (LinearLayout) _toastSubView.findViewById(R.id.gained_ub_layout);
				layout.setVisibility(View.GONE);
			}
		}.start();
	}
	
	public final void DisplayCredentials(Credentials credentials) {
		m_credentials = credentials;
		m_rootActivity.runOnUiThread(m_runnableDisplayCredentials);
	}

	public final void DisableBackButton() {
		m_rootActivity.runOnUiThread(m_runnableDisableBackButton);
	}
	
	public final void DisplayResetPasswordConfirmation(String email){
		// The confirmation is shown through ForgotPasswordView's static method, on the UI thread.
		m_rootActivity.runOnUiThread(m_runnableDisplayResetPasswordConfirmation);
	}

	public final void SetRootDisplayController(boolean _isRootDisplayController){
	}
}
