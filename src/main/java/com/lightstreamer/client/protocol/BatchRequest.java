/*
 * Request that merges several requests into one query: each appended request's query string is
 * joined to a buffer with CRLF, and the transport sees the combined text under a name set
 * separately.
 */
package com.lightstreamer.client.protocol;

import com.lightstreamer.client.requests.LightstreamerRequest;

class BatchRequest extends LightstreamerRequest {

    final ProtocolSession session;
    private StringBuilder queryBuffer = new StringBuilder();
    private String requestName;

    BatchRequest(ProtocolSession session) {
        this.session = session;
    }

    /**
     * Returns the length in characters of the combined query so far, separators included.
     */
    public long getQueryLength() {
        return queryBuffer.length();
    }

    public void appendRequest(LightstreamerRequest request) {
        // The separator goes only between entries, so appending queries "a" and "b" gives
        // "a\r\nb", with no leading or trailing CRLF.
        if (queryBuffer.length() > 0) {
            queryBuffer.append("\r\n");
        }
        queryBuffer.append(request.getQueryString());
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    @Override
    public String getRequestName() {
        return requestName;
    }

    @Override
    public String getQueryString() {
        return queryBuffer.toString();
    }
}
