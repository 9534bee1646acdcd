/*
 * Helpers for app identity and device state: input checks, clearing a package's data through a
 * shell command, a connectivity check, X.509 field lookup and SM3 hashing. verifyThirdAppKey
 * checks a calling app. When the key is non-empty, it hashes the app's first signature, stores the
 * package name and hex hash as the fragment that extraParams returns, and sets the verified flag.
 */
package com.seldebex.commonlibsinterface.http

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.text.TextUtils
import android.util.Base64

import com.briralia.guomi.spi.Util

import java.io.ByteArrayInputStream
import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.HashMap
import java.util.regex.Pattern

import org.bouncycastle.crypto.digests.SM3Digest

object SignatureUtils {
/**
 * Checks each character with Character.isDigit, so non-ASCII digits also pass and an empty string
 * returns true.
 */
fun isDigitsOnly(str: String): Boolean {
    val len = str.length
    var i = 0
    while (i < len) {
        if (!Character.isDigit(str[i])) return false
        i++
    }
    return true
}

fun isPhoneNumber(phone: String?): Boolean {
    // Matches an optional leading 0, then a 1, one character from the bracket class and nine more
    // digits, which makes eleven digits after the optional 0.
    val pattern = Pattern.compile("^0?1[3|4|5|7|8][0-9]\\d{8}$")
    val matcher = pattern.matcher(phone)
    return matcher.matches()
}

fun clearPackageData(packageName: String): Boolean {
    val cmd = "pm clear $packageName"
    return try {
        // True only if the process started and exited with status 0. A failed start gives a null
        // process, and the comparison is then false.
        runCommand(cmd)?.waitFor() == 0
    } catch (e: InterruptedException) {
        Thread.currentThread().interrupt()
        false
    }
}

private fun runCommand(cmd: String): Process? {
    var p: Process? = null
    try {
        p = Runtime.getRuntime().exec(cmd)
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return p
}

fun isNetworkConnected(context: Context): Boolean {
    var available = false
    try {
        val cm =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetworkInfo
        // A null active network, as when no network is up, leaves the result false.
        if (network != null) {
            available = network.isConnected
        }
    } catch (e: Exception) {
        available = false
    }
    return available
}

private fun getPackageSignature(context: Context, packageName: String): ByteArray? {

    val pis = context.packageManager.getInstalledPackages(PackageManager.GET_SIGNATURES)
    for (pi in pis) {
        if (pi.packageName == packageName) {
            val sign = pi.signatures!![0]
            // Only the first signature of the matching package is used. The method returns null
            // when no installed package has that name.
            return pi.signatures!![0].toByteArray()
        }
    }
    return null
}

fun getCertificateField(signedData: String, oidString: Int): String? {
    val binSignedData = signedData.toByteArray()
    // signedData is Base64 text of the DER certificate, so it is decoded before parsing.
    val certEncode = Base64.decode(binSignedData, Base64.DEFAULT)
    val certStream = ByteArrayInputStream(certEncode)
    try {
        val cf = CertificateFactory.getInstance("X.509")
        val cert = cf!!.generateCertificate(certStream) as X509Certificate
        certStream.close()


        val issuer =
            HashMap<String, String>()


        val issuerdename = cert.issuerX500Principal.getName("RFC1779")
        // Splits the RFC 1779 name into "KEY=value" parts on ", ". For example, "CN=Foo, O=Bar"
        // gives issuer["CN"] = "Foo" and issuer["O"] = "Bar". A part with no value maps to "".
        val issuerettarry =
            issuerdename.split(", ".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
        for (item in issuerettarry) {
            val key =
                item.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[0]
            issuer[key] =
                item.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray().getOrElse(1) { "" }
        }

        val subject =
            HashMap<String, String>()


        val subjectDename = cert.subjectX500Principal.getName("RFC1779")
        val ettarry =
            subjectDename.split(", ".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()

        for (item in ettarry) {
            val key =
                item.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[0]
            subject[key] =
                item.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray().getOrElse(1) { "" }
        }

        var field: String? = null
        // Codes 1 to 21 each pick a field, with 11 and 12 given as epoch milliseconds. Any other
        // code, or an attribute missing from the name, yields null.
        when (oidString) {
            1 -> field = "" + cert.version
            2 -> field = cert.serialNumber.toString()
            3 -> field = cert.sigAlgOID
            4 -> field = issuer["C"]
            5 -> field = issuer["O"]
            6 -> field = issuer["OU"]
            7 -> field = issuer["ST"]
            8 -> field = issuer["CN"]
            9 -> field = issuer["L"]
            10 -> field = issuer["E"]
            11 -> field = cert.notBefore.time.toString()
            12 -> field = cert.notAfter.time.toString()
            13 -> field = subject["C"]
            14 -> field = subject["O"]
            15 -> field = subject["OU"]
            16 -> field = subject["ST"]
            17 -> field = subject["CN"]
            18 -> field = subject["L"]
            19 -> field = subject["E"]
            20 -> field = cert.issuerX500Principal.getName("RFC1779")
            21 -> field = cert.subjectX500Principal.getName("RFC1779")
        }
        return field
    } catch (e: IOException) {
        e.printStackTrace()
    } catch (e: CertificateException) {
        e.printStackTrace()
    }
    return null
}

/**
 * Query fragment filled by verifyPackageSignature; it stays empty until a verification succeeds.
 */
private var extraParamsValue = ""

/* 签名验证标志，true-有效，false-无效 */
private var verified = false

fun sm3Hash(data: ByteArray): ByteArray {
    val sm3 =
        SM3Digest()
    sm3.update(data, 0, data.size)
    val hash = ByteArray(sm3.getDigestSize())
    sm3.doFinal(hash, 0)
    return hash
}


fun verifyThirdAppKey(
    context: Context,
    thirdAppKey: String,
    clientPackageName: String,
    signVerifyFlag: Int
): Boolean {
    // Once a verification has succeeded, every later call returns true without checking the key or
    // package.
    if (verified) return true
    try {
        // the key itself is not written to the log
        LogUtils.logSecureError("thirdAppKey:" + if (TextUtils.isEmpty(thirdAppKey)) "" else "***")
        // An empty key skips the signature check and returns false.
        if (!TextUtils.isEmpty(thirdAppKey)) {
            val verifyResult = verifyPackageSignature(context, clientPackageName)
            return verifyResult
        }
    } catch (e: Exception) {
        // Any exception from the check, including a missing package, ends here and gives false.
        e.printStackTrace()
    }
    return false
}

val extraParams: String
    get() = extraParamsValue


private fun verifyPackageSignature(context: Context, clientPackageName: String): Boolean {

    val pkgSig =
        getPackageSignature(context, clientPackageName)

    val pkgPubKeyHash: ByteArray? = try {
        // pkgSig is null when the package is not installed. The NullPointerException that follows
        // is not caught here, so it reaches the catch in verifyThirdAppKey.
        sm3Hash(pkgSig!!)
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        return false
    }

    if (pkgPubKeyHash == null) return false

    val thirdPubHash = Util.byteToHex(pkgPubKeyHash)
    LogUtils.logSecureAtLevel(null, "第三方app签名证书：", "--------第三方app签名证书：$thirdPubHash")
    LogUtils.logSecureAtLevel(null, "第三方app签名证书：", "--------第三方app签名证书：$thirdPubHash")

    // The leading "&" lets this fragment follow parameters already in a query string.
    extraParamsValue = "&app_user_package=${clientPackageName}&developer_pub_hash=${thirdPubHash}"

    verified = true
    return true
}

fun getOidString(): String? {
    return "1.3.1.79.87"
}
}
