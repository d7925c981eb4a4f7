// Stands in for the IM SDK's V2TIMManager: the IM service, kept in memory for this process only.
// It holds profiles, each user's friends and joined groups, and each conversation's messages; a
// profile set is the profile read back.
// Every answer comes on the main thread, after the state has changed.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    public static final int ERR_SDK_NOT_INITIALIZED = 6013;
    public static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_PARAMETERS = 6017;

    private static final V2TIMManager sInstance = new V2TIMManager();

    private final List<V2TIMSDKListener> mListeners = new CopyOnWriteArrayList<>();
    private final Map<String, V2TIMUserFullInfo> mProfiles = new HashMap<>();
    // user -> (friend -> the wording sent with the request)
    private final Map<String, Map<String, String>> mFriends = new HashMap<>();
    private final Map<String, V2TIMGroupInfo> mGroups = new HashMap<>();
    // user -> joined group ids
    private final Map<String, List<String>> mJoinedGroups = new HashMap<>();
    // conversation key -> its messages in the order sent
    private final Map<String, List<V2TIMMessage>> mMessages = new HashMap<>();
    private boolean mInited;
    private String mLoginUser;

    public static V2TIMManager getInstance() {
        return sInstance;
    }

    /**
     * Context, sdkAppID and config are ignored here, and the call always returns true. The IM SDK
     * uses the app ID to reach its service, and its init can fail.
     */
    public synchronized boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        mInited = true;
        if (listener != null) {
            mListeners.add(listener);
        }
        return true;
    }

    public synchronized void unInitSDK() {
        mInited = false;
        mLoginUser = null;
        mListeners.clear();
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Any non-empty userSig is accepted, and the user is signed in at once. The IM SDK instead
     * checks userSig with its service and reports an error for a bad one.
     */
    public synchronized void login(String userID, String userSig, V2TIMCallback callback) {
        if (!mInited) {
            fail(callback, ERR_SDK_NOT_INITIALIZED, "sdk not init");
        } else if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            fail(callback, ERR_INVALID_PARAMETERS, "userID or userSig is empty");
        } else {
            mLoginUser = userID;
            succeed(callback);
        }
    }

    public synchronized void logout(V2TIMCallback callback) {
        mLoginUser = null;
        succeed(callback);
    }

    public synchronized String getLoginUser() {
        return mLoginUser;
    }

    /** Unknown users come back with their id only. */
    public synchronized void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        if (!checkLogin(callback)) {
            return;
        }
        if (userIDList == null || userIDList.isEmpty() || userIDList.contains(null) || userIDList.contains("")) {
            fail(callback, ERR_INVALID_PARAMETERS, "userIDList is invalid");
            return;
        }
        List<V2TIMUserFullInfo> result = new ArrayList<>();
        for (String id : userIDList) {
            result.add(profileOf(id));
        }
        succeed(callback, result);
    }

    /** Changes the fields of info that are set, then tells the listeners (onSelfInfoUpdated). */
    public synchronized void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (!checkLogin(callback)) {
            return;
        }
        if (info == null) {
            fail(callback, ERR_INVALID_PARAMETERS, "info is null");
            return;
        }
        mProfiles.put(mLoginUser, info.mergedOnto(mLoginUser, mProfiles.get(mLoginUser)));
        succeed(callback);
        final V2TIMUserFullInfo updated = profileOf(mLoginUser);
        post(() -> {
            for (V2TIMSDKListener listener : mListeners) {
                listener.onSelfInfoUpdated(updated);
            }
        });
    }

    /** Sets a user's nickname and face as a server importing the account does (the backend stand-in calls this). */
    public synchronized void importProfile(String userID, String nickName, String faceUrl) {
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setNickname(nickName);
        info.setFaceUrl(faceUrl);
        mProfiles.put(userID, info.mergedOnto(userID, mProfiles.get(userID)));
    }

    /** Puts userID in the signed-in user's friends, with the wording of the request. */
    public synchronized void addFriend(String userID, String addWording, V2TIMCallback callback) {
        // The friend goes only into the signed-in user's own list, at once, whatever the other
        // user's allowType. The IM SDK's friendship manager can instead leave the request pending
        // until the other side approves it.
        if (!checkLogin(callback)) {
            return;
        }
        if (TextUtils.isEmpty(userID) || userID.equals(mLoginUser)) {
            fail(callback, ERR_INVALID_PARAMETERS, "userID is invalid");
            return;
        }
        friendsOf(mLoginUser).put(userID, addWording);
        succeed(callback);
    }

    public synchronized void getFriendList(V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        if (!checkLogin(callback)) {
            return;
        }
        List<V2TIMUserFullInfo> result = new ArrayList<>();
        for (String id : friendsOf(mLoginUser).keySet()) {
            result.add(profileOf(id));
        }
        succeed(callback, result);
    }

    /** Keeps the group (by its id) and makes the signed-in user a member. */
    public synchronized void joinGroup(V2TIMGroupInfo group, V2TIMCallback callback) {
        // Any group id is joined at once, and an unknown group is created. The IM SDK joins only a
        // group that already exists on its service, and the join may need approval.
        if (!checkLogin(callback)) {
            return;
        }
        if (group == null || TextUtils.isEmpty(group.getGroupID())) {
            fail(callback, ERR_INVALID_PARAMETERS, "groupID is empty");
            return;
        }
        mGroups.put(group.getGroupID(), group);
        addGroupMember(group.getGroupID(), mLoginUser);
        succeed(callback);
    }

    /** Makes userID a member of the group, kept by its id alone when new (the backend stand-in's join calls this). */
    public synchronized void addGroupMember(String groupID, String userID) {
        if (!mGroups.containsKey(groupID)) {
            V2TIMGroupInfo group = new V2TIMGroupInfo();
            group.setGroupID(groupID);
            mGroups.put(groupID, group);
        }
        List<String> joined = mJoinedGroups.get(userID);
        if (joined == null) {
            joined = new ArrayList<>();
            mJoinedGroups.put(userID, joined);
        }
        if (!joined.contains(groupID)) {
            joined.add(groupID);
        }
    }

    public synchronized void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        if (!checkLogin(callback)) {
            return;
        }
        List<V2TIMGroupInfo> result = new ArrayList<>();
        List<String> joined = mJoinedGroups.get(mLoginUser);
        if (joined != null) {
            for (String id : joined) {
                result.add(mGroups.get(id));
            }
        }
        succeed(callback, result);
    }

    /** Changes the set fields (name, face) of a group the signed-in user has joined. */
    public synchronized void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
        if (!checkLogin(callback)) {
            return;
        }
        List<String> joined = mJoinedGroups.get(mLoginUser);
        if (info == null || joined == null || !joined.contains(info.getGroupID())) {
            fail(callback, ERR_INVALID_PARAMETERS, "not a member of the group");
            return;
        }
        V2TIMGroupInfo group = mGroups.get(info.getGroupID());
        if (info.getGroupName() != null) {
            group.setGroupName(info.getGroupName());
        }
        if (info.getFaceUrl() != null) {
            group.setFaceUrl(info.getFaceUrl());
        }
        succeed(callback);
    }

    /** Whether userID's friends include friendID (the backend stand-in asks this). */
    public synchronized boolean hasFriend(String userID, String friendID) {
        Map<String, String> friends = mFriends.get(userID);
        return friends != null && friends.containsKey(friendID);
    }

    /** Sends a custom message (payload data) to the conversation chatId of chatType (1 one-to-one, 2 group). */
    public synchronized void sendCustomMessage(byte[] data, String chatId, int chatType, V2TIMValueCallback<V2TIMMessage> callback) {
        if (!checkLogin(callback)) {
            return;
        }
        if (data == null || TextUtils.isEmpty(chatId)) {
            fail(callback, ERR_INVALID_PARAMETERS, "message or conversation is empty");
            return;
        }
        // The message is only stored for later getMessages calls. No other user's listener is told
        // of it, unlike the IM SDK, which delivers it to the receiver's message listeners.
        String key = conversationKey(chatId, chatType);
        if (!mMessages.containsKey(key)) {
            mMessages.put(key, new ArrayList<>());
        }
        V2TIMMessage message = new V2TIMMessage(mLoginUser, data, true);
        mMessages.get(key).add(message);
        succeed(callback, message);
    }

    /** The messages of the conversation chatId of chatType, oldest first. */
    public synchronized void getMessages(String chatId, int chatType, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (!checkLogin(callback)) {
            return;
        }
        String key = conversationKey(chatId, chatType);
        List<V2TIMMessage> result = new ArrayList<>();
        List<V2TIMMessage> messages = mMessages.get(key);
        if (messages != null) {
            for (V2TIMMessage m : messages) {
                result.add(new V2TIMMessage(m.getSender(), m.getCustomElemData(), m.getSender().equals(mLoginUser)));
            }
        }
        succeed(callback, result);
    }

    /** A group's id, or the two users of a one-to-one chat in a fixed order. */
    private String conversationKey(String chatId, int chatType) {
        if (chatType == V2TIMConversation.V2TIM_GROUP) {
            return "group_" + chatId;
        }
        return mLoginUser.compareTo(chatId) < 0 ? "c2c_" + mLoginUser + "_" + chatId : "c2c_" + chatId + "_" + mLoginUser;
    }

    private Map<String, String> friendsOf(String userID) {
        Map<String, String> friends = mFriends.get(userID);
        if (friends == null) {
            friends = new LinkedHashMap<>();
            mFriends.put(userID, friends);
        }
        return friends;
    }

    private V2TIMUserFullInfo profileOf(String userID) {
        return new V2TIMUserFullInfo().mergedOnto(userID, mProfiles.get(userID));
    }

    private boolean checkLogin(Object callback) {
        if (!mInited) {
            fail(callback, ERR_SDK_NOT_INITIALIZED, "sdk not init");
            return false;
        }
        if (mLoginUser == null) {
            fail(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return false;
        }
        return true;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void succeed(V2TIMCallback callback) {
        if (callback != null) {
            post(callback::onSuccess);
        }
    }

    private static <T> void succeed(V2TIMValueCallback<T> callback, T value) {
        if (callback != null) {
            post(() -> callback.onSuccess(value));
        }
    }

    private static void fail(Object callback, int code, String desc) {
        if (callback instanceof V2TIMCallback) {
            post(() -> ((V2TIMCallback) callback).onError(code, desc));
        } else if (callback instanceof V2TIMValueCallback) {
            post(() -> ((V2TIMValueCallback<?>) callback).onError(code, desc));
        }
    }
}
