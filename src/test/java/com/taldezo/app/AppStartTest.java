/*
 * Runs the app's real start through AppTesting.start and checks the first screen. The navigation
 * host must show a resumed MainFragment, billing must be set up, and the toggle must read
 * start_fasting and be visible. The test then draws the whole window into a bitmap.
 */
package com.taldezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.appsbybrent.trackyourfast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: MainApplication.onCreate runs, MainActivity resumes on the main screen, and a
 * picture of that screen is written to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startsOnTheMainScreen() throws Exception {
        MainActivity activity = AppTesting.start().get();

        Fragment shown = AppTesting.shown(activity);
        assertTrue(shown instanceof MainFragment);
        assertTrue(shown.isResumed());
        assertNotNull(activity.getBillingManager());
        assertEquals(activity.getString(R.string.start_fasting),
                ((TextView) activity.findViewById(ViewIds.text_toggle_fasting)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.btn_toggle_fasting).getVisibility());

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Under NATIVE graphics mode, draw produces real pixels instead of an empty bitmap.
        root.draw(new Canvas(bitmap));
        // The target directory must already exist; otherwise FileOutputStream throws
        // FileNotFoundException and the test fails.
        try (FileOutputStream out = new FileOutputStream(new File("target", "main-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
