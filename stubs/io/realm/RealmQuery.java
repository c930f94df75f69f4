/*
 * Stand-in for Realm's RealmQuery (see Realm.java): the objects of one class, optionally sorted by
 * one field.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class RealmQuery<E extends RealmObject> {
    private final Realm.Store store;
    private final Class<E> type;
    private Comparator<Object> order;

    RealmQuery(Realm.Store store, Class<E> type) {
        this.store = store;
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        final Field field = Realm.Store.field(type, fieldName);
        // A null value in the sort field makes compareTo throw here, unlike Realm, which sorts
        // objects with null values rather than failing.
        Comparator<Object> ascending = (a, b) ->
                ((Comparable<Object>) Realm.Store.get(field, a)).compareTo(Realm.Store.get(field, b));
        order = sortOrder == Sort.DESCENDING ? ascending.reversed() : ascending;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return run().size();
    }

    List<E> run() {
        List<E> found = new ArrayList<>();
        for (RealmObject object : store.objects) {
            if (object.getClass() == type) {
                found.add(type.cast(object));
            }
        }
        if (order != null) {
            Collections.sort(found, order);
        }
        return found;
    }
}
