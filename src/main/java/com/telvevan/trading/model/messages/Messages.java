/*
 * Maps one row of tbl_messages to an object through ASM annotations, where each field names its
 * column, its type and, for text, its maximum length. Title, body and date are VARCHAR columns of
 * 100, 200 and 30 characters, while language and status are stored as enum columns. Callers fill a
 * row through the setters and read it back through the getters. The auto-increment id has no
 * getter or setter here.
 */
package com.telvevan.trading.model.messages;

import com.bravetia.syas.core.ASM.annotation.ASMColumnAnnotation;
import com.bravetia.syas.core.ASM.annotation.ASMColumnType;
import com.bravetia.syas.core.ASM.annotation.ASMTableAnnotation;
import com.telvevan.trading.core.Language;
import com.telvevan.trading.enums.MessageKind;

@ASMTableAnnotation(name = "tbl_messages")
public class Messages {

    /**
     * Table key filled by auto-increment, which is separate from the integer messageId column.
     */
    @ASMColumnAnnotation(name = "id",
            autoIncrement = true)
    private int id;

    @ASMColumnAnnotation(name = "message_title",
            columnType = ASMColumnType.VARCHAR,
            len = 100)
    private String title;

    @ASMColumnAnnotation(name = "message_body",
            columnType = ASMColumnType.VARCHAR,
            len = 200)
    private String body;

    /**
     * The date is kept as text of up to 30 characters, not as a date type.
     */
    @ASMColumnAnnotation(name = "message_date",
            columnType = ASMColumnType.VARCHAR,
            len = 30)
    private String date;

    @ASMColumnAnnotation(name = "message_language",
            columnType = ASMColumnType.ENUM)
    private Language messageLanguage;

    @ASMColumnAnnotation(name = "message_status",
            columnType = ASMColumnType.ENUM)
    private MessageKind status;

    /**
     * A new object starts out unread until setRead is called.
     */
    @ASMColumnAnnotation(name = "message_is_read",
            columnType = ASMColumnType.BOOLEAN)
    private boolean isRead = false;

    @ASMColumnAnnotation(name = "message_id",
            columnType = ASMColumnType.INTEGER)
    private int messageId;

    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }

    public int getMessageId() {
        return messageId;
    }

    public Language getMessageLanguage() {
        return messageLanguage;
    }

    public MessageKind getStatus() {
        return status;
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

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setMessageLanguage(Language messageLanguage) {
        this.messageLanguage = messageLanguage;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setStatus(MessageKind status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
