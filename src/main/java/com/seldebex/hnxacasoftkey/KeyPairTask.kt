/*
 * Runs RandomBytesTask on the default dispatcher, awaits its string array and forwards the first
 * four entries to the callback with the random-bytes flag.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class KeyPairTask(private val certOperateCallback: ((
	signMethod: String,
	businessNo: String,
	resultCode: String,
	resultDesc: String,
	resultString: String
) -> Unit), private val paramsBean: ThirdAppParams, private val len: Int) {
	suspend operator fun CoroutineScope.invoke() {
		val getRandomChars: Deferred<Array<String>> = async(Dispatchers.Default) {
			return@async RandomBytesTask(paramsBean, len).run()
		}
		// The array must hold at least four entries, or the indexing below throws.
		val resultArrString = getRandomChars.await()
		val sm2KeyPair = resultArrString[0]
		val sm2ExKeyPair = resultArrString[1]
		val sm2Key = resultArrString[2]
		val encryptSm2Key = resultArrString[3]
		// The four values fill the callback's remaining slots in array order.
		certOperateCallback(CommandService.commands.randomBytesFlag(), sm2KeyPair, sm2ExKeyPair, sm2Key, encryptSm2Key)
	}
}
