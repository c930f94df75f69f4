/*
 * Every job test begins with start, which routes Schedulers.io to trampoline, builds MainActivity
 * through its whole setup and drains the main looper. idle and idleFor then drive the paused main
 * looper between test steps. shown reads the current destination of the navigation host.
 */
package com.taldezo.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.appsbybrent.trackyourfast.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a user does and drives its main thread, for the job tests. Work the app
 * puts on Schedulers.io() runs at once on the calling thread.
 */
public final class AppTesting {
    private AppTesting() {
    }

    public static ActivityController<MainActivity> start() {
        // The handler stays installed until RxJavaPlugins.reset, which MainScreenTest.tearDown
        // calls after each test.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs what setup left posted on the main looper, so the first screen is in place when
        // start returns.
        idle();
        return controller;
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main thread, running what falls due. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** The screen the navigation host shows now. */
    public static Fragment shown(MainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        // The primary navigation fragment is the destination on screen now.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
