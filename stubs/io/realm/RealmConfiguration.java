/*
 * Stand-in for Realm's RealmConfiguration (see Realm.java): the default file in the app's files
 * directory and the schema version.
 */
package io.realm;

import java.io.File;

public final class RealmConfiguration {
    final long schemaVersion;
    private final String path;

    private RealmConfiguration(long schemaVersion) {
        this.schemaVersion = schemaVersion;
        this.path = new File(Realm.filesDir, "default.realm").getPath();
    }

    public String getPath() {
        return path;
    }

    public static final class Builder {
        private long schemaVersion;

        public Builder() {
            if (Realm.filesDir == null) {
                throw new IllegalStateException("Call Realm.init(Context) first");
            }
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(schemaVersion);
        }
    }
}
