/*
 * Turns incoming FCM data messages into system notifications. onMessageReceived fills title, text,
 * msg and gno from the data payload over built-in defaults and drops the message when gno stays
 * "0". Otherwise it picks a builder by the topic in the sender field: the notice topic goes to
 * sendNotificationWinfnoti, which opens GnwdDetail, and the area topics go to
 * sendNotificationWinfarea, which opens GnwdMain. Both put msg and gno as extras on the launch
 * intent. Each uses its own request code, notification id and channel, so the two kinds never
 * replace each other.
 */
package com.garrirex.festivalwinter;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String RES_title = getString(R.string.app_name);
        String RES_text = "새로운 소식이 도착하였습니다.";
        String RES_msg = "새로운 소식을 확인 하세요.";
        String RES_gno = "0";       // 0일때 알림무시
        // Only data-payload keys are read; a message with an empty data map keeps all the
        // defaults, so gno remains "0" and nothing is shown.
        int numMessages = remoteMessage.getData().size();

        Log.d(TAG, "0000000: " + remoteMessage.getFrom().toLowerCase() );

        if (numMessages>0) {
            if (remoteMessage.getData().containsKey("title")) {
                RES_title = remoteMessage.getData().get("title");
            }
            if (remoteMessage.getData().containsKey("text")) {
                RES_text = remoteMessage.getData().get("text");
            }
            // Checked after "text", so when both keys are present the body value wins.
            if (remoteMessage.getData().containsKey("body")) {
                RES_text = remoteMessage.getData().get("body");
            }
            if (remoteMessage.getData().containsKey("msg")) {
                RES_msg = remoteMessage.getData().get("msg");
            }
            if (remoteMessage.getData().containsKey("gno")) {
                RES_gno = remoteMessage.getData().get("gno");
            }
        }
        
        // A message that passes the gno check but whose sender matches no listed topic is also
        // dropped without a notification.
        if (!RES_gno.equals("0")) {
            // The sender is lowercased before matching, e.g. "/topics/WINFNOTI" still equals
            // "/topics/" + "winfnoti".
            if (remoteMessage.getFrom().toLowerCase().equals("/topics/" + BasicInfo.FCM_TOPIC_NAME_NOTI)) {
                sendNotificationWinfnoti(RES_title, RES_text, RES_msg, RES_gno);
            } else if (
                remoteMessage.getFrom().toLowerCase().equals("/topics/" + BasicInfo.FCM_TOPIC_NAME_AREA) ||
                remoteMessage.getFrom().toLowerCase().equals("/topics/" + BasicInfo.FCM_TOPIC_NAME_SUDO) ||
                remoteMessage.getFrom().toLowerCase().equals("/topics/" + BasicInfo.FCM_TOPIC_NAME_GANG) ||
                remoteMessage.getFrom().toLowerCase().equals("/topics/" + BasicInfo.FCM_TOPIC_NAME_CHUN) ||
                remoteMessage.getFrom().toLowerCase().equals("/topics/" + BasicInfo.FCM_TOPIC_NAME_JEON) ||
                remoteMessage.getFrom().toLowerCase().equals("/topics/" + BasicInfo.FCM_TOPIC_NAME_GYEO) ||
                remoteMessage.getFrom().toLowerCase().equals("/topics/" + BasicInfo.FCM_TOPIC_NAME_JEJU)
            ) {
                sendNotificationWinfarea(RES_title, RES_text, RES_msg, RES_gno);
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String RES_title, String RES_text, String messageBody, String messageGno) {
        Intent intent = new Intent(this, GnwdDetail.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("msg", messageBody);
        intent.putExtra("gno", messageGno);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1004 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.ic_launcher);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.pushtop)
                .setLargeIcon(icon)
                .setContentTitle(RES_title)
                .setContentText(RES_text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(1004 /* ID of notification */, notificationBuilder.build());
    }


    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotificationWinfnoti(String RES_title, String RES_text, String messageBody, String messageGno) {
        // CLEAR_TOP with SINGLE_TOP reuses a GnwdDetail already at the top of the task, delivering
        // this intent to its onNewIntent rather than stacking a second copy.
        Intent intent = new Intent(this, GnwdDetail.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("msg", messageBody);
        intent.putExtra("gno", messageGno);

        // FLAG_UPDATE_CURRENT with the fixed request code 1005 keeps one pending intent for this
        // kind and replaces its extras, so a tap always carries the latest msg and gno.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1005 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The channel id comes from resources; on Android versions before O the compat builder
        // ignores it.
        String channelId = getString(R.string.notification_channel_id_noti);

        Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.ic_launcher);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.pushtopnoti)
                .setLargeIcon(icon)
                .setContentTitle(RES_title)
                .setContentText(RES_text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later a notification posted to a channel that does not exist is not shown,
            // so the channel is registered before notify on every call; registering the same id
            // again does not create a second channel.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "축제 공지사항",
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 1005 makes each new notice replace the previous one still in the shade
        // rather than adding another.
        notificationManager.notify(1005 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Same steps as sendNotificationWinfnoti, but all seven area topics share this one channel,
     * request code 1006 and notification id 1006, and a tap opens GnwdMain.
     */
    private void sendNotificationWinfarea(String RES_title, String RES_text, String messageBody, String messageGno) {
        Intent intent = new Intent(this, GnwdMain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("msg", messageBody);
        intent.putExtra("gno", messageGno);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1006 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = getString(R.string.notification_channel_id_area);

        Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.ic_launcher);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.pushtoparea)
                .setLargeIcon(icon)
                .setContentTitle(RES_title)
                .setContentText(RES_text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW posts the notification without sound.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "지역별 축제 소식",
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(1006 /* ID of notification */, notificationBuilder.build());
    }
}
