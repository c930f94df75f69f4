/*
 * Tests the CSV backup and restore items on the settings screen from end to end. openUnlocked
 * stores records, starts the app and watches a rewarded ad to enable the items. backup taps an
 * item and reads the file written to the Downloads directory, and restore answers the document
 * picker with an in-memory stream under a content URI. Round trips check that restoring a backup
 * and then backing up again gives identical text, and a bad file checks that nothing is stored.
 */
package com.taldezo.tyf.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.appsbybrent.trackyourfast.R;
import com.google.android.gms.ads.MobileAds;
import com.taldezo.app.AppTesting;
import com.taldezo.app.MainActivity;
import com.taldezo.tyf.model.FastSession;
import com.taldezo.tyf.model.TrackingEntry;

import io.reactivex.plugins.RxJavaPlugins;
import io.realm.Realm;
import io.realm.RealmObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.GregorianCalendar;

/** Backing up and restoring fasts and weights from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsBackupTest {
    /**
     * Set by openUnlocked; the helpers use it, so they can only run after that call.
     */
    private MainActivity activity;
    private SettingsFragment settings;

    @After
    public void resetStandIns() {
        // The fill flag and the Rx hooks outlive a test, so both are put back after each one.
        MobileAds.setFillForTest(false);
        RxJavaPlugins.reset();
    }

    /** Opens the settings and unlocks backup and restore with a watched rewarded ad. */
    private void openUnlocked(RealmObject... stored) {
        // Inserted before the app starts, so the screens read the records on their first load.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insert(Arrays.asList(stored)));
        // With fill on, the ad loads and the reward below can be granted.
        MobileAds.setFillForTest(true);
        activity = AppTesting.start().get();
        settings = SettingsFragmentTest.openSettings(activity);
        SettingsFragmentTest.tap(settings, "pref_unlock_backup");
        // Granting the reward is what enables the backup and restore items; idle then runs the
        // work it posted.
        MobileAds.getRewardedVideoAdInstance(activity).rewardForTest();
        AppTesting.idle();
    }

    /** Backs up with the item under key; returns the file's text. */
    private String backup(String key, String name) throws Exception {
        SettingsFragmentTest.tap(settings, key);
        // The backup writes under a fixed file name into the public Downloads directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        // The snackbar must confirm success before the file is read.
        assertEquals(activity.getString(R.string.backup_success), ((TextView) activity.findViewById(
                com.google.android.material.R.id.snackbar_text)).getText().toString());
        // Decoded with the platform's default charset.
        return new String(Files.readAllBytes(file.toPath()));
    }

    /** Taps the restore item and answers the document picker with a file holding text. */
    private void restore(String key, int requestCode, String name, String text) {
        SettingsFragmentTest.tap(settings, key);
        // The restore tap must have started the picker for a result, with the request code that
        // the result is later matched against.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, picker.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        // The request code is put into the path, so each restore item gets its own URI.
        Uri uri = Uri.parse("content://downloads/" + requestCode + "/" + name);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(text.getBytes()));
        // Delivers the picked file as if the user had chosen it; idle then lets the import finish
        // and show its toast.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        AppTesting.idle();
    }

    private static long at(int month, int day, int hour, int minute) {
        // Months are passed as 1 to 12 and turned into Calendar's 0-based month in the default
        // time zone, so at(3, 1, 20, 15) is 1 March 2020 at 20:15.
        return new GregorianCalendar(2020, month - 1, day, hour, minute).getTimeInMillis();
    }

    @Test
    public void fastsAreBackedUpToDownloadsAndRestoredFromThere() throws Exception {
        FastSession fast = new FastSession();
        fast.setStartTime(at(3, 1, 20, 15));
        fast.setEndTime(at(3, 2, 22, 45));
        openUnlocked(fast);
        // Storage access refused: nothing is written.
        SettingsFragmentTest.tap(settings, "pref_backup_fasts");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED, so the backup is refused and the app asks for
        // storage access.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {-1});
        AppTesting.idle();
        assertEquals(activity.getString(R.string.please_allow_write_storage), ShadowToast.getTextOfLatestToast());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String csv = backup("pref_backup_fasts", "Fasting_History_Backup.csv");
        // Dates are written day first, and 1 March 20:15 to 2 March 22:45 is 1 day, 2 hours and 30
        // minutes; every row ends with a comma.
        assertEquals("From,To,Days,Hours,Minutes,\n01/03/2020 20:15,02/03/2020 22:45,1,2,30,\n", csv);
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // The snackbar action opens the system downloads view.
        assertEquals("android.intent.action.VIEW_DOWNLOADS", shadowOf(activity).getNextStartedActivity().getAction());

        Realm.getDefaultInstance().executeTransaction(realm -> realm.delete(FastSession.class));
        // Restored into an empty table, so the second backup shows exactly what the import stored.
        restore("pref_restore_fasts", 111, "Fasting_History_Backup.csv", csv);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals(csv, backup("pref_backup_fasts", "Fasting_History_Backup.csv"));
    }

    @Test
    public void weightsAreBackedUpInTheChosenUnitAndRestored() throws Exception {
        TrackingEntry kilos = new TrackingEntry();
        // Unit 1 marks this entry as kilograms; the second entry keeps the default unit.
        kilos.updateUnit(1);
        kilos.updateWeight(80);
        kilos.updateTimestamp(at(3, 1, 8, 30));
        TrackingEntry pounds = new TrackingEntry();
        pounds.updateWeight(150);
        pounds.updateTimestamp(at(4, 2, 9, 5));
        openUnlocked(kilos, pounds);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String csv = backup("pref_backup_weight", "Weight_History_Backup.csv");
        // Rows come out newest first and all in pounds: 80 kg at about 2.2046 pounds each is
        // 176.37, written as 176.4.
        assertEquals("Metric,Weight,Date,\nlbs,150.0,02/04/2020 09:05,\nlbs,176.4,01/03/2020 08:30,\n", csv);

        Realm.getDefaultInstance().executeTransaction(realm -> realm.delete(TrackingEntry.class));
        restore("pref_restore_weight", 222, "Weight_History_Backup.csv", csv);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // Same times and weights, now stored in pounds: kilograms would come out converted again.
        assertEquals(csv, backup("pref_backup_weight", "Weight_History_Backup.csv"));
    }

    @Test
    public void aFileThatIsNotACsvOrHasABadRowStoresNothing() {
        // Nothing is stored, so any count above zero afterwards could only come from a restore.
        openUnlocked();
        int toasts = ShadowToast.shownToastCount();
        // The rows are valid, but the file name does not end in .csv.
        restore("pref_restore_weight", 222, "weights.txt", "Metric,Weight,Date\nkg,80,01/03/2020 08:30\n");
        // The first row is valid, but the second uses another date format; the whole file is
        // refused and the valid row is not kept either.
        restore("pref_restore_fasts", 111, "fasts.csv",
                "From,To\n01/03/2020 20:15,02/03/2020 22:45\n2020-03-03 20:15,04/03/2020 22:45\n");
        // One toast for each refused file.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Realm.getDefaultInstance().where(FastSession.class).count());
        assertEquals(0, Realm.getDefaultInstance().where(TrackingEntry.class).count());
    }
}
