/* Stand-in for the accessor interface Realm generates for the app's LegacyProfile model (see Realm.java). */
package io.realm;

public interface com_taldezo_tyf_model_LegacyProfileRealmProxyInterface {
    int getWeightUnit();
    double getStartWeight();
    double getCurrentWeight();
    double getGoalWeight();
    int realmGet$age();
}
