/*
 * Native email-and-password pair: the public constructor creates an owned native object from both
 * strings, and only getters follow, so the values can't be changed through this class. delete,
 * also run by finalize, frees it at most once and only when owned.
 */
package com.calranor.playground;

public class Credentials {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Credentials(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Credentials obj) {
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
        PlaygroundJNI.delete_Credentials(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Credentials(String email, String password) {
    this(PlaygroundJNI.new_Credentials(email, password), true);
  }

  public String getEmail() {
    return PlaygroundJNI.Credentials_email_get(swigCPtr, this);
  }

  public String getPassword() {
    return PlaygroundJNI.Credentials_password_get(swigCPtr, this);
  }

}
