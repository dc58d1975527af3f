/*
 * Runs a GET through RestClient on a background thread and passes the RestResponse to a
 * RequestCallback on the main thread, showing an optional ProgressBar during the request. Each
 * non-null Field becomes a request parameter. Credentials are used only when both username and
 * password are set, and an ApiSession adds a user agent. Any exception, or cancellation, delivers
 * a null response.
 */
package app.network.task;

import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.solterix.rds.library.model.Field;

import app.client.lib.core.network.ApiSession;
import app.client.lib.core.network.RestClient;
import app.client.lib.core.network.RestResponse;

public class GetRequestTask extends AsyncTask<Field, Void, RestResponse> {

    private String url;
    private RequestCallback callback;
    private ProgressBar progressBar;
    private String username;
    private String password;
    private ApiSession session;

    public GetRequestTask(String url, ProgressBar progressBar, RequestCallback callback, ApiSession session) {
        super();
        this.url = url;
        this.callback = callback;
        this.progressBar = progressBar;
        this.session = session;
    }

    /**
     * Credentials take effect only when both are non-null; otherwise the plain client is used.
     */
    public GetRequestTask(String url, ProgressBar progressBar, RequestCallback callback, String username, String password, ApiSession session) {
        super();
        this.url = url;
        this.callback = callback;
        this.progressBar = progressBar;
        this.username = username;
        this.password = password;
        this.session = session;
    }

    /**
     * Runs on the main thread before doInBackground, so the bar is visible for the whole request.
     */
    protected void onPreExecute () {
        if (progressBar != null) {
            progressBar.setVisibility(ProgressBar.VISIBLE);
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    protected RestResponse doInBackground(Field... params) {
        RestResponse res = null;
        // Cancellation is checked only before the request starts; a task cancelled mid-request
        // still finishes here, and onCancelled then reports null.
        if (!isCancelled()) {
            try {
                RestClient client;
                if (username != null && password != null) {
                    client = new RestClient(url, username, password);
                } else {
                    client = new RestClient(url);
                }

                if (params != null) {
                    for (int i = 0; i < params.length; i++) {
                        Field p = params[i];
                        // Null entries are skipped.
                        if (p != null) {
                            client.addParam(p.getName(), p.getValue());
                        }
                    }
                }
                if (session != null) {
                    // The user agent is API key and version joined by a slash, e.g. key "api" and
                    // version "2" give "api/2".
                    client.setUserAgent(session.getApiKey() + "/" + session.getAppVersion());
                }
                client.execute(RestClient.HttpMethod.GET);
                res = client.getResponse();
                // The request url is stored on the response through setErrorDetail.
                res.setErrorDetail(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    /**
     * Also reached from onCancelled with null, so the bar is hidden in both cases before the
     * callback runs.
     */
    protected void onPostExecute(RestResponse result) {
        if (progressBar != null) {
            progressBar.setVisibility(ProgressBar.GONE);
        }
        callback.onResponse(result);
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled(RestResponse result) {
        // A cancelled task skips onPostExecute, so the callback gets its null response here.
        onPostExecute(null);
    }
}
