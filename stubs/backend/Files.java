/*
 * Part of the backend stand-in (see Backend): the picture upload (base/qiniu_token hands out an upload
 * token, the upload URL and the domain; a multipart POST of token, key and file stores the file) and the
 * stored files served back at https://<domain>/<key>; also the data files under stubs/backend/seed/.
 */
package backend;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Files implements Backend.Module {
    static final String DOMAIN = "images.example";
    private static final Map<String, byte[]> STORED = new HashMap<>();
    private static final Set<String> UPLOAD_TOKENS = new HashSet<>();

    @Override
    public void routes(Map<String, Backend.Route> routes) {
        routes.put("app_v2/base/qiniu_token", Files::uploadToken);
        routes.put("upload", Files::upload);
    }

    @Override
    public void reset() {
        STORED.clear();
        UPLOAD_TOKENS.clear();
    }

    private static Object uploadToken(Call call) {
        // The token is a random UUID that upload only looks up in UPLOAD_TOKENS, so it never
        // expires and can be reused until reset. A real Qiniu upload token is instead a signed
        // policy string with a deadline.
        String token = UUID.randomUUID().toString();
        UPLOAD_TOKENS.add(token);
        Map<String, Object> data = new HashMap<>();
        data.put("token", token);
        data.put("up", "https://" + DOMAIN + "/upload");
        data.put("domain", DOMAIN);
        return data;
    }

    /** Answers {key, error} flat, with an empty error on success. */
    private static Object upload(Call call) {
        Map<String, String> result = new HashMap<>();
        String key = call.param("key", "");
        byte[] file = call.file("file");
        if (!UPLOAD_TOKENS.contains(call.param("token", ""))) {
            result.put("error", "invalid token");
        } else if (key.isEmpty() || file == null) {
            result.put("error", "no file");
        } else {
            STORED.put(key, file);
            result.put("key", key);
            result.put("error", "");
        }
        return Reply.json(result);
    }

    /** A stored file by its key, or a seed data file by its path; null when neither exists. */
    static Reply serve(Call call) throws java.io.IOException {
        byte[] stored = STORED.get(call.path);
        if (stored != null) {
            return Reply.raw("application/octet-stream", stored);
        }
        File seed = new File("stubs/backend/seed", call.path);
        if (!call.path.contains("..") && seed.isFile()) {
            String type = seed.getName().endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream";
            return Reply.raw(type, java.nio.file.Files.readAllBytes(seed.toPath()));
        }
        return null;
    }

    /** For tests: the stored bytes at a key. */
    public static byte[] stored(String key) {
        return STORED.get(key);
    }
}
