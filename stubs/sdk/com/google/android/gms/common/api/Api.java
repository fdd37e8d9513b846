// Stand-in for com.google.android.gms.common.api.Api (play-services-base 11.x-16.x): names an API a
// GoogleApiClient is built with (Places.GEO_DATA_API, Auth.GOOGLE_SIGN_IN_API, AppIndex.API).
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public interface ApiOptions {
        interface HasOptions extends ApiOptions {
        }

        interface NotRequiredOptions extends ApiOptions {
        }

        final class NoOptions implements NotRequiredOptions {
            private NoOptions() {
            }
        }

        interface Optional extends HasOptions, NotRequiredOptions {
        }
    }
}
