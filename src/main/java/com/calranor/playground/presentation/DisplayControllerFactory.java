/*
 * Lazily created single factory; the stored root activity is shared by every controller it makes.
 */
package com.calranor.playground.presentation;

import android.app.Activity;

import com.calranor.playground.DisplayCallbackInterface;
import com.calranor.playground.presentation.authentication.AuthenticationDisplayController;
import com.calranor.playground.presentation.friends.FriendsDisplayController;

/**
 * Makes the flows' display controllers when the SDK asks for them, with the root activity (the
 * Unity activity) and the flow's callback, and keeps the latest of each.
 */
public class DisplayControllerFactory {
    private static DisplayControllerFactory s_instance = null;

    private Activity m_rootActivity = null;
    public FriendsDisplayController m_friendsDisplayController = null;
    public AuthenticationDisplayController m_authenticationDisplayController = null;

    /**
     * Synchronized so two first callers can't create two factories.
     */
    public static synchronized DisplayControllerFactory instance() {
        if (s_instance == null)
            s_instance = new DisplayControllerFactory();
        return s_instance;
    }

    /**
     * Call before any create method; until then controllers are built with a null root activity.
     */
    public void setRootActivity(Activity rootActivity) {
        m_rootActivity = rootActivity;
    }

    public FriendsDisplayController createFriendsDisplayController(DisplayCallbackInterface callback) {
        // Each call makes a new controller and replaces the stored one, so the field holds only
        // the latest; the same holds for the authentication controller below.
        m_friendsDisplayController = new FriendsDisplayController(m_rootActivity, callback);
        return m_friendsDisplayController;
    }

    public AuthenticationDisplayController createAuthenticationDisplayController(DisplayCallbackInterface callback) {
        m_authenticationDisplayController = new AuthenticationDisplayController(m_rootActivity, callback);
        return m_authenticationDisplayController;
    }
}
