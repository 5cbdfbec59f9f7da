/*
 * Accumulates text line by line: append2 adds the line plus a newline, so even an empty line makes
 * hasText true. hasText and hasErrors each report whether their own buffer is non-empty.
 */
package com.telvevan.trading.model;

public class LogBuffer {
    private StringBuilder errors = new StringBuilder();
    private StringBuilder text = new StringBuilder();

    public String getText() {
        return this.text.toString();
    }

    public void append2(String line) {
        this.text.append(line).append("\n");
    }

    public boolean hasText() {
        if (this.text.length() <= 0) {
            return false;
        }
        return true;
    }

    public boolean hasErrors() {
        if (this.errors.length() <= 0) {
            return false;
        }
        return true;
    }
}
