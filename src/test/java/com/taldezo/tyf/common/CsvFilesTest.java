/*
 * Covers CsvFiles.exportCsv, which writes rows to a named file and emits that file, and
 * CsvImportTask, which reads a content Uri synchronously into rows of cells. The trampoline IO
 * scheduler makes both exports finish in order before the file is read.
 */
package com.taldezo.tyf.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import com.taldezo.app.AppTesting;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The CSV writer, reader and line parser behind backup and restore. */
@RunWith(RobolectricTestRunner.class)
public class CsvFilesTest {

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    @Test
    public void theWriterEndsEveryCellWithACommaAndReplacesTheOldFile() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The first export writes a,b and c under the same name; the assertion shows none of it
        // survives the second export.
        CsvFiles.instance.exportCsv("t", List.of(List.of("a", "b"), List.of("c"))).subscribe();
        TestObserver<File> second = CsvFiles.instance.exportCsv("t", List.of(List.of("d", ""), List.of())).test();
        AppTesting.idle();
        // Each cell is followed by a comma and each row by a newline, so the empty cell gives two
        // commas and the empty row a bare newline.
        assertEquals("d,,\n\n", new String(Files.readAllBytes(second.values().get(0).toPath())));
    }

    @Test
    public void theReaderSplitsEachLineOnEveryComma() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("content://downloads/x.CSV");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("\"a,b\",c,\n\nd".getBytes()));
        // Quotes are not handled: the quoted cell splits in two and keeps its quotes. A trailing
        // comma adds an empty cell, a blank line gives one empty cell, and an unterminated last
        // line still becomes a row. The upper-case .CSV name is read too.
        assertEquals(List.of(List.of("\"a", "b\"", "c", ""), List.of(""), List.of("d")),
                new CsvImportTask(uri, app.getContentResolver()).call());
    }
}
