/*
 * Thin wrapper over the blankj store that fixes the default values: an empty string for strings,
 * -1 for ints and longs, and false for booleans. CallHelper.callType relies on the -1.
 */
package cn.ixsario.haige.utils

import com.blankj.utilcode.util.SPStaticUtils as SP

/**
 * 本地缓存，与 blankj 的 SPStaticUtils 共用一个存储
 */
object SPStaticUtils {
    @JvmStatic fun put(key: String, value: String) = SP.put(key, value)
    @JvmStatic fun put(key: String, value: Int) = SP.put(key, value)
    @JvmStatic fun put(key: String, value: Long) = SP.put(key, value)
    @JvmStatic fun put(key: String, value: Boolean) = SP.put(key, value)

    @JvmStatic @JvmOverloads fun getString(key: String, default: String = ""): String = SP.getString(key, default)
    @JvmStatic @JvmOverloads fun getInt(key: String, default: Int = -1): Int = SP.getInt(key, default)
    @JvmStatic @JvmOverloads fun getLong(key: String, default: Long = -1L): Long = SP.getLong(key, default)
    @JvmStatic @JvmOverloads fun getBoolean(key: String, default: Boolean = false): Boolean = SP.getBoolean(key, default)

    @JvmStatic fun remove(key: String) = SP.remove(key)

    /**
     * 清除缓存，保留白名单（已同意协议）
     */
    @JvmStatic fun clearExcWhite() {
        // INIT is read before the clear and written back after it, so an absent INIT is stored as
        // false.
        val init = getBoolean(SPKeys.INIT.name)
        SP.clear()
        put(SPKeys.INIT.name, init)
    }
}
