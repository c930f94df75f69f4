/*
 * Calls NotificationChannels.createSilentChannel on every build, then puts the hours and minutes
 * since startTime into the text. When a goal is set, it adds a 0 to 100 bar from
 * DurationUtils.progressPercent against startTime plus goalHours. The result is ongoing and alerts
 * only once, so repeated posts of it by the caller make no new alert.
 */
package com.taldezo.tyf.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.appsbybrent.trackyourfast.R;
import com.taldezo.tyf.common.DurationUtils;
import com.taldezo.tyf.common.NotificationChannels;

import java.util.concurrent.TimeUnit;

import kotlin.Pair;

/**
 * Builds the sticky fasting notification: the time fasted since startTime and, with a goal of
 * goalHours above 0, the progress towards it. Posting it is left to the caller.
 */
public final class FastingNotificationService {
    private static final String CHANNEL_ID = "fasting_channel";

    private FastingNotificationService() {
    }

    public static Notification buildNotification(Context context, long startTime, int goalHours) {
        // Silent, so the update every minute makes no sound or vibration.
        NotificationChannels.createSilentChannel(context, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW,
                R.string.fasting_channel_title, R.string.fasting_channel_desc);
        Pair<Long, Long> fasted = DurationUtils.timeSince(startTime).toHoursMinutes();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notif_icon)
                .setContentTitle(context.getString(R.string.fasting))
                .setContentText(context.getString(R.string.fasting_time_format, fasted.getFirst(), fasted.getSecond()))
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        // A goal of 0 or below, such as the -1 stored when the goal is cleared, leaves the bar
        // out.
        if (goalHours > 0) {
            long goalTime = startTime + TimeUnit.HOURS.toMillis(goalHours);
            // The cast drops any fraction, so 12.5 percent shows as 12 on the bar.
            builder.setProgress(100, (int) DurationUtils.progressPercent(startTime, goalTime), false);
        }
        return builder.build();
    }
}
