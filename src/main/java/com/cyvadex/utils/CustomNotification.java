/*
 * Posts and cancels status-bar notifications that open MainActivity when tapped. ShowNotification
 * looks up the small icon by drawable name, makes sure the shared channel exists on Android 8 and
 * later, and posts under the caller's id. A later call with the same id therefore replaces the
 * earlier notification. cancelAll clears only ids equal to stored bank ids.
 */
package com.cyvadex.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.cyvadex.R;
import com.cyvadex.activity.MainActivity;
import com.cyvadex.models.Bank;

public class CustomNotification {


    public static void ShowNotification(Context ctx, int id,String imgName, String title, String text) {

        // getIdentifier returns 0 when no drawable has this name, so imgName must match a drawable
        // resource in this package.
        int resId = ctx.getResources().getIdentifier(imgName, "drawable",ctx.getPackageName());

        Bitmap icon = BitmapFactory.decodeResource(ctx.getResources(),
                R.mipmap.ic_launcher);

        NotificationManager notificationManager
                = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Recreating a channel with the same values has no
        // effect, so running this for every notification changes nothing after the first time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel-01",
                    "Channel Name", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ctx, "channel-01")
                .setLargeIcon(icon)
                .setSmallIcon(resId)
                .setContentTitle(ctx.getText(R.string.app_name))
                .setAutoCancel(true)
                .setSound(Uri.parse("content://settings/system/notification_sound"))
                .setContentInfo("بانک " + title)
                .setWhen(System.currentTimeMillis())
                .setContentText(text)
                .setContentIntent(PendingIntent.getActivity(ctx, 0,
                        new Intent(ctx, MainActivity.class), 0))
                .setTicker("پیام از : " + "بانک " + title);

        notificationManager.notify(id, notificationBuilder.build());
    }

    public static void cancelNotification(Context ctx, int id) {
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(id);
    }

    public static void cancelAll(Context ctx){

        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        java.util.List<Bank> bankList = dbQuery.getBankList();
        for (Bank bank : bankList){
            // The long id is turned into an int through its decimal string, so an id above
            // Integer.MAX_VALUE throws NumberFormatException.
            nMgr.cancel(Integer.parseInt(bank.getId()+""));
        }
    }

}
