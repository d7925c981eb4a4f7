// Stands in for the IM SDK's V2TIMMessage: a message as the IM service keeps it (its sender and,
// for a custom message, its payload).
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    private final String sender;
    private final byte[] customData;
    private final boolean self;

    V2TIMMessage(String sender, byte[] customData, boolean self) {
        this.sender = sender;
        this.customData = customData;
        this.self = self;
    }

    public String getSender() {
        return sender;
    }

    /** Whether the signed-in user sent it. */
    public boolean isSelf() {
        return self;
    }

    public byte[] getCustomElemData() {
        return customData;
    }
}
