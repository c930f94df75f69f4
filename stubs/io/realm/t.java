/*
 * Stand-in for Realm's RealmMigration (see Realm.java), under the name the app calls it by:
 * a(realm, oldVersion, newVersion) is migrate.
 */
package io.realm;

public interface t {
    void a(b_2 realm, long oldVersion, long newVersion);
}
