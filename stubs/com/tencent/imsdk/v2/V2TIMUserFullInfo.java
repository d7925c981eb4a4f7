// Stands in for the IM SDK's V2TIMUserFullInfo: a user's profile as the IM service keeps it.
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo {
    private String userID;
    // null = not set; setSelfInfo changes only the fields that are set. An unset text reads as "".
    private String faceUrl;
    private String nickName;
    private String selfSignature;
    private Long birthday;
    private Integer allowType;

    public String getUserID() {
        return userID;
    }

    public String getFaceUrl() {
        return faceUrl == null ? "" : faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getNickName() {
        return nickName == null ? "" : nickName;
    }

    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    public String getSelfSignature() {
        return selfSignature == null ? "" : selfSignature;
    }

    public void setSelfSignature(String selfSignature) {
        this.selfSignature = selfSignature;
    }

    public long getBirthday() {
        return birthday == null ? 0 : birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getAllowType() {
        return allowType == null ? 0 : allowType;
    }

    public void setAllowType(int allowType) {
        this.allowType = allowType;
    }

    /** A copy for userID with the set fields of this one over those of base (base may be null). */
    V2TIMUserFullInfo mergedOnto(String userID, V2TIMUserFullInfo base) {
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.userID = userID;
        if (base != null) {
            info.faceUrl = base.faceUrl;
            info.nickName = base.nickName;
            info.selfSignature = base.selfSignature;
            info.birthday = base.birthday;
            info.allowType = base.allowType;
        }
        if (faceUrl != null) info.faceUrl = faceUrl;
        if (nickName != null) info.nickName = nickName;
        if (selfSignature != null) info.selfSignature = selfSignature;
        if (birthday != null) info.birthday = birthday;
        if (allowType != null) info.allowType = allowType;
        return info;
    }
}
