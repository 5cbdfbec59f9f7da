package com.lightstreamer.ls_client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
* A buffered line reader whose read errors are reported
* as PushConnException.
*/
class LineReader {

    /**
    * The actual buffered reader.
    */
    private final BufferedReader reader;


    /**
    * An empty constructor for sub-classing.
    */
    protected LineReader() {
        // Leaves reader null; a subclass using this constructor must override close and readLine,
        // since both dereference it.
        reader = null;
    }


    /**
    * Builds a line reader operating on the specified stream,
    * using the default charset.
    */
    public LineReader(InputStream stream, int bufSize) {
        // The buffer size goes straight to BufferedReader, which rejects values of zero or less.
        reader = new BufferedReader( new InputStreamReader(stream), bufSize );
    }


    /**
    * Builds a line reader operating on the specified reader.
    */
    public LineReader(Reader isr, int bufSize) {
        reader = new BufferedReader(isr, bufSize);
    }


    /**
    * The close operation. Closes the reader and underlying stream.
    */
    public void close() throws IOException {
        reader.close();
    }


    /**
    * Reads a line, wrapping any error in a PushConnException.
    *
    * @return Next line from the stream or "null" if EOF is reached.
    *
    * @exception PushConnException whenever an error occurs while
    * handling the underlying stream/source.
    */
    public String readLine() throws PushConnException {

        String s = null;

        // Every failure is rethrown as PushConnException, so callers handle one checked type; a
        // null result means end of stream.
        try {
            s = reader.readLine();
        } catch (IOException ioe) {
            throw new PushConnException(ioe);
        } catch (NumberFormatException failure) {
            String vmName = null;
            // The VM name only selects the message; if a security manager denies the property it
            // stays null and the generic message is used.
            try {
                vmName = System.getProperty("java.vm.name");
            } catch (SecurityException ex) {};
            // On Dalvik a NumberFormatException is reported as a connection end, without the
            // original cause.
            if (vmName != null && vmName.equals("Dalvik")) {
                throw new PushConnException("Connection end (NFE, Dalvik bug?)");
            }
            throw new PushConnException("Unexpected error while reading", failure);
        } catch (Throwable any) {
            throw new PushConnException(
                    "Unexpected error while reading", any);
        }
        return s;
    }

}
