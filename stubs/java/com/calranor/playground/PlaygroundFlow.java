package com.calranor.playground;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a flow of the native Playground SDK (part of the PlaygroundJNI stand-in, which keeps
 * it in its table: the flow's address is that of its DisplayCallbackInterface). A flow drives one
 * display controller (a director) through its states, remembers the screens before for kOnBack,
 * and answers the display events that the screens send through its callback. Events and work in
 * progress wait until the flow is updated: FlowsClient.Update from the game, UpdateFromPresentation
 * from the screens. Each flow (friends, authentication) says what its events do.
 */
abstract class PlaygroundFlow {
  final long address = PlaygroundJNI.alloc(this);
  DisplayControllerInterface controller;
  int state = PlaygroundJNI.EmptyStateId_get();
  boolean running = true;
  final ArrayDeque<Integer> history = new ArrayDeque<Integer>();
  private final List<Integer> events = new ArrayList<Integer>();
  private final List<Runnable> work = new ArrayList<Runnable>();

  /** Answers one display event; the flow's own events first, then CommonDisplayEventType. */
  abstract void onDisplayEvent(int type);

  /** Takes the controller that the presentation made for this flow and shows the first screen. */
  void launch(DisplayControllerInterface displayController, int firstState) {
    controller = displayController;
    PlaygroundJNI.director(DisplayControllerInterface.getCPtr(displayController)).flow = this;
    transitionTo(firstState);
  }

  synchronized void post(int type) {
    if (running)
      events.add(type);
  }

  /** Finishes the work started at the last update, then answers the events that came since. */
  synchronized void update() {
    List<Runnable> due = new ArrayList<Runnable>(work);
    work.clear();
    for (Runnable r : due)
      if (running)
        r.run();
    while (running && !events.isEmpty())
      onDisplayEvent(events.remove(0));
  }

  /** Work the SDK does in the background: it ends at the next update. */
  void later(Runnable r) {
    work.add(r);
  }

  void transitionTo(int newState) {
    if (state != PlaygroundJNI.EmptyStateId_get())
      history.push(state);
    show(newState);
  }

  void show(int newState) {
    int previousState = state;
    state = newState;
    controller.TransitionToState(newState, previousState);
  }

  /** kOnBack: the screen before, or, from the first screen, the flow closes. */
  void back() {
    if (history.isEmpty())
      close();
    else
      show(history.pop());
  }

  synchronized void close() {
    running = false;
    events.clear();
    work.clear();
    controller.Close();
  }

  /** Hands errors to the controller in a vector that lives only for the call, as the SDK does. */
  void displayErrors(String... messages) {
    long vector = PlaygroundJNI.new_FlowErrorVector();
    for (String message : messages)
      PlaygroundJNI.<List<Long>>at(vector).add(PlaygroundJNI.new_FlowError(message));
    controller.DisplayErrors(new FlowErrorVector(vector, false));
    PlaygroundJNI.delete_FlowErrorVector(vector);
  }
}
