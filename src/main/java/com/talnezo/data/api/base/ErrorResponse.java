package com.talnezo.data.api.base;

import java.util.List;

/**
 * JSON:API error document ({"errors":[{"status":"422","code":125,"title":..,"detail":..}]}),
 * parsed with Gson from the body of a failed request. detail is an object for field errors
 * (parsed into a LinkedTreeMap) and a string otherwise.
 */
public class ErrorResponse {
    public List<JsonApiError> errors;

    public static class JsonApiError {
        public String status;
        public int code;
        public String title;
        public Object detail;
    }
}
