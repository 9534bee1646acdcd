package com.seldebex.hnxacasdk.enums

/**
 * 软证书厂商；typeValues 随 intent 传给服务页（keySupplier）
 */
enum class SoftKeySuppliers(val typeValues: Int) {
    ZY(1)
}
