/*
 * One call entry. RealmHelper.saveCallLog inserts it and copies its date, duration, calltype and
 * location into the matching group row.
 */
package cn.ixsario.haige.realm

import io.realm.RealmObject

/**
 * 单条通话记录
 */
open class CallLogRealm : RealmObject() {
    var uid: Int = 0
    var id: String = ""
    var number: String = ""
    var calltype: Int = 0
    var date: Long = 0 // 通话时间（秒）
    var duration: Long = 0 // 通话时长（秒）
    var location: String = ""
    var type: String = ""
    var formatNumber: String = ""
    var callid: String = ""
    var uploaded: Int = 0
}
