/*
 * Native list of FlowError values, read with size and get and filled with add; the public
 * constructor creates and owns an empty one.
 */
package com.calranor.playground;

public class FlowErrorVector {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected FlowErrorVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FlowErrorVector obj) {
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
        PlaygroundJNI.delete_FlowErrorVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public FlowErrorVector() {
    this(PlaygroundJNI.new_FlowErrorVector(), true);
  }

  public long size() {
    return PlaygroundJNI.FlowErrorVector_size(swigCPtr, this);
  }

  public FlowError get(int i) {
    // Each call wraps the element with ownership false, so deleting the returned FlowError never
    // frees it and the vector keeps it.
    return new FlowError(PlaygroundJNI.FlowErrorVector_get(swigCPtr, this, i), false);
  }

  public void add(FlowError x) {
    // A null error is passed as pointer 0.
    PlaygroundJNI.FlowErrorVector_add(swigCPtr, this, FlowError.getCPtr(x), x);
  }

}
