/*
 * Posts a single high-importance notification when a fast's goal time arrives. schedule turns the
 * goal's epoch time into a delay from now and queues one exact run under a tag that JobCreatorImpl
 * maps back to this class. When that run fires, it only builds and posts the notification.
 * cancelAlarm removes any pending run, for example when the fast ends.
 */
package com.taldezo.tyf.job;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.appsbybrent.trackyourfast.R;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.taldezo.tyf.common.DateUtils;
import com.taldezo.tyf.common.NotificationChannels;

public class GoalReachedJob extends Job {
  @Override
  protected Result onRunJob(Params params) {
    Notification notification = buildNotification(getContext());
    NotificationManager notificationManager =
        (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    // This id differs from the ongoing fasting notification's id, so the two can be shown side by
    // side.
    notificationManager.notify(1828, notification);

    return Result.SUCCESS;
  }

  private static Notification buildNotification(Context context) {
    // The channel is set up before the builder refers to its id.
    NotificationChannels.createChannel(
        context, "goal_reached_channel",
        NotificationManager.IMPORTANCE_HIGH,
        R.string.default_channel_title,
        R.string.default_channel_desc
    );

    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "goal_reached_channel");
    builder.setSmallIcon(R.drawable.ic_notif_icon);
    builder.setContentTitle(context.getString(R.string.goal_reached));
    builder.setContentText(context.getString(R.string.goal_reached_desc));
    // In Android's pattern form, this waits 1000 ms and then vibrates for 1000 ms.
    builder.setVibrate(new long[]{1000, 1000});
    builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
    return builder.build();
  }

  /**
   * Schedule if goal is in future.
   * @param goalTime when fast ends
   */
  public static void schedule(long goalTime) {
    // For example, a goal at 10:00 checked at 09:30 gives 1,800,000 ms. A goal at or before now
    // gives zero or less, and nothing is scheduled.
    long untilGoal = goalTime - DateUtils.now().getTimeInMillis();

    if (untilGoal > 0) {
      JobRequest.Builder builder = new JobRequest.Builder("job_goal_reached_notif");
      // This replaces an earlier pending goal job, so a changed goal leaves only one alarm.
      builder.setUpdateCurrent(true);
      builder.setExact(untilGoal);

      builder.build().schedule();
    }
  }

  public static void cancelAlarm() {
    JobManager.instance().cancelAllForTag("job_goal_reached_notif");
  }
}
