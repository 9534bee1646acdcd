package com.seldebex.commonpageinfo.page

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.seldebex.hnxacasdk.ClientSDKFactory
import com.seldebex.hnxacasdk.enums.SoftKeySuppliers
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * 经 ClientSDKImplZY 启动服务页：没有授权码时，授权验证拒绝命令
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerPageLicenceTest {

    @Test
    fun hubRefusesCommandWithoutLicenceKey() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val sdk = ClientSDKFactory.createClientSDKInstance(activity, "", "13800000000", SoftKeySuppliers.ZY)
        var answer: Array<String>? = null
        sdk.checkPinNoPage("123456", "B-1") { _, businessNo, code, desc, _ -> answer = arrayOf(businessNo, code, desc) }

        val hub = Robolectric.buildActivity(ActivityServerPage::class.java, shadowOf(activity).nextStartedActivity).setup()
        shadowOf(Looper.getMainLooper()).idle()

        assertArrayEquals(arrayOf("B-1", "3", "授权码异常"), answer)
        assert(hub.get().isFinishing)
    }
}
