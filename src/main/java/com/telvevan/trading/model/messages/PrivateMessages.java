/*
 * Maps one row of tbl_privatemessages through ASM annotations. It has the same title, date and
 * read-flag columns as Messages, but the body holds up to 400 characters, there is an extra
 * read-date column and messageId is a LONG. It has no language or status column. Rows are filled
 * and read through the setters and getters, and the auto-increment id has no accessor here.
 */
package com.telvevan.trading.model.messages;

import com.bravetia.syas.core.ASM.annotation.ASMColumnAnnotation;
import com.bravetia.syas.core.ASM.annotation.ASMColumnType;
import com.bravetia.syas.core.ASM.annotation.ASMTableAnnotation;

@ASMTableAnnotation(name = "tbl_privatemessages")
public class PrivateMessages {

    @ASMColumnAnnotation(name = "id",
            autoIncrement = true)
    private int id;

    @ASMColumnAnnotation(name = "message_title",
            columnType = ASMColumnType.VARCHAR,
            len = 100)
    private String title;

    @ASMColumnAnnotation(name = "message_body",
            columnType = ASMColumnType.VARCHAR,
            len = 400)
    private String body;

    @ASMColumnAnnotation(name = "message_date",
            columnType = ASMColumnType.VARCHAR,
            len = 30)
    private String date;

    /**
     * Kept apart from date; the read flag and this text are set by separate calls, so nothing here
     * keeps the two in step.
     */
    @ASMColumnAnnotation(name = "message_read_date",
            columnType = ASMColumnType.VARCHAR,
            len = 30)
    private String readDate;

    @ASMColumnAnnotation(name = "message_is_read",
            columnType = ASMColumnType.BOOLEAN)
    private boolean isRead = false;

    /**
     * Stored as LONG, unlike the INTEGER messageId in tbl_messages.
     */
    @ASMColumnAnnotation(name = "message_id",
            columnType = ASMColumnType.LONG)
    private long messageId;

    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getReadDate() {
        return readDate;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setReadDate(String date) {
        this.readDate = date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
