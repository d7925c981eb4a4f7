/*
 * Part of the backend stand-in (see Backend): VIP nice numbers (account/lists, account/bind). A pool of
 * six-digit numbers of easy patterns; each member is shown the next twelve free ones in turn, and a VIP
 * member may take one as the VIP account's number (vip_username), once.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NiceNumbers implements Backend.Module {
    static final int BATCH = 12;
    private static final List<Integer> POOL = new ArrayList<>();
    /** number -> uid of the member who took it */
    private static final Map<Integer, Integer> TAKEN = new HashMap<>();
    /** uid -> where the member's next batch starts in the pool */
    private static final Map<Integer, Integer> NEXT = new HashMap<>();

    static {
        for (int d = 1; d <= 9; d++) {
            add(d * 111111);                       // aaaaaa
            add(d * 100000 + 88888);               // a88888
        }
        for (int d = 1; d <= 4; d++) {
            add(Integer.parseInt("123456789".substring(d - 1, d + 5)));   // ascending runs
        }
        for (int a = 1; a <= 9; a++) {
            int b = a % 9 + 1;
            add(a * 101010 + b * 10101);           // ababab
            add(a * 110000 + b * 1100 + a * 11);   // aabbaa
        }
    }

    private static void add(int number) {
        if (!POOL.contains(number)) {
            POOL.add(number);
        }
    }

    @Override
    public void routes(Map<String, Backend.Route> routes) {
        routes.put("app_v2/account/lists", NiceNumbers::lists);
        routes.put("app_v2/account/bind", NiceNumbers::bind);
    }

    @Override
    public void reset() {
        TAKEN.clear();
        NEXT.clear();
    }

    /** The next free numbers for this member (limit of them), a new batch on each call. */
    private static Object lists(Call call) {
        User user = call.user();
        int limit = Math.max(1, call.intParam("limit", BATCH));
        int start = NEXT.getOrDefault(user.uid, 0);
        List<Map<String, Object>> list = new ArrayList<>();
        int i = start;
        for (int seen = 0; seen < POOL.size() && list.size() < limit; seen++, i = (i + 1) % POOL.size()) {
            if (!TAKEN.containsKey(POOL.get(i))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", POOL.get(i));
                list.add(m);
            }
        }
        NEXT.put(user.uid, i);
        return list;
    }

    private static Object bind(Call call) {
        User user = call.user();
        int number = call.intParam("account", 0);
        if (!POOL.contains(number)) {
            throw new Backend.Failure(400, "请选择一个靓号进行开通");
        }
        if (user.vipStatus != 1) {
            throw new Backend.Failure(400, "开通VIP会员后才能开通靓号");
        }
        if (!user.vipUsername.isEmpty()) {
            throw new Backend.Failure(400, "你已开通过VIP靓号");
        }
        if (TAKEN.containsKey(number)) {
            throw new Backend.Failure(400, "该靓号已被开通");
        }
        TAKEN.put(number, user.uid);
        user.vipUsername = String.valueOf(number);
        user.vipNickname = user.nickname;
        return Accounts.session(user);
    }
}
