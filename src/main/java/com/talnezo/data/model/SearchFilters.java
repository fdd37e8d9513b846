/*
 * Immutable value object for one search: every constructor ends in the eight-argument one, the
 * only place fields are set, and the getters return the values unchanged except the parking flag,
 * which getFacilities turns into the API's facilities value when read.
 */
package com.talnezo.data.model;

/**
 * Search query and refinements. Posted on the EventBus to start a search and passed to
 * BusinessRepository.searchBusinesses; a null field sends no filter.
 */
public class SearchFilters {
    private static final String FACILITY_PARKING_LOT = "has_parking_lot";

    private final String query;
    private final String city;
    private final String state;
    private final String neighborhood;
    private final String minPrice;
    private final String maxPrice;
    private final String date;
    private final boolean hasParkingLot;

    public SearchFilters(String query, String city, String state, String neighborhood,
                         String minPrice, String maxPrice, String date, boolean hasParkingLot) {
        this.query = query;
        this.city = city;
        this.state = state;
        this.neighborhood = neighborhood;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.date = date;
        this.hasParkingLot = hasParkingLot;
    }

    /** Without a date. */
    public SearchFilters(String query, String city, String state, String neighborhood,
                         String minPrice, String maxPrice, boolean hasParkingLot) {
        // The date is left null here, so getDate returns null and no date filter is sent.
        this(query, city, state, neighborhood, minPrice, maxPrice, null, hasParkingLot);
    }

    /** The same filters in another city and state. */
    public SearchFilters(SearchFilters other, String city, String state) {
        // Everything except city and state is carried over, the date included, so a search made
        // without a date stays without one in the new place.
        this(other.query, city, state, other.neighborhood, other.minPrice, other.maxPrice,
                other.date, other.hasParkingLot);
    }

    public String getQuery() {
        return query;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public String getDate() {
        return date;
    }

    public String getFacilities() {
        // True gives "has_parking_lot"; false gives null, so no facilities filter is sent.
        return hasParkingLot ? FACILITY_PARKING_LOT : null;
    }
}
