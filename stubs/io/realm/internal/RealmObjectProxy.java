/*
 * Stand-in for Realm's RealmObjectProxy (see Realm.java). This store makes no
 * proxies, so no model implements it.
 */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
