/*
 * Message carrying a record id and five strings next to the inherited code. code2 is a String
 * separate from the inherited short code and has no getter. recordId and the other four strings
 * are read back through getters.
 */
package com.telvevan.trading.model.message;

public class TextMessage extends Message2 {

    private int recordId;
    private String code2;
    private String name;
    private String description;
    private String extra;
    private String notes;

    public TextMessage(short code, int recordId, String code2, String name, String description, String extra, String notes) {
        super(code);

        this.recordId = recordId;
        this.code2 = code2;
        this.name = name;
        this.description = description;
        this.extra = extra;
        this.notes = notes;
    }

    public int getRecordId() {
        return recordId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getExtra() {
        return extra;
    }

    public String getNotes() {
        return notes;
    }
}
