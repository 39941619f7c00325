/*
 * Display event carrying account-creation info, layered on DisplayEvent: the base gets the upcast
 * pointer while this class keeps its own.
 */
package com.calranor.playground;

public class AccountInfoDisplayEvent extends DisplayEvent {
  private long swigCPtr;

  protected AccountInfoDisplayEvent(long cPtr, boolean cMemoryOwn) {
    super(PlaygroundJNI.AccountInfoDisplayEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AccountInfoDisplayEvent obj) {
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
        PlaygroundJNI.delete_AccountInfoDisplayEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    // swigCMemOwn is the inherited field, already false here, so the base delete only zeroes its
    // pointer and never frees the object twice.
    super.delete();
  }

  public AccountInfoDisplayEvent(int type, AccountInfoCreation info) {
    this(PlaygroundJNI.new_AccountInfoDisplayEvent(type, AccountInfoCreation.getCPtr(info), info), true);
  }

}
