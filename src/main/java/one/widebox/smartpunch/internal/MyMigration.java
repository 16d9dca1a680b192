/*
 * Realm migration that, when upgrading from any schema version below 16, adds a String field
 * deviceDisplayName to the DeviceInfo class.
 */
package one.widebox.smartpunch.internal;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class MyMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        // schema version 16 added the display name to DeviceInfo
        if (oldVersion < 16) {
            schema.get("DeviceInfo")
                    .addField("deviceDisplayName", String.class);
        }
    }

}
