// Stand-in for com.google.android.gms.appindexing.Thing (play-services-appindexing 9.x/10.x): a
// schema.org item of the app's content (name, description, app URL).
package com.google.android.gms.appindexing;

import android.net.Uri;
import android.os.Bundle;

public class Thing {

    final Bundle properties;

    Thing(Bundle properties) {
        this.properties = properties;
    }

    @Override
    public String toString() {
        return properties.toString();
    }

    public static class Builder {
        final Bundle properties = new Bundle();

        public Builder put(String key, String value) {
            if (key == null) throw new NullPointerException("key");
            if (value != null) properties.putString(key, value);
            return this;
        }

        public Builder setName(String name) {
            return put("name", name);
        }

        public Builder setDescription(String description) {
            return put("description", description);
        }

        public Builder setUrl(Uri url) {
            return put("url", url == null ? null : url.toString());
        }

        public Builder setType(String type) {
            return put("type", type);
        }

        public Thing build() {
            return new Thing(new Bundle(properties));
        }
    }
}
