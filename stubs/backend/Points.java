/*
 * Part of the backend stand-in (see Backend): the points missions (points/...): a daily sign-in worth
 * 250 points, once a day, and a number of ad videos a day, each worth its points when watched.
 */
package backend;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Points implements Backend.Module {
    static final int SIGN_POINTS = 250;
    static final int VIDEOS_A_DAY = 5;
    static final int VIDEO_POINTS = 50;
    /** uid -> the day of the last sign-in */
    private static final Map<Integer, LocalDate> SIGNED = new HashMap<>();
    /** uid -> videos watched on VIDEO_DAY */
    private static final Map<Integer, Integer> VIDEOS = new HashMap<>();
    private static final Map<Integer, LocalDate> VIDEO_DAY = new HashMap<>();

    @Override
    public void routes(Map<String, Backend.Route> routes) {
        routes.put("app_v2/points/taskInfo", Points::taskInfo);
        routes.put("app_v2/points/user_sign", Points::sign);
        routes.put("app_v2/points/taskVideoCallback", Points::videoWatched);
    }

    @Override
    public void reset() {
        SIGNED.clear();
        VIDEOS.clear();
        VIDEO_DAY.clear();
    }

    private static int videosToday(User user) {
        return LocalDate.now().equals(VIDEO_DAY.get(user.uid)) ? VIDEOS.get(user.uid) : 0;
    }

    private static Object taskInfo(Call call) {
        User user = call.user();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sign", LocalDate.now().equals(SIGNED.get(user.uid)) ? 1 : 0);
        data.put("video_view", VIDEOS_A_DAY - videosToday(user));
        data.put("video_points", VIDEO_POINTS);
        return data;
    }

    private static Object sign(Call call) {
        User user = call.user();
        if (LocalDate.now().equals(SIGNED.get(user.uid))) {
            throw new Backend.Failure(400, "今天已经签到过了");
        }
        SIGNED.put(user.uid, LocalDate.now());
        user.point += SIGN_POINTS;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("point", user.point);
        return data;
    }

    private static Object videoWatched(Call call) {
        User user = call.user();
        int watched = videosToday(user);
        if (watched >= VIDEOS_A_DAY) {
            throw new Backend.Failure(400, "今日任务已完成");
        }
        VIDEOS.put(user.uid, watched + 1);
        VIDEO_DAY.put(user.uid, LocalDate.now());
        user.point += VIDEO_POINTS;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("point", user.point);
        return data;
    }
}
