/*
 * Carries a text together with two independent flags, marked and flagged, both false unless a
 * constructor sets them. The flag-only constructor leaves text null, so getText then returns null.
 */
package com.talnezo.ui.business.date.event;

public class FlaggedText {

    private String text;
    private boolean marked = false;
    private boolean flagged = false;

    public FlaggedText(String text) {
        this.text = text;
    }

    public FlaggedText(String text, boolean marked) {
        this.text = text;
        this.marked = marked;
    }

    public FlaggedText(boolean flagged) {
        this.flagged = flagged;
    }

    public String getText() {
        return text;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isMarked() {
        return marked;
    }

}
