/*
 * Maps friends display events to native ints starting at 32. kOnFriendsMenu takes 32 and each
 * later constant takes the next number, ending with kFriendsDisplayEventCount at 40.
 */
package com.calranor.playground;

public enum FriendsDisplayEventType {
  kOnFriendsMenu(32),
  kOnFriendsSearch,
  kOnFriendRequestsReceived,
  kOnFriendRequestsSent,
  kOnFriendCard,
  kOnFriendProfile,
  kOnFriendsClosed,
  kOnImportFirstPartyFriends,
  kFriendsDisplayEventCount;

  public final int swigValue() {
    return swigValue;
  }

  public static FriendsDisplayEventType swigToEnum(int swigValue) {
    FriendsDisplayEventType[] swigValues = FriendsDisplayEventType.class.getEnumConstants();
    // No value here equals its array index, since indices run 0 to 8 and values run 32 to 40. A
    // lookup such as 33 therefore falls through to the scan, which returns kOnFriendsSearch.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (FriendsDisplayEventType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + FriendsDisplayEventType.class + " with value " + swigValue);
  }

  private FriendsDisplayEventType() {
    this.swigValue = SwigNext.next++;
  }

  private FriendsDisplayEventType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  private FriendsDisplayEventType(FriendsDisplayEventType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter lives in a nested class because enum constructors may not read the enum's own
   * static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
