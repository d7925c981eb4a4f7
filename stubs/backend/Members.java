/*
 * Part of the backend stand-in (see Backend): member/user_edit, which stores each profile field it is
 * sent (nickname, avatar, gender and their vip_ forms, company, position, userType, brand, industry)
 * onto the signed-in member and answers the member as member/info does.
 */
package backend;

import java.util.Map;

public final class Members implements Backend.Module {

    @Override
    public void routes(Map<String, Backend.Route> routes) {
        routes.put("app_v2/member/user_edit", Members::edit);
    }

    @Override
    public void reset() {
        // the fields live on the members (Accounts)
    }

    private static Object edit(Call call) {
        User user = call.user();
        for (Map.Entry<String, String> e : call.params.entrySet()) {
            String v = e.getValue() == null ? "" : e.getValue();
            switch (e.getKey()) {
                case "nickname": user.nickname = v; break;
                case "avatar": user.avatar = v; break;
                case "gender": user.gender = call.intParam("gender", user.gender); break;
                case "vip_nickname": user.vipNickname = v; break;
                case "vip_avatar": user.vipAvatar = v; break;
                case "vip_gender": user.vipGender = call.intParam("vip_gender", user.vipGender); break;
                case "company": user.company = v; break;
                case "position": user.position = v; break;
                case "userType": user.userType = call.intParam("userType", user.userType); break;
                case "brand": user.brand = v; break;
                case "industry": user.industry = v; break;
                default: break;
            }
        }
        return user.info();
    }
}
