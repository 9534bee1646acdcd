/*
 * Receives callbacks from the push SDK's intent service and reacts to them. Notification arrivals
 * and pass-through messages raise the launcher badge count while the app is in the background. A
 * notification tap stores its payload in PendingPayloadHolder and lowers the badge, and a newly
 * reported client id is posted to the app's server. The badge count lives in PreferenceHelper
 * under "badge_count" and is pushed to BadgeHelper after every change, so PreferenceHelper.init
 * must already have run; otherwise reads yield 0 and writes are dropped. Command results are
 * dispatched by action code to handlers that only log them.
 */
package com.talreno.akai.handsigntreasure.service;

import android.content.Context;
import android.util.Log;

import com.briralia.handSignTreasure.R;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.talreno.akai.handsigntreasure.common.AppConfig;
import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.BadgeHelper;
import com.talreno.akai.handsigntreasure.utils.JsonUtils;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;
import com.talreno.akai.handsigntreasure.utils.PendingPayloadHolder;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;

/**
 * 继承 GTIntentService 接收 cid、透传消息、通知到达、在线状态、点击通知等回调
 */

public class SQBIntentService extends GTIntentService {

    private final static String TAG = "SQBIntentService";

    /**
     * Shared by every instance of the service and starts at 0; it is incremented only when a
     * pass-through payload equals the push_transmission_data string resource.
     */
    private static int payloadCounter;

    public SQBIntentService() {
    }

    /**
     * 个推通知到达回调
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        // These fields are read only for the debug log below; nothing from the message is stored.
        String appid = msg.getAppid();
        String taskId = msg.getTaskId();
        String messageId = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        Log.d(TAG, "onNotificationMessageArrived -> " + "appid = " + appid + "\ntaskid = " + taskId + "\nmessageid = " + messageId + "\npkg = " + pkg
                + "\ncid = " + cid + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
        //通知到达角标增加
        if (AccountUtils.isAppInForeground(context)) {
            LogUtils2.logError("sqbintentService  appInForeground");
            return;
        }
        // Reached only when the app is in the background, so a notification that arrives while the
        // app is open leaves the badge unchanged.
        incrementBadgeCount(context);
    }

    /**
     * Runs when the user taps a notification. A non-empty payload is handed to
     * PendingPayloadHolder for a later takePayload, and the stored badge count drops by one but
     * never below zero.
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskId = msg.getTaskId();
        String messageId = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        Log.d(TAG, "onNotificationMessageClicked -> " + "appid = " + appid + "\ntaskid = " + taskId + "\nmessageid = " + messageId + "\npkg = " + pkg
                + "\ncid = " + cid + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
        LogUtils2.logError("onNotificationMessageClicked -> Payload = " + msg.getPayload());
        // A null or empty payload skips setPayload, so any payload stored earlier stays pending
        // rather than being cleared.
        if (msg.getPayload() != null && !msg.getPayload().isEmpty()) {
            PendingPayloadHolder.getInstance().setPayload(msg.getPayload());
        }
        //点击通知角标减一
        int count = PreferenceHelper.getInstance().getInt("badge_count", 0);
        // Example: a stored count of 3 becomes 2 and is saved; a count of 0 stays 0 and nothing is
        // written.
        if (count > 0) {
            count--;
            PreferenceHelper.getInstance().saveInt("badge_count", count);
        }
        // Called even when the count was already 0, so the launcher badge is re-synced to the
        // stored value every time.
        BadgeHelper.setBadgeCount(context, count);
    }

    /**
     * 获取 cid 的回调方法
     */
    @Override
    public void onReceiveClientId(Context context, String clientId) {
        // The id is posted to the server each time this callback fires; no local copy is kept
        // here.
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientId);
        uploadClientId(clientId);      //上传到自己的服务器
    }

    /**
     * cid 离线上线通知
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        // Online state is only logged, not tracked.
        Log.d(TAG, "onReceiveOnlineState -> " + (b ? "online" : "offline"));
    }

    /**
     * Dispatches on the action code and casts the message to the subtype its handler expects; any
     * other action is only logged.
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + gtCmdMessage);
        int action = gtCmdMessage.getAction();
        if (action == 10009) {
            // 设置标签结果
            handleSetTagResult((SetTagCmdMessage) gtCmdMessage);
        } else if (action == 10010) {
            // 绑定别名结果
            handleBindAliasResult((BindAliasCmdMessage) gtCmdMessage);
        } else if (action == 10011) {
            // 解绑别名结果
            handleUnbindAliasResult((UnBindAliasCmdMessage) gtCmdMessage);
        } else if (action == 10006) {
            // 反馈结果
            handleFeedbackResult((FeedbackCmdMessage) gtCmdMessage);
        }
    }

    /**
     * 接收透传消息
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage transMsg) {
        String appid = transMsg.getAppid();
        String taskId = transMsg.getTaskId();
        String messageId = transMsg.getMessageId();
        byte[] payload = transMsg.getPayload();
        String pkg = transMsg.getPkgName();
        String cid = transMsg.getClientId();
        //反馈透传消息
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);
        Log.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskId + "\nmessageid = " + messageId + "\npkg = " + pkg
                + "\ncid = " + cid);
        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            // The bytes are decoded with the platform default charset.
            String data = new String(payload);
            Log.d(TAG, "receiver payload = " + data);
            // On a match the local string gets a counter suffix; the counter starts at 0 and is
            // post-incremented, so the third match appends "-2".
            if (data.equals(getResources().getString(R.string.push_transmission_data))) {
                data = data +"-"+ (payloadCounter++);
            }
        }
        //收到透传消息角标增加
        if (AccountUtils.isAppInForeground(context)) {
            LogUtils2.logError("sqbintentService  appInForeground");
            return;
        }
        // As with notification arrival, the badge rises only in the background; in the foreground
        // the method returns before the divider log line.
        incrementBadgeCount(context);
        Log.d(TAG, "----------------------------------------------------------------------------------------------");
    }

    @Override
    public void onReceiveServicePid(Context context, int i) {
        // The reported process id is only logged.
        Log.d(TAG, "onReceiveServicePid -> " + i);
    }


    /**
     * Maps the tag-setting result code to a string resource for the log, and codes without a case
     * keep the unknown-exception text. Integer.parseInt throws NumberFormatException for a
     * non-numeric code, and that exception propagates out of onReceiveCommandResult.
     */
    private void handleSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        int text = R.string.add_tag_unknown_exception;
        switch (Integer.parseInt(code)) {
            case 0:
                text = R.string.add_tag_success;
                break;
            case 20001:
                text = R.string.add_tag_error_count;
                break;
            case 20002:
                text = R.string.add_tag_error_frequency;
                break;
            case 20003:
                text = R.string.add_tag_error_repeat;
                break;
            case 20004:
                text = R.string.add_tag_error_unbind;
                break;
            case 20005:
                break;
            case 20006:
                text = R.string.add_tag_error_null;
                break;
            case 20008:
                text = R.string.add_tag_error_not_online;
                break;
            case 20009:
                text = R.string.add_tag_error_black_list;
                break;
            case 20010:
                text = R.string.add_tag_error_exceed;
                break;
            case 20011:
                text = R.string.add_tag_error_tagIllegal;
                break;
            default:
                break;
        }

        // getResources resolves the chosen resource id to text only for this debug line.
        Log.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Uses the same mapping scheme for alias binding. The local named alias holds the value of
     * getSn, which the log labels sn.
     */
    private void handleBindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
        String alias = bindAliasCmdMessage.getSn();
        String code = bindAliasCmdMessage.getCode();

        int text = R.string.bind_alias_unknown_exception;
        switch (Integer.parseInt(code)) {
            case 0:
                text = R.string.bind_alias_success;
                break;
            case 30001:
                text = R.string.bind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.bind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.bind_alias_error_request_filter;
                break;
            case 30005:
                text = R.string.bind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.bind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.bind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.bind_alias_error_sn_invalid;
                break;
            default:
                break;
        }
        Log.d(TAG, "bindAlias result sn = " + alias + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Mirrors handleBindAliasResult using the unbind string resources; unmatched codes log the
     * unbind unknown-exception text.
     */
    private void handleUnbindAliasResult(UnBindAliasCmdMessage unBindAliasCmdMessage) {
        String alias = unBindAliasCmdMessage.getSn();
        String code = unBindAliasCmdMessage.getCode();

        int text = R.string.unbind_alias_unknown_exception;
        switch (Integer.parseInt(code)) {
            case 0:
                text = R.string.unbind_alias_success;
                break;
            case 30001:
                text = R.string.unbind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.unbind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.unbind_alias_error_request_filter;
                break;
            case 30005:
                text = R.string.unbind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.unbind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.unbind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.unbind_alias_error_sn_invalid;
                break;
            default:
                break;
        }
        Log.d(TAG, "unbindAlias result sn = " + alias + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Only logs the feedback fields; nothing is stored or acted on.
     */
    private void handleFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskId = feedbackCmdMsg.getTaskId();
        String actionId = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Log.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskId + "\nactionid = " + actionId + "\nresult = " + result
                + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    //上传至自己的服务器
    private void uploadClientId(String id) {
        // The URL is AppConfig.signToken followed by the endpoint path. The request carries the
        // saved token as a header, and the client id and saved user id as form parameters; token
        // and user id are empty strings when nothing is stored. Tagging the request with this
        // service lets OkGo cancel it by tag.
        PostRequest<String> postRequest = OkGo.<String>post(String.format("%s%s", AppConfig.signToken, "/sysUser/receiveCid.do"))
                .tag(this).headers("token", PreferenceHelper.getInstance().getToken())
                .params("cid", id)
                .params("userId", PreferenceHelper.getInstance().getUserId());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // When JsonUtils yields null, the callback returns before the body is logged.
                ErrorBean bean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                if (bean == null) {
                    return;
                }
                LogUtils2.logErrorWithTag("上传个推cid::", response.body());
                if ("0".equals(bean.getCode())){

                }else if ("2".equals(bean.getCode())){

                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 角标计数增加
     */
    private static void incrementBadgeCount(Context context) {
        // Read, increment and write on the shared "badge_count" key (for example, 2 becomes 3),
        // then the new value is shown on the launcher badge.
        int count = PreferenceHelper.getInstance().getInt("badge_count", 0);
        count++;
        PreferenceHelper.getInstance().saveInt("badge_count", count);
        BadgeHelper.setBadgeCount(context, count);
    }
}
