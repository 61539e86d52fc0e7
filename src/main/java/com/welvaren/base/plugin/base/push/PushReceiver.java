/*
 * Turns an incoming push intent into a system notification that uses the intent's "title" and
 * "content" extras. On Android 8.0 and later it registers a notification channel first, because
 * builders there need a channel id. Every push gets its own notification id, so new pushes do not
 * replace earlier ones.
 */
package com.welvaren.base.plugin.base.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welvaren.utils.Ut;

/**
 * 插件里的推送处理，由壳的 com.welvaren.hw.push.PushReceiver 转发：把推送显示为通知
 */
public class PushReceiver {
    private static final String CHANNEL_ID = "welvaren_push";

    public void onReceive(Context context, Intent intent) {
        // Either extra may be absent; the notification is still posted with a null title or text.
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        Ut.logBaseI("PushReceiver", "push: " + title);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not make a second one, so calling this
            // on every push is allowed.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Notification notification = builder
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .build();
        // Millisecond time cast to int gives a new id each time; two pushes in the same
        // millisecond share an id, and the later one replaces the earlier.
        manager.notify((int) System.currentTimeMillis(), notification);
    }
}
