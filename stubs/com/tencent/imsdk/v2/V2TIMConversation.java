// Stands in for the IM SDK's V2TIMConversation: the chat types (1 one-to-one, 2 group, as the app passes them).
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;
}
