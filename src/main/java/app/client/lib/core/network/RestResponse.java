/*
 * Holds the result of a RestClient call: status code, message, body, error detail and a field
 * value copied from the client's cached field. RestClient.run fills it in place, and fieldValue
 * can only be set, never read back here.
 */
package app.client.lib.core.network;

public class RestResponse {
    private int statusCode;
    private String message, body, errorDetail;
    private String fieldValue;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public String getBody() {
        return body;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }
}
