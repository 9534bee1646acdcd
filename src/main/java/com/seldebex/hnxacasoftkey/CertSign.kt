/*
 * Runs certSignTask on the Default dispatcher, waits for it, and then hands the sign flag and the
 * first six entries of its result to the callback in order.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

suspend fun CoroutineScope.certSign(
  certSignCallback:
  (flag:String,businessNo:String,resultCode: String, resultDesc: String, signCert: String, signData: String, signContent: String) -> Unit,
  data: String,
  paramsBean: ThirdAppParams,
  zhongyuanInstance: ZhongyuanInstance) {
  val certInfo = async(Dispatchers.Default) { certSignTask(data,paramsBean,zhongyuanInstance) }.await()
  // certInfo must hold at least six entries, and indices 0 to 5 map in order onto the businessNo,
  // resultCode, resultDesc, signCert, signData and signContent parameters.
  certSignCallback(CommandService.signFlag(), certInfo[0],certInfo[1],certInfo[2],certInfo[3],certInfo[4],certInfo[5])
}
