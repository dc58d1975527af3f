/*
 * Builds GET or POST requests from a base URL plus collected name/value parameters, runs them
 * through the http request classes, and copies the status, body and message into one RestResponse
 * owned by the client. Callers add parameters and optional raw body, content type or user agent,
 * then call execute, then read getResponse. run pushes timeout, user agent, retries, content type
 * and credentials onto each request before it executes. The static cachedField is shared by every
 * client: a 401 on any of them clears it, and when it holds a value that value is copied into the
 * response.
 */
package app.client.lib.core.network;

import com.solterix.rds.library.model.Field;
import com.solterix.rds.library.model.Pair;

import app.client.lib.core.network.http.HttpGetRequest;
import app.client.lib.core.network.http.HttpPostRequest;
import app.client.lib.core.network.http.HttpRequest;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RestClient {
    /**
     * Values are stored already URL-encoded, names as given, in insertion order; duplicate names
     * are kept and all sent.
     */
    private List<Pair<String, String>> params;
    private String url;
    private RestResponse response;

    /**
     * Static, so a 401 seen by any client clears it for all of them.
     */
    private static Field cachedField;
    /**
     * Seconds; the request classes multiply by 1000 for both connect and read timeouts.
     */
    private int timeout;
    private String userAgent;
    private String username, password;
    private int retries;
    private String rawBody;
    private String contentType;

    public enum HttpMethod {GET, POST, PUT, DELETE, MULTIPART, POST_IMAGE}

    /**
     * contentType stays null here, while the other constructor sets it to empty; the request
     * classes send Content-Type only when it is non-null and non-empty, so both behave the same.
     */
    public RestClient(String url) {
        this.url = url;
        this.params = new ArrayList<Pair<String, String>>();
        this.response = new RestResponse();
        this.timeout = 60;
        this.userAgent = "Android HTTP Client 1.0";
        this.retries = 0;
    }

    public RestClient(String url, String username, String password) {
        this.url = url;
        this.params = new ArrayList<Pair<String, String>>();
        this.response = new RestResponse();
        this.username = username;
        this.password = password;
        this.timeout = 60;
        this.userAgent = "Android HTTP Client 1.0";
        this.retries = 0;
        this.contentType = "";
    }

    /**
     * The request reads its settings only inside execute, so they must be copied first. The
     * response object is reused, so a second call overwrites the first result. Failure shows in
     * the status code, not the message: the request classes catch their own errors and report -1
     * (or -2 for a null URL) with the error text as body, so the message still becomes OK.
     */
    private void run(HttpRequest request, HttpMethod httpMethod) {
        request.setTimeout(timeout);
        request.setUserAgent(userAgent);
        request.setRetries(retries);
        request.setContentType(contentType);
        if (username != null && password != null)
            request.setCredentials(username, password);

        try {
            request.execute();
            response.setStatusCode(request.getResponseCode());
            // Unauthorized: drop the cached field value
            if (response.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
                cachedField = null;

            if (cachedField != null && cachedField.getValue() != null)
                response.setFieldValue(cachedField.getValue());

            response.setMessage("OK");
            response.setBody(request.getResponseBody());

        } catch (Exception ex) {
            response.setMessage(ex.getMessage());
            ex.printStackTrace();
        }
    }

    private boolean hasQuery(String url) {
        if (url == null) {
            return false;
        }
        return url.indexOf("?") != -1;
    }

    private String buildUrl() {
        boolean hasQuery = hasQuery(url);
        StringBuffer combinedParams = new StringBuffer();
        combinedParams.append(url);
        String params = buildQueryString();
        if ((params != null) && (params.length() > 0)) {
            combinedParams.append((hasQuery) ? "&" : "?");
            combinedParams.append(params);
        }
        return combinedParams.toString();
    }

    /**
     * Each pair is appended as name=value& and the trailing & is removed; an empty list gives an
     * empty string.
     */
    private String buildQueryString() {
        StringBuffer combinedParams = new StringBuffer();
        if (!params.isEmpty()) {

            for (Pair<String, String> p : params) {
                combinedParams.append(p.first);
                combinedParams.append("=");
                combinedParams.append(p.second);
                combinedParams.append("&");
            }
            combinedParams.deleteCharAt(combinedParams.length() - 1);
        }
        return combinedParams.toString();
    }

    /**
     * Only the value is form-encoded as UTF-8, so a space becomes +. A null value makes encode
     * throw, and the pair is then skipped with only a printed message.
     */
    public void addParam(String name, String value) {
        try {
            params.add(new Pair<String, String>(name, URLEncoder.encode(value, "UTF-8")));
        } catch (Exception e) {
            System.out.println("ERROR in RestClient addParam with name " + name);
        }

    }

    /**
     * Only GET and POST build a request; other methods leave request null, so nothing is sent and
     * the response keeps its earlier values. GET carries params in the URL; POST uses the bare url
     * and sends rawBody if set, else the query string, as the body.
     */
    public void execute(HttpMethod httpMethod) {
        HttpRequest request = null;
        switch (httpMethod) {
            case GET: {
                request = new HttpGetRequest(buildUrl());
                break;
            }
            case POST: {
                HttpPostRequest postRequest = new HttpPostRequest(url);
                if (rawBody != null) {
                    postRequest.setBody(rawBody);
                } else {
                    postRequest.setBody(buildQueryString());
                }
                request = postRequest;
                break;
            }
        }

        if (request != null)
            run(request, httpMethod);
    }

    public RestResponse getResponse() {
        return response;
    }

    public void setRawBody(String rawBody) {
        this.rawBody = rawBody;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
