/* Stand-in for the accessor interface Realm generates for the app's ProfileSettings model (see Realm.java). */
package io.realm;

public interface j0 {
    int a();
    double c();
    int d();
}
