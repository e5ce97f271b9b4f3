/*
 * Collects a flow's activities by name and finishes them all together, in registration order.
 */
package cn.ixsario.haige.face.util

import android.app.Activity

/**
 * 认证流程页面管理：流程结束时一起关闭
 */
object ActivityUtil {

    /**
     * Entries are keyed by name, so registering a name again replaces the earlier activity, and
     * destroyActivity no longer finishes that one. Each reference is held until destroyActivity
     * clears the map.
     */
    private val destroyMap = LinkedHashMap<String, Activity>()

    // 登记流程中的页面
    @JvmStatic
    fun addDestroyActivity(activity: Activity, activityName: String) {
        destroyMap[activityName] = activity
    }

    // 关闭登记过的全部页面
    @JvmStatic
    fun destroyActivity() {
        for (activity in destroyMap.values) {
            activity.finish()
        }
        destroyMap.clear()
    }
}
