/*
 * Wraps a native flows client held by raw pointer, and every method forwards swigCPtr and this to
 * PlaygroundJNI. delete, whether called directly or from finalize, frees the native object only
 * when this wrapper owns it. Instances come only from the protected constructor, which wraps an
 * existing pointer.
 */
package com.calranor.playground;

public class FlowsClient {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected FlowsClient(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FlowsClient obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * After the first call swigCPtr is 0, so later calls, including the finalizer's, do nothing;
   * synchronized keeps two threads from freeing the same pointer twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PlaygroundJNI.delete_FlowsClient(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void LaunchAuthenticationFlow(Credentials credentials, boolean loginSilently) {
    PlaygroundJNI.FlowsClient_LaunchAuthenticationFlow__SWIG_0(swigCPtr, this, Credentials.getCPtr(credentials), credentials, loginSilently);
  }

  /**
   * The shorter overloads pass fewer arguments and leave the omitted ones to the native side.
   */
  public void LaunchAuthenticationFlow(Credentials credentials) {
    PlaygroundJNI.FlowsClient_LaunchAuthenticationFlow__SWIG_1(swigCPtr, this, Credentials.getCPtr(credentials), credentials);
  }

  public void LaunchAuthenticationFlow() {
    PlaygroundJNI.FlowsClient_LaunchAuthenticationFlow__SWIG_2(swigCPtr, this);
  }

  /**
   * Wraps the result with ownership false, so deleting it never frees the native callback object;
   * a zero pointer yields null.
   */
  public DisplayCallbackInterface LaunchFriendsFlow() {
    long cPtr = PlaygroundJNI.FlowsClient_LaunchFriendsFlow(swigCPtr, this);
    return (cPtr == 0) ? null : new DisplayCallbackInterface(cPtr, false);
  }

  public void Update() {
    PlaygroundJNI.FlowsClient_Update(swigCPtr, this);
  }

  public boolean FlowsRunning() {
    return PlaygroundJNI.FlowsClient_FlowsRunning(swigCPtr, this);
  }

  public void CloseAllFlows() {
    PlaygroundJNI.FlowsClient_CloseAllFlows(swigCPtr, this);
  }

}
