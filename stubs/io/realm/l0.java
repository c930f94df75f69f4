/* Stand-in for the accessor interface Realm generates for the app's LegacyProfile model (see Realm.java). */
package io.realm;

public interface l0 {
    int getWeightUnit();
    double getStartWeight();
    double getCurrentWeight();
    double getGoalWeight();
    int n();
}
