/*
 * Wraps the default Realm for call history and recordings. Each public method opens its own
 * instance, runs one write transaction or query, and closes it. A recording goes from uploaded 0
 * to 1 through updateCallAudioUploaded; selectNotRecordingCallAudio then returns those still at
 * recording 0.
 */
package cn.ixsario.haige.realm

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract

import io.realm.Realm

/**
 * 本地数据库操作
 */
object RealmHelper {

    /**
     * 保存通话记录，并更新该号码的分组
     */
    @JvmStatic
    fun saveCallLog(context: Context, log: CallLogRealm) {
        // The contact name is looked up before the transaction opens, so the provider query does
        // not run inside the write.
        val name = getContactName(context, log.number)
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        realm.copyToRealm(log)
        // Finds the first group for this uid and number, or inserts a new managed one. Either way
        // the row is live inside the transaction, so the field writes below are saved on commit.
        val group = realm.where(CallGroupRealm::class.java)
            .equalTo("uid", log.uid)
            .equalTo("number", log.number)
            .findFirst() ?: realm.copyToRealm(CallGroupRealm().apply {
            uid = log.uid
            number = log.number
        })
        // The count grows by one per saved log, so the third call to a number leaves count 3.
        // Date, duration, type, location and name are overwritten with the latest call's values;
        // the name is empty when the number is not in contacts.
        group.count = group.count + 1
        group.date = log.date
        group.duration = log.duration
        group.calltype = log.calltype
        group.location = log.location
        group.name = name
        realm.commitTransaction()
        realm.close()
    }

    /**
     * 保存通话录音
     */
    @JvmStatic
    fun saveCallAudio(audio: CallAudioRealm) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        realm.copyToRealm(audio)
        realm.commitTransaction()
        realm.close()
    }

    /**
     * 查询未上传的录音
     */
    @JvmStatic
    fun selectNotUploadedCallAudio(): List<CallAudioRealm> {
        val realm = Realm.getDefaultInstance()
        val results = realm.where(CallAudioRealm::class.java)
            .equalTo("uploaded", 0)
            .findAll()
        // copyFromRealm detaches the results, so the returned list stays readable after close, and
        // changes to it are not written back.
        val data = realm.copyFromRealm(results)
        realm.close()
        return data
    }

    /**
     * 查询已上传但未提交到服务器的录音
     */
    @JvmStatic
    fun selectNotRecordingCallAudio(): List<CallAudioRealm> {
        val realm = Realm.getDefaultInstance()
        val results = realm.where(CallAudioRealm::class.java)
            .equalTo("uploaded", 1)
            .equalTo("recording", 0)
            .findAll()
        val data = realm.copyFromRealm(results)
        realm.close()
        return data
    }

    /**
     * 删除录音记录
     */
    @JvmStatic
    fun delCallAudio(audio: CallAudioRealm) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        // A missing match does nothing. Only the first row with this callId and type is affected,
        // so other rows with the same pair remain.
        findCallAudio(realm, audio)?.deleteFromRealm()
        realm.commitTransaction()
        realm.close()
    }

    /**
     * 标记录音已上传
     */
    @JvmStatic
    fun updateCallAudioUploaded(audio: CallAudioRealm) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        findCallAudio(realm, audio)?.uploaded = 1
        realm.commitTransaction()
        realm.close()
    }

    /**
     * 查询号码在通讯录中的联系人名称，没有则返回空
     */
    private fun getContactName(context: Context, number: String): String {
        try {
            val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))
            context.contentResolver.query(uri, arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME), null, null, null)
                ?.use {
                    if (it.moveToFirst()) {
                        return it.getString(0) ?: ""
                    }
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    // 按 callId 和类型找到库里的录音
    private fun findCallAudio(realm: Realm, audio: CallAudioRealm): CallAudioRealm? =
        realm.where(CallAudioRealm::class.java)
            .equalTo("callId", audio.callId)
            .equalTo("type", audio.type)
            .findFirst()
}
