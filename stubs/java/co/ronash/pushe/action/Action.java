package co.ronash.pushe.action;

/**
 * Stand-in for the Pushe SDK's (co.ronash.pushe) action that a notification or its button runs
 * when tapped; an action writes itself as a String to travel in the task's intent.
 */
public abstract class Action {

    public abstract String serialize();
}
