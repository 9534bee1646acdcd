/*
 * Derives strings from a PIN or code and shuffles integer arrays. generateToken chooses between a
 * seeded randomString and an SM3 digest, appending epoch seconds after "&&". doubleMd5 hashes
 * twice through one MessageDigest. Empty input or a caught exception leaves either function
 * returning its argument.
 */
package com.seldebex.commonlibsinterface.http

import android.text.TextUtils
import com.briralia.guomi.spi.Util
import org.bouncycastle.jce.provider.BouncyCastleProvider
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Random

object CryptoUtil {
/**
 * The same seed and length always yield the same string, since java.util.Random is deterministic
 * for a given seed.
 */
fun randomString(length: Int, seed: Long): String {
    val random = Random(seed)
    val characterCount = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"
    val sb = StringBuilder()
    for (i in 0 until length) {
        TextUtil.appendChar(sb, characterCount[random.nextInt(characterCount.length)])
    }
    return sb.toString()
}

fun doubleMd5(verificationCode: String): String {
    if (verificationCode.isNotEmpty()) {
        try {
            val digest = MessageDigest.getInstance("MD5")
            digest.update(verificationCode.toByteArray())
            val result = TextUtil.bytesToHex(digest.digest())
            LogUtils.logSecureError("doMD5 result doMD5 computed")
            // digest() reset the instance, so this computes the MD5 of the first result's text
            // rather than continuing the earlier hash.
            digest.update(result.toByteArray())
            val result2 = TextUtil.bytesToHex(digest.digest())
            LogUtils.logSecureError("doMD5 result doMD52 computed")
            return result2
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
    }
    return verificationCode
}

fun generateToken(pin: String): String {
    if (pin.isNotEmpty()) {
        try {
            // 6位纯数字以其数值为种子生成随机串，否则使用SM3摘要
            if (pin.length == 6 && TextUtils.isDigitsOnly(pin)) {
                // "123456" seeds Random with 123456 and gives 32 characters plus "&&" and the
                // current seconds; a NumberFormatException from toInt is caught, and pin is
                // returned.
                return randomString(32, pin.toInt().toLong()) + "&&" + System.currentTimeMillis() / 1000
            }
            val put = MessageDigest.getInstance("SM3", BouncyCastleProvider())
            put.update(pin.toByteArray())
            return Util.byteToHex(put.digest()) + "&&" + System.currentTimeMillis() / 1000
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
    }
    return pin
}

fun shuffle(input: IntArray) {
    val random = Random()
    // In-place Fisher-Yates: each index swaps with a random index at or below it, and an empty
    // array is left unchanged.
    for (i in input.indices.reversed()) {
        val temp = input[i]
        val nextInt = random.nextInt(i + 1)
        input[i] = input[nextInt]
        input[nextInt] = temp
    }
}
}
