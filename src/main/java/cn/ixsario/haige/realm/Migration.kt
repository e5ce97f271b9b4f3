/*
 * Upgrades the local database schema. Its only step adds the CallAudioRealm table when the
 * database comes from a version below 2.
 */
package cn.ixsario.haige.realm

import android.content.Context

import io.realm.DynamicRealm
import io.realm.FieldAttribute
import io.realm.RealmMigration

/**
 * 数据库升级
 */
class Migration(context: Context) : RealmMigration {

    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        val schema = realm.schema

        // 版本1 -> 2：新增通话录音表
        if (oldVersion < 2 && schema.get("CallAudioRealm") == null) {
            schema.create("CallAudioRealm")
                .addField("uid", Int::class.java)
                .addField("callId", String::class.java, FieldAttribute.REQUIRED)
                .addField("type", String::class.java, FieldAttribute.REQUIRED)
                .addField("file", String::class.java, FieldAttribute.REQUIRED)
                .addField("recording", Int::class.java)
                .addField("key", String::class.java, FieldAttribute.REQUIRED)
                .addField("number", String::class.java, FieldAttribute.REQUIRED)
                .addField("uploaded", Int::class.java)
                .addField("date", Long::class.java)
        }
    }
}
