/*
 * Upgrades a realm file step by step to schema version 1. A version-0 file gets the current-fast,
 * previous-fast and weight-info classes. A version-1 file gets the weight-entry and weight-goal
 * classes. Every create is guarded by contains, so a class that already exists is left as it is,
 * and running the steps again does not fail. MainApplication passes the shared instance to
 * Realm.migrateRealm.
 */
package com.taldezo.app;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

final class Migration implements RealmMigration {
    public static final Migration INSTANCE = new Migration();

    @Override
    public final void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        // A file at version 0 runs both blocks in one call; a file at version 1 runs only the
        // second.
        if (oldVersion == 0L) {
            if (!schema.contains("WeightInfo")) {
                schema.create("WeightInfo").addField("id", int.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                        .addField("startWeight", double.class, FieldAttribute.REQUIRED)
                        .addField("currentWeight", double.class, FieldAttribute.REQUIRED)
                        .addField("targetWeight", double.class, FieldAttribute.REQUIRED)
                        .addField("weightConversion", int.class, FieldAttribute.REQUIRED);
            }
            if (!schema.contains("CurrentFast")) {
                schema.create("CurrentFast").addField("id", int.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                        .addField("fastingSinceMillis", long.class, FieldAttribute.REQUIRED)
                        .addField("goalHours", int.class, FieldAttribute.REQUIRED);
            }
            if (!schema.contains("PreviousFast")) {
                schema.create("PreviousFast").addField("createdDate", long.class, FieldAttribute.REQUIRED)
                        .addField("fastingStartTimeMillis", long.class, FieldAttribute.REQUIRED)
                        .addField("fastingEndTimeMillis", long.class, FieldAttribute.REQUIRED)
                        .addField("goalHours", int.class, FieldAttribute.REQUIRED);
            }
            // Incrementing here lets a version-0 file fall through into the version-1 block below.
            oldVersion += 1L;
        }
        if (oldVersion == 1L) {
            if (!schema.contains("WeightEntry")) {
                schema.create("WeightEntry").addField("createdDateMillis", long.class, FieldAttribute.REQUIRED)
                        .addField("weight", double.class, FieldAttribute.REQUIRED)
                        .addField("unit", int.class, FieldAttribute.REQUIRED);
            }
            if (!schema.contains("WeightGoal")) {
                schema.create("WeightGoal").addField("id", int.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                        .addField("targetWeight", double.class, FieldAttribute.REQUIRED)
                        .addField("unit", int.class, FieldAttribute.REQUIRED);
            }
        }
    }
}
