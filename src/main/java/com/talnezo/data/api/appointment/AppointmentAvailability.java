/*
 * Holds a parsed availability document: data lists resources, each with a type, an id and
 * attributes that carry names, an avatar, a price block and a per-day list of slots. JSON keys
 * written in snake_case reach their fields through matching Gson and Moshi annotations.
 * AvailabilityDay and ProTime implement Parcelable so days can travel in Android Parcels, and each
 * one's writeToParcel must write in the same order its Parcel constructor reads.
 */
package com.talnezo.data.api.appointment;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnezo.data.api.base.avatar.AvatarWrapper;
import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

import java.util.List;

public class AppointmentAvailability {

    public List<AvailabilityResource> data;

    public static class AvailabilityResource {
        public String type;
        public String id;
        public ProfessionalService attributes;
    }

    public static class ProfessionalService {
        public String name;
        public String nickname;
        public String slug;
        public AvatarWrapper avatar;
        public ServicePrice service;
        @SerializedName("available_slots")
        @Json(name = "available_slots")
        public List<AvailabilityDay> availableSlots;

        public ProfessionalService() {

        }

        /**
         * Sets only the four identity fields, so service and availableSlots stay null and readers
         * must allow for both being absent.
         */
        public ProfessionalService(String name, String nickname, String slug, AvatarWrapper avatar) {
            this.name = name;
            this.nickname = nickname;
            this.slug = slug;
            this.avatar = avatar;
        }
    }

    public static class ServicePrice {
        /**
         * Primitive fields keep 0 or false when their key is missing from the JSON.
         */
        public float price;
        @SerializedName("base_price")
        @Json(name = "base_price")
        public float basePrice;
        @SerializedName("has_valid_offer")
        @Json(name = "has_valid_offer")
        public boolean hasOffer;
        @SerializedName("bitmask_values")
        @Json(name = "bitmask_values")
        public ServiceList.ServiceBitmaskValues bitmaskValues;
    }

    public static class ProTime implements Parcelable {
        public String time;
        public String professionalId;

        public ProTime() {

        }

        /**
         * Reads time and then professionalId, matching writeToParcel; swapping either call would
         * put the time into the id.
         */
        public ProTime(Parcel in) {
            time = in.readString();
            professionalId = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(time);
            dest.writeString(professionalId);
        }

        /**
         * Android needs this static CREATOR to rebuild instances, and AvailabilityDay passes it to
         * createTypedArrayList for its proTimes.
         */
        public static final Creator<ProTime> CREATOR = new Creator<ProTime>() {
            @Override
            public ProTime createFromParcel(Parcel in) {
                return new ProTime(in);
            }

            @Override
            public ProTime[] newArray(int size) {
                return new ProTime[size];
            }
        };
    }

    public static class AvailabilityDay implements Parcelable {
        public String date;
        /**
         * times and proTimes have no key annotations, so they bind to JSON keys spelled exactly
         * like the fields.
         */
        public List<String> times;
        public List<ProTime> proTimes;

        public AvailabilityDay() {

        }

        public AvailabilityDay(Parcel in) {
            date = in.readString();
            // A list written as null is read back as null, so a missing times or proTimes survives
            // the round trip.
            times = in.createStringArrayList();
            proTimes = in.createTypedArrayList(ProTime.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(date);
            dest.writeStringList(times);
            // Calls each ProTime's writeToParcel in turn, which pairs with
            // createTypedArrayList(ProTime.CREATOR) on the read side.
            dest.writeTypedList(proTimes);
        }

        public static final Creator<AvailabilityDay> CREATOR = new Creator<AvailabilityDay>() {
            @Override
            public AvailabilityDay createFromParcel(Parcel in) {
                return new AvailabilityDay(in);
            }

            @Override
            public AvailabilityDay[] newArray(int size) {
                return new AvailabilityDay[size];
            }
        };
    }
}
