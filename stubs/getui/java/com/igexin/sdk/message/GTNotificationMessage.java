// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTNotificationMessage: a notification (title,
// content and a payload text) that arrived or was clicked.
package com.igexin.sdk.message;

public class GTNotificationMessage extends GTPushMessage {

    private final String taskId;
    private final String messageId;
    private final String title;
    private final String content;
    private final String payload;

    public GTNotificationMessage(String appid, String clientId, String pkgName, String taskId, String messageId,
                                 String title, String content, String payload) {
        super(appid, clientId, pkgName);
        this.taskId = taskId;
        this.messageId = messageId;
        this.title = title;
        this.content = content;
        this.payload = payload;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPayload() {
        return payload;
    }
}
