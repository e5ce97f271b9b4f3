package cn.ixsario.haige.model

/**
 * 接口返回的错误码异常
 */
class ErrCodeException(val code: Int, message: String) : Exception(message)
