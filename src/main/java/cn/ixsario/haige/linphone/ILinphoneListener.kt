/*
 * Receiver contract for two events: a call-state change with the affected Call, and a
 * registration-state change with the ProxyConfig. Each also passes the Core, the new state and a
 * message.
 */
package cn.ixsario.haige.linphone

import org.linphone.core.Call
import org.linphone.core.Core
import org.linphone.core.ProxyConfig
import org.linphone.core.RegistrationState

/**
 * LinphoneService 转发的通话与注册状态
 */
interface ILinphoneListener {

    fun onCallStateChanged(core: Core, call: Call, state: Call.State, message: String)

    fun onRegistrationStateChanged(
        core: Core,
        cfg: ProxyConfig,
        state: RegistrationState,
        message: String
    )
}
