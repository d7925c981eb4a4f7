/*
 * Part of the backend stand-in (see Backend): phone-contact matching (contacts/phone_check: which of the
 * sent phones are members, with their friend relation as the IM service keeps it), members' locations and
 * the members nearest to a point (member/update_location, member/nearby), joining a group from a card
 * (chat/join_group) and reports on members (project/report).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.v2.V2TIMManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Contacts implements Backend.Module {

    /** A stored report: who reported whom (sid) for which reason (1..7). */
    public static final class Report {
        public final int uid;
        public final String sid;
        public final int type;

        Report(int uid, String sid, int type) {
            this.uid = uid;
            this.sid = sid;
            this.type = type;
        }
    }

    /** uid -> {longitude, latitude} */
    private static final Map<Integer, double[]> LOCATIONS = new LinkedHashMap<>();
    /** group id -> member uids */
    private static final Map<String, Set<Integer>> GROUPS = new LinkedHashMap<>();
    private static final List<Report> REPORTS = new ArrayList<>();

    @Override
    public void routes(Map<String, Backend.Route> routes) {
        routes.put("app_v2/contacts/phone_check", Contacts::phoneCheck);
        routes.put("app_v2/member/update_location", Contacts::updateLocation);
        routes.put("app_v2/member/nearby", Contacts::nearby);
        routes.put("app_v2/chat/join_group", Contacts::joinGroup);
        routes.put("app_v2/project/report", Contacts::report);
    }

    @Override
    public void reset() {
        LOCATIONS.clear();
        GROUPS.clear();
        REPORTS.clear();
    }

    /** The sent contacts that are members (not the caller), with the caller's relation to each. */
    private static Object phoneCheck(Call call) {
        User me = call.user();
        JsonArray list;
        try {
            list = JsonParser.parseString(call.param("list", "[]")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Backend.Failure(400, "通讯录格式错误");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement element : list) {
            JsonObject contact = element.getAsJsonObject();
            String phone = contact.has("phone") ? contact.get("phone").getAsString() : "";
            User user = Accounts.byPhone(phone);
            if (user == null || user.uid == me.uid) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("phone", phone);
            row.put("contact_name", contact.has("contact_name") ? contact.get("contact_name").getAsString() : "");
            row.put("username", user.username);
            row.put("nickname", user.nickname);
            row.put("avatar", user.avatar);
            row.put("relation", relation(me.username, user.username));
            rows.add(row);
        }
        return rows;
    }

    /** The friend relation of a to b as the IM service keeps it (A = a, B = b). */
    static String relation(String a, String b) {
        boolean aHasB = V2TIMManager.getInstance().hasFriend(a, b);
        boolean bHasA = V2TIMManager.getInstance().hasFriend(b, a);
        if (aHasB && bHasA) {
            return "CheckResult_Type_BothWay";
        } else if (aHasB) {
            return "CheckResult_Type_AWithB";
        } else if (bHasA) {
            return "CheckResult_Type_BWithA";
        }
        return "CheckResult_Type_NoRelation";
    }

    private static double[] point(Call call) {
        try {
            return new double[]{Double.parseDouble(call.param("longitude")), Double.parseDouble(call.param("latitude"))};
        } catch (RuntimeException e) {
            throw new Backend.Failure(400, "位置信息错误");
        }
    }

    private static Object updateLocation(Call call) {
        User me = call.user();
        setLocation(me, point(call));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("longitude", LOCATIONS.get(me.uid)[0]);
        data.put("latitude", LOCATIONS.get(me.uid)[1]);
        return data;
    }

    /** Other members with a stored location, nearest to the sent point first, a page at a time. */
    private static Object nearby(Call call) {
        User me = call.user();
        double[] here = point(call);
        int page = Math.max(1, call.intParam("page", 1));
        int size = Math.max(1, call.intParam("size", 10));
        List<Map.Entry<Integer, Double>> found = new ArrayList<>();
        for (Map.Entry<Integer, double[]> e : LOCATIONS.entrySet()) {
            if (e.getKey() != me.uid && Accounts.byUid(e.getKey()) != null) {
                found.add(new java.util.AbstractMap.SimpleEntry<>(e.getKey(), distanceKm(here, e.getValue())));
            }
        }
        Collections.sort(found, (x, y) -> Double.compare(x.getValue(), y.getValue()));
        List<Map<String, Object>> rows = new ArrayList<>();
        int from = (page - 1) * size;
        for (int i = from; i < Math.min(found.size(), from + size); i++) {
            User user = Accounts.byUid(found.get(i).getKey());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("username", user.username);
            row.put("nickname", user.nickname);
            row.put("avatar", user.avatar);
            row.put("userInfo", String.format("距离%.2fkm", found.get(i).getValue()));
            rows.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hasMore", from + size < found.size());
        data.put("data", rows);
        return data;
    }

    /** Great-circle distance in km between two {longitude, latitude} points. */
    private static double distanceKm(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[1]);
        double lat2 = Math.toRadians(b[1]);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** Makes the caller a member of the group, on the IM service too; answers the group's member count. */
    private static Object joinGroup(Call call) {
        User me = call.user();
        String groupId = call.param("GroupId", "");
        if (groupId.isEmpty()) {
            throw new Backend.Failure(400, "群ID不能为空");
        }
        Set<Integer> members = GROUPS.get(groupId);
        if (members == null) {
            members = new LinkedHashSet<>();
            GROUPS.put(groupId, members);
        }
        members.add(me.uid);
        V2TIMManager.getInstance().addGroupMember(groupId, me.username);
        return members.size();
    }

    private static Object report(Call call) {
        User me = call.user();
        int type = call.intParam("type", 0);
        String sid = call.param("sid", "");
        if (type < 1 || type > 7 || sid.isEmpty()) {
            throw new Backend.Failure(400, "举报信息不全");
        }
        REPORTS.add(new Report(me.uid, sid, type));
        return new LinkedHashMap<>();
    }

    /** Stores a member's location, as member/update_location does. */
    public static synchronized void setLocation(User user, double[] lonLat) {
        LOCATIONS.put(user.uid, lonLat);
    }

    /** For tests: a member's stored {longitude, latitude}, or null. */
    public static synchronized double[] location(User user) {
        return LOCATIONS.get(user.uid);
    }

    /** For tests: the members (uids) of a group. */
    public static synchronized Set<Integer> groupMembers(String groupId) {
        Set<Integer> members = GROUPS.get(groupId);
        return members == null ? Collections.emptySet() : new LinkedHashSet<>(members);
    }

    /** For tests: the stored reports. */
    public static synchronized List<Report> reports() {
        return new ArrayList<>(REPORTS);
    }
}
