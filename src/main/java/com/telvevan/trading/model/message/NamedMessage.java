/*
 * Message pairing an int number with a text string, both fixed in the constructor and read through
 * getters.
 */
package com.telvevan.trading.model.message;

public class NamedMessage extends Message2 {

    private int number;
    private String text;

    public NamedMessage(short code, int number, String text) {

        super(code);

        this.number = number;
        this.text = text;
    }

    public int getNumber() {
        return number;
    }

    public String getText() {
        return text;
    }
}
