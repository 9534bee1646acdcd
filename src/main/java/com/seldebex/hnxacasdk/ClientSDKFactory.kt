/*
 * Builds the ClientSDKBase implementation for a caller's third-party key, user name and key
 * supplier. With the enum overload, SoftKeySuppliers.ZY yields ClientSDKImplZY and any other
 * supplier yields ClientSdkImpl.
 */
package com.seldebex.hnxacasdk

import android.content.Context
import com.seldebex.hnxacasdk.enums.SoftKeySuppliers
import com.seldebex.hnxacasdk.impls.ClientSDKImplZY
import com.seldebex.hnxacasdk.impls.ClientSdkImpl

object ClientSDKFactory{
    /**
     * 创建手机CSM相关实现对象
     * 传入CSM的第三方密钥信息，CSM的厂商信息，创建的实现类就决定了
     */
    fun createClientSDKInstance(context: Context,thirdAppKey: String, thirdAppUserName: String, keySupplier:SoftKeySuppliers):ClientSDKBase{
        when(keySupplier){
            SoftKeySuppliers.ZY -> return ClientSDKImplZY(context,thirdAppKey, thirdAppUserName, keySupplier)

            else -> return ClientSdkImpl(context,thirdAppKey, thirdAppUserName, keySupplier)
        }

    }

    /**
     * The Int overload does no branching: whatever the integer, it always returns ClientSDKImplZY.
     */
    fun createClientSDKInstance(context: Context,thirdAppKey: String, thirdAppUserName: String, keySupplier:Int):ClientSDKBase{
        return ClientSDKImplZY(context,thirdAppKey, thirdAppUserName, keySupplier)
    }


}
