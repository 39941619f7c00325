/*
 * Exposes two native constants, and each call reads the value again from PlaygroundJNI.
 */
package com.calranor.playground;

public class Playground {
  public static int getEmptyStateId() {
    return PlaygroundJNI.EmptyStateId_get();
  }

  public static int getInvalidDisplayEventId() {
    return PlaygroundJNI.InvalidDisplayEventId_get();
  }

}
