/*
 * Runs certificate operations by sending each request to an activity inside the host app and
 * waiting for the answer as a broadcast. Each constructor builds one reusable Intent aimed at
 * ActivityServerPage in the app's own package, plus one Bundle holding the caller's identity, and
 * registers the inner XacaBroadcast receiver. Each NoPage method checks permission, stores its
 * callback in a field, adds its arguments to the shared Bundle, registers the receiver for an
 * action made of the package name plus a per-operation suffix, and starts the activity. onReceive
 * matches that action and passes the result array entries to the stored callback. getCertInfo and
 * getCertInfoAll call NativeMethodBridge directly and return at once, and release unregisters the
 * receiver.
 */
package com.seldebex.hnxacasdk.impls

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.annotation.RequiresApi
import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.commonlibsinterface.http.LogUtils
import com.seldebex.commonlibsinterface.http.SignatureUtils
import com.seldebex.commonpageinfo.page.ActivityServerPage
import com.seldebex.commonpageinfo.permission.PageCache
import com.seldebex.commonpageinfo.permission.WriteFileCallback
import com.seldebex.hnxacasdk.ClientSDKBase
import com.seldebex.hnxacasdk.utils.AppPermissionChecker
import com.seldebex.hnxacasdk.bean.Flag
import com.seldebex.hnxacasdk.bean.SdkConstants
import com.seldebex.hnxacasdk.bean.UserCertInfo
import com.seldebex.hnxacasdk.enums.SoftKeySuppliers
import com.seldebex.hnxacasdk.interfaces.CertDetailInfo
import com.seldebex.hnxacasdk.interfaces.ClientCertApplyCallback
import com.seldebex.hnxacasdk.interfaces.ClientCertOperateCallback
import com.seldebex.hnxacasdk.interfaces.ClientCertSignCallback
import com.seldebex.hnxacasdk.interfaces.ClientResultCallback
import com.seldebex.hnxacasdk.interfaces.XAResutlInfo
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge

/**
 * One instance holds one Intent, one Bundle and one receiver for its whole life. Concurrent
 * requests therefore share that state: a later call overwrites Bundle keys and the callback field
 * of an earlier call of the same operation. Call release when the instance is no longer needed so
 * the receiver is unregistered.
 */
class ClientSDKImplZY : ClientSDKBase {

    /**
     * Created lazily on the first byte-array signing call and reused afterwards. It writes the
     * input bytes to a cache file so that only the file name travels in the Intent.
     */
    private var fileWriter: PageCache?=null

    /**
     * Each operation keeps its own callback field, set when the request is sent and read when the
     * matching broadcast arrives. A broadcast for an operation whose field was never assigned
     * makes onReceive throw UninitializedPropertyAccessException. Calling the same operation twice
     * before its answer arrives replaces the first callback, so both results reach the second one.
     */
    private lateinit var certApplyCallback: ClientCertApplyCallback
    private lateinit var hashDataCallback: ClientCertOperateCallback
    private lateinit var symmEncryptCallback: ClientCertOperateCallback
    private lateinit var symmDecryptCallback: ClientCertOperateCallback
    private lateinit var makeEnvelopeCallback: ClientCertOperateCallback
    private lateinit var openEnvelopeCallback: ClientCertOperateCallback
    /**
     * Shared by signDataNoPage and signDataNoPageByte. Both result actions are routed to this
     * field with a seven-element array.
     */
    private lateinit var signDataCallback: ClientCertSignCallback
    /**
     * Shared by signDataP7NoPage and signDataP7NoPageByte. Both result actions are routed here
     * with a five-element array.
     */
    private lateinit var signDataP7Callback: ClientCertOperateCallback
    private lateinit var getCertCallback: ClientCertOperateCallback
    private lateinit var getCertInfoAllCallback: ClientResultCallback
    private lateinit var motifyPinCallback: ClientCertOperateCallback
    private lateinit var checkPinCallback: ClientCertOperateCallback
    private lateinit var deleteAllCertCallback: ClientCertOperateCallback
    private lateinit var frozenInAllCertKeyCertCallback: ClientCertOperateCallback
    private lateinit var getLastCertSNCertCallback: ClientCertOperateCallback
    private lateinit var genRandomCallback: ClientCertOperateCallback

    private val context: Context
    private val thirdAppKey: String
    private val thirdAppUserName: String
    /**
     * Either the enum's typeValues or the raw Int passed to the second constructor. It is also put
     * into the Intent under SdkConstants.keySupplier.
     */
    private var softKeySupplier: Int
    /**
     * Built once and reused by every request. Extras put here, such as the action and the flags,
     * stay on it until they are overwritten by a later call.
     */
    private var intent: Intent
    /**
     * Holds the device serial, the package name and the user name from construction. Every request
     * then adds its own keys and re-attaches the Bundle, so keys from earlier requests remain
     * unless overwritten or removed.
     */
    private var extras: Bundle
    /**
     * A single inner receiver instance. It is registered once in the constructor and again with
     * each request's own filter, and release removes all of these registrations at once.
     */
    private var receiver: XacaBroadcast

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    constructor(context: Context, thirdAppKey: String, thirdAppUserName: String, keySupplier: SoftKeySuppliers) {
        this.context = context
        this.thirdAppKey = thirdAppKey
        this.thirdAppUserName = thirdAppUserName
        softKeySupplier = keySupplier.typeValues
        LogUtils.logSecureAtLevel(Log.INFO, null, "sdk初始化----------------------------------")

        LogUtils.logSecureError("sdk初始化 ------- keySupplier  softKeySuppliers")

        intent = Intent()
        // The component names the activity class inside the calling app's own package, so the
        // request never leaves the app.
        val componentName = ComponentName(context.packageName, ActivityServerPage::class.java.getName())
        extras = Bundle()
        val clientPackageName = context.packageName
        // Build.SERIAL is read as the device serial number, and its value depends on the platform
        // version and the app's permissions.
        val deviceSn = Build.SERIAL
        extras.putString(SdkConstants.deviceSnKey, deviceSn)
        extras.putString(SdkConstants.clientPackageNameKey, clientPackageName)
        extras.putString(SdkConstants.thirdAppUserNameKey, thirdAppUserName)
        intent.putExtra(SdkConstants.keySupplier, keySupplier.typeValues)
        intent.putExtra(SdkConstants.thirdAppKeyKey, thirdAppKey)
        intent.component = componentName


        receiver = XacaBroadcast()
        // Receivers registered on API 33 or higher must say whether they are exported. The older
        // overload is used below that level.
        if (Build.VERSION_CODES.TIRAMISU <= Build.VERSION.SDK_INT) {
            context.registerReceiver(receiver, IntentFilter("seldebex_soft_key"), Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, IntentFilter("seldebex_soft_key"))
        }
    }



    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    constructor(context: Context, thirdAppKey: String, thirdAppUserName: String, keySupplier: Int) {
        this.context = context
        this.thirdAppKey = thirdAppKey
        this.thirdAppUserName = thirdAppUserName
        this.softKeySupplier = keySupplier
        LogUtils.logSecureAtLevel(Log.INFO, null, "sdk初始化----------------------------------")
        LogUtils.logSecureError("sdk初始化 ------- keySupplier  int")
        intent = Intent()
        val componentName =
            ComponentName(context.packageName, ActivityServerPage::class.java.getName())
        extras = Bundle()
        val clientPackageName = context.packageName
        val deviceSn = Build.SERIAL
        extras.putString(SdkConstants.deviceSnKey, deviceSn)
        extras.putString(SdkConstants.clientPackageNameKey, clientPackageName)
        extras.putString(SdkConstants.thirdAppUserNameKey, thirdAppUserName)
        intent.putExtra(SdkConstants.keySupplier, keySupplier)
        intent.putExtra(SdkConstants.thirdAppKeyKey, thirdAppKey)
        intent.component = componentName
        receiver = XacaBroadcast()

        if (Build.VERSION_CODES.TIRAMISU <= Build.VERSION.SDK_INT) {
            context.registerReceiver(
                receiver,
                IntentFilter("seldebex_soft_key"),
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            context.registerReceiver(receiver, IntentFilter("seldebex_soft_key"))
        }
    }

    /**
     * Forwards only item codes 1 through 21 to the native bridge, each passed on unchanged. Any
     * other code skips the native call and returns the empty string that result starts with. For
     * example, item 22 returns "" while item 5 returns whatever the bridge gives for code 5. A
     * null from the bridge is returned as null.
     */
    override fun getCertInfo(certBase64: String, item: Int): String? {
        val nativeMethodBridge = NativeMethodBridge
        var result: String? = ""

        when (item) {
            1 -> result = nativeMethodBridge.getCertInfo(certBase64, 1)
            2 -> result = nativeMethodBridge.getCertInfo(certBase64, 2)
            3 -> result = nativeMethodBridge.getCertInfo(certBase64, 3)
            4 -> result = nativeMethodBridge.getCertInfo(certBase64, 4)
            5 -> result = nativeMethodBridge.getCertInfo(certBase64, 5)
            6 -> result = nativeMethodBridge.getCertInfo(certBase64, 6)
            7 -> result = nativeMethodBridge.getCertInfo(certBase64, 7)
            8 -> result = nativeMethodBridge.getCertInfo(certBase64, 8)
            9 -> result = nativeMethodBridge.getCertInfo(certBase64, 9)
            10 -> result = nativeMethodBridge.getCertInfo(certBase64, 10)
            11 -> result = nativeMethodBridge.getCertInfo(certBase64, 11)
            12 -> result = nativeMethodBridge.getCertInfo(certBase64, 12)
            13 -> result = nativeMethodBridge.getCertInfo(certBase64, 13)
            14 -> result = nativeMethodBridge.getCertInfo(certBase64, 14)
            15 -> result = nativeMethodBridge.getCertInfo(certBase64, 15)
            16 -> result = nativeMethodBridge.getCertInfo(certBase64, 16)
            17 -> result = nativeMethodBridge.getCertInfo(certBase64, 17)
            18 -> result = nativeMethodBridge.getCertInfo(certBase64, 18)
            19 -> result = nativeMethodBridge.getCertInfo(certBase64, 19)
            20 -> result = nativeMethodBridge.getCertInfo(certBase64, 20)
            21 -> result = nativeMethodBridge.getCertInfo(certBase64, 21)
            else -> {}
        }


        return result
    }

    /**
     * Reads all 21 fields synchronously into one CertDetailInfo, using the same item codes that
     * getCertInfo accepts. The result is returned directly; the receiver and
     * getCertInfoAllCallback are not involved.
     */
    override fun getCertInfoAll(businessNo: String, cert: String): XAResutlInfo? {

        val bridge = NativeMethodBridge

        val certDetailInfo = CertDetailInfo()
        certDetailInfo.version=bridge.getCertInfo(cert, 1)
        certDetailInfo.serialNumber=bridge.getCertInfo(cert, 2)
        certDetailInfo.algid=bridge.getCertInfo(cert, 3)
        certDetailInfo.issuerC=bridge.getCertInfo(cert, 4)
        certDetailInfo.issuerO=bridge.getCertInfo(cert, 5)
        certDetailInfo.issuerOU=bridge.getCertInfo(cert, 6)
        certDetailInfo.issuerS=bridge.getCertInfo(cert, 7)
        certDetailInfo.issuerCN=bridge.getCertInfo(cert, 8)
        certDetailInfo.issuerL=bridge.getCertInfo(cert, 9)
        certDetailInfo.issueremail=bridge.getCertInfo(cert, 10)
        certDetailInfo.startTime=bridge.getCertInfo(cert, 11)
        certDetailInfo.endTime=bridge.getCertInfo(cert, 12)
        certDetailInfo.C=bridge.getCertInfo(cert, 13)
        certDetailInfo.O=bridge.getCertInfo(cert, 14)
        certDetailInfo.OU=bridge.getCertInfo(cert, 15)
        certDetailInfo.S=bridge.getCertInfo(cert, 16)
        certDetailInfo.CN=bridge.getCertInfo(cert, 17)
        certDetailInfo.L=bridge.getCertInfo(cert, 18)
        certDetailInfo.email=bridge.getCertInfo(cert, 19)
        certDetailInfo.issuerDN=bridge.getCertInfo(cert, 20)
        certDetailInfo.ownerDN=bridge.getCertInfo(cert, 21)

        // lastErrorCode is checked only once, after all 21 reads. On a nonzero code the result
        // carries that code and message but no certDetailInfo. On zero it carries code "0" and the
        // filled object. Both branches set the same flag and businessNo.
        val resutlInfo = XAResutlInfo()
        if (bridge.lastErrorCode!=0){
            resutlInfo.flag=CommandService.certDetailFlag
            resutlInfo.businessNo=businessNo
            resutlInfo.resultCode=bridge.lastErrorCode.toString()
            resutlInfo.resultDesc=bridge.lastErrorMsg
        }else{
            resutlInfo.flag=CommandService.certDetailFlag
            resutlInfo.businessNo=businessNo
            resutlInfo.resultCode="0"
            resutlInfo.resultDesc="证书全部信息"
            resutlInfo.certDetailInfo=certDetailInfo
        }
        return resutlInfo
    }
    override fun getVersion(): String? {
        // Returns SignatureUtils.getOidString() unchanged.
        return SignatureUtils.getOidString()
    }

    /**
     * unregisterReceiver drops every filter this receiver was registered with, both the
     * constructor's and every per-request one. An exception, for example when the receiver is no
     * longer registered, is logged instead of thrown.
     */
    override fun release() {
        try {
            context.unregisterReceiver(receiver)
        } catch (e: Exception) {
            Log.i(context.packageName, e.message!!)
        }
    }



    /**
     * If AppPermissionChecker refuses, the method returns without calling the callback, so the
     * caller gets no answer at all. This is the same in every NoPage method.
     */
    override fun applyCertNoPage(pin: String, userCertInfo: UserCertInfo, certResultCallback: ClientCertApplyCallback) {

        if(!AppPermissionChecker.checkPermission(context)) return


        // Assigned before the request is sent, so the field already holds this callback when the
        // result broadcast for the applyCertPage action arrives.
        certApplyCallback = certResultCallback

        val packagename = context.packageName

        // The package-name prefix gives each app its own action string. onReceive rebuilds the
        // same string to tell operations apart.
        val action = packagename + SdkConstants.applyCertPage

        extras.putString(SdkConstants.pin, pin)
        // userCertInfo is sent as its toString() text, so the receiving side depends on that
        // format.
        extras.putString(SdkConstants.userCertInfo, userCertInfo.toString())
        extras.putBoolean(SdkConstants.isNeedFormLayoutKey, false)

        // Re-putting the shared Bundle carries every key set so far, both from construction and
        // from earlier requests, together with this call's keys.
        intent.putExtra(SdkConstants.bundleToServer, extras)
        intent.putExtra(SdkConstants.isWithPage, false)
        intent.putExtra(SdkConstants.isShowLoadingKey, false)
        intent.putExtra(SdkConstants.action, action)
        // Registering for the action before starting the activity means the receiver is already
        // listening when the result broadcast is sent.
        registerReceiver(IntentFilter(action))
        context.startActivity(intent)
    }

    /**
     * Sends the PIN and business number to the checkPinPage action. The answer arrives as a
     * five-element array for checkPinCallback.
     */
    override fun checkPinNoPage(pin: String, businessNo: String, certResultCallback: ClientCertOperateCallback) {


        if(!AppPermissionChecker.checkPermission(context)) return

        checkPinCallback = certResultCallback

        val packagename = context.packageName

        val action = packagename + SdkConstants.checkPinPage

        extras.putString(SdkConstants.pin, pin)
        extras.putString(SdkConstants.businessNo, businessNo)

        intent.putExtra(SdkConstants.bundleToServer, extras)
        intent.putExtra(SdkConstants.isWithPage, false)
        intent.putExtra(SdkConstants.isShowLoadingKey, false)
        intent.putExtra(SdkConstants.action, action)
        registerReceiver(IntentFilter(action))
        context.startActivity(intent)

    }

    /**
     * randomLen is sent as an Int under randomLenKey. This call sets the same flag extras as the
     * others, only in a different order, and the answer goes to genRandomCallback.
     */
    override fun genRealRandom(businessNo: String, randomLen: Int, certOperateCallback: ClientCertOperateCallback) {

        if(!AppPermissionChecker.checkPermission(context)) return
        genRandomCallback = certOperateCallback

        val packageName = context.packageName

        val action = packageName+ SdkConstants.genRealRandomPage

        extras.putString(SdkConstants.businessNo, businessNo)
        extras.putInt(SdkConstants.randomLenKey, randomLen)


        intent.putExtra(SdkConstants.bundleToServer, extras)
        intent.putExtra(SdkConstants.isWithPage, false)
        intent.putExtra(SdkConstants.action, action)
        intent.putExtra(SdkConstants.isShowLoadingKey, false)
        registerReceiver(IntentFilter(action))
        context.startActivity(intent)


    }

    /**
     * type is sent as an Int and is read only by the activity. The five-element answer goes to
     * getCertCallback.
     */
    override fun getCertNoPage(businessNo: String, type: Int, certResultCallback: ClientCertOperateCallback) {

        if(!AppPermissionChecker.checkPermission(context))return
        getCertCallback = certResultCallback

        val packagename = context.packageName

        val action = packagename + SdkConstants.certPage


        extras.putString(SdkConstants.businessNo, businessNo)
        extras.putInt(SdkConstants.type, type)

        intent.putExtra(SdkConstants.bundleToServer, extras)
        intent.putExtra(SdkConstants.isWithPage, false)
        intent.putExtra(SdkConstants.isShowLoadingKey, false)
        intent.putExtra(SdkConstants.action, action)
        registerReceiver(IntentFilter(action))
        context.startActivity(intent)


    }

    /**
     * pin is the only nullable argument among these operations. Algorithm "6" requires a PIN;
     * other algorithms may omit it.
     */
    override fun hashDataNoPage(pin: String?, businessNo: String, algorithm: String, data: String, certResultCallback: ClientCertOperateCallback) {
        if(!AppPermissionChecker.checkPermission(context))return
        hashDataCallback = certResultCallback

        val packagename = context.packageName

        val action = packagename + SdkConstants.hashDataPage


        // 算法6时pin码不能为null
        if ("6" == algorithm && pin == null) {
            // This path answers through the callback right away, with code "-10001", without
            // registering the receiver or starting the activity. hashDataCallback has already been
            // set to this callback by then.
            certResultCallback.resultCallback(Flag.getHashData(), businessNo, "-10001", "算法6，pin码不能为null", "hash失败")
            return
        }

        // When pin is null the key is removed, so a PIN left in the shared Bundle by an earlier
        // request is not sent with this hash.
        if (pin != null) extras.putString(SdkConstants.pin, pin) else extras.remove(SdkConstants.pin)
        extras.putString(SdkConstants.businessNo, businessNo)
        extras.putString(SdkConstants.algorithm, algorithm)
        extras.putString(SdkConstants.inData, data)


        intent.putExtra(SdkConstants.bundleToServer, extras)
        intent.putExtra(SdkConstants.isWithPage, false)
        intent.putExtra(SdkConstants.isShowLoadingKey, false)
        intent.putExtra(SdkConstants.action, action)
        registerReceiver(IntentFilter(action))
        context.startActivity(intent)

    }

    /**
     * Sends the PIN, input data and target certificate to the makeEnvelopePage action. The answer
     * goes to makeEnvelopeCallback.
     */
    override fun makeEnvelopeNoPage(pin: String, businessNo: String, inputData: String, cert: String, certResultCallback: ClientCertOperateCallback) {


        if(!AppPermissionChecker.checkPermission(context))return
        makeEnvelopeCallback = certResultCallback

        val packagename = context.packageName

        val action = packagename + SdkConstants.makeEnvelopePage


        extras.putString(SdkConstants.pin, pin)
        extras.putString(SdkConstants.businessNo, businessNo)
        extras.putString(SdkConstants.inputData, inputData)
        extras.putString(SdkConstants.cert, cert)

        intent.putExtra(SdkConstants.bundleToServer, extras)
        intent.putExtra(SdkConstants.isWithPage, false)
        intent.putExtra(SdkConstants.isShowLoadingKey, false)
        intent.putExtra(SdkConstants.action, action)
        registerReceiver(IntentFilter(action))
        context.startActivity(intent)


    }

    /**
     * Carries no businessNo of its own, so any businessNo still in the shared Bundle from an
     * earlier call is sent with it unchanged.
     */
    override fun motifyPinNoPage(pin: String, newPin: String, certResultCallback: ClientCertOperateCallback) {
        if(!AppPermissionChecker.checkPermission(context))return
        motifyPinCallback = certResultCallback

        val packagename = context.packageName

        val action = packagename + SdkConstants.changePinPage


        extras.putString(SdkConstants.pin, pin)
        extras.putString(SdkConstants.newPin, newPin)

        intent.putExtra(SdkConstants.bundleToServer, extras)
        intent.putExtra(SdkConstants.isWithPage, false)
        intent.putExtra(SdkConstants.isShowLoadingKey, false)
        intent.putExtra(SdkConstants.action, action)
        registerReceiver(IntentFilter(action))
        context.startActivity(intent)


    }

    /**
     * Sends the PIN and the enveloped data to openEnvelopePage. The answer goes to
     * openEnvelopeCallback as a five-element array.
     */
    override fun openEnvelopeNoPage(pin: String, businessNo: String, envelopedData: String, certResultCallback: ClientCertOperateCallback) {


        if(!AppPermissionChecker.checkPermission(context))return
        openEnvelopeCallback = certResultCallback

        val packagename = context.packageName



        val action = packagename + SdkConstants.openEnvelopePage


        extras.putString(SdkConstants.pin, pin)
        extras.putString(SdkConstants.businessNo, businessNo)
        extras.putString(SdkConstants.envelopedData, envelopedData)

        intent.putExtra(SdkConstants.bundleToServer, extras)
        intent.putExtra(SdkConstants.isWithPage, false)
        intent.putExtra(SdkConstants.isShowLoadingKey, false)
        intent.putExtra(SdkConstants.action, action)
        registerReceiver(IntentFilter(action))
        context.startActivity(intent)


    }

    /**
     * The signature answer is a seven-element array, unlike the five elements most operations
     * return. onReceive passes all seven to ClientCertSignCallback.
     */
    override fun signDataNoPage(pin: String, businessNo: String, data: String, certSignCallback: ClientCertSignCallback) {

        if(!AppPermissionChecker.checkPermission(context))return
        signDataCallback = certSignCallback
        val packagename = context.packageName


        val action = packagename + SdkConstants.signDataPage


        extras.putString(SdkConstants.pin, pin)
        extras.putString(SdkConstants.businessNo, businessNo)
        extras.putString(SdkConstants.inData, data)

        intent.putExtra(SdkConstants.bundleToServer, extras)
        intent.putExtra(SdkConstants.isWithPage, false)
        intent.putExtra(SdkConstants.isShowLoadingKey, false)
        intent.putExtra(SdkConstants.action, action)
        registerReceiver(IntentFilter(action))
        context.startActivity(intent)


    }

    /**
     * Unlike signDataNoPage, the bytes are not put in the Intent. They are written to a cache file
     * first, and only the file name is sent.
     */
    override fun signDataNoPageByte(pin: String, businessNo: String, data: ByteArray, certSignCallback: ClientCertSignCallback) {

        if(!AppPermissionChecker.checkPermission(context))return
        if (fileWriter == null) {
            fileWriter = PageCache().apply { init(context) }

        }
        // Every step after the permission check runs only inside onFileWritten. If the write never
        // reports success, no callback is stored, no receiver is registered and no activity
        // starts.
        fileWriter?.writeFile(data,object :WriteFileCallback{
            override fun onFileWritten(fileName: String) {

                // The callback field is replaced only once the file exists. Until then,
                // signDataCallback still refers to any earlier caller's callback.
                signDataCallback = certSignCallback
                val packagename = context.packageName

                val action = packagename + SdkConstants.signDataBytePage

                extras.putString(SdkConstants.pin, pin)
                extras.putString(SdkConstants.businessNo, businessNo)
                // The activity reads the data from this cache file name. Any inData left in the
                // Bundle by an earlier string request is still present alongside it.
                extras.putString(SdkConstants.cacheFileNameKey, fileName)

                intent.putExtra(SdkConstants.bundleToServer, extras)
                intent.putExtra(SdkConstants.isWithPage, false)
                intent.putExtra(SdkConstants.isShowLoadingKey, false)
                intent.putExtra(SdkConstants.action, action)
                registerReceiver(IntentFilter(action))
                context.startActivity(intent)
            }
        })
    }

    /**
     * Works like signDataNoPage, but uses the signDataByp7Page action and a five-element answer
     * for signDataP7Callback.
     */
    override fun signDataP7NoPage(pin: String, businessNo: String, data: String, certResultCallback: ClientCertOperateCallback) {
        if(!AppPermissionChecker.checkPermission(context))return
        signDataP7Callback = certResultCallback

        val packagename = context.packageName


        val action = packagename + SdkConstants.signDataByp7Page


        extras.putString(SdkConstants.pin, pin)
        extras.putString(SdkConstants.businessNo, businessNo)
        extras.putString(SdkConstants.inData, data)

        intent.putExtra(SdkConstants.bundleToServer, extras)
        intent.putExtra(SdkConstants.isWithPage, false)
        intent.putExtra(SdkConstants.isShowLoadingKey, false)
        intent.putExtra(SdkConstants.action, action)
        registerReceiver(IntentFilter(action))
        context.startActivity(intent)


    }

    override fun signDataP7NoPageByte(pin: String, businessNo: String, data: ByteArray, certResultCallback: ClientCertOperateCallback) {

        if (!AppPermissionChecker.checkPermission(context)) return
        // Shares the same lazily created PageCache with signDataNoPageByte. Whichever byte call
        // runs first creates and initialises it.
        if (fileWriter == null) fileWriter = PageCache().apply { init(context) }
        fileWriter?.writeFile(data,object :WriteFileCallback{
            override fun onFileWritten(fileName: String) {
                // Set inside the write callback, for the same reason as the plain byte signing
                // path. The answer arrives on the signDataByp7BytePage action.
                signDataP7Callback = certResultCallback

                val packagename = context.packageName


                val action = packagename + SdkConstants.signDataByp7BytePage


                extras.putString(SdkConstants.pin, pin)
                extras.putString(SdkConstants.businessNo, businessNo)
                extras.putString(SdkConstants.cacheFileNameKey, fileName)

                intent.putExtra(SdkConstants.bundleToServer, extras)
                intent.putExtra(SdkConstants.isWithPage, false)
                intent.putExtra(SdkConstants.isShowLoadingKey, false)
                intent.putExtra(SdkConstants.action, action)
                registerReceiver(IntentFilter(action))
                context.startActivity(intent)
            }
        })
    }

    /**
     * The ciphertext goes under encryptData and the key under symkey. The answer goes to
     * symmDecryptCallback.
     */
    override fun symmDecryptNoPage(businessNo: String, algorithm: String, encryptData: String, symkey: String, certResultCallback: ClientCertOperateCallback) {

        if(!AppPermissionChecker.checkPermission(context))return
        symmDecryptCallback = certResultCallback

        val packagename = context.packageName
        val action = packagename + SdkConstants.symmDecryptPage


        extras.putString(SdkConstants.businessNo, businessNo)
        extras.putString(SdkConstants.algorithm, algorithm)
        extras.putString(SdkConstants.encryptData, encryptData)
        extras.putString(SdkConstants.symkey, symkey)

        intent.putExtra(SdkConstants.bundleToServer, extras)
        intent.putExtra(SdkConstants.isWithPage, false)
        intent.putExtra(SdkConstants.isShowLoadingKey, false)
        intent.putExtra(SdkConstants.action, action)
        registerReceiver(IntentFilter(action))
        context.startActivity(intent)


    }

    /**
     * The plaintext goes under inData, the same key that hashing and signing use. The answer goes
     * to symmEncryptCallback.
     */
    override fun symmEncryptNoPage(businessNo: String, algorithm: String, data: String, symkey: String, certResultCallback: ClientCertOperateCallback) {

        if(!AppPermissionChecker.checkPermission(context))return
        symmEncryptCallback = certResultCallback

        val packagename = context.packageName
        val action = packagename + SdkConstants.symmEncryptPage


        extras.putString(SdkConstants.businessNo, businessNo)
        extras.putString(SdkConstants.algorithm, algorithm)
        extras.putString(SdkConstants.inData, data)
        extras.putString(SdkConstants.symkey, symkey)

        intent.putExtra(SdkConstants.bundleToServer, extras)
        intent.putExtra(SdkConstants.isWithPage, false)
        intent.putExtra(SdkConstants.isShowLoadingKey, false)
        intent.putExtra(SdkConstants.action, action)
        registerReceiver(IntentFilter(action))
        context.startActivity(intent)


    }

    /**
     * Adds this request's action filter to the same receiver instance. Repeating the call with the
     * same action adds another registration of the receiver rather than replacing the earlier one.
     * API 33 and higher require the exported flag, set here to not exported.
     */
    private fun registerReceiver(filter: IntentFilter) {



        if (Build.VERSION_CODES.TIRAMISU <= Build.VERSION.SDK_INT) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }


    /**
     * An inner class, so it reads the outer instance's callback fields and compares actions
     * against the outer context's package name rather than the context passed to onReceive.
     */
    inner class XacaBroadcast : BroadcastReceiver() {
        /**
         * Each branch expects a String array under SdkConstants.result. If the array is missing,
         * result!! throws. If it is shorter than the indices read, the indexing throws. In either
         * case the callback is not invoked.
         */
        override fun onReceive(context: Context, intent: Intent) {

            // A null action matches none of the branches, because equals on a null String? returns
            // false, so the broadcast is ignored. An action that matches no branch is ignored in
            // the same way.
            val action = intent.action

            if (action.equals(this@ClientSDKImplZY.context.getPackageName() + SdkConstants.applyCertPage)) {

                // 申请证书
                val result = intent.getStringArrayExtra(SdkConstants.result)
                // Certificate application is the only operation answered with four values. The
                // array needs at least four elements.
                certApplyCallback.resultCallback(result!![0], result[1], result[2], result[3])


            } else if (action.equals(this@ClientSDKImplZY.context.getPackageName() + SdkConstants.hashDataPage)) {
                // hash计算
                val result = intent.getStringArrayExtra(SdkConstants.result)
                // Five values in order: result[0] through result[4], passed positionally to
                // ClientCertOperateCallback. The same shape applies to every five-element branch
                // below.
                hashDataCallback.resultCallback(result!![0], result[1], result[2], result[3], result[4])
            } else if (action.equals(this@ClientSDKImplZY.context.getPackageName() + SdkConstants.symmEncryptPage)) {
                // 对称加密
                val result = intent.getStringArrayExtra(SdkConstants.result)
                symmEncryptCallback.resultCallback(result!![0], result[1], result[2], result[3], result[4])

            } else if (action.equals(this@ClientSDKImplZY.context.getPackageName() + SdkConstants.symmDecryptPage)) {
                // 对称解密
                val result = intent.getStringArrayExtra(SdkConstants.result)
                symmDecryptCallback.resultCallback(result!![0], result[1], result[2], result[3], result[4])

            } else if (action.equals(this@ClientSDKImplZY.context.getPackageName() + SdkConstants.makeEnvelopePage)) {
                // 数据封装信封
                val result = intent.getStringArrayExtra(SdkConstants.result)
                makeEnvelopeCallback.resultCallback(result!![0], result[1], result[2], result[3], result[4])


            } else if (action.equals(this@ClientSDKImplZY.context.getPackageName() + SdkConstants.openEnvelopePage)) {
                // 数据解析信封
                val result = intent.getStringArrayExtra(SdkConstants.result)
                openEnvelopeCallback.resultCallback(result!![0], result[1], result[2], result[3], result[4])


            } else if (action.equals(this@ClientSDKImplZY.context.getPackageName() + SdkConstants.signDataPage)) {
                // 数据签名
                val result = intent.getStringArrayExtra(SdkConstants.result)
                // Seven values are passed to ClientCertSignCallback, so the array must hold at
                // least seven elements.
                signDataCallback.resultCallback(result!![0], result[1], result[2], result[3], result[4],result[5],result[6])


            } else if (action.equals(this@ClientSDKImplZY.context.getPackageName() + SdkConstants.signDataByp7Page)) {
                // 数据签名P7

                val result = intent.getStringArrayExtra(SdkConstants.result)
                signDataP7Callback.resultCallback(result!![0], result[1], result[2], result[3], result[4])


            } else if (action.equals(this@ClientSDKImplZY.context.getPackageName() + SdkConstants.certPage)) {
                // 获取证书

                val result = intent.getStringArrayExtra(SdkConstants.result)

                getCertCallback.resultCallback(result!![0], result[1], result[2], result[3], result[4])


            } else if (action.equals(this@ClientSDKImplZY.context.getPackageName() + SdkConstants.certInfoAllPage)) {
                // 获取所有证书信息
                val result = intent.getSerializableExtra(SdkConstants.result)

                // This branch reads a Serializable rather than a String array. A missing or
                // differently typed extra makes the cast throw.
                getCertInfoAllCallback.resultCallback(result as XAResutlInfo)


            } else if (action.equals(this@ClientSDKImplZY.context.getPackageName() + SdkConstants.changePinPage)) {
                // 修改pin
                val result = intent.getStringArrayExtra(SdkConstants.result)


                motifyPinCallback.resultCallback(result!![0], result[1], result[2], result[3], result[4])


            } else if (action.equals(this@ClientSDKImplZY.context.getPackageName() + SdkConstants.checkPinPage)) {
                // 校验pin码
                val result = intent.getStringArrayExtra(SdkConstants.result)
                checkPinCallback.resultCallback(result!![0], result[1], result[2], result[3], result[4])


            } else if (action.equals(this@ClientSDKImplZY.context.getPackageName() + SdkConstants.deleteAllCertPage)) {
                // 删除证书

                val result = intent.getStringArrayExtra(SdkConstants.result)
                // Calls whichever callback deleteAllCertCallback holds. No request method shown
                // here assigns this field.
                deleteAllCertCallback.resultCallback(result!![0], result[1], result[2], result[3], result[4])


            } else if (action.equals(this@ClientSDKImplZY.context.getPackageName() + SdkConstants.genRealRandomPage)) {
                // 生成真随机

                val result = intent.getStringArrayExtra(SdkConstants.result)

                genRandomCallback.resultCallback(result!![0], result[1], result[2], result[3], result[4])


            } else if (action.equals(this@ClientSDKImplZY.context.getPackageName() + SdkConstants.hashDataBytePage)) {
                // hash计算字节流


                val result = intent.getStringArrayExtra(SdkConstants.result)

                // Byte-array hash results go to the same hashDataCallback as string hashes, so
                // both must not be in flight at once.
                hashDataCallback.resultCallback(result!![0], result[1], result[2], result[3], result[4])

            } else if (action.equals(this@ClientSDKImplZY.context.getPackageName() + SdkConstants.signDataBytePage)) {
                // 字节流签名
                val result = intent.getStringArrayExtra(SdkConstants.result)

                // Byte-array signing answers arrive here, with the same seven-element shape as the
                // string signing branch.
                signDataCallback.resultCallback(result!![0], result[1], result[2], result[3], result[4],result[5],result[6])

            } else if (action.equals(this@ClientSDKImplZY.context.getPackageName() + SdkConstants.signDataByp7BytePage)) {
                // 字节流p7签名
                val result = intent.getStringArrayExtra(SdkConstants.result)


                // Byte-array P7 answers go to the same signDataP7Callback as string P7 signing.
                signDataP7Callback.resultCallback(result!![0], result[1], result[2], result[3], result[4])

            } else if (action.equals(this@ClientSDKImplZY.context.getPackageName() + SdkConstants.frozenInAllCertKey)) {
                // 所有证书都锁

                val result = intent.getStringArrayExtra(SdkConstants.result)


                // The action for this branch is the package name plus frozenInAllCertKey, built
                // the same way as the page suffixes above.
                frozenInAllCertKeyCertCallback.resultCallback(result!![0], result[1], result[2], result[3], result[4])

            } else if (action.equals(this@ClientSDKImplZY.context.getPackageName() + SdkConstants.lastCertSnPage)) {
                // 获取sn

                val result = intent.getStringArrayExtra(SdkConstants.result)


                // This field must already be assigned when the action arrives, like every other
                // callback here.
                getLastCertSNCertCallback.resultCallback(result!![0], result[1], result[2], result[3], result[4])

            }


        }

    }
}
