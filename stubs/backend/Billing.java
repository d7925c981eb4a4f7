/*
 * Part of the backend stand-in (see Backend): VIP by Alipay signing (member/sign_ali). Stands in for the
 * payment side as well, which is never reached here: a signing link is handed out and the signing stays
 * unfinished, so no request ever makes a member VIP (only a test's own Accounts.setVip does).
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class Billing implements Backend.Module {

    @Override
    public void routes(Map<String, Backend.Route> routes) {
        routes.put("app_v2/member/sign_ali", Billing::signAli);
    }

    @Override
    public void reset() {
        // the signing state is kept by Profile (member/getCancelStatus)
    }

    /** sign_status 0 = not signed: the app opens sign_url in the browser. */
    private static Object signAli(Call call) {
        User user = call.user();
        Profile.signingStarted(user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sign_status", 0);
        data.put("sign_url", "https://pages.example/alipay/sign?sid=" + UUID.randomUUID());
        return data;
    }
}
