package com.talreno.akai.handsigntreasure.service;

/**
 * 服务类型，由所选服务的 systemType 决定："typt" 统一平台，"luohe" 漯河，其他为手签宝
 */
public enum ServiceType {
    TYPT, LH, SQB
}
