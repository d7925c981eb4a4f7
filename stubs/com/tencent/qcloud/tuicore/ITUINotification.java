// Stands in for the chat kit's event listener type: what TUICore.registerEvent delivers to.
package com.tencent.qcloud.tuicore;

import java.util.Map;

public interface ITUINotification {
    void onNotifyEvent(String key, String subKey, Map<String, Object> param);
}
