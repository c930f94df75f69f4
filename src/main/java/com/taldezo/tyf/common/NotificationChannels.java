/*
 * Registers Android notification channels in two styles that share the same setup: id, name and
 * description from string resources, the given importance, no Do Not Disturb bypass, no app badge
 * and full lockscreen visibility. createChannel adds lights, vibration and the default
 * notification sound. createSilentChannel turns lights and vibration off and sets no sound itself.
 * Both return at once below API 26, where channels do not exist.
 */
package com.taldezo.tyf.common;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.provider.Settings;

public class NotificationChannels {

    /**
     * Read once when the class loads, since the device API level does not change while the app
     * runs.
     */
    private static final boolean supportsChannels = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    /**
     * Creates a notification channel
     * Note: Does nothing below API 26
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannel(final Context context, final String id, final int importance, int nameRes, int descriptionRes) {
        if (!supportsChannels) return;

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationChannel channel = new NotificationChannel(id, context.getString(nameRes), importance);

        channel.setDescription(context.getString(descriptionRes));
        channel.setBypassDnd(false);
        channel.enableLights(true);
        channel.enableVibration(true);
        // The pattern lists off and on times in milliseconds: wait one second, then vibrate for
        // one second.
        channel.setVibrationPattern(new long[]{1000, 1000});
        channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
            .build());

        channel.setShowBadge(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        // If a channel with this id already exists, Android keeps the settings it already has, so
        // changing the values here does not alter channels already on a device.
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Creates a notification channel with no vibration or lights
     * Note: Does nothing below API 26
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createSilentChannel(final Context context, final String id, final int importance, int nameRes, int descriptionRes) {
        if (!supportsChannels) return;

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationChannel channel = new NotificationChannel(id, context.getString(nameRes), importance);

        channel.setDescription(context.getString(descriptionRes));
        channel.setBypassDnd(false);
        channel.enableLights(false);
        channel.enableVibration(false);

        channel.setShowBadge(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        notificationManager.createNotificationChannel(channel);
    }
}
