package com.talnezo.ui.base.event;

/**
 * Holds one row position set at construction with no setter; any value is accepted, including zero and
 * negatives.
 */
public class RefineEvent {

    private int position;

    public RefineEvent (int position){
        this.position = position;
    }

    public int getPosition(){
        return position;
    }
}
