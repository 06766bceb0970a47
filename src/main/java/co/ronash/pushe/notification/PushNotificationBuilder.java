/*
 * Turns a NotificationMessage into an Android Notification. The constructor stores the context,
 * message and id, and build() then assembles click and delete PendingIntents, content or a custom
 * background view, an optional expanded style, icons, lights, buttons, sound, channel and
 * priority. Every tap, button press or dismissal becomes a service intent created by TaskManager
 * for NotificationTask. Each carries the notification id and message id in TaskExtras, built by
 * buildTaskIntent or inline. Any requested image that fails to download aborts the build with
 * NotificationBuildException, and build() blocks while those downloads run.
 */
package co.ronash.pushe.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import co.ronash.pushe.Constants;
import co.ronash.pushe.R;
import co.ronash.pushe.action.Action;
import co.ronash.pushe.common.util.StringUtil;
import co.ronash.pushe.core.exception.NotificationBuildException;
import co.ronash.pushe.messages.model.NotificationMessage;
import co.ronash.pushe.task.TaskManager;
import co.ronash.pushe.task.tasks.NotificationTask;
import co.ronash.pushe.util.ImageDownloader;

public final  class PushNotificationBuilder extends NotificationBuilder {
    public PushNotificationBuilder(Context context, NotificationMessage message, int notificationId) {
        this.context = context;
        this.message = message;
        this.notificationId = notificationId;
    }

    /**
     * Packs the extras for NotificationTask: the serialized action when one is given, the
     * notification id as a string, the message id, a fixed entry and the button id. It then asks
     * TaskManager for a service intent.
     */
    private Intent buildTaskIntent(Action taskPayload, String customTaskId) {
        TaskExtras extras = new TaskExtras();

        // A null action, such as a button without one, just leaves the action entry out instead of
        // failing.
        if (taskPayload != null){
            extras.put(Constants.get(""), taskPayload.serialize());
        }

        extras.put(Constants.get(""), String.valueOf(notificationId));
        extras.put(Constants.get(""), message.messageId);

        extras.put(Constants.get(""), Constants.get(""));
        extras.put(Constants.get(""), customTaskId);

        return TaskManager.getInstance(context).createIntent(NotificationTask.class, extras);
    }

    /**
     * Adds one button per entry in message.buttons, in list order; a null list adds none.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private void addActions(NotificationCompat.Builder builder){
        if (message.buttons == null) return;
        for (NotificationMessage.Button notificationAction : message.buttons){
            int iconResource = NotificationIcons.getIconId(context, notificationAction.icon);

            // A result of 0 means no icon was resolved, so the app's ic_empty drawable is looked
            // up; if that is also missing, getIdentifier returns 0 as well.
            if (iconResource == 0) {
                iconResource = context.getResources().getIdentifier("ic_empty", "drawable", context.getPackageName());
            }

            // Each button gets a fresh request code from IdGenerator, so its PendingIntent stays
            // distinct from the click intent and the other button intents that target the same
            // service.
            PendingIntent actionPendingIntent = PendingIntent.getService(context, IdGenerator.nextId(),
                    buildTaskIntent(notificationAction.action, String.valueOf(notificationAction.id)), 0);
            builder.addAction(iconResource, notificationAction.text, actionPendingIntent);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public final Notification build() throws NotificationBuildException {
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context);

        // The click intent carries message.action and a null button id; FLAG_UPDATE_CURRENT
        // replaces the extras if a matching PendingIntent already exists.
        PendingIntent clickPendingIntent = PendingIntent.getService(context, IdGenerator.nextId(),
                buildTaskIntent(message.action, null), PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent deletePendingIntent;
        // The delete intent is built inline and, unlike the click intent, has no action or button
        // id entry.
        TaskExtras extras = new TaskExtras();

        extras.put(Constants.get(""), String.valueOf(notificationId));
        extras.put(Constants.get(""), message.messageId);
        extras.put(Constants.get(""), Constants.get(""));
        deletePendingIntent = PendingIntent.getService(context, IdGenerator.nextId(),
                TaskManager.getInstance(context).createIntent(NotificationTask.class, extras), PendingIntent.FLAG_UPDATE_CURRENT);

        nBuilder
            .setContentIntent(clickPendingIntent)
            .setDeleteIntent(deletePendingIntent);

        // A non-empty background URL swaps the standard title and text for the
        // pushe_custom_notification layout showing the downloaded bitmap; title and content are
        // then never set.
        if (message.backgroundImageUrl != null && !message.backgroundImageUrl.isEmpty()) {
            RemoteViews customView = new RemoteViews(context.getPackageName(), R.layout.pushe_custom_notification);

            Bitmap imageBitmap = ImageDownloader.download(message.backgroundImageUrl);
            if (imageBitmap == null){
                throw new NotificationBuildException("Downloading pushe_custom_notification big icon failed");
            }

            customView.setImageViewBitmap(R.id.pushe_notif_bkgrnd_image, imageBitmap);
            nBuilder.setContent(customView);
        } else {
            nBuilder.setContentTitle(message.title);
            nBuilder.setContentText(message.content);
        }

        if (message.ticker != null && !message.ticker.isEmpty()) {
            nBuilder.setTicker(message.ticker);
        }

        // Picks at most one expanded style: big picture when imageUrl is set, otherwise big text
        // when bigTitle or bigContent is set, otherwise none. Example: with imageUrl empty,
        // bigTitle "Sale" and bigContent empty, the result is BigTextStyle titled "Sale" with its
        // body falling back to message.content.
        NotificationCompat.Style style = null;
        if (message.imageUrl != null && !message.imageUrl.isEmpty()){
            style = new NotificationCompat.BigPictureStyle();

            if (message.bigTitle != null && !message.bigTitle.isEmpty()) {
                ((NotificationCompat.BigPictureStyle) style).setBigContentTitle(message.bigTitle);
            }

            if (message.summary != null && !message.summary.isEmpty()) {
                ((NotificationCompat.BigPictureStyle) style).setSummaryText(message.summary);
            }

            // This large icon appears only in the expanded big-picture view and is separate from
            // the collapsed large icon taken from iconUrl below.
            if (message.bigIconUrl != null && !message.bigIconUrl.isEmpty()) {
                Bitmap largeBitmap = ImageDownloader.download(message.bigIconUrl);
                if (largeBitmap == null){
                    throw new NotificationBuildException("Downloading pushe_custom_notification big icon failed");
                }
                ((NotificationCompat.BigPictureStyle) style).bigLargeIcon(largeBitmap);
            }

            if (message.imageUrl != null && !message.imageUrl.isEmpty()) {
                Bitmap pictureBitmap = ImageDownloader.download(message.imageUrl);
                if (pictureBitmap == null){
                    throw new NotificationBuildException("Downloading pushe_custom_notification image failed");
                }
                ((NotificationCompat.BigPictureStyle) style).bigPicture(pictureBitmap);
            }

        } else if ((message.bigTitle != null && !message.bigTitle.isEmpty()) || (message.bigContent != null && !message.bigContent.isEmpty())) {
            style = new NotificationCompat.BigTextStyle();
            ((NotificationCompat.BigTextStyle) style).setBigContentTitle((message.bigTitle != null && !message.bigTitle.isEmpty()) ? message.bigTitle : message.title);
            ((NotificationCompat.BigTextStyle) style).bigText((message.bigContent != null && !message.bigContent.isEmpty()) ? message.bigContent : message.content);

            if (message.summary != null && !message.summary.isEmpty()) {
                ((NotificationCompat.BigTextStyle) style).setSummaryText(message.summary);
            }
        }

        if (style != null)
            nBuilder.setStyle(style);

        // Small icon precedence: ic_pushe when usePusheIcon is set. With no smallIcon name, the
        // app's ic_silhouette is used on API 21+ if it exists, otherwise the app icon. Otherwise
        // the named drawable is used, falling back to the app icon when the name does not resolve.
        int smallIcon;
        boolean largeIconExists = message.iconUrl != null && !message.iconUrl.isEmpty();

        if (message.usePusheIcon) {
            smallIcon = R.drawable.ic_pushe;
            nBuilder.setSmallIcon(smallIcon);
        } else if (message.smallIcon == null || message.smallIcon.isEmpty()) {
            // From Lollipop on, small icons are drawn as single-colour silhouettes, so a dedicated
            // silhouette drawable is preferred there.
            boolean isApi21AndUp = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
            int silhouetteIcon = context.getResources().getIdentifier("ic_silhouette", "drawable", context.getPackageName());
            if (isApi21AndUp && silhouetteIcon > 0) {
                nBuilder.setSmallIcon(silhouetteIcon);
            } else {
                smallIcon = context.getApplicationInfo().icon;
                nBuilder.setSmallIcon(smallIcon);
            }
        } else {
            smallIcon = context.getResources().getIdentifier(message.smallIcon, "drawable", context.getPackageName());
            if (smallIcon <= 0) {
                smallIcon = context.getApplicationInfo().icon;
            }
            nBuilder.setSmallIcon(smallIcon);
        }

        // The large icon is downloaded after the style images, and a failure here still discards
        // all earlier work.
        if (largeIconExists){
            Bitmap largeIconBitmap = ImageDownloader.download(message.iconUrl);
            if (largeIconBitmap == null){
                throw new NotificationBuildException("Downloading pushe_custom_notification large image icon failed");
            }
            nBuilder.setLargeIcon(largeIconBitmap);
        }

        // A ledColor of 0 means no lights, and the on and off times are then ignored.
        if (message.ledColor != 0){
            nBuilder.setLights(message.ledColor, message.ledOnTime, message.ledOffTime);
        }

        addActions(nBuilder);

        // Only the presence of soundUrl matters: any non-empty value selects the system default
        // notification sound, not the file at that URL.
        if (!StringUtil.isEmpty(message.soundUrl)){
            nBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        }

        // Android O and later require a channel; a null or empty channelId falls back to a default
        // from Constants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            nBuilder.setChannelId((message.channelId != null && !message.channelId.isEmpty()) ? message.channelId : Constants.get(""));
        }

        nBuilder.setOngoing(message.ongoing);
        nBuilder.setPriority(message.priority);

        // getNotification is the older name for build() on NotificationCompat.Builder.
        return nBuilder.getNotification();
    }


    /**
     * Member data
     */
    private Context context;
    private NotificationMessage message;
    private int notificationId;
}
