/*
 * Runs a one-shot job that waits for the device's user setup to finish, then calls the subclass
 * hook onSetupCompleted. A subclass schedules it through internalSchedule with its own job service
 * class and id. The job fires when the secure user_setup_complete setting or any URI under it
 * changes, and onStartJob then checks the flag through SetupWizardInfo. While setup is incomplete,
 * the job finishes asking to be rescheduled, so it retries with linear backoff until the flag
 * reads 1.
 */
package com.motorola.cbs.event;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

public abstract class SetupObserverService extends JobService {
    /**
     * Milliseconds; caps how long the scheduler may wait after a setting change before starting
     * the job.
     */
    private static final int TRIGGER_MAX_DELAY = 1000;
    protected abstract void log(String tag, String msg);
    protected abstract String getTag();
    protected abstract void onSetupCompleted();

    @Override
    public boolean onStartJob(final JobParameters params) {
        log(getTag(), "onStartJob()");

        final boolean hasSetupCompleted = SetupWizardInfo.hasSetupCompleted(this);
        // Setup done: report it once and finish without a reschedule request, so this job does not
        // run again.
        if (hasSetupCompleted) {
            onSetupCompleted();
            jobFinished(params, false);
        } else {
            log(getTag(), "Is setup complete? No, rescheduling the job...");
            jobFinished(params, true);
        }
        // true: the job lasts until jobFinished above, so its reschedule request is kept.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false: if the system stops the job early, it is not rescheduled.
        return false;
    }

    protected static boolean internalSchedule(final Context context, final Class<?> jobServiceClass,
            final int jobId) {
        final JobInfo.Builder jobInfoBuilder = createSetupJobInfoBuilder(context, jobServiceClass, jobId);
        final JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        // Reports false when the JobScheduler service is unavailable or the scheduler rejects the
        // job.
        return jobScheduler != null && jobScheduler.schedule(jobInfoBuilder.build())
                == JobScheduler.RESULT_SUCCESS;
    }

    private static JobInfo.Builder createSetupJobInfoBuilder(final Context context,
            final Class<?> jobServiceClass, final int jobId) {
        final ComponentName jobService = new ComponentName(context, jobServiceClass);
        final JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(jobId, jobService);
        // Fire job if setup state changes...
        jobInfoBuilder.setTriggerContentMaxDelay(TRIGGER_MAX_DELAY);
        // Set backoff policy
        jobInfoBuilder.setBackoffCriteria(JobInfo.DEFAULT_INITIAL_BACKOFF_MILLIS,
            JobInfo.BACKOFF_POLICY_LINEAR);
        jobInfoBuilder.addTriggerContentUri(new JobInfo.TriggerContentUri(
            Settings.Secure.getUriFor(SetupWizardInfo.USER_SETUP_COMPLETE), JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
        return jobInfoBuilder;
    }

}
