/*
 * Maps each job tag to a new job instance for the job library. The tags must match those used when
 * scheduling, and any unknown tag returns null.
 */
package com.taldezo.tyf.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class JobCreatorImpl implements JobCreator {
  @Override
  public Job create(String tag) {
    switch (tag) {
      case "job_update_fasting_notif": {
        return new FastingUpdateJob();
      }
      case "job_sched_update_fasting_notif": {
        return new ScheduledUpdateJob();
      }
      case "job_goal_reached_notif": {
        return new GoalReachedJob();
      }
      default: {
        return null;
      }
    }
  }
}
