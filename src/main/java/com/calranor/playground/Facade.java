/*
 * Handle to a native facade that hands out the flows client.
 */
package com.calranor.playground;

public class Facade {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Facade(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Facade obj) {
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
        PlaygroundJNI.delete_Facade(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public FlowsClient GetFlowsClient() {
    // A 0 pointer comes back as null; otherwise a new wrapper is made on each call, with false
    // passed as its ownership argument.
    long cPtr = PlaygroundJNI.Facade_GetFlowsClient(swigCPtr, this);
    return (cPtr == 0) ? null : new FlowsClient(cPtr, false);
  }

}
