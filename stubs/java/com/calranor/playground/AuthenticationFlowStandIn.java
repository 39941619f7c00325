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
}
