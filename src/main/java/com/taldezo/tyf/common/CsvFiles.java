package com.taldezo.tyf.common;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Eagerly created singleton; the private constructor keeps instance the only object.
 */
public final class CsvFiles {
    public static final CsvFiles instance;

    /**
     * The file is written by CsvExportTask, one line per inner list, in list order.
     */
    public final d.a.d_2<File> exportCsv(String fileName, final List<? extends List<String>> rows) {
        f.n.b.f_2.c(fileName, "fileName");
        f.n.b.f_2.c(rows, "rows");
        return d.a.d_2.C((Callable)(new CsvExportTask(fileName, rows))).T(d.a.v.a_2.b()).I(d.a.n.b.a_2.a());
    }

    /**
     * The reading is done by CsvImportTask, which rejects a uri whose path does not end in .csv.
     */
    public final d.a.d_2<List<List<String>>> importCsv(Uri uri, ContentResolver contentResolver) {
        f.n.b.f_2.c(uri, "uri");
        f.n.b.f_2.c(contentResolver, "contentResolver");
        return d.a.d_2.C((Callable)(new CsvImportTask(uri, contentResolver))).T(d.a.v.a_2.b()).I(d.a.n.b.a_2.a());
    }

    private CsvFiles() {
    }

    static {
        CsvFiles csvFiles = new CsvFiles();
        instance = csvFiles;
    }
}
