/* Stand-in for the accessor interface Realm generates for the app's TrackingEntry model (see Realm.java). */
package io.realm;

public interface com_taldezo_tyf_model_TrackingEntryRealmProxyInterface {
    long realmGet$timestamp();
    int realmGet$goalHours();
    double realmGet$weight();
}
