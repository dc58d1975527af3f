/*
 * Sends a POST with HttpURLConnection: sets the same JSON, no-cache, user agent, content type and
 * auth headers as the GET request, writes the body as UTF-8, then reads the status and the whole
 * response. Results come back through responseCode and responseBody: the HTTP status on success,
 * -1 with the exception message on any failure, -2 when url is null. setBody must be called before
 * execute.
 */
package app.client.lib.core.network.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPostRequest extends HttpRequest {
    /**
     * Sent as is; a null body makes getBytes throw, which is caught and reported as status -1.
     */
    private String body;

    public HttpPostRequest(String url) {
        super(url);
    }

    @Override
    public void execute() {
        if (url != null) {
            BufferedReader reader = null;
            DataOutputStream outputStream = null;
            try {
                Log.d("AcmeHttpPost", url);
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setReadTimeout(timeout * 1000);
                connection.setConnectTimeout(timeout * 1000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                // Needed to get an output stream for the body; it must be set before the
                // connection opens.
                connection.setDoOutput(true);
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Cache-Control", "no-cache");
                connection.setRequestProperty("Pragma", "no-cache");
                connection.setUseCaches(false);
                connection.setDefaultUseCaches(false);
                connection.setRequestProperty("User-Agent", userAgent);
                if (contentType != null && contentType.length() > 0)
                    connection.setRequestProperty("Content-Type", contentType);

                if (authHeader != null)
                    connection.setRequestProperty("Authorization", "Basic " + authHeader);

                // getOutputStream opens the connection, so all request properties must be set
                // above.
                outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.write(body.getBytes("UTF-8"));
                outputStream.flush();
                // Closed here so the body is complete before the status is read; the finally block
                // closes it again for the path where writing fails, ignoring any error.
                outputStream.close();

                // Reads the status; a value of 400 or more does not throw here and is kept as
                // responseCode.
                responseCode = connection.getResponseCode();
                // A status of 400 or more is kept; its body, if any, comes from the error stream.
                java.io.InputStream stream = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
                // getErrorStream can return null when no error body exists; the empty stream then
                // gives an empty responseBody.
                reader = new BufferedReader(new InputStreamReader(stream != null ? stream : new java.io.ByteArrayInputStream(new byte[0])));
                StringBuffer stringBuffer = new StringBuffer();
                String line;
                // readLine drops line terminators, so multi-line bodies are joined without
                // newlines.
                while ((line = reader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                responseBody = stringBuffer.toString();

                storeCookies(connection);
            } catch (Exception e) {
                responseCode = -1;
                responseBody = e.getMessage();
                e.printStackTrace();

            } finally {
                if (outputStream != null)
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                    }
                if (reader != null)
                    try {
                        reader.close();
                    } catch (Exception e) {
                    }
            }
        } else {
            responseCode = -2;
            responseBody = "no request url defined";
        }
    }

    public void setBody(String body) {
        this.body = body;
    }
}
