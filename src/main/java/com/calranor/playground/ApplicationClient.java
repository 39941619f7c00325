/*
 * Wraps a native application client whose queries go through PlaygroundJNI. Each query passes the
 * client's pointer and any argument pointers, then wraps the returned handle in a Future object
 * this side owns (flag true), so that Future's delete or finalization frees it. delete() frees the
 * client only when it owns it and then zeroes the pointer, so repeated calls do nothing.
 */
package com.calranor.playground;

public class ApplicationClient {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected ApplicationClient(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Yields 0 for a null wrapper, which is how the native calls receive an absent argument.
   */
  protected static long getCPtr(ApplicationClient obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PlaygroundJNI.delete_ApplicationClient(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public FutureApplicationsVector GetApplications(GuidVector applicationIds) {
    return new FutureApplicationsVector(PlaygroundJNI.ApplicationClient_GetApplications(swigCPtr, this, GuidVector.getCPtr(applicationIds), applicationIds), true);
  }

  public FutureApplicationUsedVector GetApplicationUsed(GuidVector profileIds) {
    return new FutureApplicationUsedVector(PlaygroundJNI.ApplicationClient_GetApplicationUsed__SWIG_0(swigCPtr, this, GuidVector.getCPtr(profileIds), profileIds), true);
  }

  public FutureApplicationUsedVector GetApplicationUsed() {
    return new FutureApplicationUsedVector(PlaygroundJNI.ApplicationClient_GetApplicationUsed__SWIG_1(swigCPtr, this), true);
  }

}
