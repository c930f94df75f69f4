package com.taldezo.app;

import android.util.Log;

import com.taldezo.tyf.extensions.Ads;
import com.taldezo.tyf.job.JobCreatorImpl;
import com.taldezo.tyf.job.ScheduledUpdateJob;

import io.realm.o;
import io.realm.r;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Realm setup order matters: o.q0 takes the context first, then the schema-1 configuration is
 * installed, and only then does migrateRealm run.
 */
public final class MainApplication extends a.q.b_2 {
    private final void migrateRealm() {
        try {
            r configuration = o.m0();
            if (configuration != null) {
                String path = configuration.k();
                // Only migrate when a realm file already exists
                if (new File(path).exists()) {
                    o.T(configuration, Migration.INSTANCE);
                }
            }
        } catch (FileNotFoundException e) {
            Log.e("MainApplication", "Error migrating realm", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        b.c.a.a.a_2.a_3 prefsBuilder = new b.c.a.a.a_2.a_3();
        prefsBuilder.b(this);
        prefsBuilder.c(0);
        prefsBuilder.d(getPackageName());
        prefsBuilder.e(true);
        prefsBuilder.a();
        com.evernote.android.job.h_2.g(this).a(new JobCreatorImpl());
        ScheduledUpdateJob.scheduleUpdate();
        o.q0(this);
        r.a_2 configBuilder = new r.a_2();
        // Schema version 1, the last version Migration knows how to reach.
        configBuilder.c(1L);
        o.u0(configBuilder.a());
        migrateRealm();
        if (Ads.isPro()) {
            AdConfig.initAds(this);
        }
    }
}
