package tid.sktelecom.ssolib.common;

import com.google.gson.Gson;

/**
 * JSON of the SDK's models and of the server's answers. Text that is not JSON of the asked type
 * gives null, not an exception.
 */
public class JsonParser {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            Logger.warn(e.getMessage());
            return null;
        }
    }
}
