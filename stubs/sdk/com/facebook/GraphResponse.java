// Stand-in for com.facebook.GraphResponse (Facebook Android SDK 4.x): the answer to a Graph request.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final GraphRequest request;
    private final JSONObject graphObject;
    private final FacebookRequestError error;
    private final String rawResponse;

    GraphResponse(GraphRequest request, JSONObject graphObject, FacebookRequestError error) {
        this.request = request;
        this.graphObject = graphObject;
        this.error = error;
        this.rawResponse = graphObject != null ? graphObject.toString()
                : "{\"error\":{\"message\":\"" + error.getErrorMessage() + "\",\"type\":\"" + error.getErrorType()
                + "\",\"code\":" + error.getErrorCode() + "}}";
    }

    public GraphRequest getRequest() {
        return request;
    }

    public JSONObject getJSONObject() {
        return graphObject;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    @Override
    public String toString() {
        // The response code shown is fixed, 200 without an error and 400 with one, where the SDK
        // shows the code the connection returned.
        return "{Response:  responseCode: " + (error == null ? 200 : 400) + ", graphObject: " + graphObject + ", error: " + error + "}";
    }
}
