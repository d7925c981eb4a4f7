/*
 * Carries the chat logout result into the switch: on success it logs the fragment in with the
 * username and signature captured at construction, and on failure it only shows the error code and
 * text.
 */
package com.tencent.qcloud.tim.demo.account;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.qcloud.tuicore.util.ToastUtil;

class LogoutCallback implements V2TIMCallback {
    final ChangeAccountFragment fragment;
    final String sig;
    final String username;

    LogoutCallback(ChangeAccountFragment fragment, String username, String sig) {
        this.fragment = fragment;
        this.username = username;
        this.sig = sig;
    }

    @Override
    public void onSuccess() {
        fragment.login(username,sig);
    }

    @Override
    public void onError(int code, String error) {
        ToastUtil.toastLongMessage("退出聊天服务器失败: " + code + "=" + error);
    }
}
