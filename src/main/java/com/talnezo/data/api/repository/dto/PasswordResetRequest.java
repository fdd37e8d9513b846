/*
 * Builds the body for a password-reset call: a data envelope of type "users" whose only attribute
 * is the email, nested as data.attributes.email.
 */
package com.talnezo.data.api.repository.dto;

public class PasswordResetRequest {
    public PasswordResetData data;

    /**
     * The no-arg constructors leave data, type and email null.
     */
    public PasswordResetRequest() { }

    public PasswordResetRequest(String email) {
        this.data = new PasswordResetData(new PasswordResetAttributes(email));
    }

    public static class PasswordResetData {
        public String type;
        public PasswordResetAttributes attributes;

        public PasswordResetData() { }

        public PasswordResetData(PasswordResetAttributes attrs) {
            this.type = "users";
            this.attributes = attrs;
        }
    }

    public static class PasswordResetAttributes {
        public String email;

        public PasswordResetAttributes() { }

        public PasswordResetAttributes(String email) {
            this.email = email;
        }
    }
}
