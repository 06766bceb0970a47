package co.ronash.pushe.notification;

import android.content.Context;

import co.ronash.pushe.common.util.StringUtil;

/**
 * Stand-in for the Pushe SDK's (co.ronash.pushe) lookup of a notification icon by name among the
 * app's drawables.
 */
public final class NotificationIcons {

    private NotificationIcons() {
    }

    /** The drawable's id, or 0 when the app has no drawable of that name. */
    public static int getIconId(Context context, String name) {
        if (StringUtil.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
