package stub.server;

import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A reply: the app's JSON envelope {code, message, dataSize, data, page fields}, or raw content. */
public class Reply {

    final int status;
    final String contentType;
    final byte[] body;

    Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply json(Object value) {
        String text = new GsonBuilder().serializeNulls().create().toJson(value);
        return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply envelope(String code, String message, Object data) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", code);
        env.put("message", message);
        env.put("dataSize", data instanceof List ? ((List<?>) data).size() : data == null ? 0 : 1);
        env.put("data", data);
        return json(env);
    }

    public static Reply ok(Object data) {
        return envelope("00", "success", data);
    }

    public static Reply fail(String code, String message) {
        return envelope(code, message, null);
    }

    /** One page of a list: pageNum from 1, displayPageNum rows a page. */
    public static Reply page(List<?> rows, int pageNum, int displayPageNum) {
        int size = Math.max(displayPageNum, 1);
        int total = (rows.size() + size - 1) / size;
        int from = Math.min((Math.max(pageNum, 1) - 1) * size, rows.size());
        List<?> data = rows.subList(from, Math.min(from + size, rows.size()));
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", "00");
        env.put("message", "success");
        env.put("currentPageNum", Math.max(pageNum, 1));
        env.put("totalPageNum", total);
        env.put("displayPageNum", size);
        env.put("dataSize", data.size());
        env.put("data", data);
        return json(env);
    }

    public static Reply raw(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    public static Reply status(int status, String text) {
        return new Reply(status, "text/plain", text.getBytes(StandardCharsets.UTF_8));
    }
}
