/*
 * Stand-in for Realm (io.realm), whose native library cannot load here. A small object store:
 * each configuration's file holds its schema version, the classes a migration created and the
 * model objects (their fields, one line each). Objects live in memory while the app runs, every
 * commit writes the file, and Realm.init (a new process) reads it back. Only the members the app
 * calls.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Realm implements Closeable {
    static File filesDir;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> stores = new HashMap<>();

    private final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /** Starts a new process's view of the files: stores are read again from disk when opened. */
    public static void init(Context context) {
        // Unlike Realm.init, this sets no default configuration, so getDefaultInstance throws
        // until setDefaultConfiguration is called.
        filesDir = context.getFilesDir();
        stores.clear();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init and setDefaultConfiguration first");
        }
        // Realm throws RealmMigrationNeededException when the file's schema version is below the
        // configured one and no migration is set; this stub opens the file anyway.
        return new Realm(Store.open(defaultConfiguration));
    }

    /** Runs the migration on an existing file whose schema version is older than the one configured. */
    public static void migrateRealm(RealmConfiguration configuration, RealmMigration migration) throws FileNotFoundException {
        if (!new File(configuration.getPath()).exists()) {
            throw new FileNotFoundException(configuration.getPath());
        }
        Store store = Store.open(configuration);
        if (store.version < configuration.schemaVersion) {
            migration.migrate(new DynamicRealm(store.schema), store.version, configuration.schemaVersion);
            store.version = configuration.schemaVersion;
            store.write();
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(store, type);
    }

    public void beginTransaction() {
        if (store.inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        store.inTransaction = true;
    }

    public void commitTransaction() {
        store.checkInTransaction();
        store.inTransaction = false;
        store.write();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            // This commits even when execute throws, unlike Realm, which cancels the transaction
            // and discards its changes before rethrowing.
            commitTransaction();
        }
    }

    public <E extends RealmObject> E createObject(Class<E> type) {
        // Classes with a @PrimaryKey are not rejected here, though Realm's createObject(Class)
        // refuses them without a key value.
        E object = Store.instantiate(type);
        store.add(object);
        return object;
    }

    public void insert(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            // The given objects themselves are stored and become managed, whereas Realm copies
            // them and leaves the arguments unmanaged.
            store.add(object);
        }
    }

    /** Replaces a stored object with the same primary key, if its class has one. */
    public void insertOrUpdate(RealmObject object) {
        copyToRealmOrUpdate(object);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        Field key = Store.primaryKey(object.getClass());
        if (key != null) {
            for (RealmObject stored : new ArrayList<>(store.objects)) {
                if (stored != object && stored.getClass() == object.getClass()
                        && Store.get(key, stored).equals(Store.get(key, object))) {
                    store.remove(stored);
                }
            }
        }
        store.add(object);
        return object;
    }

    public void delete(Class<? extends RealmObject> type) {
        for (RealmObject object : new ArrayList<>(store.objects)) {
            if (object.getClass() == type) {
                store.remove(object);
            }
        }
    }

    /**
     * Does nothing, so this Realm keeps working after close, while Realm throws
     * IllegalStateException when a closed instance is used.
     */
    @Override
    public void close() {
    }

    /** One file's contents, shared by every Realm opened on it. */
    static final class Store {
        final String path;
        long version;
        final Map<String, List<String>> schema = new LinkedHashMap<>();
        final List<RealmObject> objects = new ArrayList<>();
        boolean inTransaction;

        private Store(String path, long version) {
            this.path = path;
            this.version = version;
        }

        static Store open(RealmConfiguration configuration) {
            Store store = stores.get(configuration.getPath());
            if (store == null) {
                store = new Store(configuration.getPath(), configuration.schemaVersion);
                store.read();
                stores.put(store.path, store);
            }
            return store;
        }

        void checkInTransaction() {
            if (!inTransaction) {
                throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
            }
        }

        void add(RealmObject object) {
            checkInTransaction();
            if (object.store != this) {
                object.store = this;
                objects.add(object);
            }
        }

        void remove(RealmObject object) {
            checkInTransaction();
            objects.remove(object);
            object.removed = true;
        }

        private void read() {
            File file = new File(path);
            if (!file.exists()) {
                return;
            }
            try {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    String[] words = line.split(" ");
                    if (words[0].equals("version")) {
                        version = Long.parseLong(words[1]);
                    } else if (words[0].equals("class")) {
                        List<String> fields = new ArrayList<>();
                        for (int i = 2; i < words.length; i++) {
                            fields.add(words[i]);
                        }
                        schema.put(words[1], fields);
                    } else if (words[0].equals("object")) {
                        RealmObject object = instantiate(Class.forName(words[1]));
                        for (int i = 2; i < words.length; i++) {
                            String[] pair = words[i].split("=", 2);
                            set(object, pair[0], pair[1]);
                        }
                        object.store = this;
                        objects.add(object);
                    }
                }
            } catch (IOException | ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot read " + path, e);
            }
        }

        void write() {
            try (PrintWriter out = new PrintWriter(path, "UTF-8")) {
                out.println("version " + version);
                for (Map.Entry<String, List<String>> entry : schema.entrySet()) {
                    out.println("class " + entry.getKey() + " " + String.join(" ", entry.getValue()));
                }
                for (RealmObject object : objects) {
                    StringBuilder line = new StringBuilder("object " + object.getClass().getName());
                    for (Field field : fields(object.getClass())) {
                        line.append(' ').append(field.getName()).append('=').append(get(field, object));
                    }
                    out.println(line);
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot write " + path, e);
            }
        }

        @SuppressWarnings("unchecked")
        static <E> E instantiate(Class<?> type) {
            try {
                return (E) type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create " + type.getName(), e);
            }
        }

        /** The persisted fields: every instance field of the model class and its superclasses below RealmObject. */
        static List<Field> fields(Class<?> type) {
            List<Field> fields = new ArrayList<>();
            for (Class<?> c = type; c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        }

        static Field field(Class<?> type, String name) {
            for (Field field : fields(type)) {
                if (field.getName().equals(name)) {
                    return field;
                }
            }
            throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + type.getSimpleName());
        }

        static Field primaryKey(Class<?> type) {
            for (Field field : fields(type)) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field;
                }
            }
            return null;
        }

        static Object get(Field field, Object object) {
            try {
                return field.get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void set(Object object, String name, String value) throws IllegalAccessException {
            Field field = field(object.getClass(), name);
            Class<?> type = field.getType();
            if (type == long.class) {
                field.setLong(object, Long.parseLong(value));
            } else if (type == int.class) {
                field.setInt(object, Integer.parseInt(value));
            } else if (type == double.class) {
                field.setDouble(object, Double.parseDouble(value));
            } else if (type == boolean.class) {
                field.setBoolean(object, Boolean.parseBoolean(value));
            } else {
                field.set(object, value);
            }
        }
    }
}
