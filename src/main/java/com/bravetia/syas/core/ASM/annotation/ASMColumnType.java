package com.bravetia.syas.core.ASM.annotation;

/**
 * Type of data will store in a column
 */
public enum ASMColumnType {

    /**
     * Like integer
     */
    BYTE,

    /**
     * Like integer
     */
    SHORT,

    /**
     * Number data include byte, short, integer will store as integer
     */
    INTEGER,

    /**
     * A string data will store as varchar
     */
    VARCHAR,

    /**
     * Like integer
     */
    BOOLEAN,

    /**
     * Binary data will store as BLOB
     */
    BLOB,

    /**
     * Like float
     */
    LONG,

    /**
     * Like float
     */
    DOUBLE,

    /**
     * Number data include double, long, float will store as real
     */
    FLOAT,

    /**
     * Like integer
     */
    ENUM;

    /**
     * Maps a column type to its SQLite type name; several types share integer or real.
     */
    public static String getString(ASMColumnType asmColumnType) {
        // Stays empty for a constant no case handles; a null argument throws NullPointerException
        // at the switch.
        String type = "";

        switch (asmColumnType) {
            case INTEGER:
            case BYTE:
            case SHORT:
            case BOOLEAN:
            case ENUM:
                type = "integer";
                break;
            case VARCHAR:
                type = "varchar";
                break;
            case BLOB:
                type = "blob";
                break;
            case LONG:
            case DOUBLE:
            case FLOAT:
                type = "real";
                break;
        }

        return type;

    }

    /**
     * Booleans are stored as 1 or 0.
     */
    public static int getInteger(boolean bool) {
        int num = 0;
        if (bool) {
            num = 1;
        }
        return num;
    }

    public static boolean getBoolean(int num) {
        boolean bool = false;
        // Only exactly 1 reads as true; 0, 2 or -1 read as false.
        if (num == 1) {
            bool = true;
        }
        return bool;
    }

}
