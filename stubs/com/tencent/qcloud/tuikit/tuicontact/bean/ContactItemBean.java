// Stands in for the chat kit's ContactItemBean: a friend or a group in a contact list.
package com.tencent.qcloud.tuikit.tuicontact.bean;

public class ContactItemBean {
    private String id;
    private String nickName;
    /** A friend's remark; for a group, its name. */
    private String remark;
    private String avatarUrl;
    private String groupType;
    private boolean isGroup;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    /** remark, else nickname, else id. */
    public String getDisplayName() {
        if (remark != null && !remark.isEmpty()) {
            return remark;
        }
        if (nickName != null && !nickName.isEmpty()) {
            return nickName;
        }
        return id;
    }
}
