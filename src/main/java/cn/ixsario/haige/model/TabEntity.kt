/*
 * Adapts a title and two icon Ints to FlycoTabLayout's CustomTabEntity interface; since the fields
 * are var, each getter returns whatever value they hold when the tab layout asks.
 */
package cn.ixsario.haige.model

import com.flyco.tablayout.listener.CustomTabEntity

class TabEntity(
    var title: String,
    var selectedIcon: Int,
    var unSelectedIcon: Int
) : CustomTabEntity {
    override fun getTabUnselectedIcon(): Int = unSelectedIcon

    override fun getTabSelectedIcon(): Int = selectedIcon

    override fun getTabTitle(): String = title

}
