/*
 * Mutable holder that pairs a text with an accepted flag; a new entry has null text and is not
 * accepted until the setters run.
 */
package com.telvevan.trading.model.messages;

public class MessageEntry {

    private String text;
    private boolean accepted;

    public void setText(String text) {
        this.text = text;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public String getText() {
        return text;
    }

}
