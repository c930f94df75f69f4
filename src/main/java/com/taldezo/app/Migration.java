package com.taldezo.app;

import io.realm.t;
import io.realm.z;

/**
 * Steps are chained, so a version-0 file runs both blocks in one call. Each class is created only
 * if it is missing, so a partly migrated schema does not fail on duplicates.
 */
final class Migration implements t {
    public static final Migration INSTANCE = new Migration();

    @Override
    public final void a(io.realm.b_2 realm, long oldVersion, long newVersion) {
        z schema = realm.G();
        if (oldVersion == 0L) {
            if (!schema.c("WeightInfo")) {
                schema.d("WeightInfo").a("id", int.class, io.realm.d_2.PRIMARY_KEY, io.realm.d_2.REQUIRED)
                        .a("startWeight", double.class, io.realm.d_2.REQUIRED)
                        .a("currentWeight", double.class, io.realm.d_2.REQUIRED)
                        .a("targetWeight", double.class, io.realm.d_2.REQUIRED)
                        .a("weightConversion", int.class, io.realm.d_2.REQUIRED);
            }
            if (!schema.c("CurrentFast")) {
                schema.d("CurrentFast").a("id", int.class, io.realm.d_2.PRIMARY_KEY, io.realm.d_2.REQUIRED)
                        .a("fastingSinceMillis", long.class, io.realm.d_2.REQUIRED)
                        .a("goalHours", int.class, io.realm.d_2.REQUIRED);
            }
            if (!schema.c("PreviousFast")) {
                // Unlike the other classes, this one has no primary key, so repeated rows are
                // allowed. WeightEntry is the same.
                schema.d("PreviousFast").a("createdDate", long.class, io.realm.d_2.REQUIRED)
                        .a("fastingStartTimeMillis", long.class, io.realm.d_2.REQUIRED)
                        .a("fastingEndTimeMillis", long.class, io.realm.d_2.REQUIRED)
                        .a("goalHours", int.class, io.realm.d_2.REQUIRED);
            }
            // This increment lets a version-0 file fall through into the version-1 step.
            oldVersion += 1L;
        }
        // Nothing increments oldVersion after this block, so any later step must add its own
        // increment here first.
        if (oldVersion == 1L) {
            if (!schema.c("WeightEntry")) {
                schema.d("WeightEntry").a("createdDateMillis", long.class, io.realm.d_2.REQUIRED)
                        .a("weight", double.class, io.realm.d_2.REQUIRED)
                        .a("unit", int.class, io.realm.d_2.REQUIRED);
            }
            if (!schema.c("WeightGoal")) {
                schema.d("WeightGoal").a("id", int.class, io.realm.d_2.PRIMARY_KEY, io.realm.d_2.REQUIRED)
                        .a("targetWeight", double.class, io.realm.d_2.REQUIRED)
                        .a("unit", int.class, io.realm.d_2.REQUIRED);
            }
        }
    }
}
