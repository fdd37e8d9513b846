package com.talnezo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Profile read from a social sign-in (Facebook Graph or Google account), used to fill the social
 * sign-up form. The fifth value is the gender the provider reports; the form passes it on as
 * the social id, in the gender slot of the RegistrationForm.
 */
public class Profile implements Parcelable {
    private final String firstName;
    private final String lastName;
    private final String photoUrl;
    private final String email;
    private final String gender;

    public Profile(String firstName, String lastName, String photoUrl, String email, String gender) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.photoUrl = photoUrl;
        this.email = email;
        this.gender = gender;
    }

    protected Profile(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        photoUrl = in.readString();
        email = in.readString();
        gender = in.readString();
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getSocialId() {
        return gender;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(photoUrl);
        dest.writeString(email);
        dest.writeString(gender);
    }

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };
}
