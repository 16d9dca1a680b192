// Stand-in for Realm's RealmSchema: the object schemas of one store, by class name.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {
    private final Map<String, RealmObjectSchema> schemas = new HashMap<>();

    public RealmObjectSchema get(String className) {
        return schemas.computeIfAbsent(className, name -> new RealmObjectSchema());
    }
}
