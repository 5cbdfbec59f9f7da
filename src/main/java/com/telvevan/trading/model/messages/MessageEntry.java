package com.telvevan.trading.model.messages;

public class MessageEntry {

    private String text;
    private boolean read;

    public void setText(String text) {
        this.text = text;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isRead() {
        return read;
    }

    public String getText() {
        return text;
    }

}
