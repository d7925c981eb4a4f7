/*
 * Part of the backend stand-in (see Backend): a reply, either the app's JSON envelope
 * {code, msg, data, refresh_token} or raw bytes (files, JSON data files, flat replies).
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
    public static final int OK = 200;
    public static final int NOT_SIGNED_IN = 1001;

    final int code;
    final String msg;
    final Object data;
    byte[] raw;
    String type;

    private Reply(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static Reply ok(Object data) {
        return new Reply(OK, "success", data);
    }

    /** Success with a message the app shows. */
    public static Reply ok(Object data, String msg) {
        return new Reply(OK, msg, data);
    }

    public static Reply fail(int code, String msg) {
        return new Reply(code, msg, null);
    }

    /** A failure that keeps the data's shape (e.g. an empty list). */
    public static Reply fail(int code, String msg, Object data) {
        return new Reply(code, msg, data);
    }

    public static Reply raw(String type, byte[] bytes) {
        Reply reply = new Reply(OK, null, null);
        reply.type = type;
        reply.raw = bytes;
        return reply;
    }

    /** A bare JSON body, outside the envelope. */
    public static Reply json(Object body) {
        return raw("application/json; charset=utf-8", Backend.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    Map<String, Object> envelope() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        map.put("refresh_token", "");
        return map;
    }
}
