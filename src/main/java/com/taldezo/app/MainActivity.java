package com.taldezo.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.m;
import androidx.lifecycle.y;
import androidx.navigation.fragment.NavHostFragment;

import com.appsbybrent.trackyourfast.R;
import com.taldezo.tyf.extensions.Ads;
import com.taldezo.tyf.timer.TimerManager;

import java.util.List;

/**
 * Hosts the navigation graph and, only when Ads.isPro() is true at creation, owns a TimerManager
 * from onCreate until onDestroy.
 */
public final class MainActivity extends androidx.appcompat.app.d_2 {
    private a.r.f_2 navController;
    /**
     * Cleared in onPause; only setResumed sets it back to true.
     */
    private boolean resumed;
    /**
     * Null for non-pro users and after onDestroy, so callers of getTimerManager must handle null.
     */
    private TimerManager timerManager;

    @Override
    public boolean F() {
        return navController.q();
    }

    public final TimerManager getTimerManager() {
        return timerManager;
    }

    public final boolean getResumed() {
        return resumed;
    }

    public final void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        m fragmentManager = o();
        List<Fragment> fragments = fragmentManager.i0();
        // Only this one fragment is checked; if it is not a NavHostFragment, no fragment receives
        // the result.
        Object first = f.k.h_2.h(fragments);
        NavHostFragment navHost = first instanceof NavHostFragment ? (NavHostFragment) first : null;
        // Forward the result to the fragments hosted by the navigation host
        if (navHost != null) {
            m childManager = navHost.j0();
            if (childManager != null) {
                Iterable<Fragment> children = childManager.i0();
                if (children != null) {
                    for (Fragment child : children) {
                        // Every child gets the same request code, not just the one that started
                        // the request.
                        child.b1(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // Creates the view model scoped to this activity
        y.a(this).a(MainViewModel.class);
        a.r.f_2 controller = a.r.a_2.a(this, R.id.nav_host_fragment);
        navController = controller;
        a.r.u.d_2.c(this, controller);
        if (Ads.isPro()) {
            Context applicationContext = getApplicationContext();
            // The manager gets the application context, which outlives this activity.
            timerManager = new TimerManager(applicationContext);
        }
    }

    @Override
    protected void onDestroy() {
        TimerManager manager = timerManager;
        if (manager != null) {
            manager.destroy();
        }
        // Cleared after destroy so that getTimerManager and onResume never reach a destroyed
        // manager.
        timerManager = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        TimerManager manager = timerManager;
        if (manager != null) {
            manager.resume();
        }
    }
}
