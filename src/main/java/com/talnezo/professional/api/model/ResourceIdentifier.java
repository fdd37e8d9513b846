/*
 * An id and type pair naming a server resource; many resource classes here extend it.
 */
package com.talnezo.professional.api.model;

public class ResourceIdentifier {
    public String id;
    public String type;

    public ResourceIdentifier() {}

    public ResourceIdentifier(String id, String type) {
        this.id = id;
        this.type = type;
    }
}
