/*
 * Runs signDataCoroutine for a map of data on Dispatchers.Default inside the caller's scope and
 * waits for its result. It passes the flag, business number, code, description, certificate and
 * signature map to the callback.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * 包装签名结果回调
 * @property certSignCallback 签名结果回调接口
 * @property paramsBean 第三方应用的参数
 * @property datas 需要签名的数据
 * @property instance 所属的ZhongyuanInstance
 */
internal class SignCallbackCoroutine(
    private val certSignCallback: (
        flag: String,
        businesssNo: String,
        resultCode: String,accountNonExpiredMessage: String,
        signCert: String,
        results: Map<String, String>?,
    ) -> Unit,
    private val paramsBean: ThirdAppParams,
    private val datas: Map<String, ByteArray>,
    private val instance: ZhongyuanInstance,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val signResult = scope.async(Dispatchers.Default) {
            signDataCoroutine(
                paramsBean = paramsBean,
                datas = datas,
                instance = instance
            )
        }.await()
        // Unlike CertResultCoroutine, which delivers a byte-array map, this callback gets
        // signDatas as a map of strings, along with a single signCert string.
        certSignCallback(
            signResult.flag,
            signResult.businessNo,
            signResult.resultCode,
            signResult.resultDesc,
            signResult.signCert,
            signResult.signDatas,
        )
    }
}
