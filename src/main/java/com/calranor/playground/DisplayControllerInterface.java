/*
 * Base display controller whose commands each forward this object's native pointer and arguments
 * to PlaygroundJNI: state transitions, closing, dialogs, notifications, error lists, the activity
 * indicator and the root flag. AuthenticationDisplayControllerInterface extends it and passes the
 * upcast pointer to the protected constructor. delete frees the native object only when
 * swigCMemOwn is set, and at most once.
 */
package com.calranor.playground;

public class DisplayControllerInterface {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DisplayControllerInterface(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DisplayControllerInterface obj) {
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
        PlaygroundJNI.delete_DisplayControllerInterface(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void TransitionToState(int stateId, int previousStateId) {
    PlaygroundJNI.DisplayControllerInterface_TransitionToState(swigCPtr, this, stateId, previousStateId);
  }

  public void Close() {
    PlaygroundJNI.DisplayControllerInterface_Close(swigCPtr, this);
  }

  public void DisplayConfirmationDialog(String title, String message, String acceptText, String cancelText) {
    PlaygroundJNI.DisplayControllerInterface_DisplayConfirmationDialog(swigCPtr, this, title, message, acceptText, cancelText);
  }

  public void DisplayNotification(String title, String message, String acceptText) {
    PlaygroundJNI.DisplayControllerInterface_DisplayNotification(swigCPtr, this, title, message, acceptText);
  }

  public void DisplayErrors(FlowErrorVector errors) {
    // Errors go as the vector's pointer, 0 when null; PlaygroundActivity.displayErrors shows such
    // a vector one message a line.
    PlaygroundJNI.DisplayControllerInterface_DisplayErrors(swigCPtr, this, FlowErrorVector.getCPtr(errors), errors);
  }

  public void ShowActivityIndicator() {
    PlaygroundJNI.DisplayControllerInterface_ShowActivityIndicator(swigCPtr, this);
  }

  public void HideActivityIndicator() {
    PlaygroundJNI.DisplayControllerInterface_HideActivityIndicator(swigCPtr, this);
  }

  public void SetRootDisplayController(boolean isRootDisplayController) {
    PlaygroundJNI.DisplayControllerInterface_SetRootDisplayController(swigCPtr, this, isRootDisplayController);
  }

}
