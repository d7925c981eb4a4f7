/*
 * Part of the backend stand-in (see Backend): a stored member.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

public final class User {
    public final int uid;
    /** The member's id on the IM service (its sign-in name there). */
    public final String username;
    public final String phone;
    public String nickname = "";
    public String avatar = "";
    public int gender = 1;
    public String vipUsername = "";
    public String vipNickname = "";
    public String vipAvatar = "";
    public int vipGender = 1;
    /** Billing: 1 only when a test's own call made the member VIP. */
    public int vipStatus = 0;
    public int loginType = 1;
    public int rid = 0;
    public int greeting = 1;
    public int point = 0;
    public String money = "0.00";
    public int lotteryNum = 1;
    /** Free looks at a project poster (事业圈) left to a member who is not VIP. */
    public int freeViews = 0;
    public int userType = 0;
    public String company = "";
    public String brand = "";
    public String position = "";
    public String industry = "";

    User(int uid, String phone) {
        this.uid = uid;
        this.phone = phone;
        this.username = String.valueOf(100000 + uid);
    }

    /** The record as member/info and sign-in answer it (JSON keys as the app reads them). */
    public Map<String, Object> info() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", String.valueOf(uid));
        m.put("username", username);
        m.put("nickname", nickname);
        m.put("avatar", avatar);
        m.put("gender", gender);
        m.put("vip_username", vipUsername);
        m.put("vip_nickname", vipNickname);
        m.put("vip_avatar", vipAvatar);
        m.put("vip_gender", vipGender);
        m.put("vip_status", vipStatus);
        m.put("login_type", loginType);
        m.put("phone", phone);
        m.put("rid", rid);
        m.put("greeting", greeting);
        m.put("point", point);
        m.put("money", money);
        m.put("lottery_num", lotteryNum);
        m.put("userType", userType);
        m.put("company", company);
        m.put("brand", brand);
        m.put("position", position);
        m.put("industry", industry);
        return m;
    }
}
