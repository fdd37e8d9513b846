/*
 * Builds the JSON body for creating a payment. data has type "payments", attributes holding the
 * agent, the payment method and the billing agreement id, and a relationships block naming the
 * paying user as a "users" resource. The two-argument constructor fills the whole tree; the no-arg
 * constructors leave everything null except agent.
 */
package com.talnezo.data.api.repository.dto;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

public class PaymentRequest {
    public PaymentData data;

    public PaymentRequest() { }

    /**
     * Example: PaymentRequest("u1", "B-1") yields data.attributes.details.billing_agreement_id =
     * "B-1" and data.relationships.payer.data = {type "users", id "u1"}.
     */
    public PaymentRequest(String userId, String billingAgreement) {
        this.data = new PaymentData(
                new PaymentAttributes(billingAgreement),
                new PaymentRelationships(userId));
    }

    public static class PaymentData {
        public String type;
        public PaymentAttributes attributes;
        public PaymentRelationships relationships;

        public PaymentData() { }

        public PaymentData(PaymentAttributes attrs, PaymentRelationships rls) {
            this.type = "payments";
            this.attributes = attrs;
            this.relationships = rls;
        }
    }

    public static class PaymentAttributes {
        /**
         * Set by a field initializer, so every instance, including one made by the no-arg
         * constructor, starts with this agent value.
         */
        public String agent = "ios";
        public @SerializedName("payment_method") @Json(name = "payment_method") String payment_method;
        public BillingDetails details;

        public PaymentAttributes() { }

        public PaymentAttributes(String billingAgreement) {
            // The payment method is fixed; only the billing agreement id varies per request.
            this.payment_method = "paypal";
            this.details = new BillingDetails(billingAgreement);
        }
    }

    public static class PaymentRelationships {
        public PayerRelationship payer;

        public PaymentRelationships() { }

        public PaymentRelationships(String userId) {
            this.payer = new PayerRelationship(userId);
        }
    }

    public static class BillingDetails {
        public @SerializedName("billing_agreement_id") @Json(name = "billing_agreement_id") String billingAgreement;

        public BillingDetails() { }

        public BillingDetails(String agreement) {
            this.billingAgreement = agreement;
        }
    }

    public static class PayerRelationship {
        public PaymentUserReference data;

        public PayerRelationship() { }

        public PayerRelationship(String userId) {
            this.data = new PaymentUserReference(userId);
        }
    }

    public static class PaymentUserReference {
        public String type;
        public String id;

        public PaymentUserReference() { }

        public PaymentUserReference(String userId) {
            this.type = "users";
            this.id = userId;
        }
    }

}
