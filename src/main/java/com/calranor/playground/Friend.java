/*
 * Holds one friend entry in native memory and exposes its fields through get/set pairs that call
 * PlaygroundJNI with the object's pointer. The public constructors allocate the native object and
 * own it, so delete or finalize frees it, while the protected constructor wraps an existing
 * pointer with the ownership it is given. Enum fields cross the boundary as ints through swigValue
 * and swigToEnum.
 */
package com.calranor.playground;

public class Friend {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Friend(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Friend obj) {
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
        PlaygroundJNI.delete_Friend(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Friend() {
    this(PlaygroundJNI.new_Friend__SWIG_0(), true);
  }

  public Friend(SWIGTYPE_p_UserProfile userProfile) {
    this(PlaygroundJNI.new_Friend__SWIG_1(SWIGTYPE_p_UserProfile.getCPtr(userProfile)), true);
  }

  public void setUsername(String value) {
    PlaygroundJNI.Friend_username_set(swigCPtr, this, value);
  }

  public String getUsername() {
    return PlaygroundJNI.Friend_username_get(swigCPtr, this);
  }

  /**
   * value.swigValue() runs before the native call, so a null state throws NullPointerException in
   * Java.
   */
  public void setState(FriendsRelationshipType value) {
    PlaygroundJNI.Friend_state_set(swigCPtr, this, value.swigValue());
  }

  /**
   * swigToEnum throws IllegalArgumentException if the native side holds an int that matches no
   * constant.
   */
  public FriendsRelationshipType getState() {
    return FriendsRelationshipType.swigToEnum(PlaygroundJNI.Friend_state_get(swigCPtr, this));
  }

  public void setAccountType(AccountType value) {
    PlaygroundJNI.Friend_accountType_set(swigCPtr, this, value.swigValue());
  }

  public AccountType getAccountType() {
    return AccountType.swigToEnum(PlaygroundJNI.Friend_accountType_get(swigCPtr, this));
  }

  public void setUplayProfile(UplayProfile value) {
    PlaygroundJNI.Friend_uplayProfile_set(swigCPtr, this, UplayProfile.getCPtr(value), value);
  }

  /**
   * Builds the wrapper with ownership false, so deleting it never frees the profile stored inside
   * this friend; pointer 0 yields null.
   */
  public UplayProfile getUplayProfile() {
    long cPtr = PlaygroundJNI.Friend_uplayProfile_get(swigCPtr, this);
    return (cPtr == 0) ? null : new UplayProfile(cPtr, false);
  }

  public void setM_userInfo(SWIGTYPE_p_UserInfo value) {
    PlaygroundJNI.Friend_m_userInfo_set(swigCPtr, this, SWIGTYPE_p_UserInfo.getCPtr(value));
  }

  public SWIGTYPE_p_UserInfo getM_userInfo() {
    // Unlike getUplayProfile, this wraps the result with the flag true and never returns null,
    // even for a zero pointer.
    return new SWIGTYPE_p_UserInfo(PlaygroundJNI.Friend_m_userInfo_get(swigCPtr, this), true);
  }

  public void SetUplayProfileId(Guid id) {
    PlaygroundJNI.Friend_SetUplayProfileId(swigCPtr, this, Guid.getCPtr(id), id);
  }

  public Guid GetUplayProfileId() {
    return new Guid(PlaygroundJNI.Friend_GetUplayProfileId(swigCPtr, this), true);
  }

  public Guid GetUserId() {
    return new Guid(PlaygroundJNI.Friend_GetUserId(swigCPtr, this), true);
  }

}
