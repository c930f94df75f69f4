/* Stand-in for the accessor interface Realm generates for the app's FastSession model (see Realm.java). */
package io.realm;

public interface com_taldezo_tyf_model_FastSessionRealmProxyInterface {
    long getStartTime();
    long getEndTime();
    long realmGet$goalTime();
    int realmGet$goalHours();
}
