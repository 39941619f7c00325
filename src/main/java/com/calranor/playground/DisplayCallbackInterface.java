/*
 * Route from the presentation back to a native flow: events go through OnDisplayEvent as pointers,
 * 0 for null, and PlaygroundActivity calls UpdateFromPresentation every
 * PlaygroundManager.getDeltaTime() ms while it runs. Instances come only from a pointer, as the
 * constructor is protected.
 */
package com.calranor.playground;

public class DisplayCallbackInterface {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DisplayCallbackInterface(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DisplayCallbackInterface obj) {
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
        PlaygroundJNI.delete_DisplayCallbackInterface(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void OnDisplayEvent(DisplayEvent displayEvent) {
    PlaygroundJNI.DisplayCallbackInterface_OnDisplayEvent(swigCPtr, this, DisplayEvent.getCPtr(displayEvent), displayEvent);
  }

  public void UpdateFromPresentation() {
    PlaygroundJNI.DisplayCallbackInterface_UpdateFromPresentation(swigCPtr, this);
  }

}
