/*
 * Refreshes the ongoing fasting notification about once a minute while a fast is active. Each run
 * reads the first FastRecord. If one exists, it rebuilds the notification from that record's start
 * time and goal hours, posts it only when the sticky setting is on, and schedules itself again. If
 * none exists, it removes the notification, refreshes widgets, and cancels both itself and the
 * goal-reached job, which ends the loop.
 */
package com.taldezo.tyf.job;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.taldezo.tyf.model.FastRecord;
import com.taldezo.tyf.settings.SettingsFragment;
import com.taldezo.tyf.widget.FastingMonitorAppWidgetProvider;
import com.taldezo.tyf.widget.FastingNotificationService;

import io.realm.Realm;

public class FastingUpdateJob extends Job {
  @Override
  protected Result onRunJob(Params params) {
    Realm realm = Realm.getDefaultInstance();
    FastRecord fastRecord = realm
        .where(FastRecord.class).findFirst();
    NotificationManager notificationManager =
        (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

    if (fastRecord != null) {
      Notification notification = FastingNotificationService.buildNotification(getContext(),
          fastRecord.getStartTime(),
          fastRecord.getGoalHours());

      if (SettingsFragment.shouldShowStickyNotification()) {
        // The same id is used by cancel below, so both must stay equal for the notification to be
        // removed.
        notificationManager.notify(1827, notification);
      }
      // Rescheduling happens even when the sticky setting is off, so the loop keeps running for as
      // long as a record exists.
      schedule();
    } else {
      notificationManager.cancel(1827);
      FastingMonitorAppWidgetProvider.updateWidgets(getContext());
      FastingUpdateJob.cancelUpdate();
      GoalReachedJob.cancelAlarm();
    }
    realm.close();

    return Result.SUCCESS;
  }

  public static void schedule() {
    JobRequest.Builder builder = new JobRequest.Builder("job_update_fasting_notif");
    builder.setUpdateCurrent(true);
    // 60_000 ms is one minute. setUpdateCurrent replaces any pending request with this tag, so
    // repeated calls leave one pending run rather than stacking.
    builder.setExact(60_000);
    builder.build().schedule();
  }

  public static void cancelUpdate() {
    JobManager.instance().cancelAllForTag("job_update_fasting_notif");
  }
}
