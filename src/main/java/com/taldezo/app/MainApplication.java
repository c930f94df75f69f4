/*
 * Sets up process-wide services at startup. It builds the preferences store, registers the job
 * creator and schedules the recurring update job, installs the schema-1 Realm configuration, and
 * migrates an existing file. It starts ads only when AdsKt.isPro() is true.
 */
package com.taldezo.app;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.pixplicity.easyprefs.library.Prefs;
import com.taldezo.tyf.extensions.AdsKt;
import com.taldezo.tyf.job.JobCreatorImpl;
import com.taldezo.tyf.job.ScheduledUpdateJob;

import com.evernote.android.job.JobManager;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Realm setup order matters: Realm.init takes the context first, then the schema-1 configuration is
 * installed, and only then does migrateRealm run.
 */
public final class MainApplication extends MultiDexApplication {
    /**
     * Runs only for a realm file that already exists; a new install is created directly at schema
     * 1, so it has nothing to migrate.
     */
    private final void migrateRealm() {
        try {
            RealmConfiguration configuration = Realm.getDefaultConfiguration();
            if (configuration != null) {
                String path = configuration.getPath();
                // Only migrate when a realm file already exists
                if (new File(path).exists()) {
                    Realm.migrateRealm(configuration, Migration.INSTANCE);
                }
            }
        } catch (FileNotFoundException e) {
            // The failure is only logged, so startup continues and later Realm access uses the
            // unmigrated file.
            Log.e("MainApplication", "Error migrating realm", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Prefs.Builder prefsBuilder = new Prefs.Builder();
        prefsBuilder.setContext(this);
        prefsBuilder.setMode(MODE_PRIVATE);
        prefsBuilder.setPrefsName(getPackageName());
        prefsBuilder.setUseDefaultSharedPreference(true);
        // Built before anything else in onCreate, so later code that reads Prefs finds an
        // initialized store.
        prefsBuilder.build();
        // The creator is registered before scheduleUpdate, so the manager can build the job when
        // it runs.
        JobManager.create(this).addJobCreator(new JobCreatorImpl());
        ScheduledUpdateJob.scheduleUpdate();
        Realm.init(this);
        RealmConfiguration.Builder configBuilder = new RealmConfiguration.Builder();
        configBuilder.schemaVersion(1L);
        Realm.setDefaultConfiguration(configBuilder.build());
        migrateRealm();
        if (AdsKt.isPro()) {
            AdConfig.initAds(this);
        }
    }
}
