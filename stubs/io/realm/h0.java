/* Stand-in for the accessor interface Realm generates for the app's TrackingEntry model (see Realm.java). */
package io.realm;

public interface h0 {
    long k();
    int d();
    double m();
}
