/*
 * Validates names made of CJK characters and 18-character ID numbers. checkIdCardNum checks, in
 * order, the format, the two-digit region prefix, the birth date and then the weighted check
 * character, and returns false at the first failure.
 */
package cn.ixsario.haige.face.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 姓名、身份证号校验
 */
object IDCardUtil {

    // 省级行政区代码
    private val PROVINCE_CODES = setOf(
        "11", "12", "13", "14", "15", "21", "22", "23",
        "31", "32", "33", "34", "35", "36", "37",
        "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54",
        "61", "62", "63", "64", "65", "71", "81", "82", "91"
    )

    // 前17位的加权因子
    private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)

    // 余数对应的校验码
    private const val CHECK_CODES = "10X98765432"

    /**
     * 姓名：至少两个汉字，少数民族姓名各部分之间可用“·”分隔
     */
    @JvmStatic
    fun checkName(name: String): Boolean {
        if (!Regex("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$").matches(name)) {
            return false
        }
        // Separator dots do not count toward the minimum, so two characters pass and a single
        // character fails.
        return name.replace("·", "").length >= 2
    }

    /**
     * 18位身份证号：地区码、出生日期、校验码
     */
    @JvmStatic
    @Throws(ParseException::class)
    fun checkIdCardNum(number: String): Boolean {
        if (!Regex("^\\d{17}[\\dXx]$").matches(number)) {
            return false
        }
        if (number.substring(0, 2) !in PROVINCE_CODES) {
            return false
        }
        // 出生日期必须真实存在且不晚于今天
        val format = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        format.isLenient = false
        // Lenient parsing is off, so an impossible month or day in characters 7 to 14 makes parse
        // throw ParseException. The exception reaches the caller instead of a false result.
        val birthday: Date = format.parse(number.substring(6, 14))
        if (birthday.after(Date())) {
            return false
        }
        // ISO 7064 MOD 11-2 校验码
        var sum = 0
        for (i in 0 until 17) {
            sum += (number[i] - '0') * WEIGHTS[i]
        }
        // Each of the first 17 digits is multiplied by WEIGHTS[i], and the sum mod 11 indexes
        // CHECK_CODES. For example, a sum of 189 gives 189 % 11 = 2, so the last character must be
        // X or x.
        return CHECK_CODES[sum % 11] == number[17].uppercaseChar()
    }
}
