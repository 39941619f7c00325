/*
 * Holds one usage record in native memory: profile and application ids, first and last play dates,
 * session and day counts, and an application description. Every accessor hands the stored pointer
 * to PlaygroundJNI. The public constructor allocates a new native record and owns it.
 * Object-valued getters wrap the returned pointer without ownership, so deleting those wrappers
 * never frees the field, and a zero pointer comes back as null.
 */
package com.calranor.playground;

public class ApplicationUsed {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected ApplicationUsed(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(ApplicationUsed obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Frees the native record only when this wrapper owns it, clearing the flag first, then zeroes
   * the pointer either way. Because the method is synchronized and the pointer ends at 0, a later
   * call from finalize or elsewhere skips the native free, so it runs at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PlaygroundJNI.delete_ApplicationUsed(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Passes both the raw pointer of value (0 when value is null) and value itself to the native
   * setter.
   */
  public void setProfileId(Guid value) {
    PlaygroundJNI.ApplicationUsed_profileId_set(swigCPtr, this, Guid.getCPtr(value), value);
  }

  public Guid getProfileId() {
    long cPtr = PlaygroundJNI.ApplicationUsed_profileId_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Guid(cPtr, false);
  }

  public void setApplicationId(Guid value) {
    PlaygroundJNI.ApplicationUsed_applicationId_set(swigCPtr, this, Guid.getCPtr(value), value);
  }

  public Guid getApplicationId() {
    long cPtr = PlaygroundJNI.ApplicationUsed_applicationId_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Guid(cPtr, false);
  }

  public void setFirstDatePlayed(DateTime value) {
    PlaygroundJNI.ApplicationUsed_firstDatePlayed_set(swigCPtr, this, DateTime.getCPtr(value), value);
  }

  public DateTime getFirstDatePlayed() {
    long cPtr = PlaygroundJNI.ApplicationUsed_firstDatePlayed_get(swigCPtr, this);
    return (cPtr == 0) ? null : new DateTime(cPtr, false);
  }

  public void setLastDatePlayed(DateTime value) {
    PlaygroundJNI.ApplicationUsed_lastDatePlayed_set(swigCPtr, this, DateTime.getCPtr(value), value);
  }

  public DateTime getLastDatePlayed() {
    long cPtr = PlaygroundJNI.ApplicationUsed_lastDatePlayed_get(swigCPtr, this);
    return (cPtr == 0) ? null : new DateTime(cPtr, false);
  }

  public void setSessionPlayedCount(long value) {
    PlaygroundJNI.ApplicationUsed_sessionPlayedCount_set(swigCPtr, this, value);
  }

  public long getSessionPlayedCount() {
    return PlaygroundJNI.ApplicationUsed_sessionPlayedCount_get(swigCPtr, this);
  }

  public void setDaysPlayedCount(long value) {
    PlaygroundJNI.ApplicationUsed_daysPlayedCount_set(swigCPtr, this, value);
  }

  public long getDaysPlayedCount() {
    return PlaygroundJNI.ApplicationUsed_daysPlayedCount_get(swigCPtr, this);
  }

  public void setApplication(Applications value) {
    PlaygroundJNI.ApplicationUsed_application_set(swigCPtr, this, Applications.getCPtr(value), value);
  }

  public Applications getApplication() {
    long cPtr = PlaygroundJNI.ApplicationUsed_application_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Applications(cPtr, false);
  }

  /**
   * Allocates a fresh native record through new_ApplicationUsed and takes ownership (true), so
   * delete or finalization releases it.
   */
  public ApplicationUsed() {
    this(PlaygroundJNI.new_ApplicationUsed(), true);
  }

}
