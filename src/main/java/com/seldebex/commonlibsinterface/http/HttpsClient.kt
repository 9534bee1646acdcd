/*
 * Sends HTTPS POST requests to one fixed address and returns the response body as a string. It can
 * send URL-encoded form fields or multipart bodies with text and file parts. The constructor first
 * parses the given or bundled Base64 certificates. It then builds an SSLContext whose trust
 * manager checks server chains against those certificates when isVerifyHttps is set. Every request
 * method uses that context, the hostname verifier and the optional extra headers. Failures come
 * back as strings starting with ERROR_PREFIX instead of exceptions, so callers must check the
 * prefix to tell an error from a server reply.
 */
package com.seldebex.commonlibsinterface.http

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.UnsupportedEncodingException
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import java.security.GeneralSecurityException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.SecureRandom
import java.security.SignatureException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

import org.bouncycastle.util.encoders.Base64

/**
 * Each instance is bound to one address and one certificate set. All three request methods open a
 * new connection per call, so repeated calls share only the SSLContext built in init.
 */
class HttpsClient(
        private val addr: String,
        private val serverRootCer: Array<String>? = null,
        val isVerifyHttps: Boolean = false,
        private val headers: Map<String, String>? = null
) {
    /**
     * Each entry must be the Base64 body of a DER certificate without PEM header or footer lines.
     * When serverRootCer is null, the single bundled certificate is used, so the one-certificate
     * check below applies.
     */
    private val certPems: Array<String> = serverRootCer ?: arrayOf("MIIDZzCCAk+gAwIBAgIEeZwkHDANBgkqhkiG9w0BAQsFADBkMQswCQYDVQQGEwJDTjEOMAwGA1UECBMFaGVuYW4xEjAQBgNVBAcTCXpoZW5nemhvdTEPMA0GA1UEChMGaG56eWtqMQ8wDQYDVQQLEwZobnp5a2oxDzANBgNVBAMTBmhuenlrajAeFw0xNzEwMTYwOTEzMzdaFw0yNzEwMTQwOTEzMzdaMGQxCzAJBgNVBAYTAkNOMQ4wDAYDVQQIEwVoZW5hbjESMBAGA1UEBxMJemhlbmd6aG91MQ8wDQYDVQQKEwZobnp5a2oxDzANBgNVBAsTBmhuenlrajEPMA0GA1UEAxMGaG56eWtqMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjH0kLdAvn73Mmmsl4a5HNAjZsasd+SL9Pr6SsO5cVEeHEwyimYRO4ATh7mdjlCfL9orx4TK2tTErmwzZKyZZyQ76/SRr2LfiEEgIQhhfOPxZijXIAeIdAXsx9EKg417DMsfpdMHaK/yyMzsqtpabg9zMh61+ifAp087Gri9qcD2ZY9EQPNiaBnU8xgv0qo/G4kI1s9lsxQTMmcWzXVJcab6ZqNh3ToGKQ58jXVPndAyQzCx7zFYIMD5DCXV6ooFS0MNT02wK4ybOwZn2UBCPecNy4Z+SbRHeHpkaZY+tqky47Lul5p3phDl75Answ3gkwfuO4XBbqa/49o+Tj3LFxwIDAQABoyEwHzAdBgNVHQ4EFgQU4YW+1anJf/rGNwbHYoH5kDaOR24wDQYJKoZIhvcNAQELBQADggEBADJS1l9wsARl0v6CqxvJvgQ1U8VrVlhIEcaUNsQB8XiC+mqPu3Cop+BEPGz9RXXVgvqg/creP5TMUWt/hLwKOTosDhiZKuorHrm1fcxKjp3Qna+2z7VovEEMte2/Od1rqC1Yd+Xrf9Jyz4eV8dBK9SGpgn5tMziGjGAiDteowu4G8DcBVv1sTjlHE9GU7g5efDJRcjzos1f8hefKLTfIH0tkv1sd6Cpdw/G24KKj0o1PKtJ8U1KazVVrfWVFm0Ytp50P5VbeopWdIsHhoYSzBQr7WX6qGfvngeOCv+ldCy9vpxYbYGq5ElRwU/bezkjNGnSCqIyYp8zYC8Qduhvm34U=")
    /**
     * Has the same length as certPems even when parsing fails. A failed entry stays null, so the
     * size tests in checkServerTrusted count entries given, not certificates parsed.
     */
    private val certificates: Array<X509Certificate?> = arrayOfNulls(certPems.size)
    /**
     * Assigned only inside the try in init; every request method reads it to get its socket
     * factory.
     */
    private lateinit var sslContext: SSLContext
    /**
     * Built once and handed to every connection so all requests share the same host check.
     */
    private val hostnameVerifier = HostnameVerifier { s, sslSession -> verifyHostname(s, sslSession) }

    /**
     * Runs before any request and fills certificates first. The trust manager reads that array
     * later, at handshake time.
     */
    init {
        for (i in certPems.indices) {
            val bytes = certPems[i].toByteArray()
            // Base64 decoding is done by BouncyCastle, and the decoded bytes are read by the X.509
            // factory.
            val inputStream = ByteArrayInputStream(Base64.decode(bytes))
            try {
                val cf = CertificateFactory.getInstance("X.509")
                // A parse failure only prints a stack trace and leaves this slot null, so
                // construction continues with fewer usable certificates.
                certificates[i] = cf.generateCertificate(inputStream) as X509Certificate
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // Checks the server against the bundled certificates when verification is enabled
        val managers = arrayOf<TrustManager>(object : X509TrustManager {
            @Throws(CertificateException::class)
            override fun checkClientTrusted(certs: Array<X509Certificate>, authType: String) {
                LogUtils.logSecureError("----htts-----checkClientTrusted()----htts-----")
            }

            @Throws(CertificateException::class)
            override fun checkServerTrusted(certs: Array<X509Certificate>?, authType: String) {
                LogUtils.logSecureError("----htts-----checkServerTrusted()----htts-----")
                // Any CertificateException thrown in this branch aborts the TLS handshake, and the
                // request method then catches it as an IOException.
                if (isVerifyHttps) {
                    if (certs == null || certs.isEmpty())
                        throw CertificateException("Server certs is null")
                    // Two entries are read as root and intermediate. Only server certificates
                    // whose serial number equals the first entry's serial are checked, and any
                    // other certificate in the chain is passed over.
                    if (certificates.size == 2) { //两个证书:根证书,中间证书
                        for (cert in certs) {
                            val certSN = cert.serialNumber
                            // 操作1:交验是否与证书文件中的证书相同
                            if (certSN == certificates[0]!!.serialNumber) {
                                // 操作2:交验证书是否过期
                                cert.checkValidity()
                                // 操作3:使用证书文件中的中间证书对服务器上的中间证书进行解密后比较一致性
                                try {
                                    // Succeeds only if the matched certificate's signature was
                                    // made with the second bundled certificate's key. Each checked
                                    // failure below is rethrown as CertificateException so the
                                    // handshake fails the same way.
                                    cert.verify(certificates[1]?.publicKey)
                                } catch (e: InvalidKeyException) {
                                    e.printStackTrace()
                                    throw CertificateException(e.message)
                                } catch (e: NoSuchAlgorithmException) {
                                    e.printStackTrace()
                                    throw CertificateException(e.message)
                                } catch (e: NoSuchProviderException) {
                                    e.printStackTrace()
                                    throw CertificateException(e.message)
                                } catch (e: SignatureException) {
                                    e.printStackTrace()
                                    throw CertificateException(e.message)
                                }

                            }
                        }
                    } else if (certificates.size == 1) { //如果只有一个证书的话,用这种方式校验
                        // With one bundled certificate, every entry in the presented chain must be
                        // in date and signed by that certificate's key. In a chain [leaf,
                        // intermediate], both entries are verified against the same key.
                        for (cert in certs) {
                            // 操作:交验证书是否过期
                            cert.checkValidity()
                            // 操作:使用证书文件中的证书对服务器上的证书进行解密后比较一致性
                            try {
                                cert.verify(certificates[0]?.publicKey)
                            } catch (e: InvalidKeyException) {
                                e.printStackTrace()
                                throw CertificateException(e.message)
                            } catch (e: NoSuchAlgorithmException) {
                                e.printStackTrace()
                                throw CertificateException(e.message)
                            } catch (e: NoSuchProviderException) {
                                e.printStackTrace()
                                throw CertificateException(e.message)
                            } catch (e: SignatureException) {
                                e.printStackTrace()
                                throw CertificateException(e.message)
                            }

                        }
                    }
                }
            }

            // Returns the parsed array, null slots included, when verification is on.
            override fun getAcceptedIssuers(): Array<X509Certificate?>? {
                LogUtils.logSecureError("----htts-----getAcceptedIssuers()----htts-----")
                return if (isVerifyHttps) certificates else null
            }
        })
        // The context carries only the trust manager above. The null key manager array means no
        // client certificate is offered.
        try {
            sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, managers, SecureRandom())
        } catch (e: GeneralSecurityException) {
        }

    }

    private fun verifyHostname(s: String, sslSession: SSLSession): Boolean {
        LogUtils.logSecureError("----htts-----HostnameVerifier verify()----htts-----")
        return true
    }

    /**
     * Runs before the body is written, because request properties can't be changed once the output
     * stream is opened.
     */
    private fun applyHeaders(connection: HttpsURLConnection) {
        headers?.forEach { (key, value) ->
            connection.setRequestProperty(key, value)
        }
    }
    /**
     * Closes the two streams in separate try blocks, so a failure closing the reader still lets
     * the output stream be closed.
     */
    private fun closeQuietly(reader: BufferedReader?, stream: OutputStream?) {
        try {
            reader?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        try {
            stream?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    /**
     * Writes a form-urlencoded body as key=value pairs, each followed by '&'. For example,
     * {"a":"1","b":"x y"} becomes "a=1&b=x+y&". A null map sends an empty body.
     */
    fun post(map: Map<String, String?>?): String {
        var result: BufferedReader? = null
        var out: OutputStream? = null
        try {
            val urlConnection = URL(addr).openConnection() as HttpsURLConnection
            urlConnection.setSSLSocketFactory(sslContext.socketFactory)
            urlConnection.setHostnameVerifier(hostnameVerifier)
            applyHeaders(urlConnection)
            urlConnection.setDoOutput(true)
            urlConnection.setRequestMethod("POST")
            // Limits only connection setup to 10000 ms.
            urlConnection.setConnectTimeout(10000)
            // Opening the output stream connects, so the SSL factory, verifier and headers must be
            // set before this line.
            out = urlConnection.outputStream
            map?.forEach { entry ->
                try {
                    out!!.write(URLEncoder.encode(entry.key, "UTF-8").toByteArray())
                    out!!.write("=".toByteArray())
                    out!!.write(URLEncoder.encode(entry.value, "UTF-8").toByteArray())
                    out!!.write("&".toByteArray())
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }
            // Reading the status code finishes sending the request body and waits for the response
            // headers.
            val responseCode = urlConnection.responseCode
            // Only 200 counts as success. Any other code returns the prefix plus the code, so 404
            // gives "EXCEPTION:状态码404".
            if (responseCode == 200) {
                result = BufferedReader(InputStreamReader(urlConnection.inputStream, "UTF-8"))
                val sb = StringBuilder()
                val sb1 = sb
                // forEachLine strips line terminators, so a body "a\nb" is returned as "ab".
                result.forEachLine { sb1.append(it) }
                return sb.toString()
            } else {
                LogUtils.logSecureError("${ERROR_PREFIX}:找不到指定的服务器资源" + responseCode)
                return "$ERROR_PREFIX:状态码$responseCode"
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            closeQuietly(result, out)
        }
        // Reached only after a caught MalformedURLException or IOException, including a failed
        // handshake.
        return "$ERROR_PREFIX:出现未知异常"
    }
    /**
     * Sends the text parts first, then the file parts. Every file part uses serverFileType as its
     * field name, and the map key becomes the URL-encoded filename.
     */
    fun uploadMultipartWithFiles(map:Map<String,ByteArray>,fileMap:Map<String,ByteArray>,serverFileType:String):String{
        var result: BufferedReader? = null
        var out: OutputStream? = null
        try {
            val urlConnection = URL(addr).openConnection() as HttpsURLConnection
            applyHeaders(urlConnection)
            urlConnection.setSSLSocketFactory(sslContext.socketFactory)
            urlConnection.setHostnameVerifier(hostnameVerifier)
            urlConnection.setDoOutput(true)
            urlConnection.setRequestMethod("POST")
            // The Content-Type header must name the same boundary text that is written before each
            // part below.
            val contentType = "multipart/form-data; boundary="+"------xxxxxx"
            urlConnection.setRequestProperty("Content-Type", contentType)
            out = urlConnection.outputStream

            map.forEach { entry ->
                try {
                    out!!.write("--".toByteArray())
                    out!!.write("------xxxxxx".toByteArray())
                    out!!.write("\r\n".toByteArray())
                    // A blank line separates the part headers from the raw value bytes.
                    out!!.write(("Content-Disposition: form-data; name=\"" + entry.key + "\"\r\n\r\n").toByteArray())
                    out!!.write(entry.value)
                    out!!.write("\r\n".toByteArray())
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            fileMap.forEach { entry ->
                try {
                    out!!.write("--".toByteArray())
                    out!!.write("------xxxxxx".toByteArray())
                    out!!.write("\r\n".toByteArray())
                    // URL-encoding the filename turns spaces into '+', so "my file.txt" is sent as
                    // "my+file.txt".
                    out!!.write(("Content-Disposition: form-data; name=\""+serverFileType+"\"; filename=\"" + URLEncoder.encode(entry.key, "UTF-8") + "\"\r\n").toByteArray())
                    out!!.write("Content-Type: application/octet-stream\r\n".toByteArray())
                    out!!.write("\r\n".toByteArray())
                    out!!.write(entry.value)
                    out!!.write("\r\n".toByteArray())
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // The closing delimiter is the boundary with "--" on both sides, which marks the end
            // of the multipart body.
            out!!.write("--".toByteArray())
            out!!.write("------xxxxxx".toByteArray())
            out!!.write("--".toByteArray())
            LogUtils.logSecureError("out发送数据OK")
            val responseCode = urlConnection.responseCode
            if (responseCode == 200) {
                result = BufferedReader(InputStreamReader(urlConnection.inputStream, "UTF-8"))
                val sb = StringBuilder()
                val sb1 = sb
                result.forEachLine { sb1.append(it) }
                return sb.toString()
            } else {
                // Non-200 replies are logged and returned in the same format as in post.
                LogUtils.logSecureError("EXCEPTION:状态码"+responseCode)
                return "$ERROR_PREFIX:状态码$responseCode"
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }finally{
            closeQuietly(result, out)
        }
        return "$ERROR_PREFIX:出现未知异常"
    }
    /**
     * Same multipart layout as uploadMultipartWithFiles, but both maps may be null and each file
     * key carries its own field name and filename.
     */
    fun uploadMultipart(map: Map<String, ByteArray>?, fileMap: Map<String, ByteArray>?): String {
        var result: BufferedReader? = null
        var out: OutputStream? = null
        try {
            val urlConnection = URL(addr).openConnection() as HttpsURLConnection
            applyHeaders(urlConnection)
            urlConnection.setSSLSocketFactory(sslContext.socketFactory)
            urlConnection.setHostnameVerifier(hostnameVerifier)
            urlConnection.setDoOutput(true)
            urlConnection.setRequestMethod("POST")
            val boundary = "------xxxxxx"
            val contentType = "multipart/form-data; boundary=$boundary"
            urlConnection.setRequestProperty("Content-Type", contentType)
            out = urlConnection.outputStream
            map?.forEach { entry ->
                try {
                    out!!.write("--".toByteArray())
                    out!!.write(boundary.toByteArray())
                    out!!.write("\r\n".toByteArray())
                    out!!.write(("Content-Disposition: form-data; name=\"" + entry.key + "\"\r\n\r\n").toByteArray())
                    out!!.write(entry.value)
                    out!!.write("\r\n".toByteArray())
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            fileMap?.forEach { entry ->
                try {
                    out!!.write(("--$boundary\r\n").toByteArray())
                    // ServerConfig.separator is used as a regular expression, and trailing empty
                    // pieces are dropped. If the separator were ':', the key "photo:a b.png" would
                    // give field "photo" and filename "a+b.png".
                    val fileProperty = entry.key.split(ServerConfig.separator.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (fileProperty.size != 2) {
                        // The IOException is caught by the catch block just below, so a malformed
                        // key only prints a stack trace and the loop moves on to the next file.
                        throw IOException("参数异常")
                    } else {
                        out!!.write(("Content-Disposition: form-data; name=\"" + fileProperty[0] + "\"; filename=\"" + URLEncoder.encode(fileProperty[1], "UTF-8") + "\"\r\n").toByteArray())
                        out!!.write("Content-Type: application/octet-stream\r\n".toByteArray())
                        out!!.write("\r\n".toByteArray())
                        out!!.write(entry.value)
                        out!!.write("\r\n".toByteArray())
                    }
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // Writes the closing delimiter built from the same boundary value as the header.
            out!!.write("--$boundary--".toByteArray())
            LogUtils.logAtLevel(null, "----", "out发送数据OK")
            val responseCode = urlConnection.responseCode
            if (responseCode == 200) {
                result = BufferedReader(InputStreamReader(urlConnection.inputStream, "UTF-8"))
                val sb = StringBuilder()
                val sb1 = sb
                result.forEachLine { sb1.append(it) }
                return sb.toString()
            } else {
                LogUtils.logSecureError("EXCEPTION:状态码$responseCode")
                return "$ERROR_PREFIX:状态码$responseCode"
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }finally{
            closeQuietly(result, out)
        }
        return "$ERROR_PREFIX:出现未知异常"
    }

    companion object {
        /**
         * Every failure string returned by the request methods starts with this value followed by
         * ':'.
         */
        val ERROR_PREFIX = "EXCEPTION"
        /**
         * Returns the same value as ERROR_PREFIX.
         */
        val errorPrefix get() = ERROR_PREFIX
    }
}
