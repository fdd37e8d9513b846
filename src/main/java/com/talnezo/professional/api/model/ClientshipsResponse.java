/*
 * Maps a clientship list reply, where each entry's attributes are read into a UserProfile.
 */
package com.talnezo.professional.api.model;

import java.util.List;

public class ClientshipsResponse {

    public List<ClientshipResource> data;

    public static class ClientshipResource {
        public String id;
        public String type;
        public UserProfile attributes;
    }
}
