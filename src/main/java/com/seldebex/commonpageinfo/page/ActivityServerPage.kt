/*
 * A service activity with no layout of its own. It is launched with an action made of this app's
 * package name followed by a command constant, and it strips that prefix to get the command.
 * onCreate runs an environment check and either refuses or builds the call parameters and a
 * CommandService for the key supplier. When an input page is requested, it starts that page and
 * waits for its result; dispatch then calls the CommandService method matching the command, with a
 * callback that broadcasts the result. Byte commands first read their input from cache files
 * through PageCache.
 */
package com.seldebex.commonpageinfo.page

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.SealInfo2
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.bean.UserCertInfo2
import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.commonlibsinterface.http.LogUtils
import com.seldebex.commonpageinfo.constants.PageConstants
import com.seldebex.commonpageinfo.factory.InstanceFactory
import com.seldebex.commonpageinfo.permission.PageCache

/**
 * 服务页：ClientSDKImplZY 以 action（包名+页面常量）与参数 bundle 启动本页。
 * 先做环境检查（root、授权验证、网络），再按需打开输入页面（PIN、申请信息、验证码），
 * 然后在 CommandService 上执行命令，结果经广播回调类发回调用方并关闭本页。
 */
class ActivityServerPage : AppCompatActivity() {

    // 回复所用的广播 action；以下各项都取自启动本页的 intent
    val broadcastAction: String by lazy { intent.getStringExtra(PageConstants.actionKey) ?: "" }
    /**
     * The JvmName avoids a clash between the property's generated getter and the explicit
     * getPageCache() function below, which would have the same JVM signature.
     */
    @get:JvmName("pageCacheValue")
    val pageCache: PageCache? by lazy { PageCache().apply { init(this@ActivityServerPage) } }

    private val thirdAppKey: String? by lazy { intent.getStringExtra(PageConstants.thirdAppKeyName) }
    /**
     * Defaults to 1 when the intent lacks it. It is passed to InstanceFactory.createInstance and
     * sent as the last field of the call parameters.
     */
    private val keySupplier by lazy { intent.getIntExtra(PageConstants.keySupplierKey, 1) }
    /**
     * If the action is this package name followed by a page constant, command is that constant. An
     * action without the prefix is used unchanged, and an empty action gives an empty command,
     * which matches none of the listed pages.
     */
    private val command by lazy { broadcastAction.removePrefix(packageName) }
    /**
     * A missing bundle becomes an empty one, so every lookup below falls back to its default.
     */
    private val bundle: Bundle by lazy { intent.getBundleExtra(PageConstants.bundleToServerKey) ?: Bundle() }
    /**
     * Both are set in runCommand; refuse is also reached before that and uses only the bundle and
     * the page.
     */
    private lateinit var paramsBean: ThirdAppParams
    private lateinit var commandService: CommandService

    /**
     * Returns the reply broadcast action.
     */
    fun getPackageContext(): String = broadcastAction

    fun getPageCache(): PageCache? = pageCache

    // 授权验证用：三方密钥、调用方包名
    fun getAppId(): String? = thirdAppKey

    /**
     * Returns the client package name stored in the launch bundle.
     */
    fun getAppKey(): String? = bundle.getString(PageConstants.clientPackageNameKey)

    fun getKeyVersion(): Int = keySupplier

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check result is a comma-separated code and message. Code "0" means the environment
        // passed; any other code is sent back as the refusal code.
        val check = EnvironmentCheckTask(this).check().split(",")
        if (check[0] != "0") {
            LogUtils.logSecureError("环境检查未通过：" + check[1])
            refuse(check[0], check[1])
            // Returns before runCommand, so no parameters or CommandService are built for a
            // refused call.
            return
        }
        runCommand()
    }

    // 环境检查通过之后：建立参数，带页面时先取得用户输入，再执行命令
    fun runCommand() {
        // This must run before dispatch, which calls everything through commandService.
        commandService = InstanceFactory.createInstance(keySupplier, this)
        // Joins the device serial, phone model, client package and user name with underscores, and
        // missing parts become empty. For example, serial S1, model M, package p and user u give
        // S1_M_p_u.
        val deviceName = (bundle.getString(PageConstants.deviceSnKey) ?: "") + "_" + Build.MODEL + "_" +
                (getAppKey() ?: "") + "_" + (bundle.getString(PageConstants.thirdAppUserNameKey) ?: "")
        paramsBean = ThirdAppParams(
            thirdAppKey ?: "", deviceName, bundle.getString(PageConstants.pinKey) ?: "", getAppKey() ?: "",
            bundle.getString(PageConstants.thirdAppUserNameKey) ?: "", bundle.getString(PageConstants.businessNoKey) ?: "",
            keySupplier.toString()
        )
        // Either the intent's with-page flag or the bundle's form-layout flag sends the call
        // through an input page first.
        if (intent.getBooleanExtra(PageConstants.isWithPageKey, false) || bundle.getBoolean(PageConstants.needFormLayoutKey, false)) {
            openInputPage()
        } else {
            dispatch(null)
        }
    }

    // 带页面时先取得用户输入
    private fun openInputPage() {
        // Chooses the input page for each command. Certificate queries, the city list and hashing
        // need no input, so they go straight to dispatch, and any command not listed asks for the
        // PIN.
        val page = when (command) {
            PageConstants.applyCertPage ->
                if (bundle.getBoolean(PageConstants.needFormLayoutKey, false)) ApplyCertActivity::class.java else SetPinActivity::class.java
            PageConstants.changePinPage -> ChangePinActivity::class.java
            PageConstants.applySealPage -> SetVerificationCodeActivity::class.java
            PageConstants.downloadSealPage -> InputVerificationCodeAndPinActivity::class.java
            PageConstants.querySealPage, PageConstants.checkLastSealAuditResultPage -> InputVerificationCodeActivity::class.java
            PageConstants.certPage, PageConstants.certInfoAllPage, PageConstants.cityListPage,
            PageConstants.hashDataPage, PageConstants.hashDataBytePage -> null
            else -> InputPinActivity::class.java
        }
        if (page == null) {
            dispatch(null)
            return
        }
        val i = Intent(this, page)
        // Only the third-party key is forwarded; the page's answer comes back through
        // onActivityResult with REQUEST_INPUT.
        i.putExtra(PageConstants.thirdAppKeyName, thirdAppKey)
        startActivityForResult(i, REQUEST_INPUT)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code are ignored.
        if (requestCode != REQUEST_INPUT) return
        // The input page signals success with FINISH equal to "0". Anything else, including no
        // result data at all, is reported as a user cancel.
        if (data == null || data.getStringExtra("FINISH") != "0") {
            refuse(ResultCodes.generalErrorCode, "用户取消")
            return
        }
        (data.getStringExtra("PIN") ?: data.getStringExtra("SET_PIN") ?: data.getStringExtra("OLD_PIN"))?.let { paramsBean.pin = it }
        // The PIN is taken from the PIN key, then SET_PIN, then OLD_PIN; the first present value
        // replaces the bundle PIN. dispatch then receives the page's data, so it can read values
        // such as NEW_PIN or a verification code.
        dispatch(data)
    }

    // 按命令在 CommandService 上执行，结果由各广播回调发回
    private fun dispatch(input: Intent?) {
        // Defaults to "0". The digest commands pass it as text, while the symmetric ones convert
        // it with toInt, which throws on non-numeric text.
        val algorithm = bundle.getString(PageConstants.algorithmKey) ?: "0"
        when (command) {
            PageConstants.applyCertPage -> {
                // A UserCertInfo2 from the form page is used first; otherwise one is built from
                // the bundle's JSON text, or from "{}" when that is missing.
                val info = input?.getSerializableExtra("USER_CERT_INFO") as UserCertInfo2?
                    ?: UserCertInfo2(bundle.getString(PageConstants.userCertInfoKey) ?: "{}")
                commandService.applyCert(paramsBean, info, FourFieldBroadcastCallback(this))
            }
            PageConstants.checkPinPage -> commandService.readCert(paramsBean, ResultBroadcaster(this))
            // The new PIN comes from the input page's NEW_PIN, then from the bundle, then defaults
            // to empty.
            PageConstants.changePinPage -> commandService.changePin(paramsBean, input?.getStringExtra("NEW_PIN") ?: bundle.getString(PageConstants.newPinKey) ?: "", ResultBroadcasterAlt(this))
            PageConstants.certPage -> commandService.getDeviceCert(paramsBean, bundle.getInt(PageConstants.typeKey, 1), BroadcastResultCallback(this))
            // The certificate detail reply is built inline: a broadcast limited to this app's
            // package carries the info under the result key, and then the page closes.
            PageConstants.certInfoAllPage -> commandService.getCertDetail(paramsBean, bundle.getString(PageConstants.certKey) ?: "") { info ->
                val i = Intent(broadcastAction)
                i.setPackage(packageName)
                i.putExtra(PageConstants.resultKey, info)
                sendBroadcast(i)
                finish()
            }
            PageConstants.hashDataPage -> commandService.digest(paramsBean, algorithm, bundle.getString(PageConstants.indataKey) ?: "", ResultBroadcastCallback(this))
            PageConstants.symmEncryptPage -> commandService.encryptWithSymKey(paramsBean, algorithm.toInt(), bundle.getString(PageConstants.indataKey) ?: "", bundle.getString(PageConstants.symkeyKey) ?: "", ResultBroadcastCallbackB(this))
            PageConstants.symmDecryptPage -> commandService.decryptWithSymKey(paramsBean, algorithm.toInt(), bundle.getString(PageConstants.encryptDataKey) ?: "", bundle.getString(PageConstants.symkeyKey) ?: "", ResultBroadcastCallbackC(this))
            PageConstants.makeEnvelopePage -> commandService.makeEnvelope(paramsBean, bundle.getString(PageConstants.inputDataKey) ?: "", bundle.getString(PageConstants.certKey) ?: "", ResultBroadcastCallbackD(this))
            PageConstants.openEnvelopePage -> commandService.openEnvelope(paramsBean, bundle.getString(PageConstants.envelopedDataKey) ?: "", ResultBroadcastCallback(this))
            // The random length defaults to 0 when the bundle lacks it.
            PageConstants.genRealRandomPage -> commandService.generateKeyPair(paramsBean, bundle.getInt(PageConstants.randomLenKey), BroadcastResultCallback(this))
            PageConstants.signDataPage -> commandService.signDataWithCertInfo(paramsBean, bundle.getString(PageConstants.indataKey) ?: "", SignBroadcastCallback(this))
            PageConstants.signDataByP7Page -> commandService.signData(paramsBean, bundle.getString(PageConstants.indataKey) ?: "", ResultBroadcaster(this))
            PageConstants.signHashDataPage -> commandService.signHashWithCertInfo(paramsBean, bundle.getString(PageConstants.hashDataKey) ?: "", SignedDataBroadcaster(this))
            PageConstants.signHashDataP7Page -> commandService.signHash(paramsBean, bundle.getString(PageConstants.hashDataKey) ?: "", ResultBroadcastCallbackD(this))
            // Both delete commands run the same checkCert call with the same callback type.
            PageConstants.deleteAllCertPage, PageConstants.deleteApp -> commandService.checkCert(paramsBean, ResultBroadcastCallbackC(this))
            PageConstants.keyPairGeneratorPage -> commandService.createCert(paramsBean, ResultBroadcastCallbackB(this))
            PageConstants.cityListPage -> commandService.getCityList(paramsBean, bundle.getString(PageConstants.cityIdKey) ?: "", BroadcastResultCallback(this))
            // The verification code comes from the input page's SET_VERIFICATION_CODE first, then
            // from the bundle.
            PageConstants.applySealPage -> commandService.applySeal(paramsBean, input?.getStringExtra("SET_VERIFICATION_CODE") ?: bundle.getString(PageConstants.sealVerifyCodeKey) ?: "",
                SealInfo2(bundle.getString(PageConstants.userSealInfoKey) ?: "{}"), FourFieldBroadcastCallback(this))
            PageConstants.querySealPage -> commandService.querySealList(paramsBean, ResultBroadcastCallback(this))
            PageConstants.checkLastSealAuditResultPage -> commandService.querySealResult(paramsBean, ResultBroadcastCallbackB(this))
            // The verification code is taken from the input page's VERIFICATION_CODE first, then
            // from the bundle.
            PageConstants.downloadSealPage -> commandService.querySealByVcode(paramsBean, input?.getStringExtra("VERIFICATION_CODE") ?: bundle.getString(PageConstants.sealVerifyCodeKey) ?: "", ResultBroadcastCallbackC(this))
            PageConstants.sealInfoPage -> commandService.querySealItem(paramsBean, bundle.getString(PageConstants.sealInfoItemTypeKey) ?: "", ResultBroadcastCallbackD(this))
            // The seal reply packs the five status fields into one array under the result key, and
            // puts the seal info under its own key.
            PageConstants.sealPage -> commandService.querySealInfo(paramsBean) { flag, businessNo, code, desc, result, sealInfo ->
                val i = Intent(broadcastAction)
                i.setPackage(packageName)
                i.putExtra(PageConstants.resultKey, arrayOf(flag, businessNo, code, desc, result))
                i.putExtra(PageConstants.seSealKey, sealInfo)
                sendBroadcast(i)
                finish()
            }
            // 字节数据：经缓存文件传入、传出；批量签名读其缓存文件列表
            PageConstants.signDatasBytePage, PageConstants.signP7DatasBytePage ->
                pageCache!!.readFiles(bundle.getStringArrayList(PageConstants.cacheFileNamesKey)) { datas ->
                    if (command == PageConstants.signDatasBytePage) commandService.signBatch(paramsBean, datas, SignedMapJsonBroadcaster(this))
                    else commandService.signBatchBytes(paramsBean, datas, MapBroadcastCallback(this))
                }
            else -> pageCache!!.readFile(bundle.getString(PageConstants.cacheFileNameKey)) { data -> dispatchBytes(data) }
        }
    }

    /**
     * Reached for any command that dispatch does not match, after PageCache has read the single
     * cache file named in the bundle. A command unknown here as well gets a not-implemented
     * refusal.
     */
    private fun dispatchBytes(data: ByteArray) {
        val algorithm = (bundle.getString(PageConstants.algorithmKey) ?: "0").toInt()
        // The key and the IV are the UTF-8 bytes of the bundle strings, not hex-decoded values.
        val symkey = (bundle.getString(PageConstants.symkeyKey) ?: "").toByteArray()
        val pcIV = (bundle.getString(PageConstants.pcIvKey) ?: "").toByteArray()
        when (command) {
            PageConstants.signDataBytePage -> commandService.signDataBytesWithCertInfo(paramsBean, data, SignDataBroadcastCallback(this))
            PageConstants.signDataByP7BytePage -> commandService.signDataBytes(paramsBean, data, ResultBroadcasterAlt(this))
            // Hashing passes the algorithm as text, unlike the symmetric commands, which use the
            // parsed int.
            PageConstants.hashDataBytePage -> commandService.digestBytes(paramsBean, bundle.getString(PageConstants.algorithmKey) ?: "0", data, ResultBroadcastCallbackB(this))
            PageConstants.signHashDataBytePage -> commandService.signHashBytesWithCertInfo(paramsBean, data, SignedDataBroadcasterAlt(this))
            PageConstants.signHashDataP7BytePage -> commandService.signHashBytes(paramsBean, data, ResultBroadcastCallbackC(this))
            PageConstants.symmEncryptBytePage -> commandService.encryptBytesWithSymKey(paramsBean, algorithm, data, symkey, pcIV, SaveResultFileV(this))
            PageConstants.symmDecryptBytePage -> commandService.decryptBytesWithSymKey(paramsBean, algorithm, data, symkey, pcIV, SaveResultFileW(this))
            PageConstants.makeEnvelopeBytePage -> commandService.makeEnvelopeBytes(paramsBean, data, bundle.getString(PageConstants.certKey) ?: "", SaveResultFileX(this))
            PageConstants.openEnvelopeBytePage -> commandService.openEnvelopeBytes(paramsBean, data, SaveResultFileZ(this))
            else -> refuse(ResultCodes.systemErrorCode, ResultCodes.notImplementedMessage)
        }
    }

    // 未执行命令时的回复（环境检查未通过、用户取消、未实现）
    private fun refuse(code: String, desc: String) {
        // Read from the bundle directly, because the call parameters may not exist when refusing.
        val businessNo = bundle.getString(PageConstants.businessNoKey) ?: ""
        // The refusal takes the callback shape the caller expects for the command: four fields for
        // certificate application, seven for data signing, and five otherwise, with desc repeated
        // as the result.
        when (command) {
            PageConstants.applyCertPage -> FourFieldBroadcastCallback(this)(command, code, desc, desc)
            PageConstants.signDataPage, PageConstants.signDataBytePage ->
                SignBroadcastCallback(this)(command, businessNo, code, desc, "", "", "")
            else -> BroadcastResultCallback(this)(command, businessNo, code, desc, desc)
        }
    }

    companion object {
        /**
         * Marks results from the input page; onActivityResult ignores all other codes.
         */
        private const val REQUEST_INPUT = 1001
    }
}

// 广播回调类取用服务页成员
internal fun getBroadcastAction(page: ActivityServerPage): String = page.broadcastAction

/**
 * Reads the same lazily created PageCache as the page's own getter and creates it on first access.
 */
internal fun getPageCache(page: ActivityServerPage): PageCache? = page.pageCache
