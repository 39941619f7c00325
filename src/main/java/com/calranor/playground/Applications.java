/*
 * Wraps a native application description with an id, name, override response, platform and space
 * id. String fields cross to and from PlaygroundJNI as Java Strings, while the id comes back as a
 * Guid wrapper that does not own its memory. Instances built with the public constructor own their
 * native object and free it in delete() or on finalization.
 */
package com.calranor.playground;

public class Applications {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected Applications(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(Applications obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PlaygroundJNI.delete_Applications(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setApplicationId(Guid value) {
    PlaygroundJNI.Applications_applicationId_set(swigCPtr, this, Guid.getCPtr(value), value);
  }

  /**
   * A zero pointer from the native getter maps to null; otherwise the Guid wrapper is created
   * without ownership, so deleting it leaves the field in place.
   */
  public Guid getApplicationId() {
    long cPtr = PlaygroundJNI.Applications_applicationId_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Guid(cPtr, false);
  }

  public void setName(String value) {
    PlaygroundJNI.Applications_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return PlaygroundJNI.Applications_name_get(swigCPtr, this);
  }

  public void setOverrideResponse(String value) {
    PlaygroundJNI.Applications_overrideResponse_set(swigCPtr, this, value);
  }

  public String getOverrideResponse() {
    return PlaygroundJNI.Applications_overrideResponse_get(swigCPtr, this);
  }

  public void setPlatform(String value) {
    PlaygroundJNI.Applications_platform_set(swigCPtr, this, value);
  }

  public String getPlatform() {
    return PlaygroundJNI.Applications_platform_get(swigCPtr, this);
  }

  public void setSpaceId(String value) {
    PlaygroundJNI.Applications_spaceId_set(swigCPtr, this, value);
  }

  public String getSpaceId() {
    return PlaygroundJNI.Applications_spaceId_get(swigCPtr, this);
  }

  public Applications() {
    this(PlaygroundJNI.new_Applications(), true);
  }

}
