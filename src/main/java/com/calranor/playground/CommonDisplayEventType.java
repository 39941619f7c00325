/*
 * Display event types shared by flows, mapped to native integers; kOnBack is the only constant and
 * gets 0 from the SwigNext counter.
 */
package com.calranor.playground;

public enum CommonDisplayEventType {
  kOnBack;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * With one constant, 0 returns kOnBack through the index check and any other value fails the
   * scan and throws IllegalArgumentException.
   */
  public static CommonDisplayEventType swigToEnum(int swigValue) {
    CommonDisplayEventType[] swigValues = CommonDisplayEventType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (CommonDisplayEventType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + CommonDisplayEventType.class + " with value " + swigValue);
  }

  private CommonDisplayEventType() {
    this.swigValue = SwigNext.next++;
  }

  /**
   * Sets the counter to the given value plus one, so a later constant without a value would number
   * on from it.
   */
  private CommonDisplayEventType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  private CommonDisplayEventType(CommonDisplayEventType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
