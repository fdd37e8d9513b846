package com.talnezo.ui.base.dialog;

/**
 * Holds one int code set at construction with no setter; any value is accepted, including zero and
 * negatives.
 */
public class RefineEvent {

    private int code;

    public RefineEvent (int code){
        this.code = code;
    }

    public int getCode(){
        return code;
    }
}
