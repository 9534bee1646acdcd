/*
 * Encrypts data with a caller-supplied symmetric key and IV through the native bridge and packs
 * the outcome into a SignResult. Encryption runs only when setProvider returns 0; each failure
 * returns early with the native error code and message, plus a fixed error text as resultBytes.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.SignResult
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge

fun signDataWorker(paramsBean : ThirdAppParams, data : ByteArray, symkey : ByteArray, pcIV:ByteArray, algorithm : Int): SignResult {


    //获取native实例
    val instance = NativeMethodBridge.instance

    //初始化对象
    val signResult = SignResult()
    signResult.businessNo = paramsBean.businessNo
    signResult.flag = CommandService.commands.symmEncryptFlag()

    //初始化证书环境
    val initResult: Int = instance.setProvider(paramsBean)
    if (initResult != 0) //初始化失败了
    {
        signResult.resultCode =""+initResult
        signResult.resultDesc = instance.lastErrorMsg
        signResult.resultBytes = "初始化错误".toByteArray()

        return signResult
    }
    // Next multiple of 16 strictly above the input size: 20 bytes gives 32, and 16 bytes also
    // gives 32, leaving room for one extra block.
    val encLength: Int = (data.size + 16) / 16 * 16 //16的倍数
    val encData: ByteArray = ByteArray(encLength)
    //加密数据
    val encDataLen = IntArray(1)
    instance.symmEncryptByte(
        data,
        data.size,
        pcIV,
        pcIV.size,
        symkey,
        symkey.size,
        algorithm.toLong(),
        encData,
        encDataLen
    )
    // The encryption call's return value is not read; success is judged only by the bridge's last
    // error code.
    if (instance.getLastErrorCode() != 0) //加密失败了
    {
        signResult.resultCode =""+instance.getLastErrorCode()
        signResult.resultDesc = instance.lastErrorMsg
        signResult.resultBytes = "对称加密错误".toByteArray()

        return signResult
    }

    //成功
    signResult.resultCode = ResultCodes.getSuccessCode()
    signResult.resultDesc = ResultCodes.getSuccessMessage()

    //截取
    signResult.resultBytes = encData.copyOfRange(0, encDataLen[0])

    return signResult

}
