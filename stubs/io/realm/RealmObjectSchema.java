/*
 * Stand-in for Realm's RealmObjectSchema (see Realm.java). A field is kept as
 * name:type[:ATTRIBUTE,...].
 */
package io.realm;

import java.util.List;

public final class RealmObjectSchema {
    private final List<String> fields;

    RealmObjectSchema(List<String> fields) {
        this.fields = fields;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        StringBuilder field = new StringBuilder(fieldName + ":" + fieldType.getName());
        for (int i = 0; i < attributes.length; i++) {
            field.append(i == 0 ? ':' : ',').append(attributes[i].name());
        }
        // Duplicate names are added unchecked, unlike Realm, which throws.
        fields.add(field.toString());
        return this;
    }
}
