/*
 * Drives the app's notification jobs through android-job without waiting for their due time. Each
 * test schedules jobs with the job classes' own schedule methods, runs the queued request at once
 * with run, and reads the result back from the notification manager's shadow. The stored fast
 * records in Realm and the sticky-notification preference decide what the fasting update job posts
 * and whether it queues itself again. queued counts the requests per tag, which checks that
 * requeueing and cancelling.
 */
package com.taldezo.tyf.job;

import static org.hamcrest.CoreMatchers.anyOf;
import static org.hamcrest.CoreMatchers.is;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.appsbybrent.trackyourfast.R;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.pixplicity.easyprefs.library.Prefs;
import com.taldezo.tyf.common.DateUtils;
import com.taldezo.tyf.model.FastRecord;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** The jobs behind the notifications, run as android-job runs a due request. */
@RunWith(RobolectricTestRunner.class)
public class FastingJobsTest {
    /**
     * One hour in milliseconds, used for the fast's start offset and its goal time.
     */
    private static final long HOUR = TimeUnit.HOURS.toMillis(1);
    private static final String UPDATE = "job_update_fasting_notif";
    private static final String ALARM = "job_goal_reached_notif";
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Runs the queued request for tag through the job creator the app registered. */
    private Job.Result run(String tag) {
        // Takes the first request queued under the tag; with none queued, next throws and the test
        // fails there.
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next();
        // Executes the request on the calling thread and returns the job's result, so its side
        // effects can be seen as soon as run returns.
        return new JobProxy.Common(context, new JobCat("FastingJobsTest"), request.getJobId())
                .executeJobRequest(request, null);
    }

    private static int queued(String tag) {
        return JobManager.instance().getAllJobRequestsForTag(tag).size();
    }

    private Notification fastingNotification() {
        // Null when nothing is posted under 1827, which is how the tests check that the
        // notification was cancelled or never shown.
        return shadowOf(notifications).getNotification(1827);
    }

    @Test
    public void goalReachedJobPostsTheAlert() {
        // Due an hour from now, yet run executes it at once.
        GoalReachedJob.schedule(System.currentTimeMillis() + HOUR);
        assertEquals(Job.Result.SUCCESS, run(ALARM));
        Notification alert = shadowOf(notifications).getNotification(1828);
        assertEquals(context.getString(R.string.goal_reached), alert.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void fastingUpdateJobKeepsTheNotificationWhileAFastIsStored() {
        Realm realm = Realm.getDefaultInstance();
        FastRecord record = new FastRecord();
        // Stored as started two hours ago, so the notification text and progress below have known
        // values.
        record.setStartTime(DateUtils.now().getTimeInMillis() - 2 * HOUR);
        record.setGoalHours(16);
        realm.beginTransaction();
        realm.insertOrUpdate(record);
        realm.commitTransaction();
        FastingUpdateJob.schedule();
        GoalReachedJob.schedule(record.getStartTime() + 16 * HOUR);

        // The sticky notification setting off: nothing is posted, the next update is still queued.
        Prefs.putBoolean("pref_show_sticky_notification", false);
        run(UPDATE);
        assertNull(fastingNotification());
        assertEquals(1, queued(UPDATE));

        Prefs.putBoolean("pref_show_sticky_notification", true);
        run(UPDATE);
        Notification shown = fastingNotification();
        // The minute may turn between storing the fast and running the job, so either count of
        // minutes is accepted.
        assertThat(shown.extras.getString(Notification.EXTRA_TEXT), anyOf(is("2 hours 0 mins"), is("2 hours 1 mins")));
        // Two hours of a 16-hour goal is 12.5 percent, posted as 12.
        assertEquals(12, shown.extras.getInt(Notification.EXTRA_PROGRESS));
        // Each run leaves exactly one update request queued, whether or not a notification was
        // posted.
        assertEquals(1, queued(UPDATE));

        // The fast is gone: the notification and both jobs are cleared.
        realm.beginTransaction();
        realm.delete(FastRecord.class);
        realm.commitTransaction();
        run(UPDATE);
        assertNull(fastingNotification());
        // The sum is zero only when neither tag has a request left.
        assertEquals(0, queued(UPDATE) + queued(ALARM));
    }

    @Test
    public void scheduledUpdateJobQueuesTheFastingUpdate() {
        // Called first, so the single update counted below must come from this run.
        FastingUpdateJob.cancelUpdate();
        // Queued every 15 minutes since the app started.
        run("job_sched_update_fasting_notif");
        assertEquals(1, queued(UPDATE));
    }
}
