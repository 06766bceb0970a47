package co.ronash.pushe.messages.model;

import java.util.List;

import co.ronash.pushe.action.Action;

/**
 * Stand-in for the Pushe SDK's (co.ronash.pushe) notification message: the fields that
 * PushNotificationBuilder turns into a Notification.
 */
public class NotificationMessage {

    public String messageId;
    public String title;
    public String content;
    public String ticker;
    public String bigTitle;
    public String bigContent;
    public String summary;
    public String imageUrl;
    public String bigIconUrl;
    public String iconUrl;
    public String backgroundImageUrl;
    public String smallIcon;
    public boolean usePusheIcon;
    public int ledColor;
    public int ledOnTime;
    public int ledOffTime;
    public String soundUrl;
    public String channelId;
    public boolean ongoing;
    public int priority;
    public Action action;
    public List<Button> buttons;

    /** A button under the notification, with the action it runs. */
    public static class Button {
        public int id;
        public String text;
        public String icon;
        public Action action;
    }
}
