/* Stand-in for the accessor interface Realm generates for the app's FastRecord model (see Realm.java). */
package io.realm;

public interface d0 {
    long getStartTime();
    int getGoalHours();
    int a();
}
