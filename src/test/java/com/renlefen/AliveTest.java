/*
 * Robolectric tests built on AppTest.start. The first follows
 * stub.core.LifecycleMonitorServices.sFront through pause, resume, stop and restart, with
 * Foreground.CHECK_DELAY deciding when a pause counts as background. The second checks which
 * services init started, in what order, and where NativeBreakpad's dump folder points. The third
 * creates the local and remote services directly, checks the connections they bind, the names
 * their binders return over direct and Parcel calls, and the job LiveJobService schedules.
 */
package com.renlefen;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.renlefen.alive.LiveJobService;
import com.renlefen.alive.LocalService;
import com.renlefen.alive.RemoteService;
import com.renlefen.lifecyclemonitor.Foreground;
import com.renlefen.util.Static;

import cn.onlinecache.breakpad.NativeBreakpad;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Front and back reach the core; the keep-alive services. */
public class AliveTest extends AppTest {
    /**
     * shadowOf(app) records started services and bound connections, which the tests below read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the flag straight from the stub class the core calls land in.
     */
    private static boolean front() {
        return stub.core.LifecycleMonitorServices.sFront;
    }

    @Test
    public void activityStartAndStopTellCoreFrontAndBack() {
        start(true);
        assertTrue(front());
        // a pause is background only once CHECK_DELAY passes without a resume
        controller.pause();
        // One millisecond short of CHECK_DELAY after the pause, the app still counts as front.
        ShadowLooper.idleMainLooper(Foreground.CHECK_DELAY - 1, MILLISECONDS);
        assertTrue(front());
        // This millisecond brings the wait to exactly CHECK_DELAY, and the flag turns false.
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertFalse(front());
        controller.resume();
        assertTrue(front());
        controller.pause();
        controller.resume();
        // A resume before CHECK_DELAY runs out keeps the flag true even after the full delay
        // passes.
        ShadowLooper.idleMainLooper(Foreground.CHECK_DELAY, MILLISECONDS);
        assertTrue(front());
        // a stop is background at once; a start is front again
        controller.pause().stop();
        // Unlike a pause, no idling is needed for stop to clear the flag.
        assertFalse(front());
        controller.restart();
        assertTrue(front());
    }

    /** Mends 7 and 8: init() starts the keep-alive services and points breakpad at Crash/. */
    @Test
    public void initStartsKeepAliveServicesAndCrashDumps() throws Exception {
        start(true);
        List<String> started = new ArrayList<>();
        // getNextStartedService removes each intent as it returns it and gives null once the queue
        // is empty, so the list keeps start order.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        // Exactly these three services, in this order, with nothing else started.
        assertEquals(Arrays.asList(LocalService.class.getName(), RemoteService.class.getName(), LiveJobService.class.getName()), started);
        // sDumpDir is private, so it is read through reflection.
        Field dumps = NativeBreakpad.class.getDeclaredField("sDumpDir");
        dumps.setAccessible(true);
        File dir = (File) dumps.get(null);
        assertEquals(new File(Static.sAppLogPath, "Crash"), dir);
        // The folder must exist on disk, not just be set as the dump folder.
        assertTrue(dir.isDirectory());
    }

    private static String name(IBinder binder) throws RemoteException {
        return ILiveAidl.Stub.asInterface(binder).getName();
    }

    @Test
    public void servicesBindEachOtherAnswerAndScheduleJob() throws Exception {
        // create() runs onCreate; onBind is then called directly below, without a real bind.
        LocalService local = Robolectric.buildService(LocalService.class).create().get();
        RemoteService remote = Robolectric.buildService(RemoteService.class).create().get();
        // The count before is kept because the list may already hold connections; the two new ones
        // follow in creation order.
        int before = shadowOf(app).getBoundServiceConnections().size();
        IBinder localBinder = local.onBind(new Intent(app, LocalService.class));
        IBinder remoteBinder = remote.onBind(new Intent(app, RemoteService.class));
        List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
        assertEquals(before + 2, bound.size());
        // Each connection's class is nested in its service, which getEnclosingClass shows.
        assertEquals(LocalService.class, bound.get(before).getClass().getEnclosingClass());
        assertEquals(RemoteService.class, bound.get(before + 1).getClass().getEnclosingClass());
        assertEquals("local", name(localBinder));
        assertEquals("远程连接", name(remoteBinder));

        // from another process: the Proxy writes the token, the Stub reads it back from the Parcel
        IBinder far = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return remoteBinder.transact(code, data, reply, flags);
            }
        };
        assertEquals("远程连接", name(far));
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        // For INTERFACE_TRANSACTION the generated Stub writes its descriptor string into the
        // reply.
        assertTrue(far.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0));
        assertEquals("com.renlefen.ILiveAidl", reply.readString());
        data.recycle();
        reply.recycle();

        // LiveJobService restarts LocalService and schedules its one job
        shadowOf(app).clearStartedServices();
        // startCommand passes flags 0 and start id 7.
        Robolectric.buildService(LiveJobService.class).create().startCommand(0, 7);
        assertEquals(LocalService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1);
        assertEquals(LiveJobService.class.getName(), job.getService().getClassName());
        // The job must be periodic, need charging, be persisted and need the device idle, all four
        // at once.
        assertTrue(job.isPeriodic() && job.isRequireCharging() && job.isPersisted() && job.isRequireDeviceIdle());
    }
}
