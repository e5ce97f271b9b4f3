package cn.ixsario.haige.face.model

import com.baidu.idl.face.platform.LivenessTypeEnum

/**
 * 人脸识别参数（assets/console_config.json）
 */
class ConsoleConfig(
    // 模糊度阈值
    val blur: Float,
    // 光照阈值
    val illumination: Float,
    // 遮挡阈值
    val occlusion: Float,
    // 加密类型
    val secType: Int,
    // 活体动作
    val actions: List<LivenessTypeEnum>,
    // 活体动作是否随机
    val isFaceVerifyRandom: Boolean,
    // 是否使用OCR识别身份证：1 使用
    val useOcr: Int
)
