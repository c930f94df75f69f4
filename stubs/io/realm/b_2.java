/*
 * Stand-in for Realm's DynamicRealm (see Realm.java), under the name the app calls it by: the
 * Realm a migration sees. G() is getSchema.
 */
package io.realm;

import java.util.List;
import java.util.Map;

public final class b_2 {
    private final z schema;

    b_2(Map<String, List<String>> classes) {
        this.schema = new z(classes);
    }

    public z G() {
        return schema;
    }
}
