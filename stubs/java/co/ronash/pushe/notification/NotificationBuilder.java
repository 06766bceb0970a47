package co.ronash.pushe.notification;

import android.app.Notification;

import co.ronash.pushe.core.exception.NotificationBuildException;

/**
 * Stand-in for the Pushe SDK's (co.ronash.pushe) base of the classes that build a Notification
 * from a push message.
 */
public abstract class NotificationBuilder {

    public abstract Notification build() throws NotificationBuildException;
}
