/*
 * Reads a named file line by line and splits each line into fields. The constructor opens a
 * LineReader and rethrows its failure as IOException, and each getValues call consumes the next
 * line.
 */
package com.telvevan.trading.util;

import android.content.Context;

import com.bravetia.syas.core.config.exception.IoFailureException;
import com.bravetia.syas.core.config.exception.LineReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DelimitedStore {
    LineReader store;
    String separator;

    public DelimitedStore (Context context, String fileName, String separator) throws IOException {
        this.separator = separator;
        try {
            store = new LineReader(context, fileName);
        } catch (IoFailureException exception) {
            throw new IOException(exception);
        }
    }

    public List<String> getValues () {
        List<String> result = new ArrayList<>(0);

        // An empty list comes back when readLine returns null; separator is a regular expression
        // for String.split, which drops trailing empty fields.
        String line = store.readLine();

        if (line != null) {
            String[] array = line.split(separator);
            if (array != null) {
                Collections.addAll(result, (array));
            }
        }

        return result;
    }
}
