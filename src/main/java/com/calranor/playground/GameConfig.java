/*
 * Native game configuration; the public constructor creates and owns one, which Example passes to
 * PlaygroundSetup.Init. delete, also run by finalize, frees it at most once.
 */
package com.calranor.playground;

public class GameConfig {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected GameConfig(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(GameConfig obj) {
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
        PlaygroundJNI.delete_GameConfig(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public GameConfig() {
    this(PlaygroundJNI.new_GameConfig(), true);
  }

}
