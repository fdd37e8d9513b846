package com.talnezo.professional.appointment.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talnezo.professional.api.model.UserProfile;

/**
 * A client of the professional's business (a clientship). A client without an id has not been
 * saved yet: it is sent whole with the appointment that creates it.
 */
public class Client implements Parcelable {

    private String id;
    private String userId;
    private String name;
    private String cpf;
    private String email;
    private String mobile;
    private String avatarPath;
    private String avatarUrl;
    private String businessId;
    private String status;

    public Client(String id, String userId, String name, String cpf, String email, String mobile,
                  String avatarPath, String avatarUrl, String businessId, String status) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.cpf = cpf;
        this.email = email;
        this.mobile = mobile;
        this.avatarPath = avatarPath;
        this.avatarUrl = avatarUrl;
        this.businessId = businessId;
        this.status = status;
    }

    protected Client(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    /**
     * From the attributes of a clientship resource (the clientships list).
     */
    public static Client fromAttributes(String id, UserProfile profile) {
        String avatarUrl = profile.avatar != null ? profile.avatar.url : "";
        return new Client(id, profile.userID, profile.name, profile.cpf, profile.email, profile.phone,
                "", avatarUrl, profile.businessId, profile.aasm_state);
    }

    /**
     * From an included clientship of an appointment response.
     */
    public static Client fromApi(String id, UserProfile profile) {
        return fromAttributes(id, profile);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCpf() {
        return cpf;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The server keeps one phone per client, the mobile.
     */
    public String getPhone() {
        return mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * The name, or the email or mobile when the client has no name.
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(name)) return name;
        return !TextUtils.isEmpty(email) ? email : mobile;
    }

    public boolean isEnabled() {
        return "enabled".equals(status);
    }

    public boolean isNew() {
        return TextUtils.isEmpty(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(cpf);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(avatarPath);
        dest.writeString(avatarUrl);
        dest.writeString(businessId);
        dest.writeString(status);
    }

    public static final Creator<Client> CREATOR = new Creator<Client>() {
        @Override
        public Client createFromParcel(Parcel in) {
            return new Client(in);
        }

        @Override
        public Client[] newArray(int size) {
            return new Client[size];
        }
    };
}
