/*
 * Reads a CSV document from a content URI into a list of rows, each row a list of cell strings;
 * CsvFiles runs it off the main thread. It first requires the URI path to end in .csv. It then
 * opens the stream through the ContentResolver and hands every line to CsvLineParser, which
 * appends each row to the same output list.
 */
package com.taldezo.tyf.common;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.StringsKt;

final class CsvImportTask implements Callable {

    CsvImportTask(Uri uri, ContentResolver contentResolver) {
        this.uri = uri;
        this.resolver = contentResolver;
    }

    public final List call() throws FileNotFoundException {
        boolean isCsv;
        check: {
            String path = this.uri.getPath();
            if (path != null) {
                // The true flag ignores case, so a path ending in .CSV passes, while a null path
                // or any other ending leads to IllegalArgumentException.
                if (StringsKt.endsWith(path, ".csv", true)) {
                    isCsv = true;
                    break check;
                }
            }

            isCsv = false;
        }

        if (!isCsv) {
            throw new IllegalArgumentException("Valid CSV was not supplied");
        } else {
            ArrayList output = new ArrayList();
            InputStream inputStream = this.resolver.openInputStream(this.uri);
            // An InputStreamReader built without a charset decodes with the platform default
            // charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            Throwable error = null;

            try {
                TextStreamsKt.forEachLine(reader, new CsvLineParser(output));
            } catch (Throwable e) {
                error = e;
                throw e;
            } finally {
                CloseableKt.closeFinally(reader, error);
            }

            return output;
        }
    }

    final Uri uri;
    final ContentResolver resolver;
}
