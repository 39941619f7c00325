/*
 * Wraps a native authentication client. Login, logout, token and reacceptance-text requests return
 * Future wrappers that this side owns, while the logged-in, expired, authenticated and environment
 * queries return plain values straight from PlaygroundJNI. Each overload group passes fewer
 * arguments to a distinct native entry point, so the omitted ones are left to the native side.
 */
package com.calranor.playground;

public class AuthenticationClient {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected AuthenticationClient(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(AuthenticationClient obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PlaygroundJNI.delete_AuthenticationClient(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean GetAnonymouselyLoggedIn() {
    return PlaygroundJNI.AuthenticationClient_GetAnonymouselyLoggedIn(swigCPtr, this);
  }

  /**
   * Credentials go across as their raw pointer (0 for null) together with the Java object, and
   * completion is reported through the owned FutureVoid.
   */
  public FutureVoid Login(Credentials credentials) {
    return new FutureVoid(PlaygroundJNI.AuthenticationClient_Login(swigCPtr, this, Credentials.getCPtr(credentials), credentials), true);
  }

  public FutureString GetToken(int firstPartyId, boolean forceRefresh) {
    return new FutureString(PlaygroundJNI.AuthenticationClient_GetToken(swigCPtr, this, firstPartyId, forceRefresh), true);
  }

  public FutureVoid Logout() {
    return new FutureVoid(PlaygroundJNI.AuthenticationClient_Logout(swigCPtr, this), true);
  }

  public boolean IsSessionExpired() {
    return PlaygroundJNI.AuthenticationClient_IsSessionExpired(swigCPtr, this);
  }

  /**
   * Returns null when the native side yields a zero pointer; otherwise the SessionInfo wrapper
   * does not own its memory, so deleting it never frees the session data.
   */
  public SessionInfo GetSessionInfo() {
    long cPtr = PlaygroundJNI.AuthenticationClient_GetSessionInfo(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionInfo(cPtr, false);
  }

  public boolean IsAuthenticated() {
    return PlaygroundJNI.AuthenticationClient_IsAuthenticated(swigCPtr, this);
  }

  public Environment GetDetectedEnvironment() {
    return Environment.swigToEnum(PlaygroundJNI.AuthenticationClient_GetDetectedEnvironment(swigCPtr, this));
  }

  public FutureString GetReacceptanceText(String country, String language) {
    return new FutureString(PlaygroundJNI.AuthenticationClient_GetReacceptanceText__SWIG_0(swigCPtr, this, country, language), true);
  }

  /**
   * Calls a separate native overload with only the country, so any language default is chosen
   * natively, not here.
   */
  public FutureString GetReacceptanceText(String country) {
    return new FutureString(PlaygroundJNI.AuthenticationClient_GetReacceptanceText__SWIG_1(swigCPtr, this, country), true);
  }

  public FutureString GetReacceptanceText() {
    return new FutureString(PlaygroundJNI.AuthenticationClient_GetReacceptanceText__SWIG_2(swigCPtr, this), true);
  }

  /**
   * Follows the same three-overload pattern as GetReacceptanceText, with each arity mapped to its
   * own numbered native function.
   */
  public FutureString GetReacceptCheckboxString(String country, String language) {
    return new FutureString(PlaygroundJNI.AuthenticationClient_GetReacceptCheckboxString__SWIG_0(swigCPtr, this, country, language), true);
  }

  public FutureString GetReacceptCheckboxString(String country) {
    return new FutureString(PlaygroundJNI.AuthenticationClient_GetReacceptCheckboxString__SWIG_1(swigCPtr, this, country), true);
  }

  public FutureString GetReacceptCheckboxString() {
    return new FutureString(PlaygroundJNI.AuthenticationClient_GetReacceptCheckboxString__SWIG_2(swigCPtr, this), true);
  }

}
