/* Stand-in for the accessor interface Realm generates for the app's FastSession model (see Realm.java). */
package io.realm;

public interface f0 {
    long getStartTime();
    long getEndTime();
    long g();
    int b();
}
