// Replacement for Realm (io.realm, native engine not loadable here): configuration (file name, schema version, migration)
package io.realm;

import java.io.File;

public class RealmConfiguration {
    final File file;
    final long schemaVersion;
    final RealmMigration migration;

    private RealmConfiguration(File file, long schemaVersion, RealmMigration migration) {
        this.file = file;
        this.schemaVersion = schemaVersion;
        this.migration = migration;
    }

    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;

        public Builder() {
            if (Realm.filesDir == null) throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        // 每个配置名对应应用文件目录下的一个 JSON 文件
        public RealmConfiguration build() {
            // The file is the name plus .json, so the default file is default.realm.json, not
            // Realm's default.realm.
            return new RealmConfiguration(new File(Realm.filesDir, name + ".json"), schemaVersion, migration);
        }
    }
}
