/* Stand-in for the accessor interface Realm generates for the app's FastRecord model (see Realm.java). */
package io.realm;

public interface com_taldezo_tyf_model_FastRecordRealmProxyInterface {
    long getStartTime();
    int getGoalHours();
    int realmGet$status();
}
