package com.lightstreamer.ls_client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP POST of form-encoded LS_* parameters; the reply is returned as the raw, unbuffered
 * stream. Batched requests are query strings joined by CRLF in one body.
 */
class HttpRequest {

    /**
     * When set, all notifiers share one notification queue.
     */
    static boolean useSharedQueues = false;

    private final String url;
    private final StringBuilder batch = new StringBuilder();

    HttpRequest(String url) {
        this.url = url;
    }

    private static String encode(HashMap<String, String> params) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    /**
     * Opens a stream connection (create or bind session).
     */
    InputStream connect(HashMap<String, String> params, boolean stream) throws PushConnException {
        return post(encode(params), stream);
    }

    /**
     * Sends a single request and returns its reply.
     */
    InputStream openStream(HashMap<String, String> params, boolean stream) throws PushConnException {
        return post(encode(params), stream);
    }

    /**
     * Adds a request to the batch body; false when it would make the body longer than limit
     * (0 or less means no limit).
     */
    boolean addRequest(HashMap<String, String> params, int limit) {
        String query = encode(params);
        if (limit > 0 && batch.length() > 0 && batch.length() + 2 + query.length() > limit) {
            return false;
        }
        if (batch.length() > 0) {
            batch.append("\r\n");
        }
        batch.append(query);
        return true;
    }

    /**
     * Sends the batched requests in one body and returns the replies, in request order.
     */
    InputStream openStream(boolean stream) throws PushConnException {
        return post(batch.toString(), stream);
    }

    private InputStream post(String body, boolean stream) throws PushConnException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            byte[] bytes = body.getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new PushConnException("HTTP error " + conn.getResponseCode() + " from " + url);
            }
            return conn.getInputStream();
        } catch (IOException e) {
            throw new PushConnException(e);
        }
    }
}
