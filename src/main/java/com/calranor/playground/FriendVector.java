/*
 * Handle to a native friend list with no accessors here and only the protected constructor, so
 * instances come from a pointer; delete frees it once, when owned.
 */
package com.calranor.playground;

public class FriendVector {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected FriendVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FriendVector obj) {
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
        PlaygroundJNI.delete_FriendVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
