/*
 * Builds RxJava predicates that compare each item with a fixed value through expected.equals, so
 * expected must not be null, though items may be; notEqualTo is the exact negation of equalTo.
 */
package com.taldezo.tyf.common;

import io.reactivex.functions.Predicate;

public class Predicates {
    public static <T> Predicate<T> equalTo(final T expected) {
        return new Predicate<T>() {
            @Override
            public boolean test(T target) {
                return expected.equals(target);
            }
        };
    }

    public static <T> Predicate<T> notEqualTo(final T expected) {
        return new Predicate<T>() {
            @Override
            public boolean test(T target) {
                return !expected.equals(target);
            }
        };
    }
}
