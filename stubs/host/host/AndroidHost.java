/*
 * Stand-in for the part of Android's activity manager that Robolectric leaves out: Robolectric
 * records the services an app starts but runs none of them. This host runs them as Android
 * would (one live instance per Service class until it stops itself; an IntentService handles
 * each intent and is destroyed), runs the main looper, and waits for the app's background work
 * (AsyncTask, and WorkManager work that is due, letting the main looper's clock follow real time
 * while it runs).
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.impl.WorkManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public final class AndroidHost {

    private static final Map<String, ServiceController<? extends Service>> sLive = new HashMap<>();
    private static int sStartId;

    private AndroidHost() {
    }

    /** Runs the main looper, the started services and the background work until all is quiet. */
    public static void settle() {
        settle(30000);
    }

    public static void settle(long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        int quietRounds = 0;
        while (quietRounds < 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean ranService = runNextService();
            sLive.values().removeIf(controller -> {
                boolean stopped = shadowOf(controller.get()).isStoppedBySelf();
                if (stopped) {
                    controller.destroy();
                }
                return stopped;
            });
            ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            boolean working = workPending();
            if (working) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            boolean busy = ranService || working || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quietRounds = busy ? 0 : quietRounds + 1;
            if (!ranService) {
                sleep(50);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the next service intent the app asked for, if any. */
    public static boolean runNextService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null) {
            return false;
        }
        ComponentName component = intent.getComponent();
        try {
            Class<? extends Service> cls = Class.forName(component.getClassName()).asSubclass(Service.class);
            if (IntentService.class.isAssignableFrom(cls)) {
                ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create();
                Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(controller.get(), intent);
                controller.destroy();
            } else {
                ServiceController<? extends Service> controller = sLive.get(cls.getName());
                // A service that stopped itself is gone before the next start: it gets a new instance.
                if (controller != null && shadowOf(controller.get()).isStoppedBySelf()) {
                    controller.destroy();
                    controller = null;
                }
                if (controller == null) {
                    controller = Robolectric.buildService(cls, intent).create();
                    sLive.put(cls.getName(), controller);
                }
                controller.get().onStartCommand(intent, 0, ++sStartId);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot start service " + intent, e);
        }
        return true;
    }

    /** WorkManager work that is running or waiting to run for the first time (not for a retry). */
    private static boolean workPending() {
        if (!WorkManager.isInitialized()) {
            return false;
        }
        try {
            return WorkManager.getInstance(RuntimeEnvironment.getApplication())
                    .getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING)).get()
                    .stream().anyMatch(info -> info.getState() == WorkInfo.State.RUNNING || info.getRunAttemptCount() == 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Destroys the services still running and drops the app's WorkManager, as Android does when
     * the app's process ends.
     */
    public static void stopServices() {
        for (ServiceController<? extends Service> controller : sLive.values()) {
            controller.destroy();
        }
        sLive.clear();
        if (WorkManager.isInitialized()) {
            try {
                WorkManager.getInstance(RuntimeEnvironment.getApplication()).cancelAllWork().getResult().get();
                WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication()).getWorkDatabase().close();
                Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
                instance.setAccessible(true);
                instance.set(null, null);
                WorkManagerImpl.setDelegate(null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
