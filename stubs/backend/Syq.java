/*
 * Part of the backend stand-in (see Backend): 事业圈 cooperation projects. Members post projects (VIP only),
 * each waits for review (status 0; 1 approved, 2 rejected; review() is the reviewer's desk); the lists show
 * approved projects by type and a member's own projects with their status; the detail counts views; talking
 * to a poster is free for a VIP, otherwise it spends one of the member's free views once per project.
 * Seed data: the project industries and tags; seed/banner_1.jpg and banner_2.jpg are the tab banner's
 * placeholder pictures (solid PNGs under the names the app asks for).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.qcloud.tim.demo.utils.AreaTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Syq implements Backend.Module {
    private static final int PAGE_SIZE = 20;
    private static final String[] INDUSTRIES = {"互联网", "金融", "制造业", "教育", "医疗", "餐饮", "房地产", "其他"};
    private static final String[] TAGS = {"急需", "长期合作", "可面谈", "有资源", "有渠道", "政府项目"};

    /** A stored project. */
    public static final class Project {
        public int id;
        public int uid;
        public int type;
        public int status;
        public int views;
        public String title = "";
        public String content = "";
        public String endtime = "";
        public String money = "";
        public int cate;
        public String areaId = "";
        public String areaName = "";
        public List<Integer> tags = new ArrayList<>();
    }

    private static final Map<Integer, Project> PROJECTS = new LinkedHashMap<>();
    /** Per member: the projects whose poster they were let through to. */
    private static final Map<Integer, Set<Integer>> VIEWED = new HashMap<>();
    private static int lastId;

    @Override
    public void routes(Map<String, Backend.Route> routes) {
        routes.put("app_v2/index/recommend", Syq::recommend);
        routes.put("app_v2/project/myitem", Syq::myItems);
        routes.put("app_v2/project/show", Syq::show);
        routes.put("app_v2/project/getData", Syq::getData);
        routes.put("app_v2/project/edit", Syq::edit);
        routes.put("app_v2/project/doAction", Syq::doAction);
        routes.put("app_v2/project/delitem", Syq::delItem);
        routes.put("app_v2/project/viewLimit", Syq::viewLimit);
        routes.put("app_v2/project/viewPermission", Syq::viewPermission);
    }

    @Override
    public void reset() {
        PROJECTS.clear();
        VIEWED.clear();
        lastId = 0;
    }

    /** Stores a project as doAction does (id 0 = new, waiting for review); answers its id. */
    public static synchronized int save(User user, int id, int type, String title, int cate, String endtime,
                                        String content, List<Integer> tags, String areaId, String money) {
        Project p;
        if (id == 0) {
            p = new Project();
            p.id = ++lastId;
            p.uid = user.uid;
            PROJECTS.put(p.id, p);
        } else {
            p = own(user, id);
            if (p.status == 1) {
                throw new Backend.Failure(400, "审核通过的项目不能修改");
            }
        }
        p.type = type;
        p.title = title;
        p.cate = cate;
        p.endtime = endtime;
        p.content = content;
        p.tags = tags;
        p.areaId = areaId;
        p.areaName = cityName(areaId);
        p.money = money;
        p.status = 0;
        return p.id;
    }

    /** The reviewer's decision: 1 approved, 2 rejected. */
    public static synchronized void review(int id, int status) {
        PROJECTS.get(id).status = status;
    }

    public static synchronized Project project(int id) {
        return PROJECTS.get(id);
    }

    public static synchronized List<Project> projectsOf(User user) {
        List<Project> list = new ArrayList<>();
        for (Project p : PROJECTS.values()) {
            if (p.uid == user.uid) {
                list.add(p);
            }
        }
        return list;
    }

    private static Project own(User user, int id) {
        Project p = PROJECTS.get(id);
        if (p == null || p.uid != user.uid) {
            throw new Backend.Failure(404, "项目不存在");
        }
        return p;
    }

    private static List<Project> page(List<Project> all, int page) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * PAGE_SIZE);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static Object recommend(Call call) {
        call.user();
        int type = call.intParam("typeid", 0);
        String search = call.param("search", "").trim();
        List<Project> found = new ArrayList<>();
        for (Project p : PROJECTS.values()) {
            if (p.status == 1 && p.type == type && p.title.contains(search)) {
                found.add(0, p);
            }
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Project p : page(found, call.intParam("page", 1))) {
            User poster = Accounts.byUid(p.uid);
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("avatar", poster == null ? "" : poster.avatar);
            user.put("name", poster == null ? "" : poster.username);
            Map<String, Object> m = row(p);
            m.put("id", p.id);
            m.put("views", p.views);
            m.put("user", user);
            data.add(m);
        }
        return data;
    }

    private static Object myItems(Call call) {
        User me = call.user();
        List<Project> mine = projectsOf(me);
        Collections.reverse(mine);
        List<Map<String, Object>> data = new ArrayList<>();
        for (Project p : page(mine, call.intParam("page", 1))) {
            Map<String, Object> m = row(p);
            m.put("id", String.valueOf(p.id));
            m.put("views", String.valueOf(p.views));
            m.put("user_id", me.username);
            m.put("status", String.valueOf(p.status));
            data.add(m);
        }
        return data;
    }

    private static Map<String, Object> row(Project p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", p.title);
        m.put("area_names", p.areaName);
        m.put("endtime", p.endtime);
        return m;
    }

    /** Each look by another member counts as a view. */
    private static Object show(Call call) {
        User me = call.user();
        Project p = shown(me, call.intParam("id", 0));
        if (p.uid != me.uid) {
            p.views++;
        }
        StringBuilder tags = new StringBuilder();
        for (int tag : p.tags) {
            tags.append(tags.length() == 0 ? "" : ",").append(TAGS[tag - 1]);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", Accounts.byUid(p.uid).username);
        data.put("title", p.title);
        data.put("cate", INDUSTRIES[p.cate - 1]);
        data.put("area", p.areaName);
        data.put("endtime", p.endtime);
        data.put("tag", tags.toString());
        data.put("content", p.content);
        return data;
    }

    private static Object getData(Call call) {
        call.user();
        List<Map<String, Object>> tags = new ArrayList<>();
        for (int i = 0; i < TAGS.length; i++) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("ids", String.valueOf(i + 1));
            t.put("name", TAGS[i]);
            tags.add(t);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cate", industries());
        data.put("tags", tags);
        return data;
    }

    private static List<Map<String, Object>> industries() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < INDUSTRIES.length; i++) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", String.valueOf(i + 1));
            c.put("name", INDUSTRIES[i]);
            list.add(c);
        }
        return list;
    }

    /** A member's own project with everything the editor fills in. */
    private static Object edit(Call call) {
        Project p = own(call.user(), call.intParam("id", 0));
        List<Map<String, Object>> tags = new ArrayList<>();
        for (int i = 0; i < TAGS.length; i++) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("id", String.valueOf(i + 1));
            t.put("name", TAGS[i]);
            t.put("selected", p.tags.contains(i + 1));
            tags.add(t);
        }
        Map<String, Object> area = new LinkedHashMap<>();
        area.put("id", p.areaId);
        List<Object> areas = new ArrayList<>();
        areas.add(area);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("title", p.title);
        data.put("type", String.valueOf(p.type));
        data.put("cate", industries());
        data.put("catename", INDUSTRIES[p.cate - 1]);
        data.put("tag", tags);
        data.put("area_select", areas);
        data.put("endtime", p.endtime);
        data.put("content", p.content);
        data.put("money", p.money);
        return data;
    }

    private static Object doAction(Call call) {
        User me = call.user();
        if (me.vipStatus != 1) {
            throw new Backend.Failure(403, "您还不是VIP,暂时无法发帖。");
        }
        int type = call.intParam("type", 0);
        int cate = call.intParam("cate", 0);
        String title = call.param("title", "").trim();
        String content = call.param("content", "").trim();
        String endtime = call.param("endtime", "").trim();
        String money = call.param("money", "").trim();
        JsonArray location = JsonParser.parseString(call.param("location", "[]")).getAsJsonArray();
        String areaId = location.size() == 0 ? "" : location.get(0).getAsJsonObject().get("id").getAsString();
        if (type < 1 || type > 3 || cate < 1 || cate > INDUSTRIES.length || title.isEmpty() || content.isEmpty()
                || endtime.isEmpty() || cityName(areaId).isEmpty()
                || (type != 1 && !money.matches("\\d+"))) {
            throw new Backend.Failure(400, "请填写完整发帖信息");
        }
        List<Integer> tags = new ArrayList<>();
        for (JsonElement tag : JsonParser.parseString(call.param("tag", "[]")).getAsJsonArray()) {
            int id = ((JsonObject) tag).get("id").getAsInt();
            if (id >= 1 && id <= TAGS.length && !tags.contains(id)) {
                tags.add(id);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", save(me, call.intParam("id", 0), type, title, cate, endtime, content, tags, areaId,
                type == 1 ? "" : money));
        return data;
    }

    /** An approved project stays; others may be deleted by their poster. */
    private static Object delItem(Call call) {
        Project p = own(call.user(), call.intParam("id", 0));
        if (p.status == 1) {
            throw new Backend.Failure(400, "审核通过的项目不能删除");
        }
        PROJECTS.remove(p.id);
        return new LinkedHashMap<>();
    }

    private static Set<Integer> viewed(User user) {
        return VIEWED.computeIfAbsent(user.uid, k -> new HashSet<>());
    }

    private static Object viewLimit(Call call) {
        User me = call.user();
        Project p = shown(me, call.intParam("id", 0));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isVIP", me.vipStatus == 1);
        data.put("viewCount", me.freeViews);
        data.put("isView", viewed(me).contains(p.id));
        return data;
    }

    /** Lets the member through to the poster: free for a VIP or a second time, else one free view. */
    private static Object viewPermission(Call call) {
        User me = call.user();
        Project p = shown(me, call.intParam("id", 0));
        if (me.vipStatus != 1 && !viewed(me).contains(p.id)) {
            if (me.freeViews <= 0) {
                throw new Backend.Failure(400, "免费查阅次数不足");
            }
            me.freeViews--;
        }
        viewed(me).add(p.id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isVIP", me.vipStatus == 1);
        return data;
    }

    /** Others see an approved project only. */
    private static Project shown(User me, int id) {
        Project p = PROJECTS.get(id);
        if (p == null || (p.uid != me.uid && p.status != 1)) {
            throw new Backend.Failure(404, "项目不存在");
        }
        return p;
    }

    /** The city of an area id; the areas are the app's own list (AreaTools), "" when unknown. */
    private static String cityName(String areaId) {
        try {
            return AreaTools.getS(Integer.parseInt(areaId));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
