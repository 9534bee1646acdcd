// Stand-in for BGAQRCode's cn.bingoogolapple.qrcode.core.BarcodeType (no registry serves BGAQRCode): which codes
// a scan looks for.
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    ONLY_QR_CODE
}
