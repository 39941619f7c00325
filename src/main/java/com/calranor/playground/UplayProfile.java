/*
 * Wraps a native user profile whose fields are reached through get/set pairs on PlaygroundJNI.
 * Scalar and string fields pass as plain values. The Guid and Profile getters instead return
 * wrappers over fields inside this object, built without ownership. The public constructor
 * allocates and owns a new native profile, which delete or finalize frees.
 */
package com.calranor.playground;

public class UplayProfile {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected UplayProfile(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(UplayProfile obj) {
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
        PlaygroundJNI.delete_UplayProfile(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public UplayProfile() {
    this(PlaygroundJNI.new_UplayProfile(), true);
  }

  public void UpdateInfo(UplayProfile newProfile) {
    // A null newProfile reaches native code as pointer 0, and the object reference is passed too
    // so it stays reachable during the call.
    PlaygroundJNI.UplayProfile_UpdateInfo(swigCPtr, this, getCPtr(newProfile), newProfile);
  }

  public void setUserId(Guid value) {
    PlaygroundJNI.UplayProfile_userId_set(swigCPtr, this, Guid.getCPtr(value), value);
  }

  public Guid getUserId() {
    long cPtr = PlaygroundJNI.UplayProfile_userId_get(swigCPtr, this);
    // Passes false as the ownership flag, unlike Friend.GetUserId, which passes true; a zero
    // pointer gives null.
    return (cPtr == 0) ? null : new Guid(cPtr, false);
  }

  public void setUsProfile(Profile value) {
    PlaygroundJNI.UplayProfile_usProfile_set(swigCPtr, this, Profile.getCPtr(value), value);
  }

  public Profile getUsProfile() {
    long cPtr = PlaygroundJNI.UplayProfile_usProfile_get(swigCPtr, this);
    // Same non-owning wrap as getUserId, so deleting the returned Profile never frees the field
    // inside this profile.
    return (cPtr == 0) ? null : new Profile(cPtr, false);
  }

  public void setM_isOnline(boolean value) {
    PlaygroundJNI.UplayProfile_m_isOnline_set(swigCPtr, this, value);
  }

  public boolean getM_isOnline() {
    return PlaygroundJNI.UplayProfile_m_isOnline_get(swigCPtr, this);
  }

  /**
   * profileType and the other numeric fields use Java long, so on the Java side they are not
   * limited to the int range.
   */
  public void setProfileType(long value) {
    PlaygroundJNI.UplayProfile_profileType_set(swigCPtr, this, value);
  }

  public long getProfileType() {
    return PlaygroundJNI.UplayProfile_profileType_get(swigCPtr, this);
  }

  public void setAvatarUrl(String value) {
    PlaygroundJNI.UplayProfile_avatarUrl_set(swigCPtr, this, value);
  }

  public String getAvatarUrl() {
    return PlaygroundJNI.UplayProfile_avatarUrl_get(swigCPtr, this);
  }

  public void setM_balance(long value) {
    PlaygroundJNI.UplayProfile_m_balance_set(swigCPtr, this, value);
  }

  public long getM_balance() {
    return PlaygroundJNI.UplayProfile_m_balance_get(swigCPtr, this);
  }

  public void setGamesCount(long value) {
    PlaygroundJNI.UplayProfile_gamesCount_set(swigCPtr, this, value);
  }

  public long getGamesCount() {
    return PlaygroundJNI.UplayProfile_gamesCount_get(swigCPtr, this);
  }

}
