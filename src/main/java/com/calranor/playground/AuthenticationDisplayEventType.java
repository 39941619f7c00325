/*
 * Maps authentication display events to the integer codes used natively, and swigToEnum turns a
 * code back into a constant. Codes start at 4: kOnLogin(4) sets the counter to 5, and each later
 * constant takes the next value, so kAuthenticationDisplayEventCount is 20.
 */
package com.calranor.playground;

public enum AuthenticationDisplayEventType {
  kOnLogin(4),
  kOnCreateAccount,
  kOnCreateUplayAccount,
  kOnDisplayTOU,
  kOnDisplayPrivacyPolicies,
  kOnDisplayTOS,
  kOnForgotPassword,
  kOnLoginWithUplay,
  kOnAcceptTOS,
  kOnAcceptWelcome,
  kOnResetPassword,
  kOnConnectWithFirstParty,
  kOnFirstPartyProcessing,
  kOnFirstPartyIdle,
  kOnFirstPartyCompletedInformation,
  kOnFirstPartyLinkAccount,
  kAuthenticationDisplayEventCount;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Tries the code as an array index first and accepts it only if the stored code matches. Here
   * index i holds code i+4, so swigToEnum(4) reads kOnDisplayPrivacyPolicies (8), rejects it, and
   * the scan then finds kOnLogin. Codes 0 to 3 throw.
   */
  public static AuthenticationDisplayEventType swigToEnum(int swigValue) {
    AuthenticationDisplayEventType[] swigValues = AuthenticationDisplayEventType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (AuthenticationDisplayEventType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + AuthenticationDisplayEventType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private AuthenticationDisplayEventType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private AuthenticationDisplayEventType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private AuthenticationDisplayEventType(AuthenticationDisplayEventType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter lives in a nested class because enum constructors may not read the enum's own
   * non-constant static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
