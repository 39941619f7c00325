/*
 * Account kinds mapped to native integer values: kUplay is 0 and kGoogle 1, assigned by the
 * counter in SwigNext.
 */
package com.calranor.playground;

public enum AccountType {
  kUplay,
  kGoogle;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Tries the value as an array index first, then scans; e.g. 1 returns kGoogle at once, while 5
   * fails both and throws IllegalArgumentException.
   */
  public static AccountType swigToEnum(int swigValue) {
    AccountType[] swigValues = AccountType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (AccountType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + AccountType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private AccountType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private AccountType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private AccountType(AccountType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * A nested class holds the counter because an enum constructor may not read the enum's own
   * non-constant static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
