// Stands in for the chat kit's MessageInfo: one chat message as the message holders draw it.
package com.tencent.qcloud.tuikit.tuichat.bean;

public class MessageInfo {
    private String userId;
    private String nickName;
    private String faceUrl;
    private boolean group;
    private String groupId;
    private String groupNameCard;
    private byte[] customElemData = new byte[0];
    private boolean self;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupNameCard() {
        return groupNameCard;
    }

    public void setGroupNameCard(String groupNameCard) {
        this.groupNameCard = groupNameCard;
    }

    /** Whether the signed-in user sent it. */
    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    /** The payload of a custom message (JSON text). */
    public byte[] getCustomElemData() {
        return customElemData;
    }

    public void setCustomElemData(byte[] customElemData) {
        this.customElemData = customElemData;
    }
}
