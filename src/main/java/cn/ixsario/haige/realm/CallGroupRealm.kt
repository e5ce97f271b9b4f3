/*
 * One summary row per uid and number, created on the first saved call and updated by
 * RealmHelper.saveCallLog for each later call.
 */
package cn.ixsario.haige.realm

import io.realm.RealmObject

/**
 * 通话记录分组（按用户和号码）
 */
open class CallGroupRealm : RealmObject() {
    var uid: Int = 0
    var number: String = ""
    var company: String = ""
    var location: String = ""
    var name: String = ""
    var calltype: Int = 0
    var date: Long = 0 // 最近通话时间（秒）
    var duration: Long = 0 // 最近通话时长（秒）
    var count: Int = 0 // 通话次数
}
