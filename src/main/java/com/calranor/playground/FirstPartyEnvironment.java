/*
 * Environments mapped to native integers: kProduction is 0 and kDevelopment 1, numbered by the
 * SwigNext counter.
 */
package com.calranor.playground;

public enum FirstPartyEnvironment {
  kProduction,
  kDevelopment;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * E.g. 0 hits index 0 and returns kProduction directly; a value such as 7 fails the index check
   * and the scan, then throws IllegalArgumentException.
   */
  public static FirstPartyEnvironment swigToEnum(int swigValue) {
    FirstPartyEnvironment[] swigValues = FirstPartyEnvironment.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (FirstPartyEnvironment swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + FirstPartyEnvironment.class + " with value " + swigValue);
  }

  private FirstPartyEnvironment() {
    this.swigValue = SwigNext.next++;
  }

  private FirstPartyEnvironment(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  /**
   * Copies another constant's value and sets the counter past it, so numbering continues after the
   * copied value.
   */
  private FirstPartyEnvironment(FirstPartyEnvironment swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
