/*
 * Part of the backend stand-in (see Backend): members, sign-in tokens, sign-in, member/info, log_off.
 * A member is created at the first sign-in with a phone number, its profile imported into the IM service;
 * billing never makes one VIP (setVip is for a test's own call only).
 */
package backend;

import com.tencent.imsdk.v2.V2TIMManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class Accounts implements Backend.Module {
    private static final Map<Integer, User> USERS = new LinkedHashMap<>();
    private static final Map<String, Integer> TOKENS = new LinkedHashMap<>();
    private static int lastUid;

    @Override
    public void routes(Map<String, Backend.Route> routes) {
        routes.put("app_v2/login/login", Accounts::login);
        routes.put("app_v2/member/info", call -> call.user().info());
        routes.put("app_v2/login/log_off", Accounts::logOff);
    }

    @Override
    public void reset() {
        USERS.clear();
        TOKENS.clear();
        lastUid = 0;
    }

    static User byToken(String token) {
        Integer uid = TOKENS.get(token);
        return uid == null ? null : USERS.get(uid);
    }

    public static synchronized User byPhone(String phone) {
        for (User user : USERS.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    public static synchronized User byUid(int uid) {
        return USERS.get(uid);
    }

    /** The member with this phone, created when new. */
    public static synchronized User register(String phone) {
        User user = byPhone(phone);
        if (user == null) {
            user = new User(++lastUid, phone);
            user.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            USERS.put(user.uid, user);
            // The IM service gets the new member's profile, as the server imports an account.
            V2TIMManager.getInstance().importProfile(user.username, user.nickname, user.avatar);
        }
        return user;
    }

    /** A new sign-in token for the member. */
    public static synchronized String issueToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, user.uid);
        return token;
    }

    /** For tests only: what a paid membership would do. No request reaches this. */
    public static synchronized void setVip(User user, boolean vip) {
        user.vipStatus = vip ? 1 : 0;
    }

    /** The sign-in reply: {user, token, sig, vip_sig} as LoginController.LoginJsonBean reads it. */
    static Map<String, Object> session(User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user", user.info());
        data.put("token", issueToken(user));
        data.put("sig", "sig-" + user.username);
        data.put("vip_sig", user.vipUsername.isEmpty() ? "" : "sig-" + user.vipUsername);
        return data;
    }

    private static Object login(Call call) {
        String phone = call.param("phone", "").trim();
        if (!phone.matches("\\d{5,15}")) {
            return Reply.fail(400, "请输入正确的手机号码");
        }
        return session(register(phone));
    }

    private static Object logOff(Call call) {
        User user = call.user();
        USERS.remove(user.uid);
        TOKENS.values().removeIf(uid -> uid == user.uid);
        return new LinkedHashMap<>();
    }
}
