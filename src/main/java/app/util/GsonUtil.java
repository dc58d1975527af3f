/*
 * Parses JSON into a given class through one shared, lazily built Gson. Dates are read with the
 * pattern yyyy-MM-dd'T'HH:mm:ss, or as epoch milliseconds when the date adapter is enabled. Null
 * or empty input, and any parsing failure, yield null, and failures are printed.
 */
package app.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

public class GsonUtil {
    private static String logTag = "Gson Util";
    private static Gson gson = null;
    /**
     * Read only while the Gson is being built, so setUseDateAdapter must run before the first
     * fromJson call to have any effect.
     */
    private static boolean useDateAdapter = false;

    public static <T> T fromJson(String jsonData, Class<T> type) {
        T result = null;

        try {
            if (jsonData != null && jsonData.length() > 0) {
                result = getGson().fromJson(jsonData, type);
            }
        } catch (JsonParseException jsonException) {
            jsonException.printStackTrace();
            // Logs the raw input so the payload that failed can be inspected.
            Log.e(logTag, jsonData);
        } catch (Throwable parsingError) {
            parsingError.printStackTrace();
        }

        return result;
    }

    private static Gson getGson() {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();

            builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            if (useDateAdapter) {
                builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                    @Override
                    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        // Expects a numeric JSON value. A date string fails here, and fromJson
                        // then returns null.
                        return new Date(json.getAsLong());
                    }
                });
            }

            gson = builder.create();
        }

        return gson;
    }

    public static void setUseDateAdapter(boolean useDateAdapter) {
        GsonUtil.useDateAdapter = useDateAdapter;
    }

}
