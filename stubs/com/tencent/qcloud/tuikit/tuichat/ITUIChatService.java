// Stands in for the chat kit's ITUIChatService: a party that hears TUICore events and can be called.
package com.tencent.qcloud.tuikit.tuichat;

import com.tencent.qcloud.tuicore.ITUINotification;

import java.util.Map;

public interface ITUIChatService extends ITUINotification {
    Object onCall(String method, Map<String, Object> param);
}
