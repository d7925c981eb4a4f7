/*
 * Part of the backend stand-in (see Backend): the lucky draw and the prizes won (lottery/...). A draw
 * uses one of the member's draws and picks a prize from the prize table by weight; the prize is kept
 * as a gift until claimed, when its points are added and its detail page is given.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class Lottery implements Backend.Module {
    static final int PAGE = 20;
    /** The prize table: wheel position (type), title, description, points, weight. */
    private static final Object[][] PRIZES = {
            {0, "一等奖", "1000积分", 1000, 1},
            {1, "二等奖", "500积分", 500, 4},
            {2, "三等奖", "100积分", 100, 15},
            {3, "幸运奖", "20积分", 20, 80},
    };
    private static final Random RANDOM = new Random();
    private static final List<Gift> GIFTS = new ArrayList<>();

    static final class Gift {
        final int id;
        final int uid;
        final Object[] prize;
        final String addTime;
        int status;
        String url = "";

        Gift(int id, int uid, Object[] prize) {
            this.id = id;
            this.uid = uid;
            this.prize = prize;
            this.addTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }

        Map<String, Object> item() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("type", prize[0]);
            m.put("title", prize[1]);
            m.put("des", prize[2]);
            m.put("avatar", "");
            m.put("status", status);
            m.put("url", url);
            m.put("add_time", addTime);
            return m;
        }
    }

    @Override
    public void routes(Map<String, Backend.Route> routes) {
        routes.put("app_v2/lottery/lotteryNum", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("lottery_num", call.user().lotteryNum);
            return data;
        });
        routes.put("app_v2/lottery/lottery", call -> draw(call.user()).item());
        routes.put("app_v2/lottery/openLottery", Lottery::claim);
        routes.put("app_v2/lottery/user_lottery", Lottery::gifts);
    }

    @Override
    public void reset() {
        GIFTS.clear();
    }

    /** A draw: one draw fewer, a prize picked by weight and kept as the member's gift. */
    public static synchronized Gift draw(User user) {
        if (user.lotteryNum < 1) {
            throw new Backend.Failure(400, "您的抽奖机会用完了");
        }
        int total = 0;
        for (Object[] prize : PRIZES) {
            total += (int) prize[4];
        }
        int pick = RANDOM.nextInt(total);
        Object[] won = PRIZES[PRIZES.length - 1];
        for (Object[] prize : PRIZES) {
            pick -= (int) prize[4];
            if (pick < 0) {
                won = prize;
                break;
            }
        }
        user.lotteryNum--;
        Gift gift = new Gift(GIFTS.size() + 1, user.uid, won);
        GIFTS.add(gift);
        return gift;
    }

    private static Object claim(Call call) {
        User user = call.user();
        int id = call.intParam("lottery_id", 0);
        Gift gift = id >= 1 && id <= GIFTS.size() ? GIFTS.get(id - 1) : null;
        if (gift == null || gift.uid != user.uid) {
            throw new Backend.Failure(400, "奖品不存在");
        }
        if (gift.status == 1) {
            throw new Backend.Failure(400, "奖品已领取");
        }
        gift.status = 1;
        gift.url = "https://h5-site.example/#/pages/prize/detail?id=" + gift.id;
        user.point += (int) gift.prize[3];
        return Reply.ok(gift.item(), "领取成功，" + gift.prize[2] + "已到账");
    }

    /** The member's gifts, newest first, a page of 20; this list answers code 0 with the count. */
    private static Object gifts(Call call) {
        User user = call.user();
        List<Map<String, Object>> mine = new ArrayList<>();
        for (int i = GIFTS.size() - 1; i >= 0; i--) {
            if (GIFTS.get(i).uid == user.uid) {
                mine.add(GIFTS.get(i).item());
            }
        }
        int page = Math.max(1, call.intParam("page", 1));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", 0);
        body.put("count", mine.size());
        body.put("data", mine.subList(Math.min(mine.size(), (page - 1) * PAGE), Math.min(mine.size(), page * PAGE)));
        body.put("msg", "success");
        return Reply.json(body);
    }
}
