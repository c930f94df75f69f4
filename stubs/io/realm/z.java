/*
 * Stand-in for Realm's RealmSchema (see Realm.java), under the names the app calls: c(name) is
 * contains, d(name) is create. Classes made here are written to the file with their fields.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class z {
    private final Map<String, List<String>> classes;

    z(Map<String, List<String>> classes) {
        this.classes = classes;
    }

    public boolean c(String className) {
        return classes.containsKey(className);
    }

    public RealmObjectSchema d(String className) {
        if (classes.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        List<String> fields = new ArrayList<>();
        classes.put(className, fields);
        return new RealmObjectSchema(fields);
    }
}
