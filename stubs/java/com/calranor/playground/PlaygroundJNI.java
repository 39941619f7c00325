/*
 * Every method here is plain Java that reads and writes the address table, whereas a SWIG module
 * declares these methods native and they run inside the library.
 */
package com.calranor.playground;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.calranor.playground.presentation.DisplayControllerFactory;

/**
 * Stand-in for the SWIG module of the native Playground SDK and its native library. Native objects
 * live in a table by address (0 is null); delete_* frees them. A director (a display controller
 * made in Java) is connected by address, so that the SDK's calls reach its Java overrides. The SDK's
 * set-up state is kept here: InitSDK, then Init gives the Facade (and its FlowsClient) until Uninit.
 * Flows (PlaygroundFlow: FriendsFlow, ...) ask DisplayControllerFactory for their display
 * controller and answer the display events that reach them when they are updated.
 */
public class PlaygroundJNI {
  private static final Map<Long, Object> objects = Collections.synchronizedMap(new HashMap<Long, Object>());
  private static long nextAddress = 0x1000;

  /**
   * Addresses come from a counter that starts at 0x1000 and rises by 0x10, so an address is never
   * handed out again after free. Heap pointers from the library can be reused once freed.
   */
  static synchronized long alloc(Object object) {
    long address = nextAddress;
    nextAddress += 0x10;
    objects.put(address, object);
    return address;
  }

  @SuppressWarnings("unchecked")
  static <T> T at(long address) {
    return (T) objects.get(address);
  }

  static void free(long address) {
    objects.remove(address);
  }

  /** The native side of a display controller: the Java object it calls, and the flow it serves. */
  static class Director {
    DisplayControllerInterface jself;
    PlaygroundFlow flow;
  }

  static Director director(long address) {
    return at(address);
  }

  static long newDirector() {
    return alloc(new Director());
  }

  static void connectDirector(DisplayControllerInterface self, long cPtr) {
    director(cPtr).jself = self;
  }

  /** A method the SDK's controller interface leaves to the presentation. */
  static void pureVirtual(String method) {
    throw new RuntimeException("Attempted to invoke pure virtual method " + method);
  }

  // The SDK's set-up
  private static boolean sdkInitialized;
  private static boolean needInitializeUbiservices = true;
  private static long ubiservicesFacade;
  private static boolean workWithMsdk;
  private static long facade;

  public static int EmptyStateId_get() {
    return -1;
  }

  public static int InvalidDisplayEventId_get() {
    return -1;
  }

  public static long new_PlaygroundSetup() {
    return alloc(new Object());
  }

  public static void delete_PlaygroundSetup(long cPtr) {
    free(cPtr);
  }

  public static void PlaygroundSetup_SetNeedInitializeUbiservices(boolean active) {
    needInitializeUbiservices = active;
  }

  public static void PlaygroundSetup_SetWorkWithMsdk(boolean active) {
    workWithMsdk = active;
  }

  public static boolean PlaygroundSetup_GetWorkWithMsdk() {
    return workWithMsdk;
  }

  public static void PlaygroundSetup_BindUbiservicesFacadeFromAddress(long usFacadeAddress) {
    ubiservicesFacade = usFacadeAddress;
  }

  public static void PlaygroundSetup_InitSDK() {
    sdkInitialized = true;
  }

  /** Fails while the Facade of Init is up, or when the SDK was not set up. */
  public static boolean PlaygroundSetup_UninitSDK() {
    if (!sdkInitialized || facade != 0)
      return false;
    sdkInitialized = false;
    return true;
  }

  /** Needs InitSDK; while the SDK is initialized, Init gives the same Facade. */
  public static long PlaygroundSetup_Init__SWIG_0(long gameConfig, GameConfig gameConfig_, int firstPartyEnv) {
    if (!sdkInitialized)
      return 0;
    if (facade == 0)
      facade = alloc(new long[] { alloc(new ArrayList<PlaygroundFlow>()) });
    return facade;
  }

  public static long PlaygroundSetup_Init__SWIG_1(long gameConfig, GameConfig gameConfig_) {
    return PlaygroundSetup_Init__SWIG_0(gameConfig, gameConfig_, FirstPartyEnvironment.kProduction.swigValue());
  }

  public static void PlaygroundSetup_Uninit() {
    if (facade != 0) {
      long flowsClient = Facade_GetFlowsClient(facade, null);
      FlowsClient_CloseAllFlows(flowsClient, null);
      free(flowsClient);
      free(facade);
      facade = 0;
    }
  }

  public static void delete_GameConfig(long cPtr) {
    free(cPtr);
  }

  public static long new_GameConfig() {
    return alloc(new Object());
  }

  public static void delete_Facade(long cPtr) {
    free(cPtr);
  }

  public static long Facade_GetFlowsClient(long self, Facade self_) {
    return PlaygroundJNI.<long[]>at(self)[0];
  }

  public static void delete_Credentials(long cPtr) {
    free(cPtr);
  }

  // FlowsClient: the flows it launched
  private static List<PlaygroundFlow> flows(long flowsClient) {
    return at(flowsClient);
  }

  static long launch(long flowsClient, PlaygroundFlow flow, DisplayControllerInterface controller, int firstState) {
    synchronized (flows(flowsClient)) {
      flows(flowsClient).add(flow);
    }
    flow.launch(controller, firstState);
    return flow.address;
  }

  private static List<PlaygroundFlow> runningFlows(long flowsClient) {
    List<PlaygroundFlow> running = new ArrayList<PlaygroundFlow>();
    synchronized (flows(flowsClient)) {
      for (PlaygroundFlow flow : flows(flowsClient))
        if (flow.running)
          running.add(flow);
    }
    return running;
  }

  public static void delete_FlowsClient(long cPtr) {
    free(cPtr);
  }

  public static void FlowsClient_LaunchAuthenticationFlow__SWIG_0(long self, FlowsClient self_, long credentials, Credentials credentials_, boolean loginSilently) {
    AuthenticationFlow.launch(self, credentials, loginSilently);
  }

  public static void FlowsClient_LaunchAuthenticationFlow__SWIG_1(long self, FlowsClient self_, long credentials, Credentials credentials_) {
    AuthenticationFlow.launch(self, credentials, false);
  }

  public static void FlowsClient_LaunchAuthenticationFlow__SWIG_2(long self, FlowsClient self_) {
    AuthenticationFlow.launch(self, 0, false);
  }

  public static long FlowsClient_LaunchFriendsFlow(long self, FlowsClient self_) {
    FriendsFlow flow = new FriendsFlow();
    DisplayCallbackInterface callback = new DisplayCallbackInterface(flow.address, false);
    return launch(self, flow, DisplayControllerFactory.instance().createFriendsDisplayController(callback), FriendsState.kFriendsMenu.swigValue());
  }

  public static void FlowsClient_Update(long self, FlowsClient self_) {
    for (PlaygroundFlow flow : runningFlows(self))
      flow.update();
  }

  public static boolean FlowsClient_FlowsRunning(long self, FlowsClient self_) {
    return !runningFlows(self).isEmpty();
  }

  public static void FlowsClient_CloseAllFlows(long self, FlowsClient self_) {
    for (PlaygroundFlow flow : runningFlows(self))
      flow.close();
  }

  // Display events and the flows' callbacks
  public static long new_DisplayEvent(int type) {
    return alloc(type);
  }

  public static void delete_DisplayEvent(long cPtr) {
    free(cPtr);
  }

  public static void delete_DisplayCallbackInterface(long cPtr) {
    free(cPtr);
  }

  public static void DisplayCallbackInterface_OnDisplayEvent(long self, DisplayCallbackInterface self_, long displayEvent, DisplayEvent displayEvent_) {
    if (!AuthenticationFlow.post(self, displayEvent))
      PlaygroundJNI.<PlaygroundFlow>at(self).post(PlaygroundJNI.<Integer>at(displayEvent));
  }

  public static void DisplayCallbackInterface_UpdateFromPresentation(long self, DisplayCallbackInterface self_) {
    PlaygroundJNI.<PlaygroundFlow>at(self).update();
  }

  // Errors
  public static long new_FlowError(String message) {
    return alloc(new String[] { message });
  }

  public static void delete_FlowError(long cPtr) {
    free(cPtr);
  }

  public static String FlowError_message_get(long self, FlowError self_) {
    return PlaygroundJNI.<String[]>at(self)[0];
  }

  public static long new_FlowErrorVector() {
    return alloc(new ArrayList<Long>());
  }

  public static void delete_FlowErrorVector(long cPtr) {
    for (long error : PlaygroundJNI.<List<Long>>at(cPtr))
      free(error);
    free(cPtr);
  }

  public static long FlowErrorVector_size(long self, FlowErrorVector self_) {
    return PlaygroundJNI.<List<Long>>at(self).size();
  }

  public static long FlowErrorVector_get(long self, FlowErrorVector self_, int i) {
    return PlaygroundJNI.<List<Long>>at(self).get(i);
  }

  /** Adds a copy, as std::vector does. */
  public static void FlowErrorVector_add(long self, FlowErrorVector self_, long x, FlowError x_) {
    PlaygroundJNI.<List<Long>>at(self).add(new_FlowError(FlowError_message_get(x, x_)));
  }

  public static void delete_FriendVector(long cPtr) {
    free(cPtr);
  }

  // DisplayControllerInterface: the presentation overrides every method
  public static void delete_DisplayControllerInterface(long cPtr) {
    free(cPtr);
  }

  public static void DisplayControllerInterface_TransitionToState(long self, DisplayControllerInterface self_, int stateId, int previousStateId) {
    pureVirtual("TransitionToState");
  }

  public static void DisplayControllerInterface_Close(long self, DisplayControllerInterface self_) {
    pureVirtual("Close");
  }

  public static void DisplayControllerInterface_DisplayConfirmationDialog(long self, DisplayControllerInterface self_, String title, String message, String acceptText, String cancelText) {
    pureVirtual("DisplayConfirmationDialog");
  }

  public static void DisplayControllerInterface_DisplayNotification(long self, DisplayControllerInterface self_, String title, String message, String acceptText) {
    pureVirtual("DisplayNotification");
  }

  public static void DisplayControllerInterface_DisplayErrors(long self, DisplayControllerInterface self_, long errors, FlowErrorVector errors_) {
    pureVirtual("DisplayErrors");
  }

  public static void DisplayControllerInterface_ShowActivityIndicator(long self, DisplayControllerInterface self_) {
    pureVirtual("ShowActivityIndicator");
  }

  public static void DisplayControllerInterface_HideActivityIndicator(long self, DisplayControllerInterface self_) {
    pureVirtual("HideActivityIndicator");
  }

  public static void DisplayControllerInterface_SetRootDisplayController(long self, DisplayControllerInterface self_, boolean isRootDisplayController) {
    pureVirtual("SetRootDisplayController");
  }

  // FriendsDisplayControllerInterface: its Display* calls move the friends flow to their screen
  public static long new_FriendsDisplayControllerInterface() {
    return newDirector();
  }

  public static void delete_FriendsDisplayControllerInterface(long cPtr) {
    free(cPtr);
  }

  public static long FriendsDisplayControllerInterface_SWIGUpcast(long cPtr) {
    return cPtr;
  }

  /**
   * memOwn and weakGlobal are ignored, so the director always holds a strong reference to its Java
   * object. SWIG's director_connect keeps only a weak global reference when weakGlobal is true.
   */
  public static void FriendsDisplayControllerInterface_director_connect(FriendsDisplayControllerInterface self, long cPtr, boolean memOwn, boolean weakGlobal) {
    connectDirector(self, cPtr);
  }

  /** The director keeps its Java object either way in this stand-in. */
  public static void FriendsDisplayControllerInterface_change_ownership(FriendsDisplayControllerInterface self, long cPtr, boolean takeOrRelease) {
  }

  private static void displayFriends(long self, FriendsState state) {
    director(self).flow.transitionTo(state.swigValue());
  }

  public static void FriendsDisplayControllerInterface_DisplayFriendsTab(long self, FriendsDisplayControllerInterface self_) {
    displayFriends(self, FriendsState.kFriendsMenu);
  }

  public static void FriendsDisplayControllerInterface_DisplayRecentlyMetTab(long self, FriendsDisplayControllerInterface self_) {
    displayFriends(self, FriendsState.kFriendsMenu);
  }

  public static void FriendsDisplayControllerInterface_DisplayFriendRequestsReceived(long self, FriendsDisplayControllerInterface self_) {
    displayFriends(self, FriendsState.kFriendRequestsReceived);
  }

  public static void FriendsDisplayControllerInterface_DisplayFriendRequestsSent(long self, FriendsDisplayControllerInterface self_) {
    displayFriends(self, FriendsState.kFriendRequestsSent);
  }

  public static void FriendsDisplayControllerInterface_DisplayFriendsSearch(long self, FriendsDisplayControllerInterface self_, long friendList, FriendVector friendList_) {
    displayFriends(self, FriendsState.kFriendsSearch);
  }

  public static void FriendsDisplayControllerInterface_DisplayFriendCard(long self, FriendsDisplayControllerInterface self_) {
    displayFriends(self, FriendsState.kFriendCard);
  }

  public static void FriendsDisplayControllerInterface_DisplayFriendProfile(long self, FriendsDisplayControllerInterface self_) {
    displayFriends(self, FriendsState.kFriendProfile);
  }

  public static void FriendsDisplayControllerInterface_DisableBackButton(long self, FriendsDisplayControllerInterface self_) {
    pureVirtual("DisableBackButton");
  }

  public static void FriendsDisplayControllerInterface_DisplayFirstPartiesImports(long self, FriendsDisplayControllerInterface self_, int firstPartyIds) {
    displayFriends(self, FriendsState.kFirstPartyFriendsImported);
  }

  // Authentication: AuthenticationFlow and the types its screens and controller use
  public static long new_Credentials(String email, String password) {
    return alloc(new String[] { email, password });
  }

  public static String Credentials_email_get(long self, Credentials self_) {
    return PlaygroundJNI.<String[]>at(self)[0];
  }

  public static String Credentials_password_get(long self, Credentials self_) {
    return PlaygroundJNI.<String[]>at(self)[1];
  }

  public static long new_AccountInfoCreation() {
    return alloc(new AuthenticationFlow.AccountInfo());
  }

  public static void delete_AccountInfoCreation(long cPtr) {
    free(cPtr);
  }

  public static void AccountInfoCreation_email_set(long self, AccountInfoCreation self_, String value) {
    PlaygroundJNI.<AuthenticationFlow.AccountInfo>at(self).email = value;
  }

  public static String AccountInfoCreation_email_get(long self, AccountInfoCreation self_) {
    return PlaygroundJNI.<AuthenticationFlow.AccountInfo>at(self).email;
  }

  public static void AccountInfoCreation_username_set(long self, AccountInfoCreation self_, String value) {
    PlaygroundJNI.<AuthenticationFlow.AccountInfo>at(self).username = value;
  }

  public static String AccountInfoCreation_username_get(long self, AccountInfoCreation self_) {
    return PlaygroundJNI.<AuthenticationFlow.AccountInfo>at(self).username;
  }

  public static void AccountInfoCreation_password_set(long self, AccountInfoCreation self_, String value) {
    PlaygroundJNI.<AuthenticationFlow.AccountInfo>at(self).password = value;
  }

  /** The event keeps a copy of the fields, as it holds them by value. */
  public static long new_AccountInfoDisplayEvent(int type, long info, AccountInfoCreation info_) {
    return alloc(new AuthenticationFlow.Event(type, PlaygroundJNI.<AuthenticationFlow.AccountInfo>at(info).copy()));
  }

  public static void delete_AccountInfoDisplayEvent(long cPtr) {
    free(cPtr);
  }

  public static long AccountInfoDisplayEvent_SWIGUpcast(long cPtr) {
    return cPtr;
  }

  public static void delete_DateTime(long cPtr) {
    free(cPtr);
  }

  public static long new_AuthenticationDisplayControllerInterface() {
    return newDirector();
  }

  public static void delete_AuthenticationDisplayControllerInterface(long cPtr) {
    free(cPtr);
  }

  public static long AuthenticationDisplayControllerInterface_SWIGUpcast(long cPtr) {
    return cPtr;
  }

  public static void AuthenticationDisplayControllerInterface_director_connect(AuthenticationDisplayControllerInterface self, long cPtr, boolean memOwn, boolean weakGlobal) {
    connectDirector(self, cPtr);
  }

  public static void AuthenticationDisplayControllerInterface_DisplayTOU(long self, AuthenticationDisplayControllerInterface self_, String data) {
    pureVirtual("DisplayTOU");
  }

  public static void AuthenticationDisplayControllerInterface_DisplayPrivacyPolicies(long self, AuthenticationDisplayControllerInterface self_, String data) {
    pureVirtual("DisplayPrivacyPolicies");
  }

  public static void AuthenticationDisplayControllerInterface_DisplayTOS(long self, AuthenticationDisplayControllerInterface self_, String data) {
    pureVirtual("DisplayTOS");
  }

  public static void AuthenticationDisplayControllerInterface_DisplayTOSReacceptanceDescription(long self, AuthenticationDisplayControllerInterface self_, String text) {
    pureVirtual("DisplayTOSReacceptanceDescription");
  }

  public static void AuthenticationDisplayControllerInterface_DisplayLegalLinks(long self, AuthenticationDisplayControllerInterface self_, String text) {
    pureVirtual("DisplayLegalLinks");
  }

  public static void AuthenticationDisplayControllerInterface_DisplayAccountInfo(long self, AuthenticationDisplayControllerInterface self_, long info, AccountInfoCreation info_, String firstPartyUsername, int firstPartyAccountType) {
    pureVirtual("DisplayAccountInfo");
  }

  public static void AuthenticationDisplayControllerInterface_DisplayWelcome(long self, AuthenticationDisplayControllerInterface self_, String username, String defaultAvatarId, String avatarId) {
    pureVirtual("DisplayWelcome");
  }

  public static void AuthenticationDisplayControllerInterface_DisplayWelcomeBack(long self, AuthenticationDisplayControllerInterface self_, String username, String defaultAvatarId, String avatarId, long lastLogged, DateTime lastLogged_, String platform) {
    pureVirtual("DisplayWelcomeBack");
  }

  public static void AuthenticationDisplayControllerInterface_DisplayCredentials(long self, AuthenticationDisplayControllerInterface self_, long credentials, Credentials credentials_) {
    pureVirtual("DisplayCredentials");
  }

  public static void AuthenticationDisplayControllerInterface_DisableBackButton(long self, AuthenticationDisplayControllerInterface self_) {
    pureVirtual("DisableBackButton");
  }

  public static void AuthenticationDisplayControllerInterface_DisplayResetPasswordConfirmation(long self, AuthenticationDisplayControllerInterface self_, String email) {
    pureVirtual("DisplayResetPasswordConfirmation");
  }
}
