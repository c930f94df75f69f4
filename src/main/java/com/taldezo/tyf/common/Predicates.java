package com.taldezo.tyf.common;

public class Predicates {
    /**
     * expected must be non-null, because equals is called on it. A null target just fails the
     * match.
     */
    public static <T> d.a.q.e_2<T> equalTo(final T expected) {
        return new d.a.q.e_2<T>() {
            @Override
            public boolean a(T target) {
                return expected.equals(target);
            }
        };
    }

    public static <T> d.a.q.e_2<T> notEqualTo(final T expected) {
        return new d.a.q.e_2<T>() {
            @Override
            public boolean a(T target) {
                return !expected.equals(target);
            }
        };
    }
}
