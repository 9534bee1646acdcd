/*
 * Generates a key pair through the native bridge on a background dispatcher and reports the
 * outcome once through the callback. The async block fills a SignResult with the business number
 * and the flag from CommandService, initializes the provider, then generates keys. Each failure
 * returns early with the native error code and message, and success replaces the code and
 * description with the shared success values. The caller suspends on await, then passes the five
 * SignResult fields to the callback.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.SignResult
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class CertKeyPairTask(private val certOperateCallback: ((
	signMethod: String,
	businessNo: String,
	resultCode: String,
	resultDesc: String,
	resultString: String
) -> Unit), private val paramsBean: ThirdAppParams) {
	suspend operator fun CoroutineScope.invoke() {

		// Reads the native last error code, stores it as a string in the result, and returns that
		// same string for comparison.
		fun applyNativeResultCode(callResult: SignResult, nativeMethod: NativeMethodBridge) = nativeMethod.getLastErrorCode().let {
			callResult.resultCode = it.toString()
			callResult.resultCode
		}

		val genKeyPairResult: Deferred<SignResult> = async(Dispatchers.Default) {
			val nativeMethod = NativeMethodBridge.instance
			val callResult = SignResult().apply { businessNo = paramsBean.businessNo }
			callResult.flag = CommandService.commands.genKeyPairFlag()

			val initCode = nativeMethod.setProvider(paramsBean)
			if (initCode != 0) {
				callResult.resultCode = "" + initCode
				callResult.resultDesc = nativeMethod.getLastErrorMsg()
				callResult.result = "初始化错误"
				return@async callResult
			}

			val genKeyPair = nativeMethod.genKeyPair()

			if (applyNativeResultCode(callResult, nativeMethod) != "0") {
				callResult.resultDesc = nativeMethod.getLastErrorMsg()
				callResult.result = "生成密钥对失败"
				return@async callResult
			}

			callResult.resultCode = ResultCodes.successCode()
			callResult.resultDesc = ResultCodes.successMessage()
			callResult.result = genKeyPair

			return@async callResult
		}

		val callResult = genKeyPairResult.await()

		certOperateCallback(
			callResult.flag,
			callResult.businessNo,
			callResult.resultCode,
			callResult.resultDesc,
			callResult.result)
	}
}
