/*
 * Stand-in for Realm's RealmResults (see Realm.java): a live list that runs its query again on
 * every read, so it follows later writes.
 */
package io.realm;

import java.util.AbstractList;

public final class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int index) {
        return query.run().get(index);
    }

    @Override
    public int size() {
        return query.run().size();
    }
}
