/*
 * Static entry points that set up and tear down the native SDK, plus boolean switches and a facade
 * binding, each forwarding straight to PlaygroundJNI. Init returns a Facade wrapper for the native
 * object it yields, or null when that pointer is 0. The instance parts of the class only manage
 * one native PlaygroundSetup allocated by the public constructor.
 */
package com.calranor.playground;

public class PlaygroundSetup {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected PlaygroundSetup(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PlaygroundSetup obj) {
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
        PlaygroundJNI.delete_PlaygroundSetup(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static void SetNeedInitializeUbiservices(boolean active) {
    PlaygroundJNI.PlaygroundSetup_SetNeedInitializeUbiservices(active);
  }

  public static void SetWorkWithMsdk(boolean active) {
    PlaygroundJNI.PlaygroundSetup_SetWorkWithMsdk(active);
  }

  public static boolean GetWorkWithMsdk() {
    return PlaygroundJNI.PlaygroundSetup_GetWorkWithMsdk();
  }

  public static void BindUbiservicesFacadeFromAddress(SWIGTYPE_p_int usFacadeAddress) {
    // Native code receives the argument's pointer, or 0 when the argument is null.
    PlaygroundJNI.PlaygroundSetup_BindUbiservicesFacadeFromAddress(SWIGTYPE_p_int.getCPtr(usFacadeAddress));
  }

  public static void InitSDK() {
    PlaygroundJNI.PlaygroundSetup_InitSDK();
  }

  public static boolean UninitSDK() {
    return PlaygroundJNI.PlaygroundSetup_UninitSDK();
  }

  public static Facade Init(GameConfig gameConfig, FirstPartyEnvironment firstPartyEnv) {
    // firstPartyEnv.swigValue() throws NullPointerException for null before anything reaches
    // native code, and the result is wrapped with ownership false.
    long cPtr = PlaygroundJNI.PlaygroundSetup_Init__SWIG_0(GameConfig.getCPtr(gameConfig), gameConfig, firstPartyEnv.swigValue());
    return (cPtr == 0) ? null : new Facade(cPtr, false);
  }

  public static Facade Init(GameConfig gameConfig) {
    long cPtr = PlaygroundJNI.PlaygroundSetup_Init__SWIG_1(GameConfig.getCPtr(gameConfig), gameConfig);
    return (cPtr == 0) ? null : new Facade(cPtr, false);
  }

  public static void Uninit() {
    PlaygroundJNI.PlaygroundSetup_Uninit();
  }

  public PlaygroundSetup() {
    this(PlaygroundJNI.new_PlaygroundSetup(), true);
  }

}
