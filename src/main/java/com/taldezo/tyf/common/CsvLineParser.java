/*
 * Turns one text line into a list of cells and appends it to the row list it was built with;
 * CsvImportTask calls it once for each line.
 */
package com.taldezo.tyf.common;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

final class CsvLineParser extends Lambda<Unit> implements Function1<String, Unit> {

    CsvLineParser(ArrayList rows) {
        super(1);
        this.rows = rows;
    }

    public Unit invoke(String line) {
        this.parseLine(line);
        return Unit.INSTANCE;
    }

    public final void parseLine(String line) {
        Intrinsics.checkParameterIsNotNull(line, "line");
        ArrayList cells = new ArrayList();
        // Splitting on every comma with no limit keeps empty cells: "a,b," gives a, b and an empty
        // cell, and an empty line gives one empty cell.
        Iterable parts = StringsKt.split(line, new String[]{","}, false, 0);
        Iterator partIterator = parts.iterator();

        while (partIterator.hasNext()) {
            String cell = (String) partIterator.next();
            cells.add(cell);
        }

        this.rows.add(cells);
    }

    final ArrayList rows;
}
