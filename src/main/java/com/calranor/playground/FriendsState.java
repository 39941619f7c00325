/*
 * Numbers the friends states 0 to 7 in declaration order, using a counter in SwigNext that each
 * no-argument constructor reads and then advances.
 */
package com.calranor.playground;

public enum FriendsState {
  kFriendsMenu,
  kFriendRequestsReceived,
  kFriendRequestsSent,
  kFriendsSearch,
  kFriendCard,
  kFriendProfile,
  kFriendsClosed,
  kFirstPartyFriendsImported;

  public final int swigValue() {
    return swigValue;
  }

  public static FriendsState swigToEnum(int swigValue) {
    FriendsState[] swigValues = FriendsState.class.getEnumConstants();
    // Because values match indices, any value from 0 to 7 returns here at once; -1 or 8 scans all
    // eight constants and then throws IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (FriendsState swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + FriendsState.class + " with value " + swigValue);
  }

  private FriendsState() {
    this.swigValue = SwigNext.next++;
  }

  private FriendsState(int swigValue) {
    this.swigValue = swigValue;
    // Sets the counter to swigValue plus one, so a following no-argument constant continues from
    // there.
    SwigNext.next = swigValue+1;
  }

  private FriendsState(FriendsState swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
