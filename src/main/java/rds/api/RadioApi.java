/*
 * Client for the radio backend. Each public method picks an endpoint URL from the shared ApiConfig
 * and starts a GetRequestTask or PostRequestTask with the session and an optional ProgressBar. It
 * then routes the RestResponse through handleResponse, which maps the status code to onSuccess,
 * onUnauthorized or onFailure. JSON bodies are parsed with a lazily built Gson, and the callback
 * is called by method name through reflection. Most URLs come from three builders (index.php page,
 * index.php radio api and REST path), with messagesEnabled choosing between REST and page forms.
 * getInstance must run first, since config and session are assigned only there.
 */
package rds.api;

import android.annotation.SuppressLint;
import android.util.Log;
import android.widget.ProgressBar;

import com.solterix.rds.library.api.callback.ConfigurationCallback;
import com.solterix.rds.library.api.callback.FavouriteListCallback;
import com.solterix.rds.library.api.callback.LoginCallback;
import com.solterix.rds.library.api.callback.MessagesCallback;
import com.solterix.rds.library.api.callback.PlaylistCallback;
import com.solterix.rds.library.api.callback.PodcastListItemsCallback;
import com.solterix.rds.library.api.callback.RDSApiCallback;
import com.solterix.rds.library.api.callback.RDSApiNetworkChannelCurrentCallback;
import com.solterix.rds.library.api.callback.RDSApiNetworkChannelsCallback;
import com.solterix.rds.library.api.callback.RDSApiOnAirCallback;
import com.solterix.rds.library.api.callback.RDSApiPalinsestoCallback;
import com.solterix.rds.library.api.callback.RDSApiTimeMachineEventsCallback;
import com.solterix.rds.library.api.response.ConfigurationResponse;
import com.solterix.rds.library.api.response.FavouritesListResponse;
import com.solterix.rds.library.api.response.LoginResponse;
import com.solterix.rds.library.api.response.MessagesResponse;
import com.solterix.rds.library.api.response.PlaylistResponse;
import com.solterix.rds.library.api.response.PodcastListItemsResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelsResponse;
import com.solterix.rds.library.api.response.RDSApiOnAirResponse;
import com.solterix.rds.library.api.response.RDSApiPalinsestoResponse;
import com.solterix.rds.library.api.response.RDSApiResponse;
import com.solterix.rds.library.api.response.RDSApiTimeMachineEventsResponse;
import com.solterix.rds.library.model.Field;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import app.client.lib.core.network.ApiSession;
import app.client.lib.core.network.RestResponse;
import app.network.task.GetRequestTask;
import app.network.task.PostRequestTask;
import app.network.task.RequestCallback;
import app.util.DateUtil;

import com.google.gson.JsonParseException;

import java.io.StringReader;
import java.net.HttpURLConnection;
import java.util.Date;

@SuppressLint("LongLogTag")
public class RadioApi {

    /**
     * Sent as the os field of the login and logout forms; it is public and non-final, so a change
     * applies to every later request.
     */
    public static String osName = "Android";

    /**
     * Action and service names: the page builder places them after m=, and the REST builder uses
     * them as a path segment.
     */
    private static String configAction = "get-config";
    private static String loginAction = "checkloginbyauth";
    private static String logoutAction = "logout";
    private static String onAirAction = "getOnAir";
    private static String palinsestoAction = "getPalinsesto";
    /**
     * Query fragments for buildRadioUrl; they start with & because they are appended directly
     * after page=api. getBroadcastLog replaces the {FROM} and {TO} markers in the music log query.
     */
    private static String playlistQuery = "&key=YOUR_PLAYLIST_API_KEY&action=get-playlist&p=1";
    private static String musicLogQuery = "&key=YOUR_MUSIC_LOG_API_KEY&action=music-log&datetime_from={FROM}&datetime_to={TO}";
    private static String podcastAllAction = "get-podcast-all";
    private static String tuttiPazziAction = "get_sezione_tuttipazzi";
    private static String ilMegliodirdsAction = "get-ilmegliodirds-all";
    private static String ilPeggioAction = "get_sezione_i_peggio_piu_peggio_di_rds";
    private static String favouriteAction = "get-preferito";
    private static String poiAction = "getPoi";

    /**
     * Shared instance created and reconfigured by getInstance.
     */
    private static RadioApi instance = null;

    /**
     * Assigned only in getInstance, together with session; a RadioApi built with the public
     * constructor has neither.
     */
    private ApiConfig config;
    private ApiSession session;
    private Gson gson;
    /**
     * Cookie and user agent go only to the login, logout, network channel and POI tasks; every
     * other request is started without them.
     */
    private String cookie;
    /**
     * Read only by logout, which posts it as rds_auth_token; checkLogin takes its token as a
     * parameter and does not store it, so callers must set this through setAuthToken.
     */
    private String authToken;
    private String userAgent;

    public RadioApi() {

    }

    /**
     * Built on first use and reused afterwards; the date format makes Date fields in responses
     * parse from year-month-day hour:minute:second text.
     */
    private Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
        }
        return gson;
    }

    /**
     * Returns null for a null or empty body, and also when Gson throws JsonParseException, after
     * logging the raw body; handleResponse turns that null into onFailure. The lenient reader
     * accepts loosely formed JSON such as unquoted names or single-quoted strings.
     */
    private <T> T parseJson(String jsonStr, Class<T> jsonClass) {
        T retVal = null;
        try {
            if (jsonStr != null && jsonStr.length() > 0) {
                JsonReader jreader = new JsonReader(new StringReader(jsonStr));
                jreader.setLenient(true);
                retVal = getGson().fromJson(jreader, jsonClass);
            }
        } catch (JsonParseException pe) {
            pe.printStackTrace();
            Log.e("RDSApi", jsonStr);
        }
        return retVal;
    }

    /**
     * Index.php page form: hostUrl H, pageName P and action getOnAir give
     * H/index.php?page=P&m=getOnAir&format=json. Values are appended without URL encoding.
     */
    private String buildPageUrl(String action) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(config.getHostUrl());
        urlBuffer.append("/index.php?page=");
        urlBuffer.append(config.getPageName());
        urlBuffer.append("&m=");
        urlBuffer.append(action);
        urlBuffer.append("&format=json");
        return urlBuffer.toString();
    }

    /**
     * REST form: rootUrl R, apiPath A, pageName P and service playlist give R/A/P/playlist. A
     * non-null action adds one more segment, although every caller here passes null.
     */
    private String buildApiUrl(String servizio, String action) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(config.getRootUrl());
        urlBuffer.append("/");
        urlBuffer.append(config.getApiPath());
        urlBuffer.append("/");
        urlBuffer.append(config.getPageName());
        urlBuffer.append("/");
        urlBuffer.append(servizio);
        if (action != null) {
            urlBuffer.append("/");
            urlBuffer.append(action);
        }
        return urlBuffer.toString();
    }

    /**
     * Index.php api form: the query &action=x gives
     * H/index.php?page=api&action=x&radio=ID&format=json, so every query passed in must begin with
     * &.
     */
    private String buildRadioUrl(String query) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(config.getHostUrl());
        urlBuffer.append("/index.php?");
        urlBuffer.append("page=api" + query);
        urlBuffer.append("&radio=");
        urlBuffer.append(config.getRadioId());
        urlBuffer.append("&format=json");
        return urlBuffer.toString();
    }

    // Creates the shared instance, or replaces its configuration and session when a new config is given.
    public static RadioApi getInstance(ApiConfig config) {
        // Both branches turn a null apiKey or appVersion into an empty string in the session. Only
        // config and session are reassigned, so cookie, authToken and userAgent set earlier
        // survive a reconfiguration, while a fresh ApiSession replaces the old one.
        if (instance == null) {
            instance = new RadioApi();
            instance.config = config;
            instance.session = new ApiSession();
            instance.session.setApiKey(config.getApiKey()!=null? config.getApiKey():"");
            instance.session.setAppVersion(config.getAppVersion()!=null? config.getAppVersion():"");
        } else if (config != null) {
            instance.config = config;
            instance.session = new ApiSession();
            instance.session.setApiKey(config.getApiKey()!=null? config.getApiKey():"");
            instance.session.setAppVersion(config.getAppVersion()!=null? config.getAppVersion():"");
        }
        return instance;
    }

    // Looks up the named callback method by reflection and invokes it, with or without an argument.
    private void invokeCallback(Object callback, String method, Object obj) {
        if (callback != null) {
            try {
                if (obj != null) {
                    // getMethod matches public methods by exact parameter type: a String argument
                    // finds only a method declared with a String parameter, not one taking Object.
                    // setAccessible lets the call reach public methods declared on anonymous or
                    // other non-public callback classes.
                    java.lang.reflect.Method mt = callback.getClass().getMethod(method, obj.getClass());
                    if (mt != null) {
                        mt.setAccessible(true);
                        mt.invoke(callback, obj);
                    }
                } else {
                    java.lang.reflect.Method mt = callback.getClass().getMethod(method);
                    if (mt != null) {
                        mt.invoke(callback, (Object[]) null);
                    }
                }
            } catch (Exception e) {
                // Lookup and invocation failures are only logged, including exceptions thrown
                // inside the callback, which arrive wrapped by invoke; the caller gets no other
                // signal.
                e.printStackTrace();
                if (e.getMessage() != null) {
                    Log.e("RDSApi", e.getMessage());
                }
            }
        }
    }

    // Dispatches the response to onSuccess, onUnauthorized or onFailure of the callback.
    private void handleResponse(RestResponse response, Object callback, Class<?> responseClass) {
        if (response != null) {
            // Any status from 200 to 399 counts as success.
            if (response.getStatusCode() >= 200 && response.getStatusCode() < 400) {
                // A null responseClass calls the no-argument onSuccess; no caller in this class
                // passes null.
                if (responseClass == null) {
                    invokeCallback(callback, "onSuccess", null);
                } else {
                    // An empty body with a response class, for example a 204, parses to null and
                    // ends in onFailure with the format mismatch message.
                    Object result = parseJson(response.getBody(), responseClass);
                    if (result != null) {
                        invokeCallback(callback, "onSuccess", result);
                        Log.d("RDSApi", "Succes class " + responseClass.getName());
                    } else {
                        invokeCallback(callback, "onFailure", "API ERROR: JSON format mismatch ");
                    }
                }
            } else if (response.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED || response.getStatusCode() == HttpURLConnection.HTTP_BAD_METHOD) {
                invokeCallback(callback, "onUnauthorized", response.getStatusCode() + " " + response.getMessage());
            } else {
                Log.e("RDSApi", response.getErrorDetail() + " " + response.getStatusCode());
                invokeCallback(callback, "onFailure", "API ERROR: " + response.getStatusCode() + " " + response.getMessage());
            }
        } else {
            // A null response from the task ends in the generic failure message.
            invokeCallback(callback, "onFailure", "API ERROR: generic error ");
        }
    }

    /**
     * Read when each later request task is created, so the new value affects only requests started
     * after this call.
     */
    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Posts four form fields to the REST or page login URL and delivers a LoginResponse. The
     * authToken parameter is sent as given and is not copied into the authToken field that logout
     * reads.
     */
    public void checkLogin(String authToken, String notificationToken, ProgressBar progressBar, final LoginCallback callback) {
        Log.d("RDSApi", "callCheckLogin");
        String loginUrl;
        if (config.isMessagesEnabled()) {
            loginUrl = buildApiUrl(loginAction, null);
        } else {
            loginUrl = buildPageUrl(loginAction);
        }
        // A missing notification token is sent as an empty deviceToken value rather than null.
        if (notificationToken == null) {
            notificationToken = "";
        }
        Field<String> authTokenField = new Field<String>("rds_auth_token", authToken);
        Field<String> deviceTokenField = new Field<String>("deviceToken", notificationToken);
        Field<String> osField = new Field<String>("os", osName);
        Field<String> versionField = new Field<String>("versione", config.getAppVersion()!=null? config.getAppVersion():"");
        new PostRequestTask(loginUrl, null, PostRequestTask.BodyType.FORM, progressBar, new RequestCallback() {

            @Override
            public void onResponse(RestResponse response) {
                handleResponse(response, callback, LoginResponse.class);

            }
        }, userAgent, cookie, session).execute(authTokenField, deviceTokenField, osField, versionField);
    }

    /**
     * Picks the REST musiclog service or the radio api URL with the music log query, then lets a
     * non-empty musicLogUrl replace either choice.
     */
    public void getBroadcastLog(ProgressBar progressBar, Date fromDate, Date toDate, final PlaylistCallback callback) {
        Log.d("RDSApi", "callGetBraniTrasmessi");
        String url;
        if (config.isMessagesEnabled()) {
            url = buildApiUrl("musiclog", null);
        } else {
            url = buildRadioUrl(musicLogQuery);
        }
        if (config.getMusicLogUrl() != null && config.getMusicLogUrl().length() > 0) {
            url = config.getMusicLogUrl();
        }
        // The markers are replaced only when both dates are present; otherwise any {FROM} and {TO}
        // stay literal in the URL. The + between date and time reads as a space once the query is
        // decoded. The REST musiclog URL has no markers, so the replacement changes nothing there.
        if (fromDate != null && toDate != null) {
            url = url.replace("{FROM}", DateUtil.format(fromDate, "yyyy-MM-dd+HH:mm:ss"));
            url = url.replace("{TO}", DateUtil.format(toDate, "yyyy-MM-dd+HH:mm:ss"));
        }

        // Masks every key= value before logging, so key=abc&x is logged as key=***&x.
        Log.d("RDSApi", "callGetBraniTrasmessi " + url.replaceAll("key=[^&]*", "key=***"));
        // An exception while creating or starting the task is printed, and the callback is then
        // never called.
        try {
            new GetRequestTask(url, progressBar, new RequestCallback() {
                @Override
                public void onResponse(RestResponse response) {
                    handleResponse(response, callback, PlaylistResponse.class);
                }
            },session).execute(new Field[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses REST service getConfig or page action get-config and delivers a ConfigurationResponse.
     */
    public void getConfiguration(ProgressBar progressBar, final ConfigurationCallback callback) {
        Log.d("RDSApi", "callGetConfiguration");
        String url;
        if (config.isMessagesEnabled()) {
            url = buildApiUrl("getConfig", null);
        } else {
            url = buildPageUrl(configAction);
        }
        Log.d("RDSApi", "API getConfig " + url);
        new GetRequestTask(url, progressBar, new RequestCallback() {
            @Override
            public void onResponse(RestResponse response) {
                handleResponse(response, callback, ConfigurationResponse.class);
            }
        },session).execute(new Field[0]);
    }

    /**
     * Uses REST service playlist or the radio api URL with the playlist query; key values are
     * masked in the log line.
     */
    public void getCurrentPlaylist(ProgressBar progressBar, final PlaylistCallback callback) {
        Log.d("RDSApi", "callGetCurrentPlaylist");
        String url;
        if (config.isMessagesEnabled()) {
            url = buildApiUrl("playlist", null);
        } else {
            url = buildRadioUrl(playlistQuery);
        }

        Log.d("RDSApi", "callGetCurrentPlaylist " + url.replaceAll("key=[^&]*", "key=***"));
        new GetRequestTask(url, progressBar, new RequestCallback() {
            @Override
            public void onResponse(RestResponse response) {
                handleResponse(response, callback, PlaylistResponse.class);
            }
        },session).execute(new Field[0]);
    }

    public void getIlmegliodirdsItems(ProgressBar progressBar, final PodcastListItemsCallback callback) {
        Log.d("RDSApi", "callGetIlmegliodirdsItems");
        String url;

        // Always uses the page URL regardless of messagesEnabled, as getIlpeggiodirdsItems and
        // getFavourites also do.
        url = buildPageUrl(ilMegliodirdsAction);
        new GetRequestTask(url, progressBar, new RequestCallback() {
            @Override
            public void onResponse(RestResponse response) {
                handleResponse(response, callback, PodcastListItemsResponse.class);
            }
        },session).execute(new Field[0]);
    }

    public void getIlpeggiodirdsItems(ProgressBar progressBar, final PodcastListItemsCallback callback) {
        Log.d("RDSApi", "callGetIlpeggiodirdsItems");
        String url;

        url = buildPageUrl(ilPeggioAction);
        new GetRequestTask(url, progressBar, new RequestCallback() {
            @Override
            public void onResponse(RestResponse response) {
                handleResponse(response, callback, PodcastListItemsResponse.class);
            }
        },session).execute(new Field[0]);
    }

    public void getMessages(ProgressBar progressBar, final MessagesCallback callback) {
        Log.d("RDSApi", "callGetMessagesList");
        String url = null;
        // With a null config or an empty messagesUrl, url stays null and that null is handed to
        // the task.
        if (config != null && config.getMessagesUrl() != null && config.getMessagesUrl().length() > 0) {
            url = config.getMessagesUrl();
        }
        Log.d("RDSApi", "callGetMessagesList url=" + url);
        new GetRequestTask(url, progressBar, new RequestCallback() {
            @Override
            public void onResponse(RestResponse response) {
                handleResponse(response, callback, MessagesResponse.class);
            }
        },session).execute(new Field[0]);
    }

    public void getNetworkChannelCurrent(String channelUrl, ProgressBar progressBar, final RDSApiNetworkChannelCurrentCallback callback) {
        Log.d("RDSApi", "callGetNetworkChannelCurrent");
        // channelUrl is used exactly as given, with no config-based prefix, and is sent with the
        // stored user agent and cookie.
        Log.d("RDSApi", "API callGetNetworkChannelCurrent " + channelUrl);
        new GetRequestTask(channelUrl, progressBar, new RequestCallback() {
            @Override
            public void onResponse(RestResponse response) {
                handleResponse(response, callback, RDSApiNetworkChannelCurrentResponse.class);
            }
        }, userAgent, cookie,session).execute(new Field[0]);
    }

    public void getNetworkChannels(ProgressBar progressBar, final RDSApiNetworkChannelsCallback callback) {
        Log.d("RDSApi", "callGetNetworkChannels");
        // Fixed absolute URL that reads no config field, host and root URLs included.
        String url = "https://cdnapi.radio.example/v1/radio-network/all";
        Log.d("RDSApi", "API callGetNetworkChannels " + url);
        new GetRequestTask(url, progressBar, new RequestCallback() {
            @Override
            public void onResponse(RestResponse response) {
                handleResponse(response, callback, RDSApiNetworkChannelsResponse.class);
            }
        }, userAgent, cookie,session).execute(new Field[0]);
    }

    /**
     * The REST URL is built only when messages are enabled, otherwise the page URL.
     */
    public void getOnAir(ProgressBar progressBar, final RDSApiOnAirCallback callback) {
        Log.d("RDSApi", "callGetOnAir");
        String url = buildPageUrl(onAirAction);
        if (config.isMessagesEnabled()) {
            url = buildApiUrl("getOnAir", null);
        }
        new GetRequestTask(url, progressBar, new RequestCallback() {
            @Override
            public void onResponse(RestResponse response) {
                handleResponse(response, callback, RDSApiOnAirResponse.class);
            }

        },session).execute(new Field[0]);
    }

    public void getPalinsesto(ProgressBar progressBar, final RDSApiPalinsestoCallback callback) {
        Log.d("RDSApi", "callGetPalinsesto");
        // Delegates with -1, a day outside 1 to 7, so it shares every URL rule of the dated
        // request, including the podcastUrl override.
        getPalinsestoForDay(-1, progressBar, callback);
    }

    /**
     * A non-empty podcastUrl takes precedence over the REST URL. An nday from 1 to 7 is appended,
     * so 3 gives url?nday=3 (url&nday=3 when the URL has a query already). Any other value, such
     * as the -1 from getPalinsesto, sends no nday.
     */
    public void getPalinsestoForDay(int nday, ProgressBar progressBar, final RDSApiPalinsestoCallback callback) {
        Log.d("RDSApi", "callGetPalinsestoWithDay");
        String url = buildPageUrl(palinsestoAction);
        if (config.isMessagesEnabled()) {
            url = buildApiUrl("getPalinsesto", null);
        }
        // Checked after the messagesEnabled choice, so a non-empty override wins over both built
        // URLs.
        if (config.getPodcastUrl() != null && config.getPodcastUrl().length() > 0) {
            url = config.getPodcastUrl();
        }
        if (nday >= 1 && nday <= 7) {
            url = url + (url.contains("?") ? "&" : "?") + "nday=" + nday;
        }
        Log.d("RDSApi", "callGetPalinsestoWithDay url=" + url);
        new GetRequestTask(url, progressBar, new RequestCallback() {
            @Override
            public void onResponse(RestResponse response) {
                handleResponse(response, callback, RDSApiPalinsestoResponse.class);
            }

        },session).execute(new Field[0]);
    }

    public void getPodcastItems(ProgressBar progressBar, final PodcastListItemsCallback callback) {
        Log.d("RDSApi", "callGetPodcastItem");
        // Starts as the service name get-podcast-all, which becomes the REST path segment when no
        // podcastItemsUrl is set.
        String url = podcastAllAction;
        if (config!=null && config.getPodcastItemsUrl()!=null && config.getPodcastItemsUrl().length()>0) {
            // podcastItemsUrl is used as an action name: x gives
            // H/index.php?page=P&m=x&format=json.
            url = buildPageUrl(config.getPodcastItemsUrl());
        } else {
            url = buildApiUrl(url, null);
        }
        new GetRequestTask(url, progressBar, new RequestCallback() {
            @Override
            public void onResponse(RestResponse response) {
                handleResponse(response, callback, PodcastListItemsResponse.class);
            }

        },session).execute(new Field[0]);
    }

    public void getPoi(ProgressBar progressBar, final RDSApiTimeMachineEventsCallback callback) {
        Log.d("RDSApi", "callGetPoi");
        // Always uses REST service getPoi regardless of messagesEnabled, sends the stored user
        // agent and cookie, and parses the body as RDSApiTimeMachineEventsResponse.
        String url = buildApiUrl(poiAction, null);
        Log.d("RDSApi", "API callGetPoi " + url);
        new GetRequestTask(url, progressBar, new RequestCallback() {
            @Override
            public void onResponse(RestResponse response) {
                handleResponse(response, callback, RDSApiTimeMachineEventsResponse.class);
            }
        }, userAgent, cookie,session).execute(new Field[0]);
    }


    public void getFavourites(String userId, ProgressBar progressBar, final FavouriteListCallback callback) {
        Log.d("RDSApi", "callGetToFavurite");
        String url;
        url = buildPageUrl(favouriteAction);
        // The user id goes to the task as the rds_user_id field, and the field is built even when
        // userId is null.
        Field<String> userIdField = new Field<String>("rds_user_id", userId);
        new GetRequestTask(url, progressBar, new RequestCallback() {
            @Override
            public void onResponse(RestResponse response) {
                handleResponse(response, callback, FavouritesListResponse.class);
            }

        },session).execute(userIdField);
    }

    public void getTuttiPazziItems(ProgressBar progressBar, final PodcastListItemsCallback callback) {
        Log.d("RDSApi", "callGetTuttiPazziItems");
        String url;
        // Always uses REST service get_sezione_tuttipazzi regardless of messagesEnabled.
        url = buildApiUrl(tuttiPazziAction, null);
        new GetRequestTask(url, progressBar, new RequestCallback() {
            @Override
            public void onResponse(RestResponse response) {
                handleResponse(response, callback, PodcastListItemsResponse.class);
            }
        },session).execute(new Field[0]);
    }

    /**
     * Same URL choice and form fields as checkLogin, except that the auth token comes from the
     * field set through setAuthToken, and the body is parsed as RDSApiResponse.
     */
    public void logout(String notificationToken, ProgressBar progressBar, final RDSApiCallback callback) {
        Log.d("RDSApi", "callLogout");
        String logoutUrl;
        if (config.isMessagesEnabled()) {
            logoutUrl = buildApiUrl("logout", null);
        } else {
            logoutUrl = buildPageUrl(logoutAction);
        }
        if (notificationToken == null) {
            notificationToken = "";
        }
        Field<String> authTokenField = new Field<String>("rds_auth_token", authToken);
        Field<String> deviceTokenField = new Field<String>("deviceToken", notificationToken);
        Field<String> osField = new Field<String>("os", osName);
        Field<String> versionField = new Field<String>("versione", config.getAppVersion()!=null? config.getAppVersion():"");
        new PostRequestTask(logoutUrl, null, PostRequestTask.BodyType.FORM, progressBar, new RequestCallback() {
            @Override
            public void onResponse(RestResponse response) {
                handleResponse(response, callback, RDSApiResponse.class);
            }
        }, userAgent, this.cookie,session).execute(authTokenField, deviceTokenField, osField, versionField);
    }

}
