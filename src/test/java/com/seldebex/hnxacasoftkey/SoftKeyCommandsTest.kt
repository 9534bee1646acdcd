/*
 * Before each test, a certificate server is started in a fresh temporary folder and ServerConfig
 * is pointed at it. A certificate is then applied for through ZhongyuanInstance and fetched for
 * later use. Every key command answers through a callback, so answer() turns it into a blocking
 * call by idling the main looper until the callback fires. code() and result() narrow the
 * five-string callbacks to just the code, or to a result that must come with code "0". After each
 * test the server is stopped and the shared URL is cleared.
 */
package com.seldebex.hnxacasoftkey

import android.app.Application
import android.os.Looper
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.bean.UserCertInfo2
import com.seldebex.commonlibsinterface.bean.SealInfo2
import com.seldebex.commonlibsinterface.http.ServerConfig
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethods
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.certserver.CertServer
import java.text.SimpleDateFormat

/**
 * ZhongyuanInstance commands against the native soft key (stubs/softkey, loaded through
 * NativeMethodBridge) and the certificate server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SoftKeyCommandsTest {
    @get:Rule
    val dir = TemporaryFolder()
    private lateinit var server: CertServer
    private lateinit var key: ZhongyuanInstance
    private lateinit var cert: String

    /**
     * Most commands use this default pin, while getDeviceCert and getCertDetail pass an empty one.
     */
    private fun params(pin: String = "123456&&1700000000") =
        ThirdAppParams("author", "u1_x_pkg_42", pin, "com.example", "13800000000H01410101199001011234", "B1", "1")

    /** Runs a command and idles the main looper until its callback has answered. */
    private fun <T> answer(command: ((T) -> Unit) -> Unit): T {
        // A callback that delivers null leaves result null, so it is treated as no answer. The
        // wait then runs to the 30-second deadline, and the elvis throws.
        var result: T? = null
        command { result = it }
        val end = System.currentTimeMillis() + 30_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return result ?: throw AssertionError("no answer")
    }

    private fun code(command: ((String, String, String, String, String) -> Unit) -> Unit): String =
        answer { done -> command { _, _, code, _, _ -> done(code) } }

    private fun result(command: ((String, String, String, String, String) -> Unit) -> Unit): String =
        answer { done -> command { _, _, code, desc, result -> assertEquals(desc, "0", code); done(result) } }

    @Before
    fun applyCertificate() {
        server = CertServer.start(0, dir.root)
        ServerConfig.serverUrl = server.baseUrl()
        key = ZhongyuanInstance(RuntimeEnvironment.getApplication())
        val user = UserCertInfo2().apply {
            userName = "410101199001011234"; cardNum = "张三"; mobilePhone = "13800000000"
            manager = "410101199001011234"; certificateType = "1"
        }
        // The certificate fetched on the next line is kept in cert and reused by every test.
        assertEquals("0", answer { done -> key.applyCert(params(), user) { _, code, _, _ -> done(code) } })
        cert = result { key.getDeviceCert(params(""), 1, it) }
    }

    @After
    fun stop() {
        server.stop()
        ServerConfig.serverUrl = null
    }

    @Test
    fun certificateIsKeptUntilDeleted() {
        val detail = answer { done -> key.getCertDetail(params(""), cert) { done(it) } }
        assertEquals("张三", detail.certDetailInfo!!.CN)
        // endTime uses the 年月日 pattern and must lie more than 4 × 365 days ahead.
        val end = SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒").parse(detail.certDetailInfo!!.endTime)!!
        assertTrue(end.time > System.currentTimeMillis() + 1000L * 86400 * 365 * 4)

        assertEquals("0", code { key.checkCert(params(), it) })
        // The same fetch that answered "0" in setup must now answer "4360" after checkCert.
        assertEquals("4360", code { key.getDeviceCert(params(""), 1, it) })
    }

    @Test
    fun signaturesVerifyWithTheCertificate() {
        // raw SM2 over the SM3 (with Z) digest of the data
        val digest = result { key.digest(params(), "6", "transaction-2", it) }
        // The signature is the sixth callback argument, so the code is checked inline; code() and
        // result() only handle five-string callbacks.
        val raw = answer<String> { done ->
            key.signHashWithCertInfo(params(), digest) { _, _, code, _, _, signature, _ -> assertEquals("0", code); done(signature) }
        }
        // NativeMethods checks the raw signature against the original data and cert directly,
        // without going through the key; 0 is expected.
        assertEquals(0, NativeMethods().ksVerifySignData("transaction-2", raw, cert, 6))
    }

    @Test
    fun symmetricAndEnvelopeRoundTrip() {
        val symKey = "0123456789abcdeffedcba9876543210"
        // Both calls use the same key and 0x401, and the Chinese text must come back unchanged.
        val encrypted = result { key.encryptWithSymKey(params(), 0x401, "病历摘要", symKey, it) }
        assertEquals("病历摘要", result { key.decryptWithSymKey(params(), 0x401, encrypted, symKey, it) })

        // openEnvelope receives only the envelope, not the certificate, and must still return the
        // original text.
        val envelope = result { key.makeEnvelope(params(), "签名授权", cert, it) }
        assertEquals("签名授权", result { key.openEnvelope(params(), envelope, it) })
    }

    @Test
    fun sealIsDownloadedIntoTheKey() {
        val seal = SealInfo2().apply { userSigCert = cert }
        assertEquals("0", answer { done -> key.applySeal(params(), "8888", seal) { _, code, _, _ -> done(code) } })
        // The server audit runs between applySeal and querySealByVcode, and the query reuses the
        // same "8888" code.
        server.auditSeal("42", true)
        assertEquals("0", code { key.querySealByVcode(params(), "8888", it) })

        val info = answer { done -> key.querySealInfo(params()) { _, _, code, _, _, info -> assertEquals("0", code); done(info) } }
        assertEquals("张三", info.sealName)
        // sealCertList must equal cert as a whole string.
        assertEquals(cert, info.sealCertList)
        // sealValidEnd uses a different date pattern from endTime and only has to lie in the
        // future.
        assertTrue(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(info.sealValidEnd)!!.time > System.currentTimeMillis())
    }
}
