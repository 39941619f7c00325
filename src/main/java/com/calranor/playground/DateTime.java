/*
 * Handle to a native date-time with no accessors here; it is passed by pointer to
 * DisplayWelcomeBack. Only the protected constructor exists, and delete frees the native object
 * once, only when owned.
 */
package com.calranor.playground;

public class DateTime {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DateTime(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DateTime obj) {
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
        PlaygroundJNI.delete_DateTime(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
