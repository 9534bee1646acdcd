/*
 * Checks symmetric byte encryption and decryption through the SDK's CommandService against a
 * certificate server started on loopback. setUp starts the server on a free port in a temporary
 * folder, points ServerConfig.serverUrl at it over https and builds the service from
 * InstanceFactory; tearDown clears the URL and stops the server. Results come back through
 * callbacks on the main looper, so await keeps idling that looper until a callback stores a value.
 */
package com.seldebex.hnxacasoftkey

import android.app.Application
import android.os.Looper
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.commonlibsinterface.http.ServerConfig
import com.seldebex.commonpageinfo.factory.InstanceFactory
import org.junit.After
import org.junit.Assert.assertEquals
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

/**
 * SDK 命令（授权验证之后）：CommandService(ZhongyuanInstance) → 任务 → 软证书替身 → 回调
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZhongyuanInstanceTest {
    /**
     * JUnit gives each test a fresh directory and deletes it afterwards, so server files never
     * carry over between tests.
     */
    @get:Rule
    val dir = TemporaryFolder()
    private lateinit var server: CertServer
    private lateinit var service: CommandService

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, which server.port() reads back for the URL.
        server = CertServer.start(0, dir.root)
        ServerConfig.serverUrl = "https://127.0.0.1:" + server.port()
        service = InstanceFactory.createInstance(1, RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        // The URL is shared state, so it is cleared before stopping the server and a later test
        // cannot reach a stopped server.
        ServerConfig.serverUrl = null
        server.stop()
    }

    /**
     * Only the PIN varies between calls; every other field is fixed, and the test passes an empty
     * PIN.
     */
    private fun params(pin: String) =
        ThirdAppParams("APPKEY", "unknown_robolectric_com.example.client_13800000001", pin, "com.example.client", "13800000001", "B-1", "1")

    // 等待主线程上的回调
    private fun <T> await(start: ((T) -> Unit) -> Unit): T {
        // A null result means no callback has arrived yet, so a callback that delivers null waits
        // out the whole timeout.
        var result: T? = null
        start { result = it }
        val end = System.currentTimeMillis() + 20000
        while (result == null && System.currentTimeMillis() < end) {
            // Runs the tasks posted to the main looper, where the callbacks arrive; the 10 ms
            // sleep gives worker threads time to run.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // After 20 s with no callback, result is still null and this throws a
        // NullPointerException.
        return result!!
    }

    @Test
    fun symmetricBytesRoundTrip() {
        // The key and the IV are 16 bytes each.
        val key = "0123456789abcdef".toByteArray()
        val iv = "fedcba9876543210".toByteArray()
        val enc = await<ByteArray> { done -> service.encryptBytesWithSymKey(params(""), 1, "病历-1".toByteArray(), key, iv) { _, _, _, _, b -> done(b) } }
        // Keeps the third callback argument (the code) and the fifth (the bytes); String(b)
        // decodes them as UTF-8, matching toByteArray, so the text comes back unchanged.
        val dec = await<List<Any>> { done -> service.decryptBytesWithSymKey(params(""), 1, enc, key, iv) { _, _, code, _, b -> done(listOf(code, String(b))) } }
        assertEquals(listOf("0", "病历-1"), dec)
    }
}
