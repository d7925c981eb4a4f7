/*
 * Part of the backend stand-in (see Backend): what the app asks for when it starts. The newest release
 * (app-version.php, a flat reply) and its APK, the popup (index/popup) and the greeting (chat/greeting),
 * which the server sends to the member as a message from its admin account. The release is the app's own
 * version and there is no popup until a test's own call sets them.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AppInfo implements Backend.Module {
    /** The app's versionName (manifest): the release held when none was set. */
    static final String APP_VERSION = "1.0.0";
    static final String APK_URL = "https://app.example/download/app.apk";
    /** The greeting's text. */
    static final String GREETING = "欢迎加入事业圈！";

    private static String version = APP_VERSION;
    private static String versionInfo = "";
    private static byte[] apk;
    private static Map<String, Object> popup;
    /** uid -> greeting messages sent to that member. */
    private static final Map<Integer, List<String>> GREETINGS = new HashMap<>();

    @Override
    public void routes(Map<String, Backend.Route> routes) {
        routes.put("app-version.php", AppInfo::release);
        routes.put("download/app.apk", call -> apk == null ? null : Reply.raw("application/vnd.android.package-archive", apk));
        routes.put("app_v2/index/popup", call -> Reply.ok(popup));
        routes.put("app_v2/chat/greeting", AppInfo::greeting);
    }

    @Override
    public void reset() {
        version = APP_VERSION;
        versionInfo = "";
        apk = null;
        popup = null;
        GREETINGS.clear();
    }

    /** For tests: publishes a release (dotted version, its notes, its APK). */
    public static synchronized void setRelease(String versionName, String info, byte[] apkBytes) {
        version = versionName;
        versionInfo = info;
        apk = apkBytes;
    }

    /** For tests: the popup shown at start; target is notice, webview or native. */
    public static synchronized void setPopup(String target, String title, String descInfo, String picture,
                                             String url, String params, int canClose) {
        popup = new LinkedHashMap<>();
        popup.put("title", title);
        popup.put("desc_info", descInfo);
        popup.put("picture", picture);
        popup.put("url", url);
        popup.put("target", target);
        popup.put("params", params);
        popup.put("can_close", canClose);
    }

    /** The greeting messages the admin account sent to the member. */
    public static synchronized List<String> greetingsTo(User user) {
        List<String> sent = GREETINGS.get(user.uid);
        return sent == null ? new ArrayList<>() : new ArrayList<>(sent);
    }

    /** Flat, as MainController.VersionJsonBean reads it; the size in MB. */
    private static Object release(Call call) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("downloadUrl", APK_URL);
        body.put("versionCode", version);
        body.put("versionInfo", versionInfo);
        body.put("downloadSize", apk == null ? 0f : apk.length / 1048576f);
        body.put("forceUpdate", false);
        return Reply.json(body);
    }

    /** Sends the greeting from the admin account to the signed-in member; answers its text. */
    private static Object greeting(Call call) {
        User user = call.user();
        List<String> sent = GREETINGS.get(user.uid);
        if (sent == null) {
            sent = new ArrayList<>();
            GREETINGS.put(user.uid, sent);
        }
        sent.add(GREETING);
        return GREETING;
    }
}
