package com.talnezo.data.model;

import io.realm.RealmObject;
import io.realm.al;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm-stored pair. The getters go through the interface methods y_() and d(), and a() is the
 * label setter.
 */
public class NumberLabel extends RealmObject implements al{
    private int number;
    private String label;

    public NumberLabel(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).B_();
        }
    }

    public NumberLabel(int number){
        // The one-argument form stores an empty label rather than null.
        this(number, "");
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).B_();
        }
    }

    public NumberLabel(int number, String label){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).B_();
        }
        setNumber(number);
        a(label);
    }

    public int getNumber() {
        return y_();
    }

    public String getLabel() {
        return d();
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public void a(String label) {
        this.label = label;
    }

    @Override
    public String d() {
        return label;
    }

    @Override
    public int y_() {
        return number;
    }
}
