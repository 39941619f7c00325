/*
 * Wraps a native user space record with four string fields and a last-played DateTime, each read
 * and written through PlaygroundJNI with this object's pointer. The public constructor allocates
 * an owned native record. delete frees that record only once, and afterwards swigCPtr is 0.
 */
package com.calranor.playground;

public class UserSpace {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected UserSpace(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(UserSpace obj) {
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
        PlaygroundJNI.delete_UserSpace(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setId(String value) {
    PlaygroundJNI.UserSpace_id_set(swigCPtr, this, value);
  }

  public String getId() {
    return PlaygroundJNI.UserSpace_id_get(swigCPtr, this);
  }

  public void setName(String value) {
    PlaygroundJNI.UserSpace_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return PlaygroundJNI.UserSpace_name_get(swigCPtr, this);
  }

  public void setM_platform(String value) {
    PlaygroundJNI.UserSpace_m_platform_set(swigCPtr, this, value);
  }

  public String getM_platform() {
    return PlaygroundJNI.UserSpace_m_platform_get(swigCPtr, this);
  }

  public void setPlacement(String value) {
    PlaygroundJNI.UserSpace_placement_set(swigCPtr, this, value);
  }

  public String getPlacement() {
    return PlaygroundJNI.UserSpace_placement_get(swigCPtr, this);
  }

  public void setLastPlayed(DateTime value) {
    // DateTime.getCPtr sends 0 for a null value, and the Java object is passed along so it is not
    // collected during the call.
    PlaygroundJNI.UserSpace_lastPlayed_set(swigCPtr, this, DateTime.getCPtr(value), value);
  }

  public DateTime getLastPlayed() {
    // Returns a non-owning wrapper over the field inside this record, or null for a zero pointer.
    long cPtr = PlaygroundJNI.UserSpace_lastPlayed_get(swigCPtr, this);
    return (cPtr == 0) ? null : new DateTime(cPtr, false);
  }

  public UserSpace() {
    this(PlaygroundJNI.new_UserSpace(), true);
  }

}
