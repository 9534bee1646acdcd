/*
 * Holds the server addresses for the HTTP layer. If serverUrl is set, every getter takes its value
 * from it. Otherwise each getter picks a fixed value by the private envMode, which is "s1" here.
 */
package com.seldebex.commonlibsinterface.http

import java.net.URI

object ServerConfig {
val separator: String = "-&-"

private var envMode = "s1"
// 服务地址设置（如 "https://127.0.0.1:8443"）：设置后 baseUrl/apiUrl/host/port 都取自它；启动参数 -Dseldebex.server 亦可
var serverUrl: String? = System.getProperty("seldebex.server")
val baseUrl: String
    get() {
        serverUrl?.let { return it }
        return when (envMode) {
            "s0" -> "https://api.service.example:9080"
            "s1" -> "https://api.service.example:9080"
            else -> "https://api.service.example:9080"
        }
    }
val apiUrl: String
    get() {
        serverUrl?.let { return it }
        // apiUrl differs from baseUrl only in the s0 and default branches.
        return when (envMode) {
            "s0" -> "https://gateway.partner.example:9988"
            "s1" -> "https://api.service.example:9080"
            else -> "https://gateway.partner.example:9988"
        }
    }
val host: String
    get() {
        serverUrl?.let { return URI(it).host }
        return when (envMode) {
            "s0" -> "api.service.example"
            "s1" -> "api.service.example"
            else -> "api.service.example"
        }
    }
val port: String
    get() {
        serverUrl?.let { val uri = URI(it); return (if (uri.port != -1) uri.port else uri.toURL().defaultPort).toString() }
        return when (envMode) {
            "s0" -> "9080"
            "s1" -> "9080"
            else -> "9080"
        }
    }
}
