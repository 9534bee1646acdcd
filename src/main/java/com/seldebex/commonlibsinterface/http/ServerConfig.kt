package com.seldebex.commonlibsinterface.http

val separator: String = "-&-"

private var envMode = "s1"
val baseUrl: String
    get() {
        return when (envMode) {
            "s0" -> "https://api.service.example:9080"
            "s1" -> "https://api.service.example:9080"
            else -> "https://api.service.example:9080"
        }
    }
val apiUrl: String
    get() {
        return when (envMode) {
            "s0" -> "https://gateway.partner.example:9988"
            "s1" -> "https://api.service.example:9080"
            else -> "https://gateway.partner.example:9988"
        }
    }
val host: String
    get() {
        return when (envMode) {
            "s0" -> "api.service.example"
            "s1" -> "api.service.example"
            else -> "api.service.example"
        }
    }
val port: String
    get() {
        return when (envMode) {
            "s0" -> "9080"
            "s1" -> "9080"
            else -> "9080"
        }
    }
