/*
 * Stand-in for Realm's RealmObjectProxy (see Realm.java), under the name the app calls it by. This
 * store makes no proxies, so no model implements it; o() is realm$injectObjectContext.
 */
package io.realm.internal;

public interface n {
    void o();
}
