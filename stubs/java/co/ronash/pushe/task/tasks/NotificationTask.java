package co.ronash.pushe.task.tasks;

/**
 * Stand-in for the Pushe SDK's (co.ronash.pushe) task that handles a notification's click,
 * dismissal and buttons. Without the SDK's service it only names the intents' target.
 */
public class NotificationTask {
}
