/*
 * Display controller for the authentication flow, extending DisplayControllerInterface with
 * screens for legal texts, account info, welcome messages, credentials and password reset. Each
 * method passes this object's native pointer, itself and its arguments to the matching
 * PlaygroundJNI call; object arguments go as both their pointer and the Java reference, a null one
 * giving pointer 0. The class keeps its own pointer while the base holds the upcast one, and both
 * share the ownership flag.
 */
package com.calranor.playground;

public class AuthenticationDisplayControllerInterface extends DisplayControllerInterface {
  private long swigCPtr;

  protected AuthenticationDisplayControllerInterface(long cPtr, boolean cMemoryOwn) {
    super(PlaygroundJNI.AuthenticationDisplayControllerInterface_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AuthenticationDisplayControllerInterface obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PlaygroundJNI.delete_AuthenticationDisplayControllerInterface(swigCPtr);
      }
      swigCPtr = 0;
    }
    // The flag is already false after a free, so the base delete only zeroes its own pointer.
    super.delete();
  }

  public void DisplayTOU(String data) {
    PlaygroundJNI.AuthenticationDisplayControllerInterface_DisplayTOU(swigCPtr, this, data);
  }

  public void DisplayPrivacyPolicies(String data) {
    PlaygroundJNI.AuthenticationDisplayControllerInterface_DisplayPrivacyPolicies(swigCPtr, this, data);
  }

  public void DisplayTOS(String data) {
    PlaygroundJNI.AuthenticationDisplayControllerInterface_DisplayTOS(swigCPtr, this, data);
  }

  public void DisplayTOSReacceptanceDescription(String text) {
    PlaygroundJNI.AuthenticationDisplayControllerInterface_DisplayTOSReacceptanceDescription(swigCPtr, this, text);
  }

  public void DisplayLegalLinks(String text) {
    PlaygroundJNI.AuthenticationDisplayControllerInterface_DisplayLegalLinks(swigCPtr, this, text);
  }

  public void DisplayAccountInfo(AccountInfoCreation info, String firstPartyUsername, AccountType firstPartyAccountType) {
    // The account type is sent as its integer value, e.g. kGoogle as 1; a null type throws
    // NullPointerException before the native call.
    PlaygroundJNI.AuthenticationDisplayControllerInterface_DisplayAccountInfo(swigCPtr, this, AccountInfoCreation.getCPtr(info), info, firstPartyUsername, firstPartyAccountType.swigValue());
  }

  public void DisplayWelcome(String username, String defaultAvatarId, String avatarId) {
    PlaygroundJNI.AuthenticationDisplayControllerInterface_DisplayWelcome(swigCPtr, this, username, defaultAvatarId, avatarId);
  }

  public void DisplayWelcomeBack(String username, String defaultAvatarId, String avatarId, DateTime lastLogged, String platform) {
    PlaygroundJNI.AuthenticationDisplayControllerInterface_DisplayWelcomeBack(swigCPtr, this, username, defaultAvatarId, avatarId, DateTime.getCPtr(lastLogged), lastLogged, platform);
  }

  public void DisplayCredentials(Credentials credentials) {
    PlaygroundJNI.AuthenticationDisplayControllerInterface_DisplayCredentials(swigCPtr, this, Credentials.getCPtr(credentials), credentials);
  }

  public void DisableBackButton() {
    PlaygroundJNI.AuthenticationDisplayControllerInterface_DisableBackButton(swigCPtr, this);
  }

  public void DisplayResetPasswordConfirmation(String email) {
    PlaygroundJNI.AuthenticationDisplayControllerInterface_DisplayResetPasswordConfirmation(swigCPtr, this, email);
  }

  public AuthenticationDisplayControllerInterface() {
    this(PlaygroundJNI.new_AuthenticationDisplayControllerInterface(), true);
    // Must follow this(...) because it needs swigCPtr and swigCMemOwn set; it hands this Java
    // object to the native side together with them.
    PlaygroundJNI.AuthenticationDisplayControllerInterface_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
