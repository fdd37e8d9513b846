/*
 * Constant base URLs for production and beta: each is its host followed by the shared "/api/v2/"
 * path, ending in the slash that Retrofit base URLs require.
 */
package com.talnezo.data.api;

public interface ApiUrls {

    String PRODUCTION_HOST = String.format("https://%s", "salonapp.example");
    String BETA_HOST = String.format("https://beta.%s", "salonapp.example");

    String PRODUCTION_API_URL = String.format("%s%s", PRODUCTION_HOST, "/api/v2/");
    String BETA_API_URL = String.format("%s%s", BETA_HOST, "/api/v2/");
}
