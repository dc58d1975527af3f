package app.util;

import android.util.Log;

import d.c.c.l;
import d.c.c.t;

import java.lang.reflect.Type;
import java.util.Date;

public class GsonUtil {
    private static String logTag = "Gson Util";
    /**
     * Built once and then reused. useDateAdapter is read only when it is built.
     */
    private static d.c.c.f_2 gson = null;
    private static boolean useDateAdapter = false;

    /**
     * Returns null for null or empty input and on any parse failure. Errors are printed and
     * logged, never thrown to the caller.
     */
    public static <T> T fromJson(String jsonData, Class<T> type) {
        T result = null;

        try {
            if (jsonData != null && jsonData.length() > 0) {
                result = getGson().i(jsonData, type);
            }
        } catch (t jsonException) {
            jsonException.printStackTrace();
            Log.e(logTag, jsonData);
        } catch (Throwable parsingError) {
            parsingError.printStackTrace();
        }

        return result;
    }

    private static d.c.c.f_2 getGson() {
        if (gson == null) {
            d.c.c.g_2 builder = new d.c.c.g_2();

            builder.d("yyyy-MM-dd'T'HH:mm:ss");

            if (useDateAdapter) {
                builder.c(Date.class, new d.c.c.k<Date>() {
                    @Override
                    public Date a(l json, Type typeOfT, d.c.c.j context) {
                        return new Date(json.i());
                    }
                });
            }

            gson = builder.b();
        }

        return gson;
    }

    /**
     * Takes effect only if called before the first fromJson call, because the cached instance is
     * never rebuilt.
     */
    public static void setUseDateAdapter(boolean useDateAdapter) {
        GsonUtil.useDateAdapter = useDateAdapter;
    }

}
