/*
 * Writes an older Realm text file to default.realm in the app's files directory, runs
 * Migration.INSTANCE on it and compares the whole rewritten text. A migration runs either through
 * migrate or through the application's onCreate. The file holds a version line, then class lines,
 * then object lines. The expected strings are built from V0 and V1, so their order in each
 * assertion is the order the migration must write.
 */
package com.taldezo.app;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.appsbybrent.trackyourfast.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Realm schema migration of an older file at the default configuration's path. */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {
    /**
     * Suffix for every id field line; it ends in a space so the next field follows directly.
     */
    private static final String KEY = ":int:PRIMARY_KEY,REQUIRED ";
    /**
     * Class lines expected after a version-0 file is migrated, each ending in a newline so they
     * join into whole lines.
     */
    private static final String[] V0 = {
        "class WeightInfo id" + KEY + "startWeight:double:REQUIRED currentWeight:double:REQUIRED"
                + " targetWeight:double:REQUIRED weightConversion:int:REQUIRED\n",
        "class CurrentFast id" + KEY + "fastingSinceMillis:long:REQUIRED goalHours:int:REQUIRED\n",
        "class PreviousFast createdDate:long:REQUIRED fastingStartTimeMillis:long:REQUIRED"
                + " fastingEndTimeMillis:long:REQUIRED goalHours:int:REQUIRED\n"};
    /**
     * Two more class lines in one string, written after the V0 lines in every migrated file shown
     * here.
     */
    private static final String V1 = "class WeightEntry createdDateMillis:long:REQUIRED weight:double:REQUIRED"
            + " unit:int:REQUIRED\nclass WeightGoal id" + KEY + "targetWeight:double:REQUIRED unit:int:REQUIRED\n";

    private final Application app = RuntimeEnvironment.getApplication();
    private final File file = new File(app.getFilesDir(), "default.realm");

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    /**
     * Replaces the file with old, initialises Realm, migrates with the given configuration or the
     * default one when it is null, then returns the new text. The null case yields version 1, as
     * the last assertion below shows.
     */
    private String migrate(String old, RealmConfiguration configuration) throws IOException {
        Files.write(file.toPath(), old.getBytes(StandardCharsets.UTF_8));
        Realm.init(app);
        Realm.migrateRealm(configuration == null ? Realm.getDefaultConfiguration() : configuration, Migration.INSTANCE);
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void anOlderRealmFileIsMigratedWhenTheAppStarts() throws IOException {
        // A fast started an hour ago; its object line must come through byte for byte, after all
        // the class lines.
        String fast = "object com.taldezo.tyf.model.FastRecord startTime=" + (System.currentTimeMillis() - 3_600_000L)
                + " goalHours=-1 status=0\n";
        Files.write(file.toPath(), ("version 0\n" + fast).getBytes(StandardCharsets.UTF_8));
        // onCreate alone has to trigger the migration; migrate is not called here.
        app.onCreate();
        assertEquals("version 1\n" + V0[0] + V0[1] + V0[2] + V1 + fast,
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // The app reads the migrated file: the stored fast is running.
        MainActivity activity = AppTesting.start().get();
        assertEquals(activity.getString(R.string.stop_fasting),
                ((TextView) activity.findViewById(R.id.text_toggle_fasting)).getText().toString());
    }

    @Test
    public void eachStepAddsOnlyTheClassesItsVersionLacks() throws IOException {
        // A version-1 file that already holds the V0 lines gets only V1 appended when the
        // configuration asks for version 2.
        assertEquals("version 2\n" + V0[0] + V0[1] + V0[2] + V1, migrate("version 1\n" + V0[0] + V0[1] + V0[2],
                new RealmConfiguration.Builder().schemaVersion(2L).build()));
        // A version-0 file that already holds one of them is completed without duplicates.
        assertEquals("version 1\n" + V0[1] + V0[0] + V0[2] + V1, migrate("version 0\n" + V0[1], null));
    }
}
