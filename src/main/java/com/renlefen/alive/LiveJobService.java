/*
 * Keeps the app's service processes running. A start command launches LocalService and, from API
 * 21 on, schedules one periodic job that targets this same class. When that job runs or is
 * stopped, the running app processes are checked by name, and LocalService is started again if
 * either "com.renlefen" or "com.renlefen:remote" is missing. The scheduler reference is set only
 * in onStartCommand, and the job callbacks look up processes through ActivityManager.
 */
package com.renlefen.alive;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.renlefen.util.Log;

import java.util.List;

public class LiveJobService extends JobService {
    private final static String TAG ="LiveJobService";
    private final static int JOB_ID = 1;
    private JobScheduler mJobScheduler;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // LocalService is started on every start command, whatever the API level, before any job
        // is scheduled.
        startService(new Intent(this, LocalService.class));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mJobScheduler = (JobScheduler)getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // One fixed job id, so a later start replaces the scheduled job instead of adding one.
            JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(getPackageName(), LiveJobService.class.getName()));
            //每隔 5000ms 轮询
            builder.setPeriodic(5*1000);
            //调度时机为设备接通电源时
            builder.setRequiresCharging(true);
            //设备重启后，是否继续执行
            builder.setPersisted(true);
            // The job runs only while charging and idle both hold, and at most at the periodic
            // interval.
            builder.setRequiresDeviceIdle(true);
            // schedule returns a positive result on success and zero on failure, so any value of
            // zero or below is logged as a failure.
            int schedule = mJobScheduler.schedule(builder.build());
            if (schedule <= 0) {
                Log.d(TAG, "JobScheduler failed");
            }else {
                Log.d(TAG, "JobScheduler success");
            }
        }
        // START_STICKY asks the system to recreate this service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "onStartJob");
        // One missing process is enough to restart LocalService, which binds RemoteService
        // whenever it gets a start command.
        if (!isServiceRunning(getApplicationContext(), "com.renlefen") || !isServiceRunning(getApplicationContext(), "com.renlefen:remote")){
            startService(new Intent(this, LocalService.class));
        }
        Log.d(TAG, "com.renlefen = " + isServiceRunning(getApplicationContext(), "com.renlefen"));
        Log.d(TAG, "com.renlefen:remote = " + isServiceRunning(getApplicationContext(), "com.renlefen:remote"));
        // Returning false tells the scheduler this run ended inside the call, so no jobFinished
        // call follows.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "onStopJob");

        //若任务被取消，则重新拉起
        if (!isServiceRunning(this, "com.renlefen") || !isServiceRunning(this, "com.renlefen:remote")){
            startService(new Intent(this, LocalService.class));
        }
        // Returning false asks the scheduler not to retry this stopped run; the restart above has
        // already been issued.
        return false;
    }
    /**
     * Description : 判断服务是否存活
     * PackageName: com.renlefen.alive
     * Param: [context, processName]
     * @return boolean
     */
    private boolean isServiceRunning(Context context, String processName) {
        boolean isRunning = false;
        // The process list comes from this service's own ActivityManager, and names must match
        // exactly. The loop scans the whole list even after a match, and the result stays false
        // when nothing matches.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : processList)
        {
            if (info.processName.equals(processName)) {
                isRunning = true;
            }
        }
        return isRunning;
    }

}
