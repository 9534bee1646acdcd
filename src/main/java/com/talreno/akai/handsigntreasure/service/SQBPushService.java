/*
 * Subclasses the push SDK's PushService unchanged, giving the app its own service class.
 */
package com.talreno.akai.handsigntreasure.service;

import com.igexin.sdk.PushService;

public class SQBPushService extends PushService {

}
