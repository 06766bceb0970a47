package co.ronash.pushe.core.exception;

/**
 * Stand-in for the Pushe SDK's (co.ronash.pushe) error thrown when a notification can't be built.
 */
public class NotificationBuildException extends Exception {

    public NotificationBuildException(String message) {
        super(message);
    }
}
