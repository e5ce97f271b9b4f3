/*
 * Holds, for the whole process, the face-liveness settings read from a JSON file in assets. The
 * first getInstance call builds the instance and reads the file once. Later calls return the same
 * instance whatever context they pass, and a null config stays null because nothing resets the
 * instance.
 */
package cn.ixsario.haige.face.manager

import android.content.Context
import cn.ixsario.haige.face.model.ConsoleConfig
import com.baidu.idl.face.platform.LivenessTypeEnum
import org.json.JSONObject

/**
 * 读取assets中的人脸识别配置，读取或解析失败时config为null
 */
class ConsoleConfigManager private constructor(context: Context) {

    val config: ConsoleConfig? = readConfig(context)

    private fun readConfig(context: Context): ConsoleConfig? {
        return try {
            val text = context.assets.open(FILE_NAME).bufferedReader(Charsets.UTF_8).use { it.readText() }
            val json = JSONObject(text)
            val array = json.getJSONArray("actions")
            val actions = ArrayList<LivenessTypeEnum>()
            for (i in 0 until array.length()) {
                // Each entry must be the exact name of a LivenessTypeEnum constant; an unknown
                // name throws, and the whole config becomes null.
                actions.add(LivenessTypeEnum.valueOf(array.getString(i)))
            }
            ConsoleConfig(
                json.getDouble("blur").toFloat(),
                json.getDouble("illumination").toFloat(),
                json.getDouble("occlusion").toFloat(),
                json.getInt("secType"),
                actions,
                json.getBoolean("faceVerifyRandom"),
                json.getInt("useOcr")
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    companion object {
        private const val FILE_NAME = "console_config.json"

        @Volatile
        private var instance: ConsoleConfigManager? = null

        @JvmStatic
        fun getInstance(context: Context): ConsoleConfigManager {
            // Double-checked locking: the @Volatile read skips the lock once the instance is set,
            // and the second check inside the lock stops two threads from both constructing it.
            return instance ?: synchronized(this) {
                instance ?: ConsoleConfigManager(context.applicationContext).also { instance = it }
            }
        }
    }
}
