/*
 * Wraps a native account-creation record held as a pointer in swigCPtr, with email, username and
 * password reached through PlaygroundJNI; the password can be set but has no getter here. The
 * public constructor creates an owned native object, and delete, also run by finalize, frees it.
 */
package com.calranor.playground;

public class AccountInfoCreation {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected AccountInfoCreation(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AccountInfoCreation obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native free and the pointer zeroed after, so a second call
   * does nothing; a wrapper made with cMemoryOwn false only forgets the pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PlaygroundJNI.delete_AccountInfoCreation(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setEmail(String value) {
    PlaygroundJNI.AccountInfoCreation_email_set(swigCPtr, this, value);
  }

  public String getEmail() {
    return PlaygroundJNI.AccountInfoCreation_email_get(swigCPtr, this);
  }

  public void setUsername(String value) {
    PlaygroundJNI.AccountInfoCreation_username_set(swigCPtr, this, value);
  }

  public String getUsername() {
    return PlaygroundJNI.AccountInfoCreation_username_get(swigCPtr, this);
  }

  public void setPassword(String value) {
    PlaygroundJNI.AccountInfoCreation_password_set(swigCPtr, this, value);
  }

  public AccountInfoCreation() {
    this(PlaygroundJNI.new_AccountInfoCreation(), true);
  }

}
