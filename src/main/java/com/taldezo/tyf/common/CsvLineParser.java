package com.taldezo.tyf.common;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Line callback: splits each line on commas and adds the pieces as one row.
 */
final class CsvLineParser extends f.n.b.g_2 implements f.n.a.b_2<String, f.j> {

    CsvLineParser(ArrayList rows) {
        super(1);
        this.rows = rows;
    }

    public f.j c(String line) {
        this.parseLine(line);
        return f.j.a;
    }

    public final void parseLine(String line) {
        f.n.b.f_2.c(line, "line");
        ArrayList words = new ArrayList();
        // Every comma is a separator. Quotes get no special treatment.
        Iterable parts = (Iterable) f.q.e_2.t((CharSequence) line, new String[]{","}, false, 0, 6, (Object) null);
        Iterator partIterator = parts.iterator();

        while (partIterator.hasNext()) {
            Object element = partIterator.next();
            String it = (String) element;
            words.add(it);
        }

        // rows is the caller's list and is filled in place.
        this.rows.add(words);
    }

    final ArrayList rows;
}
