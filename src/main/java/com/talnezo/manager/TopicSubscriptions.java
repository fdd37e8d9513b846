/*
 * Subscribes this device to push topics for a business through one lazily created
 * FirebaseMessaging handle. The three public methods differ only in the suffix added to the topic
 * name.
 */
package com.talnezo.manager;

import android.support.annotation.NonNull;

import com.talnezo.data.model.Business;

/**
 * Manages Push Topic subscriptions.
 */

public class TopicSubscriptions {

    private static TopicSubscriptions instance = null;

    private final com.google.firebase.messaging.FirebaseMessaging messaging;

    public static TopicSubscriptions getInstance() {
        if (instance == null) {
            instance = new TopicSubscriptions();
        }
        return instance;
    }

    private TopicSubscriptions() {
        messaging = com.google.firebase.messaging.FirebaseMessaging.getInstance();
    }

    public void subscribeInterested(Business business) {
        messaging.subscribeToTopic(topicName(business, "_interested"));
    }

    public void subscribeClients(Business business) {
        messaging.subscribeToTopic(topicName(business, "_clients"));
    }

    public void subscribeProfessionals(Business business) {
        messaging.subscribeToTopic(topicName(business, "_professionals"));
    }

    @NonNull
    private String topicName(Business business, String level) {
        // A display name of "Spa" with "_clients" gives "/topics/Spa_clients", so businesses with
        // the same display name share topics.
        return "/topics/" + business.getDisplayName() + level;
    }
}
