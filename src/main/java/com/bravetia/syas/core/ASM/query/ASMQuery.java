/*
 * Accumulates query text in one StringBuilder. addQuery appends and hands back that same builder
 * so callers can keep appending, and getFinalQuery returns the text so far.
 */
package com.bravetia.syas.core.ASM.query;

public class ASMQuery {
    protected StringBuilder query;

    public ASMQuery() {
        this.query = new StringBuilder();
    }

    public StringBuilder addQuery(String part) {
        query.append(part);
        return query;
    }

    public String getFinalQuery() {
        return query.toString();
    }
}
