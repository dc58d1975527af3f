/*
 * Sends a POST through RestClient on a background thread and passes the RestResponse to a
 * RequestCallback on the main thread, with an optional ProgressBar shown meanwhile. Fields become
 * parameters, and an optional raw body and a JSON content type can be set. Credentials apply only
 * when both are non-null, and an ApiSession adds the user agent. Any exception yields a null
 * response.
 */
package app.network.task;

import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.solterix.rds.library.model.Field;

import app.client.lib.core.network.ApiSession;
import app.client.lib.core.network.RestClient;
import app.client.lib.core.network.RestResponse;

public class PostRequestTask extends AsyncTask<Field, Void, RestResponse> {

    /**
     * JSON sets a UTF-8 JSON content type, while FORM leaves the client's default.
     */
    @SuppressWarnings("unused")
    public enum BodyType {
        JSON,
        FORM
    }

    private String body;
    private BodyType bodyType;
    private String url;
    private ProgressBar progressBar;
    private RequestCallback callback;
    private String username;
    private String password;
    private ApiSession session;

    public PostRequestTask(String url, String body, BodyType bodyType, ProgressBar progressBar, RequestCallback callback, String username, String password, ApiSession session) {
        super();
        this.url = url;
        this.progressBar = progressBar;
        this.callback = callback;
        this.body = body;
        this.bodyType = bodyType;
        this.username = username;
        this.password = password;
        this.session = session;
    }

    protected void onPreExecute () {
        if (progressBar != null) {
            progressBar.setVisibility(ProgressBar.VISIBLE);
        }
    }

    protected RestResponse doInBackground(Field... params) {
        RestResponse res = null;
        try {
            RestClient client;
            if (username != null && password != null) {
                client = new RestClient(url, username, password);
            } else {
                client = new RestClient(url);
            }

            // A null bodyType throws here, and the catch below turns that into a null response.
            switch (bodyType) {
                case JSON: client.setContentType("application/json; charset=UTF-8"); break;
                case FORM:
                default: break;// Default is Form
            }

            if (params != null) {
                for (int i = 0; i < params.length; i++) {
                    // Entries are not null-checked; a null one ends in the catch and a null
                    // response.
                    Field p = params[i];
                    client.addParam(p.getName(), p.getValue());
                }
            }

            // A null body leaves the client with only the parameters.
            if (body != null) {
                client.setRawBody(body);
            }

            if (session != null) {
                // Same user agent format as GET: API key, a slash, then version.
                client.setUserAgent(session.getApiKey() + "/" + session.getAppVersion());
            }

            client.execute(RestClient.HttpMethod.POST);
            res = client.getResponse();
            // The request url is stored on the response through setErrorDetail.
            res.setErrorDetail(url);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Hides the bar before handing the result, possibly null, to the callback.
     */
    protected void onPostExecute(RestResponse result) {
        if (progressBar != null) {
            progressBar.setVisibility(ProgressBar.GONE);
        }
        callback.onResponse(result);
        super.onPostExecute(result);
    }
}
