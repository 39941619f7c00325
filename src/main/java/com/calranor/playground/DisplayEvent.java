/*
 * Native display event identified by an int type, which AccountInfoDisplayEvent builds on. The
 * public constructor owns the native object it creates.
 */
package com.calranor.playground;

public class DisplayEvent {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DisplayEvent(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DisplayEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Subclasses call this last; it frees only if the shared flag is still set, otherwise it just
   * zeroes the pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PlaygroundJNI.delete_DisplayEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public DisplayEvent(int type) {
    this(PlaygroundJNI.new_DisplayEvent(type), true);
  }

}
