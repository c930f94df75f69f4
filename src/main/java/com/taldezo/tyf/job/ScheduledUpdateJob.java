/*
 * Periodic job every 15 minutes whose only work is to schedule the one-minute FastingUpdateJob, so
 * that chain starts again even if it had lapsed.
 */
package com.taldezo.tyf.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

public class ScheduledUpdateJob extends Job {
  @Override
  protected Result onRunJob(Params params) {
    FastingUpdateJob.schedule();

    return Result.SUCCESS;
  }

  public static void scheduleUpdate() {
    JobRequest.Builder builder = new JobRequest.Builder("job_sched_update_fasting_notif");
    builder.setPeriodic(15 * 60_000); // 15 mins
    // This replaces an existing periodic request with this tag instead of adding a second one.
    builder.setUpdateCurrent(true);
    builder.build().schedule();
  }
}
