/*
 * Stand-in for Realm's RealmSchema (see Realm.java). Classes made here are written to the file with
 * their fields.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class RealmSchema {
    private final Map<String, List<String>> classes;

    RealmSchema(Map<String, List<String>> classes) {
        this.classes = classes;
    }

    public boolean contains(String className) {
        return classes.containsKey(className);
    }

    public RealmObjectSchema create(String className) {
        if (classes.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        List<String> fields = new ArrayList<>();
        classes.put(className, fields);
        return new RealmObjectSchema(fields);
    }
}
