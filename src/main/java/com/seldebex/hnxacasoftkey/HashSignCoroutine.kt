/*
 * Runs HashSignWorker for one Base64 hash on Dispatchers.Default inside the caller's scope and
 * waits for its six-string array. It then passes the hash-sign flag and those strings, in order,
 * to the callback.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * hash签名同步协程
 * @property certSignCallback 签名结果的回调
 */
internal class HashSignCoroutine(
    private val certSignCallback:(
        flag:String,
        businessNo:String,
        resultCode:String,
        resultDesc:String,
        signCert:String,
        signContent:String,
        hashDataStr:String
    )->Unit,
    private val hashData: String,
    private val paramsBean: ThirdAppParams,
    private val instance: ZhongyuanInstance,
) {
    @Suppress("LocalVariableName") suspend operator fun invoke(scope: CoroutineScope) {
        /**
         * @return
         *      业务号 错误代号 错误信息 签名证书 签名值 hashDataStr
         */
        val arrays = scope.async(Dispatchers.Default){
            HashSignWorker(hashData,paramsBean, instance)()
        }.await()
        // Positions follow HashSignWorker: business number, code, message, certificate or error
        // label, signature or error label, and the input hash, except that the expired case puts
        // "MARK" last.
        certSignCallback(
            CommandService.commands.hashSignFlag(),
            arrays[0],
            arrays[1],
            arrays[2],
            arrays[3],
            arrays[4],
            arrays[5]
        )
    }
}
