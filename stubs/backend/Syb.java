/*
 * Part of the backend stand-in (see Backend): the infos of 事业帮 (resource/...) with their likes, views,
 * collections and comments (comment/...), per member. Infos exist only once something stored them: a
 * test's own call to store() or the app's publish screen. There is no review step, so every stored info
 * is listed. Opening a chat with a poster needs VIP, an earlier unlock, or a free view (User.freeViews,
 * three for each invited friend). Seed data: seed/banner/1.png and 2.png are the tab banner's placeholder
 * pictures (one solid shape each).
 */
package backend;

import com.google.gson.reflect.TypeToken;

import java.io.FileReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

public final class Syb implements Backend.Module {
    private static final int PAGE_SIZE = 10;
    private static final int COMMENT_PAGE_SIZE = 20;

    /** One stored info: the fields it was published with and what members did with it. */
    static final class Info {
        final int id;
        final int owner;
        final String addtime = now();
        final Map<String, String> fields = new LinkedHashMap<>();
        int status = 0;
        int views = 0;
        /** Member uid to 1 (like) or 0 (dislike). */
        final Map<Integer, Integer> votes = new HashMap<>();
        final Set<Integer> collectors = new LinkedHashSet<>();
        /** Members who unlocked a chat with the poster. */
        final Set<Integer> talkers = new LinkedHashSet<>();
        final List<Map<String, Object>> comments = new ArrayList<>();

        Info(int id, int owner) {
            this.id = id;
            this.owner = owner;
        }

        String field(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }

        int cate() {
            return parse(fields.get("cate"));
        }

        int count(int vote) {
            int n = 0;
            for (int v : votes.values()) {
                if (v == vote) {
                    n++;
                }
            }
            return n;
        }
    }

    private static final Map<Integer, Info> INFOS = new LinkedHashMap<>();
    private static int lastId;
    private static int lastCommentId;

    @Override
    public void routes(Map<String, Backend.Route> routes) {
        routes.put("app_v2/resource/resourceList", call -> list(call, info -> true));
        routes.put("app_v2/resource/myViewList", call -> list(call, info -> info.talkers.contains(call.user().uid)));
        routes.put("app_v2/resource/publishList", call -> list(call, info -> info.owner == call.user().uid));
        routes.put("app_v2/resource/myCommentList", call -> list(call, info -> commented(info, call.user().uid)));
        routes.put("app_v2/resource/myPraiseList", call -> list(call, info -> Integer.valueOf(1).equals(info.votes.get(call.user().uid))));
        routes.put("app_v2/resource/collectList", call -> list(call, info -> info.collectors.contains(call.user().uid)));
        routes.put("app_v2/resource/resourceAdd", Syb::add);
        routes.put("app_v2/resource/resourceEdit", Syb::edit);
        routes.put("app_v2/resource/resourceDel", Syb::delete);
        routes.put("app_v2/resource/resourceCollect", Syb::collect);
        routes.put("app_v2/resource/resourceDetail", Syb::detail);
        routes.put("app_v2/resource/praiseAdd", Syb::praise);
        routes.put("app_v2/resource/viewLimit", Syb::viewLimit);
        routes.put("app_v2/resource/viewPermission", Syb::viewPermission);
        routes.put("app_v2/comment/commentList", Syb::comments);
        routes.put("app_v2/comment/commentAdd", Syb::addComment);
    }

    @Override
    public void reset() {
        INFOS.clear();
        lastId = 0;
        lastCommentId = 0;
    }

    /** Stores an info published by owner with these fields (cate, selectedSubCate, title, brand, ...); gives its id. */
    public static synchronized int store(User owner, Map<String, String> fields) {
        Info info = new Info(++lastId, owner.uid);
        info.fields.putAll(fields);
        INFOS.put(info.id, info);
        return info.id;
    }

    /** The fields an info is stored with, or null when there is no such info. */
    public static synchronized Map<String, String> stored(int id) {
        Info info = INFOS.get(id);
        return info == null ? null : new LinkedHashMap<>(info.fields);
    }

    /** One page (page size 10) of the infos that pass the list's own test and the filters sent. */
    private static Object list(Call call, Predicate<Info> inList) {
        call.user();
        int cate = call.intParam("cate", 0);
        String key = call.param("key", "");
        String industry = industryName(call.intParam("industry", 0));
        String area = call.param("area_id", "0|0");
        List<Info> found = new ArrayList<>();
        for (Info info : INFOS.values()) {
            if (inList.test(info) && (cate == 0 || info.cate() == cate)
                    && (key.isEmpty() || info.field("title").contains(key) || info.field("brand").contains(key))
                    && (industry == null || has(info.field("industryName"), industry))
                    && inArea(info.field("area_id"), area)) {
                found.add(info);
            }
        }
        ToIntFunction<Info> order;
        switch (call.intParam("sort", 0)) {
            case 1:
                order = info -> info.views;
                break;
            case 2:
                order = info -> info.comments.size();
                break;
            case 3:
                order = info -> info.count(1);
                break;
            default:
                order = info -> info.id;
        }
        found.sort(Comparator.comparingInt(order).thenComparingInt(info -> info.id).reversed());
        int page = Math.max(1, call.intParam("page", 1));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
            rows.add(row(found.get(i)));
        }
        return rows;
    }

    /** An info as the lists give it (InfoBean). */
    private static Map<String, Object> row(Info info) {
        User owner = Accounts.byUid(info.owner);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(info.id));
        m.put("uid", String.valueOf(info.owner));
        m.put("title", info.field("title"));
        m.put("brand", info.field("brand"));
        m.put("cate", info.cate());
        m.put("addtime", info.addtime);
        m.put("area_id", info.field("area_id"));
        m.put("avatar", owner == null ? "" : owner.avatar);
        m.put("nickname", owner == null ? "" : owner.nickname);
        m.put("position", owner == null ? "" : owner.position);
        m.put("company", owner == null ? "" : owner.company);
        m.put("companyAuth", 0);
        m.put("praiseCount", info.count(1));
        m.put("views", String.valueOf(info.views));
        m.put("status", info.status);
        m.put("check_note", "");
        return m;
    }

    private static Info find(Call call, String param) {
        Info info = INFOS.get(call.intParam(param, 0));
        if (info == null) {
            throw new Backend.Failure(404, "信息不存在");
        }
        return info;
    }

    /** Stores the info the publish form sent (every field as sent, with cate and selectedSubCate); VIP only. */
    private static Object add(Call call) {
        User user = call.user();
        if (user.vipStatus != 1) {
            return reply(user, 403, "请先开通VIP会员", null);
        }
        if (call.intParam("cate", 0) <= 0 || call.param("title", "").trim().isEmpty()) {
            return reply(user, 400, "请填写标题", null);
        }
        int id = store(user, call.params);
        return reply(user, Reply.OK, "发布成功", String.valueOf(id));
    }

    /** Replaces the fields the edit form sent on the member's own info; VIP only. */
    private static Object edit(Call call) {
        User user = call.user();
        Info info = INFOS.get(call.intParam("id", 0));
        if (user.vipStatus != 1) {
            return reply(user, 403, "请先开通VIP会员", null);
        }
        if (info == null || info.owner != user.uid) {
            return reply(user, 403, "只能编辑自己发布的信息", null);
        }
        info.fields.putAll(call.params);
        info.fields.remove("id");
        return reply(user, Reply.OK, "编辑成功", "");
    }

    private static Object delete(Call call) {
        User user = call.user();
        Info info = INFOS.get(call.intParam("resourceId", 0));
        if (info == null || info.owner != user.uid) {
            return reply(user, 403, "只能删除自己发布的信息", null);
        }
        INFOS.remove(info.id);
        return reply(user, Reply.OK, "删除成功", "");
    }

    /** Toggles the member's collection of the info; data is the new state, "1" or "0". */
    private static Object collect(Call call) {
        User user = call.user();
        Info info = INFOS.get(call.intParam("resourceId", 0));
        if (info == null) {
            return reply(user, 404, "信息不存在", null);
        }
        if (info.collectors.remove(user.uid)) {
            return reply(user, Reply.OK, "取消收藏成功", "0");
        }
        info.collectors.add(user.uid);
        return reply(user, Reply.OK, "收藏成功", "1");
    }

    /** The whole info with its poster's card and the asking member's vote and collection; counts a view by others. */
    private static Object detail(Call call) {
        User user = call.user();
        Info info = find(call, "resourceId");
        if (info.owner != user.uid) {
            info.views++;
        }
        User owner = Accounts.byUid(info.owner);
        Map<String, Object> m = new LinkedHashMap<>(info.fields);
        // shipping: "-1" for not given, "0" no, "1" yes.
        m.putIfAbsent("shipping", "-1");
        m.putAll(row(info));
        m.put("name", owner == null ? "" : owner.username);
        m.put("userType", owner == null ? 0 : owner.userType);
        m.put("selectedSubCate", info.field("selectedSubCate").isEmpty() ? "0" : info.field("selectedSubCate"));
        m.put("recommend", 0);
        m.put("orderby", 0);
        m.put("is_delete", 0);
        m.put("commentCount", info.comments.size());
        m.put("replyCount", info.comments.size());
        m.put("lastReply", info.comments.isEmpty() ? "" : info.comments.get(info.comments.size() - 1).get("createTime"));
        m.put("isCollect", info.collectors.contains(user.uid));
        m.put("isPraise", info.votes.getOrDefault(user.uid, -1));
        m.put("praiseCount", info.count(1));
        m.put("badCount", info.count(0));
        return m;
    }

    /** A like (type 1) or dislike (type 0), once per member and info. */
    private static Object praise(Call call) {
        User user = call.user();
        Info info = find(call, "resourceId");
        int type = call.intParam("type", -1);
        if (type != 0 && type != 1) {
            throw new Backend.Failure(400, "参数错误");
        }
        if (info.votes.containsKey(user.uid)) {
            throw new Backend.Failure(400, "您已经评价过了");
        }
        info.votes.put(user.uid, type);
        return reply(user, Reply.OK, type == 1 ? "点赞成功" : "点踩成功", "");
    }

    private static Object viewLimit(Call call) {
        User user = call.user();
        Info info = find(call, "id");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("isVIP", user.vipStatus == 1);
        m.put("viewCount", user.freeViews);
        m.put("isView", info.talkers.contains(user.uid));
        return m;
    }

    /** Unlocks a chat with the poster: free for VIP and for an earlier unlock, else it spends a free view. */
    private static Object viewPermission(Call call) {
        User user = call.user();
        Info info = find(call, "id");
        if (user.vipStatus != 1 && !info.talkers.contains(user.uid)) {
            if (user.freeViews <= 0) {
                throw new Backend.Failure(400, "免费查阅次数不足");
            }
            user.freeViews--;
        }
        info.talkers.add(user.uid);
        return Reply.ok("");
    }

    /** One page (20) of an info's comments, oldest first. */
    private static Object comments(Call call) {
        call.user();
        Info info = find(call, "resourceId");
        int page = Math.max(1, call.intParam("page", 1));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * COMMENT_PAGE_SIZE; i < info.comments.size() && i < page * COMMENT_PAGE_SIZE; i++) {
            rows.add(info.comments.get(i));
        }
        return rows;
    }

    private static Object addComment(Call call) {
        User user = call.user();
        Info info = find(call, "resourceId");
        String content = call.param("content", "").trim();
        if (content.isEmpty()) {
            throw new Backend.Failure(400, "请输入要评论的内容!");
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", String.valueOf(++lastCommentId));
        c.put("uid", user.uid);
        c.put("nickname", user.nickname);
        c.put("avatar", user.avatar);
        c.put("position", user.position);
        c.put("company", user.company);
        c.put("brand", user.brand);
        c.put("content", content);
        c.put("createTime", now());
        info.comments.add(c);
        return reply(user, Reply.OK, "评论成功", c);
    }

    private static boolean commented(Info info, int uid) {
        for (Map<String, Object> c : info.comments) {
            if (Integer.valueOf(uid).equals(c.get("uid"))) {
                return true;
            }
        }
        return false;
    }

    /** The name of the industry with this id in the seed industry.json; null for 0 (all) or unknown. */
    private static String industryName(int id) {
        if (id <= 0) {
            return null;
        }
        try (Reader in = new FileReader("stubs/backend/seed/json/industry.json", StandardCharsets.UTF_8)) {
            List<Map<String, Object>> list = Backend.GSON.fromJson(in, new TypeToken<List<Map<String, Object>>>() {}.getType());
            for (Map<String, Object> item : list) {
                if (((Number) item.get("id")).intValue() == id) {
                    return (String) item.get("name");
                }
            }
        } catch (java.io.IOException e) {
            throw new Backend.Failure(500, "行业数据缺失");
        }
        return null;
    }

    /** Whether a comma-separated value holds the name. */
    private static boolean has(String values, String name) {
        for (String value : values.split(",")) {
            if (value.trim().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** Whether "provinceId|cityId,..." reaches the filter "p|c" ("0|0" or empty: everywhere; city 0: the province). */
    private static boolean inArea(String areaIds, String filter) {
        String[] f = filter.split("\\|");
        if (f.length < 2 || "0".equals(f[0]) && "0".equals(f[1])) {
            return true;
        }
        for (String pair : areaIds.split(",")) {
            String[] a = pair.split("\\|");
            if (a.length == 2 && ("0".equals(f[1]) ? a[0].equals(f[0]) : a[1].equals(f[1]))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The envelope with a message of its own and a fresh sign-in token for the member: the callers of
     * publish, edit, delete and collect store refresh_token whatever it holds and whatever the code.
     */
    private static Reply reply(User user, int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        m.put("refresh_token", Accounts.issueToken(user));
        return Reply.json(m);
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
