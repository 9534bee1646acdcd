/*
 * Runs one batch-signing pass of CertResultWorker on Dispatchers.Default inside the caller's
 * scope. It then hands the resulting flag, business number, code, description and per-key
 * signature map to the callback, on the coroutine that called invoke.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * 批量签名结果同步协程
 */
internal class CertResultCoroutine (
    private val certResultCallback: (
        flag:String,
        businesssNo:String,
        resultCode: String,
        accountNonExpiredMessage: String,
        signCert:Map<String,ByteArray>?) -> Unit,
    private val paramsBean: ThirdAppParams,
    private val datas: Map<String,ByteArray>,
    private val instance: ZhongyuanInstance,
    ){
    @Suppress("LocalVariableName") suspend operator fun invoke(scope: CoroutineScope){
        // Because async is followed at once by await, the caller suspends until the native work
        // finishes, so the callback below always gets a finished result.
        val signResult = scope.async(Dispatchers.Default) {
            CertResultWorker(paramsBean, datas, instance)()
        }.await()
        certResultCallback(
            signResult.flag,
            signResult.businessNo,
            signResult.resultCode,
            signResult.resultDesc,
            signResult.results,
        )
    }
}
