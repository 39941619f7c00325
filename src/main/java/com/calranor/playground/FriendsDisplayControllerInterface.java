/*
 * Java side of a native friends display controller, and each display method forwards to
 * PlaygroundJNI with this object's pointer. The class keeps its own pointer while the base class
 * receives the upcast one. The public constructor connects this instance to the native object so
 * native code can call Java overrides. The release and take methods move ownership, which decides
 * whether delete frees native memory.
 */
package com.calranor.playground;

public class FriendsDisplayControllerInterface extends DisplayControllerInterface {
  private long swigCPtr;

  protected FriendsDisplayControllerInterface(long cPtr, boolean cMemoryOwn) {
    // The base class is given the pointer converted to its own type, because a derived pointer
    // need not be usable unchanged as a base pointer.
    super(PlaygroundJNI.FriendsDisplayControllerInterface_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FriendsDisplayControllerInterface obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Ownership is cleared before freeing, so the flag is already false when super.delete runs.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PlaygroundJNI.delete_FriendsDisplayControllerInterface(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  protected void swigDirectorDisconnect() {
    // Clearing ownership first makes delete drop the pointer without freeing the native object.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    PlaygroundJNI.FriendsDisplayControllerInterface_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    PlaygroundJNI.FriendsDisplayControllerInterface_change_ownership(this, swigCPtr, true);
  }

  public void DisplayFriendsTab() {
    PlaygroundJNI.FriendsDisplayControllerInterface_DisplayFriendsTab(swigCPtr, this);
  }

  public void DisplayRecentlyMetTab() {
    PlaygroundJNI.FriendsDisplayControllerInterface_DisplayRecentlyMetTab(swigCPtr, this);
  }

  public void DisplayFriendRequestsReceived() {
    PlaygroundJNI.FriendsDisplayControllerInterface_DisplayFriendRequestsReceived(swigCPtr, this);
  }

  public void DisplayFriendRequestsSent() {
    PlaygroundJNI.FriendsDisplayControllerInterface_DisplayFriendRequestsSent(swigCPtr, this);
  }

  public void DisplayFriendsSearch(FriendVector friendList) {
    PlaygroundJNI.FriendsDisplayControllerInterface_DisplayFriendsSearch(swigCPtr, this, FriendVector.getCPtr(friendList), friendList);
  }

  public void DisplayFriendCard() {
    PlaygroundJNI.FriendsDisplayControllerInterface_DisplayFriendCard(swigCPtr, this);
  }

  public void DisplayFriendProfile() {
    PlaygroundJNI.FriendsDisplayControllerInterface_DisplayFriendProfile(swigCPtr, this);
  }

  public void DisableBackButton() {
    PlaygroundJNI.FriendsDisplayControllerInterface_DisableBackButton(swigCPtr, this);
  }

  public void DisplayFirstPartiesImports(int firstPartyIds) {
    PlaygroundJNI.FriendsDisplayControllerInterface_DisplayFirstPartiesImports(swigCPtr, this, firstPartyIds);
  }

  public FriendsDisplayControllerInterface() {
    this(PlaygroundJNI.new_FriendsDisplayControllerInterface(), true);
    // Connecting must follow the this(...) call, because it needs swigCPtr and swigCMemOwn to be
    // set already.
    PlaygroundJNI.FriendsDisplayControllerInterface_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
