// Stands in for the chat kit's TUICore: opens screens by simple class name, passes events between
// screens, and holds the signed-in user's backend token and VIP flag that the app writes.
package com.tencent.qcloud.tuicore;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TUICore {
    private static final String TAG = "TUICore";

    /** The backend token of the signed-in user (UserInfo.setToken writes it). */
    public static String userToken;
    /** Whether the signed-in user is VIP (UserInfo.setToken writes it from the stored profile). */
    public static boolean isVip;

    private static final List<Registration> sEvents = new ArrayList<>();

    private static class Registration {
        final String key;
        final String subKey;
        final ITUINotification listener;

        Registration(String key, String subKey, ITUINotification listener) {
            this.key = key;
            this.subKey = subKey;
            this.listener = listener;
        }
    }

    /**
     * Opens the activity declared in the app's manifest whose simple class name is activityName,
     * with param as its extras. Started from the application context, so in a new task. An
     * undeclared name opens nothing.
     */
    public static void startActivity(String activityName, Bundle param) {
        Context context = TUILogin.getAppContext();
        String className = findActivity(context, activityName);
        if (className == null) {
            Log.e(TAG, "startActivity: no declared activity " + activityName);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, className);
        if (param != null) {
            intent.putExtras(param);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String findActivity(Context context, String simpleName) {
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (activities != null) {
                for (ActivityInfo info : activities) {
                    if (info.name.endsWith("." + simpleName)) {
                        return info.name;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "findActivity: " + e);
        }
        return null;
    }

    /** listener hears notifyEvent(key, subKey, ...) until it is unregistered. */
    public static void registerEvent(String key, String subKey, ITUINotification listener) {
        if (key == null || subKey == null || listener == null) {
            return;
        }
        synchronized (sEvents) {
            for (Registration r : sEvents) {
                if (r.listener == listener && r.key.equals(key) && r.subKey.equals(subKey)) {
                    return;
                }
            }
            sEvents.add(new Registration(key, subKey, listener));
        }
    }

    /** Removes every registration of listener. */
    public static void unRegisterEvent(ITUINotification listener) {
        synchronized (sEvents) {
            for (int i = sEvents.size() - 1; i >= 0; i--) {
                if (sEvents.get(i).listener == listener) {
                    sEvents.remove(i);
                }
            }
        }
    }

    /** Calls onNotifyEvent of each listener registered for key and subKey, on the calling thread. */
    public static void notifyEvent(String key, String subKey, Map<String, Object> param) {
        List<ITUINotification> listeners = new ArrayList<>();
        synchronized (sEvents) {
            for (Registration r : sEvents) {
                if (r.key.equals(key) && r.subKey.equals(subKey)) {
                    listeners.add(r.listener);
                }
            }
        }
        for (ITUINotification listener : listeners) {
            listener.onNotifyEvent(key, subKey, param);
        }
    }

    /** No service (such as calling) is part of this build: the call is logged and gives null. */
    public static Object callService(String serviceName, String method, Map<String, Object> param) {
        Log.w(TAG, "callService: no service " + serviceName + " for " + method);
        return null;
    }
}
