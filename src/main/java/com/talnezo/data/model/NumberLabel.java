/*
 * Realm model storing an int with a text label; the one-argument constructor uses an empty label,
 * and the public no-argument constructor is the one Realm needs to create instances.
 */
package com.talnezo.data.model;

import io.realm.RealmObject;

/**
 * Realm-stored pair of a number and its label.
 */
public class NumberLabel extends RealmObject {
    private int number;
    private String label;

    public NumberLabel(){
    }

    public NumberLabel(int number){
        this(number, "");
    }

    public NumberLabel(int number, String label){
        setNumber(number);
        this.label = label;
    }

    public int getNumber() {
        return number;
    }

    public String getLabel() {
        return label;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
