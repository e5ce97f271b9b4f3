/*
 * Immutable id and Int status bundled with a CallGroupRealm object; not Serializable.
 */
package cn.ixsario.haige.model

import cn.ixsario.haige.realm.CallGroupRealm

data class CallLogStatusModel(val id: String, val status: Int, val callchat: CallGroupRealm) {

}
