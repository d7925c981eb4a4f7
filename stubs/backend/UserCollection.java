/*
 * Part of the backend stand-in (see Backend): linked accounts (user_collection/...). A member binds
 * another phone number with an SMS code and may then switch between the accounts of the group. The
 * stand-in is the SMS gateway too: it keeps each code it issues and prints it on its console; only that
 * code, for that phone and request, binds.
 */
package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class UserCollection implements Backend.Module {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** uid -> the accounts linked with it (one shared set per group) */
    private static final Map<Integer, Set<Integer>> GROUPS = new HashMap<>();
    /** smsid -> the code sent */
    private static final Map<String, Sms> SENT = new LinkedHashMap<>();

    private static final class Sms {
        final int uid;
        final String phone;
        final String code;

        Sms(int uid, String phone, String code) {
            this.uid = uid;
            this.phone = phone;
            this.code = code;
        }
    }

    @Override
    public void routes(Map<String, Backend.Route> routes) {
        routes.put("app_v2/user_collection/lists", UserCollection::lists);
        routes.put("app_v2/user_collection/user_switch", UserCollection::switchTo);
        routes.put("app_v2/user_collection/bind_sms", UserCollection::sendCode);
        routes.put("app_v2/user_collection/bind_user", UserCollection::bind);
    }

    @Override
    public void reset() {
        GROUPS.clear();
        SENT.clear();
    }

    private static Set<Integer> group(User user) {
        return GROUPS.computeIfAbsent(user.uid, uid -> {
            Set<Integer> group = new LinkedHashSet<>();
            group.add(uid);
            return group;
        });
    }

    /** The other accounts of the member's group. */
    private static Object lists(Call call) {
        User user = call.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (int uid : group(user)) {
            User other = Accounts.byUid(uid);
            if (uid != user.uid && other != null) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", String.valueOf(other.uid));
                m.put("username", other.username);
                m.put("nickname", other.nickname);
                m.put("avatar", other.avatar);
                list.add(m);
            }
        }
        return list;
    }

    /** Signs in as another account of the group: the sign-in reply for it. */
    private static Object switchTo(Call call) {
        User user = call.user();
        int to = call.intParam("to_user_id", -1);
        User target = Accounts.byUid(to);
        if (target == null || to == user.uid || !group(user).contains(to)) {
            throw new Backend.Failure(400, "不能切换到该账号");
        }
        return Accounts.session(target);
    }

    private static Object sendCode(Call call) {
        User user = call.user();
        String phone = call.param("phone", "").trim();
        if (!phone.matches("1\\d{10}")) {
            throw new Backend.Failure(400, "请输入正确的手机号码");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        String smsid = UUID.randomUUID().toString();
        SENT.put(smsid, new Sms(user.uid, phone, code));
        System.out.println("[SMS] " + phone + "：验证码 " + code);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("smsid", smsid);
        return data;
    }

    /** Binds the phone's account (made when new) into the member's group, given the code sent to it. */
    private static Object bind(Call call) {
        User user = call.user();
        String phone = call.param("phone", "").trim();
        Sms sms = SENT.get(call.param("smsid", ""));
        if (sms == null || sms.uid != user.uid || !sms.phone.equals(phone) || !sms.code.equals(call.param("code", "").trim())) {
            throw new Backend.Failure(400, "验证码错误");
        }
        SENT.remove(call.param("smsid"));
        User other = Accounts.register(phone);
        Set<Integer> group = group(user);
        if (other.uid == user.uid) {
            throw new Backend.Failure(400, "不能绑定当前登录的账号");
        }
        if (group.contains(other.uid)) {
            throw new Backend.Failure(400, "该账号已绑定");
        }
        for (int uid : group(other)) {
            group.add(uid);
            GROUPS.put(uid, group);
        }
        return new LinkedHashMap<>();
    }

    /** For tests: the code the gateway sent last to this phone (what its owner reads on the phone). */
    public static synchronized String lastCode(String phone) {
        String code = null;
        for (Sms sms : SENT.values()) {
            if (sms.phone.equals(phone)) {
                code = sms.code;
            }
        }
        return code;
    }
}
