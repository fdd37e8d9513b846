/*
 * Read-only review built from one API review item, joined to its author from the response's
 * included list by user id. Only the calendar date of the creation time is kept.
 */
package com.talnezo.data.model;

import android.text.TextUtils;

import com.talnezo.data.api.business.ReviewListResponse;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.List;

public class Review {
    private final String id;
    private final String comment;
    private final float rating;
    private final LocalDate createdAt;
    private final ReviewListResponse.ReviewIncluded user;

    public Review(String id, String comment, float rating, LocalDate createdAt, ReviewListResponse.ReviewIncluded user) {
        this.id = id;
        this.comment = comment;
        this.rating = rating;
        this.createdAt = createdAt;
        this.user = user;
    }

    public String getComment() {
        return comment;
    }

    public float getRating() {
        return rating;
    }

    public LocalDate getCreatedAt() {
        return createdAt;
    }

    public ReviewListResponse.ReviewIncluded getUser() {
        return user;
    }

    public static Review fromApiResource(ReviewListResponse.ReviewItem resource, List<ReviewListResponse.ReviewIncluded> included) {
        ReviewListResponse.ReviewAttributes attr = resource.attributes;
        // userId is turned into a String so it can be compared with the string ids in the included
        // list; an author that is not found is stored as null.
        ReviewListResponse.ReviewIncluded user = findUserById(included, String.valueOf(attr.userId));
        // createAt must be an ISO date-time with offset; after parsing, the offset and time are
        // dropped, so the review keeps the calendar date as written, not as seen in the device's
        // zone.
        LocalDateTime dateTime = LocalDateTime.parse(attr.createAt, DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        return new Review(resource.id, attr.comment, attr.rating, dateTime.toLocalDate(), user);
    }

    /**
     * Linear scan returning the first user whose id matches, or null; a null users list throws
     * NullPointerException.
     */
    private static ReviewListResponse.ReviewIncluded findUserById(List<ReviewListResponse.ReviewIncluded> users, String id) {
        for(ReviewListResponse.ReviewIncluded user : users) {
            if(TextUtils.equals(user.id, id)) {
                return user;
            }
        }
        return null;
    }
}
