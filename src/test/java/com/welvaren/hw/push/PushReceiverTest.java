/*
 * Checks that a broadcast aimed explicitly at PushReceiver with "title" and "content" extras ends
 * in exactly one posted notification, whose title and text equal those extras.
 */
package com.welvaren.hw.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Test
    public void broadcastReachesPluginAndShowsNotification() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, PushReceiver.class)
                .putExtra("title", "Sự kiện mới")
                .putExtra("content", "Đăng nhập để nhận quà"));
        // Under Robolectric the broadcast is queued on the main looper, so idling it runs the
        // receiver before the notification manager is read.
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // An exact count of 1 also catches a receiver that posts twice for one broadcast.
        assertEquals(1, notifications.size());
        assertEquals("Sự kiện mới", notifications.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Đăng nhập để nhận quà", notifications.get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
