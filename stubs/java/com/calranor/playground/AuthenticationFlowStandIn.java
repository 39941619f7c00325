package com.calranor.playground;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native SDK's authentication flow and sign-in service (part of the PlaygroundJNI
 * stand-in). The sign-in service keeps its accounts in memory, each with the version of the terms
 * it accepted; the flow moves the authentication display controller through its states as the
 * screens' display events reach it when it is updated. A request to the service (log in, create,
 * reset, first party) starts on one update, with the activity indicator shown, and is answered on
 * the next.
 */
public class AuthenticationFlowStandIn {
  static final String TOS = "Terms of Service: you may play the game and keep your progress on your account.";
  static final String TOU = "Terms of Use: be fair to other players.";
  static final String PRIVACY_POLICY = "Privacy Policy: your e-mail address is kept to sign you in.";
  static final String LEGAL_LINKS = "I accept the Terms of Service, the Terms of Use and the Privacy Policy.";
  static final String REACCEPTANCE = "The Terms of Service have changed. Accept them to go on playing.";
  static final String ERROR_CREDENTIALS = "Wrong e-mail address or password.";
  static final String ERROR_UNKNOWN_EMAIL = "No account uses this e-mail address.";
  static final String ERROR_EMAIL_IN_USE = "This e-mail address is already in use.";
  static final String DEFAULT_AVATAR = "default";
  static final String PLATFORM = "Android";

  /** The native AccountInfoCreation: the fields a screen fills. */
  static final class AccountInfo {
    String email = "";
    String username = "";
    String password = "";
  }

  static final class Account {
    String email, username, password, firstParty;
    int acceptedTerms;
    long lastLogin;
  }

  // The sign-in service.
  static final Map<String, Account> s_accounts = new HashMap<String, Account>();
  static int s_termsVersion = 1;

  /** Forgets every account, and sets the terms version that accounts must have accepted. */
  public static synchronized void resetSignInService(int termsVersion) {
    s_accounts.clear();
    s_termsVersion = termsVersion;
  }

  public static synchronized void addAccount(String email, String username, String password, String firstParty, int acceptedTerms) {
    Account account = new Account();
    account.email = email;
    account.username = username;
    account.password = password;
    account.firstParty = firstParty;
    account.acceptedTerms = acceptedTerms;
    s_accounts.put(email, account);
  }

  static synchronized Account findFirstParty(String name) {
    for (Account account : s_accounts.values())
      if (name.equals(account.firstParty))
        return account;
    return null;
  }

  /** One authentication flow, driving its display controller. */
  static final class Flow {
    final AuthenticationDisplayControllerInterface m_controller;
    final Deque<Object[]> m_events = new ArrayDeque<Object[]>();
    int m_state = Playground.getEmptyStateId();
    AuthenticationState m_legalReturn;
    boolean m_autologin;
    boolean m_running = true;
    Runnable m_request;
    Account m_account;
    String m_firstParty;
    String m_email, m_password;

    Flow(AuthenticationDisplayControllerInterface controller, String email, String password, boolean silently) {
      m_controller = controller;
      m_email = email;
      m_password = password;
      m_autologin = silently && email != null;
      go(m_autologin ? AuthenticationState.kAutologinWithUplayCredentials : AuthenticationState.kLanding);
    }

    synchronized void onDisplayEvent(int type, AccountInfo fields) {
      m_events.add(new Object[] { type, fields });
    }

    /** Answers the pending request, else starts the autologin, else handles the events. */
    synchronized void update() {
      if (!m_running)
        return;
      if (m_request != null) {
        Runnable request = m_request;
        m_request = null;
        m_controller.HideActivityIndicator();
        request.run();
      } else if (m_autologin) {
        m_autologin = false;
        m_controller.DisableBackButton();
        request(new Runnable() {
          public void run() {
            Account account = login(m_email, m_password);
            if (account == null) {
              go(AuthenticationState.kLanding);
              error(ERROR_CREDENTIALS);
            } else
              signedIn(account, false);
          }
        });
      }
      while (m_running && m_request == null && !m_events.isEmpty()) {
        Object[] event = m_events.poll();
        handle((Integer) event[0], (AccountInfo) event[1]);
      }
    }

    void handle(int type, final AccountInfo f) {
      AuthenticationState state = AuthenticationState.swigToEnum(m_state);
      if (type == CommonDisplayEventType.kOnBack.swigValue()) {
        back(state);
        return;
      }
      switch (AuthenticationDisplayEventType.swigToEnum(type)) {
      case kOnLogin:
        go(AuthenticationState.kLogin);
        break;
      case kOnForgotPassword:
        go(AuthenticationState.kForgotPassword);
        break;
      case kOnConnectWithFirstParty:
        go(AuthenticationState.kLoginWithFirstPartyCredentials);
        break;
      case kOnFirstPartyIdle:
        go(AuthenticationState.kLanding);
        break;
      case kOnCreateAccount:
        go(state == AuthenticationState.kLoginLinkFirstParty ? AuthenticationState.kCreateAccountLinkFirstParty : AuthenticationState.kCreateAccount);
        break;
      case kOnDisplayTOS:
        legal(state, AuthenticationState.kDisplayTOS);
        break;
      case kOnDisplayTOU:
        legal(state, AuthenticationState.kDisplayTOU);
        break;
      case kOnDisplayPrivacyPolicies:
        legal(state, AuthenticationState.kDisplayPrivacyPolicy);
        break;
      case kOnLoginWithUplay:
      case kOnFirstPartyLinkAccount:
        final boolean link = type == AuthenticationDisplayEventType.kOnFirstPartyLinkAccount.swigValue();
        request(new Runnable() {
          public void run() {
            Account account = login(f.email, f.password);
            if (account == null)
              error(ERROR_CREDENTIALS);
            else {
              if (link)
                account.firstParty = m_firstParty;
              signedIn(account, false);
            }
          }
        });
        break;
      case kOnCreateUplayAccount:
      case kOnFirstPartyCompletedInformation:
        final String firstParty = state == AuthenticationState.kCreateAccountLinkFirstParty ? m_firstParty : null;
        request(new Runnable() {
          public void run() {
            // An account completed from a first-party one signs in through it, with no password.
            Account account = create(f.email, f.username, firstParty == null ? f.password : null, firstParty);
            if (account == null)
              error(ERROR_EMAIL_IN_USE);
            else
              signedIn(account, true);
          }
        });
        break;
      case kOnResetPassword:
        request(new Runnable() {
          public void run() {
            if (s_accounts.containsKey(f.email))
              m_controller.DisplayResetPasswordConfirmation(f.email);
            else
              error(ERROR_UNKNOWN_EMAIL);
          }
        });
        break;
      case kOnFirstPartyProcessing:
        m_firstParty = f.email;
        request(new Runnable() {
          public void run() {
            Account account = findFirstParty(m_firstParty);
            if (account == null)
              go(AuthenticationState.kLoginLinkFirstParty);
            else
              signedIn(account, false);
          }
        });
        break;
      case kOnAcceptTOS:
        m_account.acceptedTerms = s_termsVersion;
        signedIn(m_account, false);
        break;
      default:
        break;
      }
    }

    void back(AuthenticationState state) {
      switch (state) {
      case kLanding:
        close();
        break;
      case kForgotPassword:
        go(AuthenticationState.kLogin);
        break;
      case kCreateAccountLinkFirstParty:
        go(AuthenticationState.kLoginLinkFirstParty);
        break;
      case kDisplayTOS:
      case kDisplayTOU:
      case kDisplayPrivacyPolicy:
        go(m_legalReturn);
        break;
      default:
        go(AuthenticationState.kLanding);
        break;
      }
    }

    void legal(AuthenticationState from, AuthenticationState to) {
      m_legalReturn = from;
      go(to);
    }

    /** Moves the controller to the state, then gives the new screen what the flow shows on it. */
    void go(AuthenticationState next) {
      int previous = m_state;
      m_state = next.swigValue();
      m_controller.TransitionToState(m_state, previous);
      switch (next) {
      case kLogin:
        if (m_email != null)
          m_controller.DisplayCredentials(credentials(m_email, m_password));
        break;
      case kCreateAccount:
        m_controller.DisplayLegalLinks(LEGAL_LINKS);
        break;
      case kLoginLinkFirstParty:
        m_controller.DisplayAccountInfo(accountInfo(m_firstParty, ""), m_firstParty, AccountType.kGoogle);
        break;
      case kCreateAccountLinkFirstParty:
        m_controller.DisplayAccountInfo(accountInfo(m_firstParty, m_firstParty.split("@")[0]), m_firstParty, AccountType.kGoogle);
        m_controller.DisplayLegalLinks(LEGAL_LINKS);
        break;
      case kTOSReacceptance:
        m_controller.DisplayTOSReacceptanceDescription(REACCEPTANCE);
        m_controller.DisplayLegalLinks(LEGAL_LINKS);
        break;
      case kDisplayTOS:
        m_controller.DisplayTOS(TOS);
        break;
      case kDisplayTOU:
        m_controller.DisplayTOU(TOU);
        break;
      case kDisplayPrivacyPolicy:
        m_controller.DisplayPrivacyPolicies(PRIVACY_POLICY);
        break;
      default:
        break;
      }
    }

    void request(Runnable request) {
      m_controller.ShowActivityIndicator();
      m_request = request;
    }

    void error(String message) {
      m_controller.DisplayErrors(errors(message));
    }

    /** Signed in: the terms are accepted again if they are older than the service's, else welcome and close. */
    void signedIn(Account account, boolean created) {
      if (account.acceptedTerms < s_termsVersion) {
        m_account = account;
        go(AuthenticationState.kTOSReacceptance);
        return;
      }
      long lastLogin = account.lastLogin;
      account.lastLogin = System.currentTimeMillis();
      if (created)
        m_controller.DisplayWelcome(account.username, DEFAULT_AVATAR, DEFAULT_AVATAR);
      else
        m_controller.DisplayWelcomeBack(account.username, DEFAULT_AVATAR, DEFAULT_AVATAR, dateTime(lastLogin), PLATFORM);
      close();
    }

    void close() {
      m_running = false;
      m_controller.Close();
    }
  }

  static synchronized Account login(String email, String password) {
    Account account = email == null ? null : s_accounts.get(email);
    return account != null && account.password != null && account.password.equals(password) ? account : null;
  }

  static synchronized Account create(String email, String username, String password, String firstParty) {
    if (s_accounts.containsKey(email))
      return null;
    addAccount(email, username, password, firstParty, s_termsVersion);
    return s_accounts.get(email);
  }
}
