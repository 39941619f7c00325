package com.calranor.playground;

/**
 * Stand-in for the native Playground SDK's friends flow (part of the PlaygroundJNI stand-in). It
 * starts on the friends menu; the menu's events open the search, the requests received and the
 * requests sent, the search opens a friend's card and profile; kOnBack goes to the screen before
 * (from the menu it closes) and kOnFriendsClosed closes. Importing first-party friends runs until
 * the next update; it needs a first-party account signed in to the SDK, and this stand-in signs
 * none in, so the import ends with an error.
 */
class FriendsFlow extends PlaygroundFlow {
  static final String NO_FIRST_PARTY_ACCOUNT = "No first-party account is signed in.";

  @Override
  void onDisplayEvent(int type) {
    if (type == CommonDisplayEventType.kOnBack.swigValue()) {
      back();
      return;
    }
    switch (FriendsDisplayEventType.swigToEnum(type)) {
    case kOnFriendsSearch:
      transitionTo(FriendsState.kFriendsSearch.swigValue());
      break;
    case kOnFriendRequestsReceived:
      transitionTo(FriendsState.kFriendRequestsReceived.swigValue());
      break;
    case kOnFriendRequestsSent:
      transitionTo(FriendsState.kFriendRequestsSent.swigValue());
      break;
    case kOnFriendCard:
      transitionTo(FriendsState.kFriendCard.swigValue());
      break;
    case kOnFriendProfile:
      transitionTo(FriendsState.kFriendProfile.swigValue());
      break;
    case kOnFriendsClosed:
      state = FriendsState.kFriendsClosed.swigValue();
      close();
      break;
    case kOnImportFirstPartyFriends:
      controller.ShowActivityIndicator();
      later(new Runnable() {
        public void run() {
          controller.HideActivityIndicator();
          displayErrors(NO_FIRST_PARTY_ACCOUNT);
        }
      });
      break;
    default:
      break;
    }
  }
}
