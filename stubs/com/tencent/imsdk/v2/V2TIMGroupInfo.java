// Stands in for the IM SDK's V2TIMGroupInfo: a group as the IM service keeps it.
package com.tencent.imsdk.v2;

/**
 * Only ID, name, type and face URL, unlike the IM SDK's fuller group class.
 */
public class V2TIMGroupInfo {
    private String groupID;
    private String groupName;
    private String groupType;
    private String faceUrl;

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
