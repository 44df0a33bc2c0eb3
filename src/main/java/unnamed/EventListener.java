/*
 * Callback contract that receives a logged event with its context and a callback.
 */
package unnamed;

public interface EventListener {

  void onEvent(EventContext context, LoggedEvent event, EventCallback client);
}
