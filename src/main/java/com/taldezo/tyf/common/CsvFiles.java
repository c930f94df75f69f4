/*
 * Exposes one shared instance that wraps CSV export and import as Observables. Each call builds a
 * task whose file work runs on the RxJava io scheduler, and its single result or error is
 * delivered on the Android main thread. The work starts only when the Observable is subscribed and
 * runs again for each subscriber.
 */
package com.taldezo.tyf.common;

import android.content.ContentResolver;
import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CsvFiles {
    public static final CsvFiles instance;

    public final Observable<File> exportCsv(String fileName, final List<? extends List<String>> rows) {
        Intrinsics.checkParameterIsNotNull(fileName, "fileName");
        Intrinsics.checkParameterIsNotNull(rows, "rows");
        return Observable.fromCallable(new CsvExportTask(fileName, rows)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public final Observable<List<List<String>>> importCsv(Uri uri, ContentResolver contentResolver) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        Intrinsics.checkParameterIsNotNull(contentResolver, "contentResolver");
        return Observable.fromCallable(new CsvImportTask(uri, contentResolver)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private CsvFiles() {
    }

    static {
        instance = new CsvFiles();
    }
}
