/*
 * Lists the native authentication flow states, each paired with an integer code that swigToEnum
 * maps back to a constant. All constants use the no-argument constructor, so codes run from 0 for
 * kLanding to 13 for kAuthenticationFinished, equal to each constant's position.
 */
package com.calranor.playground;

public enum AuthenticationState {
  kLanding,
  kCreateAccount,
  kDisplayTOS,
  kDisplayPrivacyPolicy,
  kDisplayTOU,
  kLogin,
  kAutologinWithUplayCredentials,
  kLoginWithFirstPartyCredentials,
  kForgotPassword,
  kLoginLinkFirstParty,
  kCreateAccountLinkFirstParty,
  kWelcome,
  kTOSReacceptance,
  kAuthenticationFinished;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Because codes equal positions here, any code from 0 to 13 passes the index check directly; any
   * other code fails both the check and the scan and throws IllegalArgumentException.
   */
  public static AuthenticationState swigToEnum(int swigValue) {
    AuthenticationState[] swigValues = AuthenticationState.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (AuthenticationState swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + AuthenticationState.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private AuthenticationState() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private AuthenticationState(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private AuthenticationState(AuthenticationState swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
