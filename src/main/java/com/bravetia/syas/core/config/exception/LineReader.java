/*
 * Reads a text asset one line at a time, for callers that loop until readLine returns null.
 */
package com.bravetia.syas.core.config.exception;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Reads an asset file line by line through a Scanner, closed once the lines run out.
 */
public class LineReader {
    private Scanner sc;

    /**
     * Opens the asset immediately, so a missing file fails here as an IoFailureException and not
     * on the first read.
     */
    public LineReader(Context context, String filePath) throws IoFailureException {
        AssetManager assetManager = context.getAssets();
        try {
            InputStream inputStream = assetManager.open(filePath);
            sc = new Scanner(inputStream);
        } catch (IOException e) {
            throw new IoFailureException(e);
        }
    }

    /**
     * The first call after the last line closes the Scanner and clears it. That call and every
     * later one return null.
     */
    public String readLine() {
        if (sc == null)
            return null;
        if (sc.hasNextLine())
            return sc.nextLine();
        sc.close();
        sc = null;
        return null;
    }
}
