/* Stand-in for Realm's DynamicRealm (see Realm.java): the Realm a migration sees. */
package io.realm;

import java.util.List;
import java.util.Map;

public final class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(Map<String, List<String>> classes) {
        this.schema = new RealmSchema(classes);
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
