/* Stand-in for Realm's FieldAttribute (see Realm.java), under the name the app calls it by. */
package io.realm;

public enum d_2 {
    PRIMARY_KEY, REQUIRED
}
