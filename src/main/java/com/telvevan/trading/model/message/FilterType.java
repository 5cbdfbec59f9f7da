/*
 * Two filter choices with int codes: ALL maps to 2 and OPEN maps to 3.
 */
package com.telvevan.trading.model.message;

public enum FilterType {

    ALL,
    OPEN;

    public static int toCode(FilterType filter) {
        // A null filter matches neither branch and gives -1.
        int code = -1;

        if (filter == ALL) {
            code = 2;
        } else if (filter == OPEN) {
            code = 3;
        }
        return code;
    }

    public static FilterType fromCode(int code) {
        // Any code other than 2, including -1, maps back to OPEN.
        FilterType filter = FilterType.OPEN;

        if (code == 2) {
            filter = ALL;
        }
        return filter;
    }

}
