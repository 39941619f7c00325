package com.calranor.playground;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.calranor.playground.presentation.DisplayControllerFactory;

/**
 * Stand-in for the native Playground SDK's authentication flow and its sign-in service (part of the
 * PlaygroundJNI stand-in). The service keeps its accounts in memory, each with the version of the
 * terms it accepted, and the legal texts. The flow starts on the landing screen (or, to log in
 * silently, on the autologin screen); a request to the service (log in, create an account, reset a
 * password, sign in with a first-party account) starts with the activity indicator and is answered
 * at the next update. Screens that submit fields send them in an AccountInfoDisplayEvent.
 */
public class AuthenticationFlow extends PlaygroundFlow {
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
    String email = "", username = "", password = "";

    AccountInfo copy() {
      AccountInfo info = new AccountInfo();
      info.email = email;
      info.username = username;
      info.password = password;
      return info;
    }
  }

  /** The native AccountInfoDisplayEvent: a display event with the fields of the screen that sent it. */
  static final class Event {
    final int type;
    final AccountInfo fields;

    Event(int type, AccountInfo fields) {
      this.type = type;
      this.fields = fields;
    }
  }

  static final class Account {
    String email, username, password, firstParty;
    int acceptedTerms;
  }

  // The sign-in service
  private static final Map<String, Account> s_accounts = new HashMap<String, Account>();
  private static int s_termsVersion = 1;

  /** Forgets every account, and sets the version of the terms that accounts must have accepted. */
  public static synchronized void resetSignInService(int termsVersion) {
    s_accounts.clear();
    s_termsVersion = termsVersion;
  }

  /** An account of the service; firstParty is the first-party account linked to it, or null. */
  public static synchronized void addAccount(String email, String username, String password, String firstParty, int acceptedTerms) {
    Account account = new Account();
    account.email = email;
    account.username = username;
    account.password = password;
    account.firstParty = firstParty;
    account.acceptedTerms = acceptedTerms;
    s_accounts.put(email, account);
  }

  static synchronized Account login(String email, String password) {
    Account account = s_accounts.get(email);
    return account != null && account.password != null && account.password.equals(password) ? account : null;
  }

  static synchronized Account create(String email, String username, String password, String firstParty) {
    if (s_accounts.containsKey(email))
      return null;
    addAccount(email, username, password, firstParty, s_termsVersion);
    return s_accounts.get(email);
  }

  static synchronized Account findFirstParty(String name) {
    for (Account account : s_accounts.values())
      if (name.equals(account.firstParty))
        return account;
    return null;
  }

  static synchronized boolean exists(String email) {
    return s_accounts.containsKey(email);
  }

  /** FlowsClient.LaunchAuthenticationFlow; credentials is 0 when none are given. */
  static void launch(long flowsClient, long credentials, boolean loginSilently) {
    AuthenticationFlow flow = new AuthenticationFlow(credentials == 0 ? null : PlaygroundJNI.<String[]>at(credentials).clone(), loginSilently);
    DisplayCallbackInterface callback = new DisplayCallbackInterface(flow.address, false);
    PlaygroundJNI.launch(flowsClient, flow, DisplayControllerFactory.instance().createAuthenticationDisplayController(callback),
        (flow.m_autologin ? AuthenticationState.kAutologinWithUplayCredentials : AuthenticationState.kLanding).swigValue());
  }

  /** DisplayCallbackInterface.OnDisplayEvent: false unless the event carries fields. */
  static boolean post(long flow, long displayEvent) {
    Object event = PlaygroundJNI.at(displayEvent);
    if (!(event instanceof Event))
      return false;
    PlaygroundJNI.<AuthenticationFlow>at(flow).post(((Event) event).type, ((Event) event).fields);
    return true;
  }

  private final String[] m_credentials;
  private final boolean m_autologin;
  // What the flow shows stays: the controller reads it when its screen is up.
  private final long m_credentialsAddress;
  private final long m_infoAddress = PlaygroundJNI.alloc(new AccountInfo());
  private final List<AccountInfo> m_fields = new ArrayList<AccountInfo>();
  private Account m_account;
  private String m_firstParty;

  AuthenticationFlow(String[] credentials, boolean loginSilently) {
    m_credentials = credentials;
    m_credentialsAddress = credentials == null ? 0 : PlaygroundJNI.alloc(credentials);
    m_autologin = loginSilently && credentials != null;
  }

  AuthenticationDisplayControllerInterface ui() {
    return (AuthenticationDisplayControllerInterface) controller;
  }

  @Override
  void launch(DisplayControllerInterface displayController, int firstState) {
    super.launch(displayController, firstState);
    if (m_autologin) {
      later(new Runnable() {
        public void run() {
          ui().DisableBackButton();
          request(new Runnable() {
            public void run() {
              Account account = login(m_credentials[0], m_credentials[1]);
              if (account == null) {
                transitionTo(AuthenticationState.kLanding.swigValue());
                displayErrors(ERROR_CREDENTIALS);
              }
              else
                signedIn(account, false);
            }
          });
        }
      });
    }
  }

  @Override
  synchronized void post(int type) {
    post(type, null);
  }

  synchronized void post(int type, AccountInfo fields) {
    if (running) {
      m_fields.add(fields);
      super.post(type);
    }
  }

  @Override
  synchronized void close() {
    m_fields.clear();
    super.close();
  }

  @Override
  void transitionTo(int newState) {
    // The landing screen is the flow's first screen: going to it forgets the way there. The
    // first-party screen (the account chooser) and the autologin screen are not gone back to.
    if (newState == AuthenticationState.kLanding.swigValue())
      history.clear();
    if (newState == AuthenticationState.kLanding.swigValue() || state == AuthenticationState.kLoginWithFirstPartyCredentials.swigValue()
        || state == AuthenticationState.kAutologinWithUplayCredentials.swigValue())
      show(newState);
    else
      super.transitionTo(newState);
  }

  /** Moves the controller to the state, then gives the new screen what the flow shows on it. */
  @Override
  void show(int newState) {
    super.show(newState);
    switch (AuthenticationState.swigToEnum(newState)) {
    case kLogin:
      if (m_credentials != null)
        ui().DisplayCredentials(new Credentials(m_credentialsAddress, false));
      break;
    case kCreateAccount:
      ui().DisplayLegalLinks(LEGAL_LINKS);
      break;
    case kLoginLinkFirstParty:
      displayAccountInfo("");
      break;
    case kCreateAccountLinkFirstParty:
      displayAccountInfo(m_firstParty.split("@")[0]);
      ui().DisplayLegalLinks(LEGAL_LINKS);
      break;
    case kTOSReacceptance:
      ui().DisplayTOSReacceptanceDescription(REACCEPTANCE);
      ui().DisplayLegalLinks(LEGAL_LINKS);
      break;
    case kDisplayTOS:
      ui().DisplayTOS(TOS);
      break;
    case kDisplayTOU:
      ui().DisplayTOU(TOU);
      break;
    case kDisplayPrivacyPolicy:
      ui().DisplayPrivacyPolicies(PRIVACY_POLICY);
      break;
    default:
      break;
    }
  }

  /** The first-party account's address, and a username for it. */
  private void displayAccountInfo(String username) {
    AccountInfo info = PlaygroundJNI.at(m_infoAddress);
    info.email = m_firstParty;
    info.username = username;
    ui().DisplayAccountInfo(new AccountInfoCreation(m_infoAddress, false), m_firstParty, AccountType.kGoogle);
  }

  @Override
  void onDisplayEvent(int type) {
    final AccountInfo f = m_fields.isEmpty() ? null : m_fields.remove(0);
    final AuthenticationState current = AuthenticationState.swigToEnum(state);
    if (type == CommonDisplayEventType.kOnBack.swigValue()) {
      back();
      return;
    }
    switch (AuthenticationDisplayEventType.swigToEnum(type)) {
    case kOnLogin:
      transitionTo(AuthenticationState.kLogin.swigValue());
      break;
    case kOnForgotPassword:
      transitionTo(AuthenticationState.kForgotPassword.swigValue());
      break;
    case kOnConnectWithFirstParty:
      transitionTo(AuthenticationState.kLoginWithFirstPartyCredentials.swigValue());
      break;
    case kOnFirstPartyIdle:
      transitionTo(AuthenticationState.kLanding.swigValue());
      break;
    case kOnCreateAccount:
      transitionTo((current == AuthenticationState.kLoginLinkFirstParty ? AuthenticationState.kCreateAccountLinkFirstParty : AuthenticationState.kCreateAccount).swigValue());
      break;
    case kOnDisplayTOS:
      transitionTo(AuthenticationState.kDisplayTOS.swigValue());
      break;
    case kOnDisplayTOU:
      transitionTo(AuthenticationState.kDisplayTOU.swigValue());
      break;
    case kOnDisplayPrivacyPolicies:
      transitionTo(AuthenticationState.kDisplayPrivacyPolicy.swigValue());
      break;
    case kOnLoginWithUplay:
    case kOnFirstPartyLinkAccount:
      final boolean link = current == AuthenticationState.kLoginLinkFirstParty;
      request(new Runnable() {
        public void run() {
          Account account = login(f.email, f.password);
          if (account == null)
            displayErrors(ERROR_CREDENTIALS);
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
      final String firstParty = current == AuthenticationState.kCreateAccountLinkFirstParty ? m_firstParty : null;
      request(new Runnable() {
        public void run() {
          // An account completed from a first-party one signs in through it, with no password.
          Account account = create(f.email, f.username, firstParty == null ? f.password : null, firstParty);
          if (account == null)
            displayErrors(ERROR_EMAIL_IN_USE);
          else
            signedIn(account, true);
        }
      });
      break;
    case kOnResetPassword:
      request(new Runnable() {
        public void run() {
          if (exists(f.email))
            ui().DisplayResetPasswordConfirmation(f.email);
          else
            displayErrors(ERROR_UNKNOWN_EMAIL);
        }
      });
      break;
    case kOnFirstPartyProcessing:
      m_firstParty = f.email;
      request(new Runnable() {
        public void run() {
          Account account = findFirstParty(m_firstParty);
          if (account == null)
            transitionTo(AuthenticationState.kLoginLinkFirstParty.swigValue());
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

  private void request(final Runnable answer) {
    controller.ShowActivityIndicator();
    later(new Runnable() {
      public void run() {
        controller.HideActivityIndicator();
        answer.run();
      }
    });
  }

  /** Signed in: terms older than the service's are accepted again first; then welcome, and close. */
  private void signedIn(Account account, boolean created) {
    if (account.acceptedTerms < s_termsVersion) {
      m_account = account;
      transitionTo(AuthenticationState.kTOSReacceptance.swigValue());
      return;
    }
    if (created)
      ui().DisplayWelcome(account.username, DEFAULT_AVATAR, DEFAULT_AVATAR);
    else
      ui().DisplayWelcomeBack(account.username, DEFAULT_AVATAR, DEFAULT_AVATAR, new DateTime(0, false), PLATFORM);
    state = AuthenticationState.kAuthenticationFinished.swigValue();
    close();
  }
}
