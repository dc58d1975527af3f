/*
 * Base for HTTP requests: holds url, settings and result, while subclasses implement execute to
 * fill responseCode and responseBody. Settings must be set before execute because they are read
 * only there. Cookies from Set-Cookie headers go into one static CookieManager, installed as the
 * JVM-wide default CookieHandler on first use, so later HttpURLConnection requests send them.
 */
package app.client.lib.core.network.http;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.util.List;

public abstract class HttpRequest {
    protected String url;
    protected String authHeader = null;
    /**
     * timeout is in seconds and defaults to 30; RestClient overrides it with its own value.
     */
    protected int responseCode, timeout, retries;
    protected String responseBody;
    protected String contentType;
    protected String userAgent;
    protected static CookieManager cookieManager;

    public HttpRequest(String url) {
        this.url = url;
        this.timeout = 30;
        this.userAgent = "Android HTTP Client 1.0";
        this.retries = 0;
        this.contentType = null;
    }

    public abstract void execute();

    protected CookieManager getCookieManager() {
        if (cookieManager == null) {
            cookieManager = new CookieManager();
            CookieHandler.setDefault(cookieManager);
        }
        return cookieManager;
    }

    /**
     * Only the first cookie parsed from each Set-Cookie header is kept, stored with a null URI;
     * any parse error is ignored and the remaining headers are skipped.
     */
    protected void storeCookies(HttpURLConnection connection) {
        try {
            List<String> cookiesList = connection.getHeaderFields().get("Set-Cookie");
            if (cookiesList != null) {
                for (String cookieStr : cookiesList) {
                    getCookieManager().getCookieStore().add(null, HttpCookie.parse(cookieStr).get(0));
                }
            }
        } catch (Exception e) {
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseBody() {
        return responseBody;
    }

    /**
     * If either value is null, authHeader keeps its earlier value. getBytes uses the platform
     * default charset, so non-ASCII credentials depend on it.
     */
    public void setCredentials(String username, String password) {
        if (username != null && password != null) {
            // Encoded "user:password" for the Basic Authorization header
            String finalCredentials = username + ":" + password;
            authHeader = new String(org.apache.commons.codec.binary.Base64.encodeBase64(finalCredentials.getBytes()));
        }
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
