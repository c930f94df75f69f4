/* Stand-in for the accessor interface Realm generates for the app's ProfileSettings model (see Realm.java). */
package io.realm;

public interface com_taldezo_tyf_model_ProfileSettingsRealmProxyInterface {
    int realmGet$displayMode();
    double realmGet$weight();
    int realmGet$goalHours();
}
