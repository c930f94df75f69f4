/*
 * Imports a weight CSV through BackupCsv.importWeights from a registered content Uri and checks
 * the TrackingEntry rows it stores in the default Realm. The IO scheduler is swapped for
 * trampoline so the import runs on the test thread, and the Rx hooks are reset afterwards.
 */
package com.taldezo.tyf.backup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import com.taldezo.app.AppTesting;
import com.taldezo.tyf.model.TrackingEntry;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

/** BackupCsv's weight rows on import: the unit comes from the row's label. */
@RunWith(RobolectricTestRunner.class)
public class BackupCsvTest {

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    @Test
    public void eachWeightRowKeepsTheUnitItsLabelNames() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("content://downloads/w.csv");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(
                "Metric,Weight,Date,\nstone,12.5,31/12/2019 23:59,\npounds,70,01/01/2020 00:00,\n".getBytes()));
        BackupCsv.INSTANCE.importWeights(uri, app.getResources(), app.getContentResolver()).test();
        AppTesting.idle();
        RealmResults<TrackingEntry> entries = Realm.getDefaultInstance().where(TrackingEntry.class)
                .sort("timestamp", Sort.ASCENDING).findAll();
        assertEquals(2, entries.size());
        assertEquals(3, entries.get(0).getUnit());
        assertEquals(12.5, entries.get(0).getWeight(), 0);
        // A label that names no unit is read as kilograms.
        assertEquals(1, entries.get(1).getUnit());
    }
}
