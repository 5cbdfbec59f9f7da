/*
 * Builds the HTTP requests of one push session and parses the text replies. openStream creates a
 * session and rebindStream reopens its stream; readStreamInfo turns the header lines into a
 * SessionInfo, and readDataLine with parseUpdate turns each later line into an event or an
 * end-of-connection exception. Subscription, constrain and destroy requests go through
 * controlConnector and messages through messageConnector, and checkAnswer reads every reply. Both
 * connectors take their batch limit from the RequestLimit header. The stored ConnectionInfo is
 * shared state whose constraints are replaced by rebindStream and constrainSession.
 */
package com.lightstreamer.ls_client;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

class StreamController {

    /**
     * The stream logger records raw lines and connection closing; the protocol logger records what
     * those lines mean.
     */
    private static Logger streamLogger = Logger.getLogger("com.lightstreamer.ls_client.stream");
    private static Logger protocolLogger = Logger.getLogger("com.lightstreamer.ls_client.protocol");

    /**
     * Two connectors let control requests and messages batch independently; each one is started,
     * flushed and aborted by its own methods below.
     */
    private final ControlConnector controlConnector = new ControlConnector();
    private final ControlConnector messageConnector = new ControlConnector();

    /**
     * Copy with trailing slashes removed from both URLs; its constraints field changes later, so
     * it is not fixed after construction.
     */
    private final ConnectionInfo info;

    StreamController(ConnectionInfo info) throws PushConnException {

        ConnectionInfo infoCopy = (ConnectionInfo) info.clone();
        if (infoCopy.pushServerUrl == null) {
            // Fails before any request is built when no push URL is configured.
            throw new PushConnException("Connection property 'pushServerUrl' not set");
        }

        while (infoCopy.pushServerUrl.endsWith("/")) {
            infoCopy.pushServerUrl = infoCopy.pushServerUrl.substring(0, infoCopy.pushServerUrl.length()-1);
        }
        // The control URL is optional; when null, readStreamInfo falls back to pushServerUrl.
        if (infoCopy.pushServerControlUrl != null) {
            while (infoCopy.pushServerControlUrl.endsWith("/")) {
                infoCopy.pushServerControlUrl = infoCopy.pushServerControlUrl.substring(0, infoCopy.pushServerControlUrl.length()-1);
            }
        }

        this.info = infoCopy;
    }

    /**
     * Shared by add, reconf and delete: each goes to the control.txt path on controlConnector,
     * batched only when a handler is given.
     */
    private void sendControlRequest(SessionInfo currentSession, HashMap<String,String> params, ConnectionControl handler) throws PushConnException, PushServerException, PushUserException, SubscrException {
        sendRequest(currentSession, params, "/lightstreamer/control.txt", handler, controlConnector);
    }

    /**
     * A non-null handler opens a batched connection on the given connector, and null opens a
     * direct one. Either way the first reply line is judged by checkAnswer. The reader is closed
     * in every case, and close failures are only logged so they cannot replace the checkAnswer
     * outcome.
     */
    private void sendRequest(SessionInfo currentSession, HashMap<String,String> params, String path, ConnectionControl handler, ControlConnector connector) throws PushConnException, PushServerException, PushUserException, SubscrException {

        String urlString = currentSession.controlAddress + path;

        LineReader rd = null;

        if (handler != null) {
            rd = connector.openBatchedConnection(urlString, params, handler);
        } else {
            rd = connector.openControlConnection(urlString, params);
        }

        try {

            checkAnswer(rd);

        } catch (ConnectionConsumedAtOffsetException consumed) {

            // An END reply is not a valid answer to a control request, so it becomes a server
            // exception with code 7.
            throw new PushServerException(7);

        } finally {
            try {

                // Only plain readers log their closing; monitored readers close silently.
                if (!(rd instanceof MonitoredLineReader)) {
                    streamLogger.finer("Closing control connection");
                }

                rd.close();

            } catch (Throwable th) {
                streamLogger.log(Level.FINER, "Error closing control connection", th);
            }
        }
    }

    /**
     * Sends a bandwidth cap only when one is set; otherwise the key is absent from the request.
     */
    private static void addBandwidthParams(HashMap<String,String> params, ConnectionConstraints constraints) {
        if (constraints.maxBandwidth != null) {
            params.put("LS_requested_max_bandwidth", constraints.maxBandwidth.toString());
        }
    }

    /**
     * Non-positive content length and keepalive are left out. With polling, LS_polling_millis is
     * always sent, as 0 when not positive, while idle time is sent only when positive.
     * LS_report_info is added in every case.
     */
    private static void addConnectionParams(HashMap<String,String> params, ConnectionInfo info) {
        if (info.contentLength > 0)
            params.put("LS_content_length", Long.toString(info.contentLength));
        if (info.keepaliveMillis > 0)
            params.put("LS_keepalive_millis", Long.toString(info.keepaliveMillis));
        if (info.isPolling) {
            params.put("LS_polling", "true");
            if (info.pollingMillis > 0) {
                params.put("LS_polling_millis", Long.toString(info.pollingMillis));
            } else {
                params.put("LS_polling_millis", "0");
            }
            if (info.pollingIdleMillis > 0) {
                params.put("LS_idle_millis", Long.toString(info.pollingIdleMillis));
            }
        }
        params.put("LS_report_info", "true");
    }

    /**
     * Decodes escapes made of a backslash, the letter u and four hex digits, and copies all other
     * characters unchanged. For the input a, backslash, u0041, b the result is aAb. A backslash
     * not followed by u and four hex digits, or one too close to the end, raises a server
     * exception with code 5.
     */
    private static String unescape(String src) throws PushServerException {

        int len = src.length();
        char[] tgt = src.toCharArray();
        StringBuffer result = new StringBuffer(len);
        int s = 0;
        for (int p = 0; p < len; p++) {
            if (! (tgt[p] == '\\'))
                continue;
            // An escape needs six characters from p, so p+6 must not pass len.
            if (p + 6 > len || tgt[p+1] != 'u') {
                protocolLogger.log(Level.FINER, "Encoding error in received answer");
                throw new PushServerException(5, src);
            }
            String m;
            try {
                m = new String(tgt, p+2, 4);
                // The decoded character overwrites the backslash slot, so the run appended next
                // ends with it.
                tgt[p] = (char)Integer.parseInt(m, 16);
            } catch (Exception e) {
                protocolLogger.log(Level.FINER, "Encoding error in received answer");
                throw new PushServerException(5, src);
            }
            result.append(tgt, s, p+1-s);
            // Adding 5 plus the loop's increment skips the six escape characters, and s marks
            // where the next plain run starts.
            p += 5;
            s = p+1;
        }
        // Copies the text after the last escape, or the whole string when there was none.
        result.append(tgt, s, len-s);
        return result.toString();
    }

    /**
     * If the stream ends before the blank line, this throws code 4. A missing SessionId or a
     * non-numeric KeepaliveMillis or RequestLimit throws code 7. Unknown header lines are logged
     * and skipped.
     */
    SessionInfo readStreamInfo(LineReader source) throws PushConnException, PushServerException {
        // Read session info lines up to the first empty one.
        protocolLogger.fine("Reading stream connection info");
        String sessionId = null;
        String controlAddress = null;
        // Stays 0 when the server sends no KeepaliveMillis line.
        long keepaliveMillis = 0L;
        String line;

        for(;;) {
            line = source.readLine();
            streamLogger.finest("Read info line: " + line);

            if(line == null) {
                throw new PushServerException(4);
            }
            // A whitespace-only line also ends the header.
            if(line.trim().equals("")) {
                break;
            }

            if(line.startsWith("SessionId:")) {
                sessionId = line.substring("SessionId:".length());
            } else if(line.startsWith("ControlAddress:")) {
                controlAddress = line.substring("ControlAddress:".length());
            } else if(line.startsWith("KeepaliveMillis:")) {
                String sk = line.substring("KeepaliveMillis:".length());
                try {
                    keepaliveMillis = Long.parseLong(sk);
                } catch (NumberFormatException nfe) {
                    throw new PushServerException(7);
                }
            } else if(line.startsWith("MaxBandwidth:")) {
                // ignored
            } else if(line.startsWith("RequestLimit:")) {
                String sz = line.substring("RequestLimit:".length());
                int size;
                try {
                    size = Integer.parseInt(sz);
                } catch (NumberFormatException nfe) {
                    throw new PushServerException(7);
                }
                streamLogger.finer("Using " + size +" as the request maximum length");
                // The same server limit caps batched request length on both connectors.
                controlConnector.setBatchLimit(size);
                messageConnector.setBatchLimit(size);
            } else {
                protocolLogger.fine("Discarded unknown property: " + line);
            }
        }

        if(sessionId == null) {
            throw new PushServerException(7);
        }

        String pushServerControlUrl;
        if(info.pushServerControlUrl != null) {
            pushServerControlUrl = info.pushServerControlUrl;
        } else {
            pushServerControlUrl = info.pushServerUrl;
        }

        String pushServerRebindUrl = info.pushServerUrl;

        if(controlAddress != null) {
            try {
                if(info.enableControlLinkHandling) {
                    URL url = new URL(pushServerControlUrl);
                    URL url2 = new URL(url.getProtocol(), controlAddress, url.getPort(), url.getFile());
                    pushServerControlUrl = url2.toExternalForm();

                    URL url3 = new URL(pushServerRebindUrl);
                    URL url4 = new URL(url3.getProtocol(), controlAddress, url3.getPort(), url3.getFile());
                    pushServerRebindUrl = url4.toExternalForm();
                }
            } catch (IOException io) {
                // A malformed configured URL surfaces as a connection exception rather than a
                // server one.
                throw new PushConnException(io);
            }
        }

        // This local shadows the field, so the stored ConnectionInfo is left untouched.
        SessionInfo info = new SessionInfo(sessionId, pushServerControlUrl, pushServerRebindUrl, controlAddress, keepaliveMillis);

        if(protocolLogger.isLoggable(Level.FINER)) {
            protocolLogger.finer("Using info: " + info);
        }

        return info;
    }

    /**
     * Handles two line shapes. MSG lines are message outcomes. Other lines are item updates of the
     * form table,item followed by values separated by pipes or, when there is no pipe, a final
     * comma tail of EOS or OV followed by a number. Malformed lines throw code 5.
     */
    ServerEvent parseUpdate(String update) throws PushServerException {
        ServerEvent event = null;

        if (update.startsWith("MSG")) {
            // The limit of six keeps commas inside an error text: "MSG,s,3,ERR,32,bad, really"
            // yields six tokens, the last one "bad, really".
            String[] tokens = update.split(",", 6);
            int pos = 3;
            boolean error = false;
            try {
                // The token count picks the form: exactly four with DONE, or exactly six with ERR.
                // "MSG,s,3,DONE,x" has five tokens and is rejected.
                if (tokens != null && tokens.length == 4 && tokens[pos].equals("DONE")) {
                    event = new ServerEvent(tokens[1], Integer.parseInt(tokens[2]));
                } else if (tokens != null && tokens.length == 6 && tokens[pos].equals("ERR")) {
                    event = new ServerEvent(tokens[1], Integer.parseInt(tokens[2]), Integer.parseInt(tokens[4]), tokens[5]);
                } else {
                    error = true;
                }
            } catch (NumberFormatException nfe) {
                error = true;
            } catch (Throwable th) {
                throw new PushServerException(5, update);
            }
            if (error)
                throw new PushServerException(5, update);
        } else {
            int posValues = update.indexOf('|');
            String head;
            String tail = null;
            // With no pipe, the last comma splits off the tail: "1,2,EOS" gives head "1,2" and
            // tail "EOS".
            if (posValues == -1) {
                int posTail = update.lastIndexOf(',');
                if (posTail == -1) {
                    throw new PushServerException(5, update);
                }
                head = update.substring(0, posTail);
                tail = update.substring(posTail+1);
            } else {
                head = update.substring(0, posValues);
            }

            // The head splits at its first comma, so anything after it, commas included, forms the
            // second part.
            int posTable = head.indexOf(',');
            if (posTable == -1) {
                throw new PushServerException(5, update);
            }
            String it = head.substring(0, posTable);
            String is = head.substring(posTable+1);
            if (tail != null) {
                // EOS and OV tails return at once with no values; "OV7" passes 7 and "OVx" throws
                // code 5.
                if (tail.equals("EOS")) {
                    return new ServerEvent(it, is, true);
                } else if (tail.startsWith("OV")){
                    try {
                        int unchLen = Integer.parseInt(tail.substring("OV".length()));
                        return new ServerEvent(it, is, unchLen);
                    } catch (Exception ex) {
                        throw new PushServerException(5, update);
                    }
                } else {
                    throw new PushServerException(5, update);
                }
            } else {
                event = new ServerEvent(it, is);

                // l points at the pipe before the current value and r at the next pipe, or at the
                // end. For "1,2|a||$|#|#x" the values are a, unchanged, empty, null and x. A
                // trailing pipe adds one unchanged value.
                int l = posValues;
                while (l < update.length()) {
                    int r = update.indexOf('|', l + 1);
                    if (r == -1) {
                        r = update.length();
                    }
                    // Nothing between two pipes means the field is unchanged, which differs from
                    // an empty string.
                    if (r == l + 1) {
                        event.addValue(ServerEvent.UNCHANGED_VALUE);
                    } else {
                        String value = update.substring(l + 1, r);
                        // A lone $ gives an empty string and a lone # gives null. On longer values
                        // a leading $ or # is dropped before unescaping, so "$$" yields "$".
                        if (value.length() == 1 && value.charAt(0) == '$') {
                            event.addValue("");
                        } else if (value.length() == 1 && value.charAt(0) == '#') {
                            event.addValue(null);
                        } else if (value.charAt(0) == '$' || value.charAt(0) == '#') {
                            event.addValue(unescape(value.substring(1)));
                        } else {
                            event.addValue(unescape(value));
                        }
                    }
                    l = r;
                }
            }
        }

        // Only MSG events and value updates reach this log; EOS and OV events have already
        // returned.
        if(protocolLogger.isLoggable(Level.FINEST)) {
            protocolLogger.finest("Read " + event);
        }

        return event;
    }

    /**
     * Sends credentials only when set, plus the adapter set, connection and bandwidth parameters,
     * to create_session.txt on the push URL. It returns the raw response stream, whose header
     * lines readStreamInfo parses.
     */
    InputStream openStream() throws PushConnException {

        HashMap<String,String> params = new HashMap<String,String>();

        if (info.user != null) {
            params.put("LS_user", info.user);
        }
        if (info.password != null) {
            params.put("LS_password", info.password);
        }

        // connection details
        params.put("LS_adapter_set", info.getAdapterSet());
        addConnectionParams(params, info);
        addBandwidthParams(params, info.constraints);

        // connect
        String urlString = info.pushServerUrl + "/lightstreamer/create_session.txt";
        HttpRequest urlConn = new HttpRequest(urlString);

        protocolLogger.fine("Opening stream connection");
        if(protocolLogger.isLoggable(Level.FINER)) {
            // keep the password out of the log
            HashMap<String,String> logged = new HashMap<String,String>(params);
            if (logged.containsKey("LS_password")) {
                logged.put("LS_password", "***");
            }
            protocolLogger.finer("Connection params: " + logged);
        }
        InputStream source = urlConn.connect(params, true);

        return source;
    }

    /**
     * Reopens the stream for an existing session at its rebind address, sending the session id but
     * no credentials or adapter set. New constraints, when given, replace the stored ones and
     * persist for later rebinds; with null, the last stored constraints are resent.
     */
    InputStream rebindStream(SessionInfo currentSession, ConnectionConstraints newConstraints) throws PushConnException {
        // connection details
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("LS_session", currentSession.sessionId);

        if (newConstraints != null) {
            info.constraints = (ConnectionConstraints) newConstraints.clone();
        }
        addConnectionParams(params, info);
        addBandwidthParams(params, info.constraints);

        String urlString = currentSession.rebindAddress + "/lightstreamer/bind_session.txt";
        HttpRequest poller = new HttpRequest(urlString);

        protocolLogger.fine("Opening stream connection to rebind current session");
        if(protocolLogger.isLoggable(Level.FINER)) {
            protocolLogger.finer("Rebinding params: " + params);
        }
        InputStream source = poller.connect(params, true);

        return source;
    }

    /**
     * Always sent unbatched on controlConnector. An END reply becomes code 7, as in sendRequest,
     * and the reader is closed even when checkAnswer throws.
     */
    void destroySession(SessionInfo currentSession) throws PushConnException, PushServerException, PushUserException {
        LineReader rd = null;

        HashMap<String,String> params = new HashMap<String,String>();
        params.put("LS_session", currentSession.sessionId);
        params.put("LS_op", "destroy");

        String urlString = currentSession.controlAddress + "/lightstreamer/control.txt";
        rd = controlConnector.openControlConnection(urlString, params);

        try {
            checkAnswer(rd);

        } catch (ConnectionConsumedAtOffsetException consumed) {

            throw new PushServerException(7);

        } finally {
            try {

                streamLogger.finer("Closing destroy connection");
                rd.close();

            } catch (Throwable th) {
                streamLogger.log(Level.FINER, "Error closing destroy connection", th);
            }
        }
    }

    /**
     * Unbatched message with no sequence or progressive number; the reply is checked and the
     * reader closed as for destroy.
     */
    void sendMessage(SessionInfo currentSession, String msg) throws PushConnException, PushServerException, PushUserException {
        LineReader rd = null;

        HashMap<String,String> params = new HashMap<String,String>();
        params.put("LS_session", currentSession.sessionId);
        params.put("LS_message", msg);

        String urlString = currentSession.controlAddress + "/lightstreamer/send_message.txt";
        rd = messageConnector.openControlConnection(urlString, params);

        try {
            checkAnswer(rd);

        } catch (ConnectionConsumedAtOffsetException consumed) {

            throw new PushServerException(7);

        } finally {
            try {

                streamLogger.finer("Closing message connection");
                rd.close();

            } catch (Throwable th) {
                streamLogger.log(Level.FINER, "Error closing message connection", th);
            }
        }
    }

    /**
     * Adds sequence and progressive number to the message. LS_max_wait is sent only when the delay
     * timeout is 0 or more, so -1 omits it. The request is batched on messageConnector when a
     * handler is given.
     */
    void sendMessageWithAck(SessionInfo currentSession, String progr, PendingMessage pm, ConnectionControl handler) throws PushConnException, PushServerException, PushUserException, SubscrException {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("LS_session", currentSession.sessionId);
        params.put("LS_message", pm.getMessage());
        params.put("LS_sequence", pm.getSequence());
        params.put("LS_msg_prog", progr);
        if (pm.getDelayTimeout() > -1) {
            params.put("LS_max_wait", String.valueOf(pm.getDelayTimeout()));
        }

        sendRequest(currentSession, params, "/lightstreamer/send_message.txt", handler, messageConnector);
    }

    /**
     * Optional fields that are null are left out. Snapshot is sent as the distinct length when
     * set, otherwise as true, and is omitted when no snapshot is wanted. Unfiltered overrides any
     * max frequency.
     */
    void addSubscription(SessionInfo currentSession, String txId, TableSubscription all, ConnectionControl handler) throws PushConnException, PushServerException, PushUserException, SubscrException {

        HashMap<String,String> params = new HashMap<String,String>();
        params.put("LS_session", currentSession.sessionId);
        params.put("LS_op", "add");
        params.put("LS_table", txId);
        params.put("LS_id", all.getName());
        params.put("LS_mode", all.getMode());
        params.put("LS_schema", all.getSchema());

        if (all.getDataAdapter() != null) {
            params.put("LS_data_adapter", all.getDataAdapter());
        }
        if (all.getSelector() != null) {
            params.put("LS_selector", all.getSelector());
        }
        if (all.isSnapshot()) {
            if (all.getDistinctSnapshotLength() != null) {
                params.put("LS_Snapshot", all.getDistinctSnapshotLength().toString());
            } else {
                params.put("LS_Snapshot", "true");
            }
        }
        if (all.getStart() != null) {
            params.put("LS_start", all.getStart().toString());
        }
        if (all.getEnd() != null) {
            params.put("LS_end", all.getEnd().toString());
        }

        if (all.isUnfiltered() == true) {
            params.put("LS_requested_max_frequency", "unfiltered");
        } else {
            if (all.getMaxFrequency() != null) {
                params.put("LS_requested_max_frequency", all.getMaxFrequency().toString());
            }
        }
        if (all.getBufferSize() != null) {
            params.put("LS_requested_buffer_size", all.getBufferSize().toString());
        }

        sendControlRequest(currentSession, params, handler);
    }

    /**
     * Tables are numbered from 1 (LS_table1, LS_table2, and so on). The request is sent, always
     * unbatched, only when a new max frequency is set; with null nothing is sent.
     */
    void reconfigureSubscription(SessionInfo currentSession, String[] txIds, SubscriptionConstraints newConstraints) throws PushConnException, PushServerException, PushUserException, SubscrException {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("LS_session", currentSession.sessionId);
        params.put("LS_op", "reconf");

        for (int count = 0; count < txIds.length; count++) {
            params.put("LS_table" + (count+1), txIds[count]);
        }

        if (newConstraints.maxFrequency != null) {
            params.put("LS_requested_max_frequency", newConstraints.maxFrequency.toString());

            sendControlRequest(currentSession, params, null);
        }
    }

    /**
     * One request adds every item. Item i, counted from 0, gets suffix i+1 with table id txIds[i],
     * and the shared selector, snapshot, frequency and buffer settings are repeated per item.
     * Mode, schema and adapter are sent once without a suffix. txIds needs at least getItemCount()
     * entries, or indexing past its end throws.
     */
    void addSubscriptions(SessionInfo currentSession, String[] txIds, ExtendedTableSubscription eall, ConnectionControl handler) throws PushConnException, PushServerException, PushUserException, SubscrException {

        HashMap<String,String> params = new HashMap<String,String>();
        params.put("LS_session", currentSession.sessionId);
        params.put("LS_op", "add");
        params.put("LS_mode", eall.getMode());
        params.put("LS_schema", eall.getSchema());

        if (eall.getDataAdapter() != null) {
            params.put("LS_data_adapter", eall.getDataAdapter());
        }

        for (int count = 0; count < eall.getItemCount(); count++) {

            params.put("LS_table" + (count+1), txIds[count]);
            params.put("LS_id" + (count+1), eall.getItemAt(count));
            if (eall.getSelector() != null) {
                params.put("LS_selector" + (count+1), eall.getSelector());
            }

            if (eall.isSnapshot()) {
                if (eall.getDistinctSnapshotLength() != null) {
                    params.put("LS_Snapshot" + (count+1), eall.getDistinctSnapshotLength().toString());
                } else {
                    params.put("LS_Snapshot" + (count+1), "true");
                }
            }

            if (eall.isUnfiltered() == true) {
                params.put("LS_requested_max_frequency" + (count+1), "unfiltered");
            } else {
                if (eall.getMaxFrequency() != null) {
                    params.put("LS_requested_max_frequency" + (count+1), eall.getMaxFrequency().toString());
                }
            }

            if (eall.getBufferSize() != null) {
                params.put("LS_requested_buffer_size" + (count+1), eall.getBufferSize().toString());
            }
        }

        sendControlRequest(currentSession, params, handler);
    }

    /**
     * Numbers tables from 1, as reconfigureSubscription does, so one request deletes them all.
     */
    void deleteSubscriptions(SessionInfo currentSession, String[] txIds, ConnectionControl handler) throws PushConnException, PushServerException, PushUserException, SubscrException {

        HashMap<String,String> params = new HashMap<String,String>();
        params.put("LS_session", currentSession.sessionId);
        params.put("LS_op", "delete");

        for (int count = 0; count < txIds.length; count++) {
            params.put("LS_table" + (count+1), txIds[count]);
        }

        sendControlRequest(currentSession, params, handler);
    }

    /**
     * Ends the control batch that abortControl starts with startBatch; closeAll aborts it instead.
     */
    void closeControl() {
        controlConnector.flushBatch();
    }

    /**
     * The first line decides the result. OK returns; ERROR reads a code line and a message line
     * and throws PushUserException, so "ERROR","17","bad" gives code 17 with "bad". END throws
     * ConnectionConsumedAtOffsetException with the optional numeric code on the next line, and
     * SYNC ERROR gives code 8. Any other line gives code 5, and no line at all gives code 6.
     */
    void checkAnswer(LineReader source) throws PushConnException, PushServerException, PushUserException, ConnectionConsumedAtOffsetException {
        String code = source.readLine();
        streamLogger.finest("Read answer: " + code);
        if(code == null) {
            throw new PushServerException(6);
        }
        if(code.equals("OK")) {
            protocolLogger.fine("Request successful");
            return;
        }
        if(code.equals("ERROR")) {
            code = source.readLine();
            streamLogger.finest("Read error code: " + code);
            if(code == null) {
                // A missing code line after ERROR gives code 4; a missing message falls back to
                // "Request refused".
                throw new PushServerException(4);
            }
            String msg = source.readLine();
            streamLogger.finest("Read error message: " + msg);
            if(msg == null) {
                msg = "Request refused";
            }
            int errCode;
            try {
                errCode = Integer.parseInt(code);
            } catch (NumberFormatException nfe) {
                protocolLogger.log(Level.FINER, "Error in received answer", nfe);
                throw new PushServerException(5, code);
            }
            throw new PushUserException(errCode, msg);
        }
        if(code.equals("END")) {
            String eof = source.readLine();
            if(eof != null && eof.length() != 0){
                int eofCode;
                try {
                    eofCode = Integer.parseInt(eof);
                    streamLogger.finest("Read end with code: " + eofCode);
                    // Thrown inside the try but not a NumberFormatException, so it passes the
                    // catch below unchanged.
                    throw new ConnectionConsumedAtOffsetException(eofCode);
                } catch (NumberFormatException nfe) {
                    protocolLogger.log(Level.FINER, "Error in received answer", nfe);
                    throw new PushServerException(5, eof);
                }
            } else {
                streamLogger.finest("Read end with no code");
                throw new ConnectionConsumedAtOffsetException();
            }
        }
        if(code.equals("SYNC ERROR")) {
            throw new PushServerException(8);
        }

        throw new PushServerException(5, code);
    }

    /**
     * Starts a batch on controlConnector for the session's control.txt URL; closeControl flushes
     * and closeAll aborts the same batch.
     */
    void abortControl(SessionInfo currentSession) {
        String urlString = currentSession.controlAddress + "/lightstreamer/control.txt";
        controlConnector.startBatch(urlString);
    }

    /**
     * Stored constraints are replaced before the request goes out, so a later rebindStream resends
     * them even if this request fails. Only the bandwidth key is added, and with a null max
     * bandwidth the op is sent with no limit.
     */
    void constrainSession(SessionInfo currentSession, ConnectionConstraints newConstraints) throws PushConnException, PushServerException, PushUserException {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("LS_session", currentSession.sessionId);
        params.put("LS_op", "constrain");

        info.constraints = (ConnectionConstraints) newConstraints.clone();
        addBandwidthParams(params, info.constraints);

        LineReader rd = null;

        String urlString = currentSession.controlAddress + "/lightstreamer/control.txt";
        rd = controlConnector.openControlConnection(urlString, params);

        try {
            checkAnswer(rd);

        } catch (ConnectionConsumedAtOffsetException consumed) {

            throw new PushServerException(7);

        } finally {
            try {

                streamLogger.finer("Closing constrain connection");
                rd.close();

            } catch (Throwable th) {
                streamLogger.log(Level.FINER, "Error closing constrain connection", th);
            }
        }
    }

    /**
     * Returns a data line for parseUpdate, or null for an empty line or PROBE, which callers skip.
     * LOOP throws ConnectionConsumedAtPositionException with the pause: bare LOOP gives 0 and
     * "LOOP 500" gives 500. END throws ConnectionConsumedAtOffsetException with an optional code.
     * A missing space or a non-number after either keyword gives code 5, and end of stream is a
     * PushConnException.
     */
    String readDataLine(LineReader source) throws PushConnException, PushServerException, ConnectionConsumedAtOffsetException, ConnectionConsumedAtPositionException {
        String line = source.readLine();
        if(streamLogger.isLoggable(Level.FINEST)) {
            streamLogger.finest("Read data: " + line);
        }
        if(line == null) {
            throw new PushConnException("Connection end");
        }

        if(line.length() == 0) {
            protocolLogger.warning("Unexpected empty line; ignored");
        } else if(line.equals("PROBE")) {
            protocolLogger.finest("Got probe event");
        } else if(line.startsWith("LOOP")) {
            String postfix = line.substring("LOOP".length());
            long pauseMillis;
            if(postfix.length() == 0) {
                pauseMillis = 0;
            } else {
                // "LOOPX" lands here and is rejected rather than read as data.
                if(postfix.charAt(0) != ' ') {
                    throw new PushServerException(5, line);
                }
                try {
                    pauseMillis = Long.parseLong(postfix.substring(1));
                } catch (NumberFormatException nfe) {
                    throw new PushServerException(5, line);
                }
            }
            if(pauseMillis == 0) {
                protocolLogger.fine("Got notification for response content length reached");
            } else {
                protocolLogger.finer("Poll completed; next in " + pauseMillis + " ms");
            }
            throw new ConnectionConsumedAtPositionException(pauseMillis);
        } else if(line.startsWith("END")) {
            String postfix = line.substring("END".length());
            if(postfix.length() == 0) {
                protocolLogger.fine("Got notification for server originated connection closure with no code");
                throw new ConnectionConsumedAtOffsetException();
            }
            if(postfix.charAt(0) != ' ') {
                throw new PushServerException(5, line);
            }
            try {
                int errorCode = Integer.parseInt(postfix.substring(1));
                protocolLogger.fine("Got notification for server originated connection closure with code " + errorCode);
                // Passes the NumberFormatException catch below, just as in checkAnswer.
                throw new ConnectionConsumedAtOffsetException(errorCode);
            } catch (NumberFormatException nfe) {
                throw new PushServerException(5, line);
            }
        } else {
            return line;
        }
        // Reached only for the skipped empty and PROBE lines.
        return null;
    }

    /**
     * Ends the message batch that abortMessage starts.
     */
    void closeMessage() {
        messageConnector.flushBatch();
    }

    /**
     * Starts a batch on messageConnector for the session's send_message.txt URL.
     */
    void abortMessage(SessionInfo currentSession) {
        String urlString = currentSession.controlAddress + "/lightstreamer/send_message.txt";
        messageConnector.startBatch(urlString);
    }

    /**
     * Aborts the batches of both connectors, unlike closeControl and closeMessage, which flush.
     */
    void closeAll() {
        controlConnector.abortBatch();
        messageConnector.abortBatch();
    }
}
