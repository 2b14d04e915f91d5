/*
 * Checks how MyFirebaseMessagingService turns a topic message's data map into at most one
 * notification, run under Robolectric. Each case goes through push, which clears earlier
 * notifications, delivers the message and returns what was posted. Messages on /topics/winfnoti
 * with a gno are expected under id 1005 on the notice channel and open GnwdDetail with gno and msg
 * extras. Messages on /topics/winfsudo or /topics/WINFJEJU are expected under id 1006 on the area
 * channel, open GnwdMain and show the body value. A gno of "0", a missing gno or an unlisted topic
 * are expected to post nothing.
 */
package com.garrirex.festivalwinter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Hands the message to the service; returns the one notification it posted, or null. */
    private Notification push(String from, String... keyValues) {
        // Clearing first matters because routingByTopicAndGno calls push several times in one
        // test, and an earlier notification would otherwise be counted again.
        nm.cancelAll();
        Map<String, String> data = new HashMap<>();
        // The varargs are read as key, value pairs: ("gno", "12", "msg", "m12") gives {gno=12,
        // msg=m12}. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        // onMessageReceived is called directly on the created service, so the notification is
        // posted before the next line reads it.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(from, data));
        Notification[] posted = shadowOf(nm).getAllNotifications().toArray(new Notification[0]);
        // One message must never post two notifications.
        assertTrue(posted.length <= 1);
        return posted.length == 0 ? null : posted[0];
    }

    private static Intent opens(Notification n) {
        // The shadow gives back the Intent the PendingIntent was built from, which lets the test
        // check the target activity and its extras.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void noticeOpensDetailWithGnoAndMsg() {
        push("/topics/winfnoti", "gno", "12", "title", "눈꽃축제", "text", "개막", "msg", "m12");
        Notification n = shadowOf(nm).getNotification(1005);
        assertEquals(app.getString(R.string.notification_channel_id_noti), n.getChannelId());
        assertEquals("눈꽃축제", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("개막", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent intent = opens(n);
        assertEquals(GnwdDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals("12", intent.getStringExtra("gno"));
        assertEquals("m12", intent.getStringExtra("msg"));
    }

    @Test
    public void routingByTopicAndGno() {
        String area = app.getString(R.string.notification_channel_id_area);
        for (String from : new String[] {"/topics/winfsudo", "/topics/WINFJEJU"}) {
            // Both "text" and "body" are sent; the check below expects "b" from body to be the
            // notification text, not "t".
            push(from, "gno", "7", "text", "t", "body", "b");
            Notification n = shadowOf(nm).getNotification(1006);
            assertNotNull(from, n);
            assertEquals(area, n.getChannelId());
            assertEquals("b", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals(GnwdMain.class.getName(), opens(n).getComponent().getClassName());
        }
        assertNull(push("/topics/winfnoti", "gno", "0", "msg", "m"));
        assertNull(push("/topics/winfnoti", "msg", "m"));
        assertNull(push("/topics/winfother", "gno", "7"));
    }
}
