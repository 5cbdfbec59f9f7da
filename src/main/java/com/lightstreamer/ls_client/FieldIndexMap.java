/*
 * Maps each field name in the table's extended info to its zero-based Integer index; for duplicate
 * names the later index wins.
 */
package com.lightstreamer.ls_client;

import java.util.HashMap;

class FieldIndexMap extends HashMap {
    
    final TableSubscription2 table;
    
    FieldIndexMap(TableSubscription2 table) {
            super();

            this.table = table;
            
            for (int i = 0; i < this.table.extendedInfo.fields.length; i++) {
                put(this.table.extendedInfo.fields[i], new Integer(i));
            }
    }

}
