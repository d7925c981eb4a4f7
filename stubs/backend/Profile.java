/*
 * Part of the backend stand-in (see Backend): the 我的 tab's paths on the stored members — the invite
 * link and its picture (member/share_info), the inviter (member/my_parent, member/bind_parent; the
 * invite code is the inviter's 事业号, and each bound invitee gives the inviter one more draw and three
 * free views), the team built from who bound whom (member/team, member/team_list), withdrawals from the balance
 * (withdraw/with) and whether an Alipay signing is under way (member/getCancelStatus).
 */
package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public final class Profile implements Backend.Module {
    static final int TEAM_PAGE = 10;
    /** At most this much may be withdrawn by a member in one day (the app caps "全部" at it too). */
    static final BigDecimal DAILY_WITHDRAW = new BigDecimal("100");

    /** invitee uid -> inviter uid, in the order they were bound */
    private static final Map<Integer, Integer> PARENTS = new LinkedHashMap<>();
    /** uid -> what was withdrawn on which day */
    private static final Map<Integer, BigDecimal> WITHDRAWN = new HashMap<>();
    private static final Map<Integer, LocalDate> WITHDRAWN_ON = new HashMap<>();
    /** Members for whom member/sign_ali handed out a signing link. */
    private static final Set<Integer> SIGNING = new HashSet<>();

    @Override
    public void routes(Map<String, Backend.Route> routes) {
        routes.put("app_v2/member/share_info", Profile::shareInfo);
        routes.put("app_v2/member/my_parent", Profile::myParent);
        routes.put("app_v2/member/bind_parent", call -> bindParent(call.user(), call.param("invite", "").trim()));
        routes.put("app_v2/member/team", Profile::team);
        routes.put("app_v2/member/team_list", Profile::teamList);
        routes.put("app_v2/withdraw/with", Profile::withdraw);
        routes.put("app_v2/member/getCancelStatus", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("status", SIGNING.contains(call.user().uid) ? 1 : 0);
            return data;
        });
    }

    @Override
    public void reset() {
        PARENTS.clear();
        WITHDRAWN.clear();
        WITHDRAWN_ON.clear();
        SIGNING.clear();
    }

    /** The member whose 事业号 (IM id) this is, or null. */
    static User byUsername(String username) {
        try {
            User user = Accounts.byUid(Integer.parseInt(username) - 100000);
            return user != null && user.username.equals(username) ? user : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Billing: a signing link went out to the member (member/sign_ali). */
    static synchronized void signingStarted(User user) {
        SIGNING.add(user.uid);
    }

    private static Object shareInfo(Call call) throws Exception {
        User user = call.user();
        String url = "https://h5-site.example/#/pages/invite/index?invite=" + user.username;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", url);
        data.put("image", "data:image/png;base64," + Base64.getEncoder().encodeToString(picture(url)));
        data.put("tip", Arrays.asList("好友注册后填写你的邀请码" + user.username + "即成为你的团队成员",
                "每邀请一位好友，你获得一次抽奖机会"));
        return data;
    }

    /** The link as a QR code picture. */
    static byte[] picture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 92, 92);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Object myParent(Call call) {
        Integer parent = PARENTS.get(call.user().uid);
        User inviter = parent == null ? null : Accounts.byUid(parent);
        Map<String, Object> data = new LinkedHashMap<>();
        if (inviter != null) {
            data.put("parentUser", brief(inviter));
        }
        return data;
    }

    /** Makes the member whose 事业号 is invite the user's inviter. */
    public static synchronized Object bindParent(User user, String invite) {
        if (invite.isEmpty()) {
            throw new Backend.Failure(400, "请输入邀请码");
        }
        User inviter = byUsername(invite);
        if (inviter == null) {
            throw new Backend.Failure(400, "邀请码不存在");
        }
        if (inviter.uid == user.uid) {
            throw new Backend.Failure(400, "不能填写自己的邀请码");
        }
        if (PARENTS.containsKey(user.uid)) {
            throw new Backend.Failure(400, "你已绑定过邀请人");
        }
        if (team(user.uid).contains(inviter.uid)) {
            throw new Backend.Failure(400, "不能绑定自己团队中的成员");
        }
        PARENTS.put(user.uid, inviter.uid);
        inviter.lotteryNum++;
        // "每邀请一名好友加入将获得3次免费查阅机会"
        inviter.freeViews += 3;
        return brief(inviter);
    }

    private static Map<String, Object> brief(User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("username", Integer.parseInt(user.username));
        m.put("nickname", user.nickname);
        return m;
    }

    private static List<Integer> children(int uid) {
        List<Integer> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : PARENTS.entrySet()) {
            if (e.getValue() == uid && Accounts.byUid(e.getKey()) != null) {
                list.add(e.getKey());
            }
        }
        return list;
    }

    /** Everyone below the member, nearest first. */
    private static List<Integer> team(int uid) {
        List<Integer> team = new ArrayList<>(children(uid));
        for (int i = 0; i < team.size(); i++) {
            team.addAll(children(team.get(i)));
        }
        return team;
    }

    private static Object team(Call call) {
        int uid = call.user().uid;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("direct_count", children(uid).size());
        data.put("team_count", team(uid).size());
        return data;
    }

    private static Object teamList(Call call) {
        List<Integer> team = team(call.user().uid);
        int page = Math.max(1, call.intParam("page", 1));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * TEAM_PAGE; i < Math.min(team.size(), page * TEAM_PAGE); i++) {
            User member = Accounts.byUid(team.get(i));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("username", member.username);
            m.put("nickname", member.nickname);
            m.put("avatar", member.avatar);
            m.put("direct_count", children(member.uid).size());
            m.put("team_count", team(member.uid).size());
            list.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("hasMore", page * TEAM_PAGE < team.size());
        return data;
    }

    private static Object withdraw(Call call) {
        User user = call.user();
        if (call.param("account", "").isEmpty()) {
            throw new Backend.Failure(400, "请输入支付宝账号");
        }
        if (call.param("fullname", "").isEmpty()) {
            throw new Backend.Failure(400, "请输入收款人姓名");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(call.param("money", "").trim()).setScale(2, RoundingMode.DOWN);
        } catch (NumberFormatException e) {
            throw new Backend.Failure(400, "请输入正确的提现金额");
        }
        if (amount.signum() <= 0) {
            throw new Backend.Failure(400, "请输入正确的提现金额");
        }
        BigDecimal balance = new BigDecimal(user.money);
        if (amount.compareTo(balance) > 0) {
            throw new Backend.Failure(400, "余额不足");
        }
        LocalDate today = LocalDate.now();
        BigDecimal done = today.equals(WITHDRAWN_ON.get(user.uid)) ? WITHDRAWN.get(user.uid) : BigDecimal.ZERO;
        if (done.add(amount).compareTo(DAILY_WITHDRAW) > 0) {
            throw new Backend.Failure(400, "当日最多可提现" + DAILY_WITHDRAW + "元");
        }
        WITHDRAWN.put(user.uid, done.add(amount));
        WITHDRAWN_ON.put(user.uid, today);
        user.money = balance.subtract(amount).setScale(2, RoundingMode.DOWN).toPlainString();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("money", user.money);
        return data;
    }
}
