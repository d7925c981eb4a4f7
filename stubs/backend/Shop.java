/*
 * Part of the backend stand-in (see Backend): stands in for the shop part of the app's backend (PDD / JD /
 * Taobao affiliate goods). The menus of the shop's home and each store's categories and goods are seed data
 * (stubs/backend/seed/shop/); lists are filtered and paged, searches matched by keyword and sorted by price
 * or sales, the member's registration with PDD (check_beian) is kept per member, and links are built for the
 * good asked for, as plain URLs on this server's hosts.
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Shop implements Backend.Module {
    private static final String SEED = "stubs/backend/seed/shop/";
    private static final List<String> STORES = Arrays.asList("pdd", "jd", "tao");
    private static final Map<String, Catalogue> CATALOGUES = new HashMap<>();
    private static Menu[] menus;
    /** PDD registrations: member uid to registration id; codes of registrations still to be made. */
    private static final Map<Integer, Integer> BEIAN = new HashMap<>();
    private static final Map<String, Integer> PENDING = new HashMap<>();
    private static int lastBeianId;

    static final class Menu {
        int id;
        String title;
        String picture;
        String target;
        String desc_info;
        String url;
    }

    /** A category as its store's catelist names it (PDD: id, ddk_cateid; JD: eliteId; Taobao: id). */
    static final class Category {
        Integer id;
        Integer ddk_cateid;
        Integer eliteId;
        String title;
    }

    static final class Good {
        long id;
        String title;
        int cat;
        double price;
        double coupon;
        int sales;
        /** PDD only: the zone (一元购, 五元购, 高佣专区) the good is offered in. */
        String zone;
    }

    static final class Catalogue {
        List<Category> categories;
        List<Good> goods;
    }

    @Override
    public void routes(Map<String, Backend.Route> routes) {
        routes.put("app_v2/shop/menus", call -> {
            call.user();
            return Arrays.asList(menus());
        });
        routes.put("app_v2/pdd/catelist", call -> catalogue("pdd").categories);
        routes.put("app_v2/jd/catelist", call -> {
            call.user();
            return catalogue("jd").categories;
        });
        routes.put("app_v2/tb/catelist", call -> {
            call.user();
            return catalogue("tao").categories;
        });
        routes.put("app_v2/pdd/lists", call -> list(call, "pdd", "cat_id"));
        routes.put("app_v2/jd/lists", call -> list(call, "jd", "eliteId"));
        routes.put("app_v2/tb/lists", call -> list(call, "tao", "cid"));
        routes.put("app_v2/shop/searchGoods", Shop::search);
        routes.put("app_v2/pdd/check_beian", Shop::checkBeian);
        routes.put("pdd/beian", Shop::register);
        routes.put("app_v2/pdd/getLink", Shop::pddLink);
        routes.put("app_v2/pdd/channel_link", Shop::channelLink);
        routes.put("app_v2/jd/getLink", call -> link(call, "jd", "goods_numiid", "https://mall-api.example/jd/goods"));
        routes.put("app_v2/tb/getLink", call -> link(call, "tao", "goods_id", "https://shop.example/tb/goods"));
        routes.put("shop/activity.html", call -> Reply.raw("text/html; charset=utf-8",
                java.nio.file.Files.readAllBytes(new File(SEED + "activity.html").toPath())));
    }

    @Override
    public void reset() {
        BEIAN.clear();
        PENDING.clear();
        lastBeianId = 0;
    }

    /** For tests: the registration id of a member with PDD, or null. */
    public static synchronized Integer beianOf(User user) {
        return BEIAN.get(user.uid);
    }

    private static Menu[] menus() throws IOException {
        if (menus == null) {
            menus = read("menus.json", Menu[].class);
        }
        return menus;
    }

    private static Catalogue catalogue(String store) throws IOException {
        Catalogue catalogue = CATALOGUES.get(store);
        if (catalogue == null) {
            catalogue = read(store.equals("tao") ? "tb.json" : store + ".json", Catalogue.class);
            CATALOGUES.put(store, catalogue);
        }
        return catalogue;
    }

    private static <T> T read(String name, Class<T> type) throws IOException {
        try (Reader in = java.nio.file.Files.newBufferedReader(new File(SEED + name).toPath(), StandardCharsets.UTF_8)) {
            return Backend.GSON.fromJson(in, type);
        }
    }

    /** One page of a category (0 or none: all); a keyword matches the title or, for PDD, the zone. */
    private static Object list(Call call, String store, String catParam) throws IOException {
        int cat = call.intParam(catParam, 0);
        String keyword = call.param("keyword", "");
        List<Good> found = new ArrayList<>();
        for (Good good : catalogue(store).goods) {
            if ((cat == 0 || good.cat == cat) && (good.title.contains(keyword) || keyword.equals(good.zone))) {
                found.add(good);
            }
        }
        return page(call, store, found);
    }

    /** Goods of one store (currentType pdd, jd or tao) whose title holds the keywords, sorted as asked. */
    private static Object search(Call call) throws IOException {
        try {
            call.user();
        } catch (Backend.Failure f) {
            // refused with a good reply's shape: the code and an empty data array
            return Reply.fail(f.code, f.getMessage(), new ArrayList<>());
        }
        String store = call.param("currentType", "");
        if (!STORES.contains(store)) {
            throw new Backend.Failure(400, "未知的商城");
        }
        String keywords = call.param("keywords", "");
        List<Good> found = new ArrayList<>();
        for (Good good : catalogue(store).goods) {
            if (good.title.contains(keywords)) {
                found.add(good);
            }
        }
        String orderKey = call.param("orderKey", "");
        Comparator<Good> order = null;
        if (orderKey.equals("price")) {
            order = Comparator.comparingDouble(good -> good.price);
        } else if (orderKey.equals("sale")) {
            order = Comparator.comparingInt(good -> good.sales);
        }
        if (order != null) {
            found.sort(call.param("orderVal", "asc").equals("desc") ? order.reversed() : order);
        }
        return page(call, store, found);
    }

    private static List<Map<String, Object>> page(Call call, String store, List<Good> goods) {
        int limit = Math.max(1, call.intParam("limit", 20));
        int from = (Math.max(1, call.intParam("page", 1)) - 1) * limit;
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = from; i < Math.min(goods.size(), from + limit); i++) {
            items.add(item(store, goods.get(i)));
        }
        return items;
    }

    /** A good with the keys its store's screens read (JD: numbers; PDD and Taobao: strings). */
    private static Map<String, Object> item(String store, Good good) {
        Map<String, Object> m = new LinkedHashMap<>();
        BigDecimal price = BigDecimal.valueOf(good.price);
        BigDecimal coupon = BigDecimal.valueOf(good.coupon);
        BigDecimal afterCoupon = price.subtract(coupon);
        m.put("goods_picture", "https://mall.example/shop/goods.png");
        m.put("goods_shoptype", store);
        if (store.equals("jd")) {
            m.put("goods_numiid", good.id);
            m.put("goods_title", good.title);
            m.put("goods_price", good.price);
            m.put("goods_yprice", afterCoupon.doubleValue());
            m.put("goods_sale", good.sales);
            m.put("coupon_money", text(coupon));
            m.put("coupon_link", "https://mall-api.example/jd/coupon?goods_id=" + good.id);
            m.put("coupon_id", String.valueOf(good.id));
            m.put("materialUrl", "https://mall-api.example/jd/item?goods_id=" + good.id);
        } else {
            m.put("goods_numiid", String.valueOf(good.id));
            m.put("goods_title", good.title);
            m.put("goods_dtitle", good.title);
            m.put("goods_price", text(price));
            m.put("goods_yprice", text(afterCoupon));
            m.put("goods_sale", String.valueOf(good.sales));
            m.put("coupon_money", text(coupon));
        }
        return m;
    }

    private static String text(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    private static Good good(String store, String id) throws IOException {
        for (Good good : catalogue(store).goods) {
            if (String.valueOf(good.id).equals(id)) {
                return good;
            }
        }
        throw new Backend.Failure(400, "商品不存在");
    }

    /** status 1 with the member's registration id, or status 0 with the page that registers. */
    private static Object checkBeian(Call call) {
        User user = call.user();
        Map<String, Object> data = new LinkedHashMap<>();
        Integer beianId = BEIAN.get(user.uid);
        if (beianId != null) {
            data.put("status", 1);
            data.put("beian_id", beianId);
        } else {
            String code = UUID.randomUUID().toString().replace("-", "");
            PENDING.put(code, user.uid);
            Map<String, Object> urls = new LinkedHashMap<>();
            urls.put("schema_url", "https://mall.example/pdd/beian?code=" + code);
            data.put("status", 0);
            data.put("urls", urls);
        }
        return data;
    }

    /** The registration page (opened by the PDD app): records the member's registration. */
    private static Object register(Call call) {
        Integer uid = PENDING.remove(call.param("code", ""));
        if (uid == null) {
            throw new Backend.Failure(400, "备案链接无效");
        }
        Integer beianId = BEIAN.get(uid);
        if (beianId == null) {
            beianId = ++lastBeianId;
            BEIAN.put(uid, beianId);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("beian_id", beianId);
        return data;
    }

    /** The member's registration id, which the request must name. */
    private static int registered(Call call) {
        User user = call.user();
        Integer beianId = BEIAN.get(user.uid);
        if (beianId == null || beianId != call.intParam("beian_id", -1)) {
            throw new Backend.Failure(400, "请先完成拼多多备案");
        }
        return beianId;
    }

    private static Object pddLink(Call call) throws IOException {
        int beianId = registered(call);
        Good good = good("pdd", call.param("goods_id", ""));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("schema_url", "https://shop-api.example/pdd/goods?goods_id=" + good.id + "&beian_id=" + beianId);
        return data;
    }

    /** The link of a get-link menu item (its id) for the registered member. */
    private static Object channelLink(Call call) throws IOException {
        int beianId = registered(call);
        int id = call.intParam("id", 0);
        for (Menu menu : menus()) {
            if (menu.id == id && "get-link".equals(menu.target)) {
                return "https://mall.example/pdd/channel?id=" + id + "&beian_id=" + beianId;
            }
        }
        throw new Backend.Failure(400, "频道不存在");
    }

    private static Object link(Call call, String store, String idParam, String base) throws IOException {
        User user = call.user();
        Good good = good(store, call.param(idParam, ""));
        return base + "?goods_id=" + good.id + "&uid=" + user.uid;
    }
}
