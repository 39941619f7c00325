/*
 * Native error with a message, made from a string by the public constructor, which owns it, or
 * wrapped without ownership by FlowErrorVector.get. delete frees only an owned one, at most once.
 */
package com.calranor.playground;

public class FlowError {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected FlowError(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FlowError obj) {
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
        PlaygroundJNI.delete_FlowError(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public FlowError(String message) {
    this(PlaygroundJNI.new_FlowError(message), true);
  }

  public String getMessage() {
    return PlaygroundJNI.FlowError_message_get(swigCPtr, this);
  }

}
