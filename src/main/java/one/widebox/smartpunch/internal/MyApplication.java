/*
 * Initialises Realm once per process and keeps static handles to the application and to one Realm
 * configuration with schema version 16 and MyMigration, so code without a Context can reach both.
 */
package one.widebox.smartpunch.internal;

import android.app.Application;
import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * The application: gives the app-wide context and the Realm configuration every helper opens.
 */
public class MyApplication extends Application {
    /**
     * Raising this number makes Realm run MyMigration on an older database file at the next start.
     */
    private static final long SCHEMA_VERSION = 16;

    private static MyApplication instance;
    private static RealmConfiguration realmConfiguration;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Realm.init must run before the configuration builder below is created.
        Realm.init(this);
        realmConfiguration = new RealmConfiguration.Builder()
                .schemaVersion(SCHEMA_VERSION)
                .migration(new MyMigration())
                .build();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static RealmConfiguration getRealmConfiguration() {
        return realmConfiguration;
    }
}
