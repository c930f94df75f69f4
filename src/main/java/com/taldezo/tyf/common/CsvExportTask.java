/*
 * Writes rows of string cells as comma-separated lines to a .csv file in the public Downloads
 * folder and returns that file; CsvFiles runs it on a background thread. Any existing file with
 * that name is deleted first. A stream and a writer then share one descriptor to write, flush and
 * sync the text, and both are closed, writer first.
 */
package com.taldezo.tyf.common;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.io.CloseableKt;

final class CsvExportTask implements Callable {

    CsvExportTask(String fileName, List rows) {
        this.fileName = fileName;
        this.rows = rows;
    }

    public final File call() throws IOException {
        // The extension is appended here, so a fileName of report yields report.csv in Downloads.
        String newFileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + fileName + ".csv";
        File file = new File(newFileName);
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream outputStream = new FileOutputStream(newFileName, true);
        Throwable streamError = null;

        File result;
        try {
            Writer fileWriter = new FileWriter(outputStream.getFD());
            Throwable writerError = null;

            try {
                Iterator rowIterator = rows.iterator();

                while(rowIterator.hasNext()) {
                    List row = (List)rowIterator.next();
                    Iterator cellIterator = row.iterator();

                    while(cellIterator.hasNext()) {
                        String cell = (String)cellIterator.next();
                        fileWriter.append(cell);
                        // Every cell, the last one included, is followed by a comma, and cells are
                        // not quoted: a row of a and b becomes "a,b," and a newline.
                        fileWriter.append(",");
                    }

                    fileWriter.append("\n");
                }

                // Synced before the writer closes: closing it also closes the shared descriptor.
                fileWriter.flush();
                outputStream.getFD().sync();
            } catch (Throwable e) {
                writerError = e;
                throw e;
            } finally {
                // Closes the writer, and if the body threw, adds any close error to that exception
                // as suppressed.
                CloseableKt.closeFinally(fileWriter, writerError);
            }

            result = new File(newFileName);
        } catch (Throwable e) {
            streamError = e;
            throw e;
        } finally {
            CloseableKt.closeFinally(outputStream, streamError);
        }

        return result;
    }

    final String fileName;
    final List rows;
}
