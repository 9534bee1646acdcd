/*
 * Serializable, mutable record of a certificate's parsed details: issuer and holder name parts,
 * validity times, version, serial number and algorithm as plain strings, plus the whole issuer and
 * holder distinguished names.
 */
package com.seldebex.hnxacasdk.interfaces

import java.io.Serializable

//证书基本信息 (持有人和颁发人包含主要字段)
class CertDetailInfo : Serializable {
    /**
     * Every field starts as an empty string, not null, so an unset value reads as empty.
     */
    var version: String = ""    // 证书版本号
    var serialNumber: String = ""  // 序列号
    var algid: String = ""  // 签名（签发）算法
    var issuerC: String = ""    // 签发人国家信息
    var issuerO: String = ""    // 签发人单位名称
    var issuerOU: String = ""   // 签发人单位部门
    var issuerS: String = ""    // 签发人省份信息
    var issuerCN: String = "" // 签发人通用名称
    var issuerL: String = ""    // 签发人城市信息
    var issueremail: String = "" // 签发人邮箱信息
    var startTime: String = ""   // 证书生效时间
    var endTime: String = ""    // 证书过期时间
    /**
     * Unprefixed fields describe the holder; issuer-prefixed ones describe the issuer.
     */
    var C: String = ""    // 持有人国家
    var O: String = ""    // 持有人单位名称
    var OU: String = ""   // 持有人部门名称
    var S: String = ""    // 持有人省份
    var CN: String = "" // 持有人姓名
    var L: String = ""    // 持有人城市
    var email: String = "" // 持有人邮箱
    /**
     * The whole DN strings sit beside the split fields, and nothing here keeps them in step.
     */
    var issuerDN: String = "" // 证书颁发者信息(签发人信息)
    var ownerDN: String = "" // 证书使用者信息(持有人信息)

    override fun toString(): String {
        return "CertDetailInfo(version='$version', serialNumber='$serialNumber', algid='$algid', issuerC='$issuerC', issuerO='$issuerO', issuerOU='$issuerOU', issuerS='$issuerS', issuerCN='$issuerCN', issuerL='$issuerL', issueremail='$issueremail', startTime='$startTime', endTime='$endTime', C='$C', O='$O', OU='$OU', S='$S', CN='$CN', L='$L', email='$email', issuerDN='$issuerDN', ownerDN='$ownerDN')"
    }


}
