/*
 * Builds a CREATE TABLE IF NOT EXISTS statement from table and column annotations. Call
 * setTableAnnotation first to open the column list, then addColumnAnnotation once per column, then
 * getFinalQuery once to close the list.
 */
package com.bravetia.syas.core.ASM.query;

import com.bravetia.syas.core.ASM.annotation.ASMColumnAnnotation;
import com.bravetia.syas.core.ASM.annotation.ASMColumnType;
import com.bravetia.syas.core.ASM.annotation.ASMTableAnnotation;

public class ASMCreateTableQuery extends ASMQuery {
    /**
     * Appends the name and the type, a length in parentheses for VARCHAR, and optional primary key
     * autoincrement and not null clauses; every column ends with a comma.
     */
    public void addColumnAnnotation(ASMColumnAnnotation columnAnnotation) {
        query.append(columnAnnotation.name()).append(" ")
                .append(ASMColumnType.getString(columnAnnotation.columnType())).append(" ");
        if (columnAnnotation.columnType() == ASMColumnType.VARCHAR) {
            query.append("(").append(columnAnnotation.len()).append(")").append(" ");
        }
        if (columnAnnotation.autoIncrement())
            query.append("primary key autoincrement");
        if (!columnAnnotation.nullable())
            query.append(" not null ");
        query.append(",");
    }

    /**
     * Replaces the trailing comma left by the last column with the closing parenthesis. It edits
     * the builder in place, so at least one column must have been added first and this should be
     * called only once.
     */
    @Override
    public String getFinalQuery() {
        query.deleteCharAt(query.length() - 1);
        query.append(")");
        return query.toString();
    }

    public void setTableAnnotation(ASMTableAnnotation tableAnnotation) {
        query.append(" CREATE TABLE IF NOT EXISTS ").append(tableAnnotation.name()).append("(");
    }
}
