/*
 * Stand-in for Realm's RealmObject (see Realm.java): the base of the app's models. An object is
 * managed once a Realm stores it.
 */
package io.realm;

public abstract class RealmObject {
    transient Realm.Store store;
    transient boolean removed;

    public final boolean isValid() {
        // Removed objects stay readable here, unlike Realm, which throws.
        return !removed;
    }

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed");
        }
        store.remove(this);
    }
}
