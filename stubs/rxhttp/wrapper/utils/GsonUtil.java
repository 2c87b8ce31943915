/* Part of the RxHttp replacement (see rxhttp/RxHttpPlugins.java). */
package rxhttp.wrapper.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** Throws JsonSyntaxException for malformed JSON. */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /** Null for null or malformed JSON. */
    public static <T> T getObject(String json, Type type) {
        try {
            return fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
