/*
 * Hashes a string through the native bridge after a provider setup that uses setProviderNoVerify
 * rather than setProvider.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge

internal suspend fun zhongyuanInstanceNA(
    paramsBean: ThirdAppParams, data: String, algorithm: String
): Array<String> {
    val zokInterface = NativeMethodBridge.instance

    var rc: Int = zokInterface.setProviderNoVerify(paramsBean);

    if (rc != 0) return arrayOf(paramsBean.businessNo, rc.toString(), zokInterface.lastErrorMsg, "初始化错误");

    // hashData runs while the success array is built, and lastErrorCode is checked only
    // afterwards. On error this array is discarded and an error array is returned instead.
    val result = arrayOf(
        paramsBean.businessNo,
        ResultCodes.successCode,
        ResultCodes.successMessage,
        zokInterface.hashData(data, algorithm.toInt()));

    if(zokInterface.lastErrorCode != 0) return arrayOf(
        paramsBean.businessNo,
        zokInterface.lastErrorCode.toString(),
        zokInterface.lastErrorMsg,
        "Hash函数异常"
    );

    return result;
}
