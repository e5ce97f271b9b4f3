/*
 * One stored recording. RealmHelper finds it by callId plus type, and it moves through the
 * uploaded flag and then the recording flag.
 */
package cn.ixsario.haige.realm

import io.realm.RealmObject

/**
 * 通话录音
 */
open class CallAudioRealm : RealmObject() {
    var uid: Int = 0
    var callId: String = ""
    var type: String = ""
    var file: String = "" // 录音文件路径
    var recording: Int = 0 // 1 已提交到服务器
    var key: String = "" // 七牛key
    var number: String = ""
    var uploaded: Int = 0 // 1 已上传七牛
    var date: Long = 0
}
