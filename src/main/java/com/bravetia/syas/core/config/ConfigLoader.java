/*
 * Loads service definitions from the asset Application-Configure.xml when constructed, then looks
 * them up by id. parseConfig walks the XML with DOM and adds one ServiceEntry to the services map
 * for each child element of the first application-configure element. getService finds an entry by
 * id and calls its invoke to build the service object. Load failures surface as ConfigException
 * with code 1 or 2, while failures in building a service are swallowed.
 */
package com.bravetia.syas.core.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.bravetia.syas.core.config.exception.ConfigException;

public class ConfigLoader {
    /**
     * Maps service id to its entry; a later element with the same id replaces the earlier one.
     */
    private HashMap<String, ServiceEntry> services;

    public ConfigLoader(Context context) throws ConfigException {
        services = new HashMap<String, ServiceEntry>();
        try {
            InputStream is = context.getAssets().open("Application-Configure.xml");
            try {
                // A ConfigException from parsing is not an IOException, so it passes through the
                // outer catch with its code 2 unchanged.
                parseConfig(is);
            } finally {
                // Closes the stream whether parsing succeeded or failed; an IOException from close
                // is ignored.
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        } catch (IOException e) {
            // error code 1: the configuration asset could not be opened
            throw new ConfigException(e, 1);
        }
    }

    private void parseConfig(InputStream inputStream) throws ConfigException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(inputStream);
            // If the document has no application-configure element, item(0) is null, and the
            // exception that follows is reported as code 2.
            NodeList nodeList = doc.getElementsByTagName("application-configure").item(0).getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                if (nodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    Element service = (Element) nodeList.item(i);
                    String id = service.getAttribute("id");
                    String ref = service.getAttribute("ref");
                    ServiceEntry entry = new ServiceEntry(id, ref);
                    // Each element child of a service becomes one name/value parameter, kept in
                    // document order.
                    NodeList parameterList = service.getChildNodes();
                    for (int p = 0; p < parameterList.getLength(); p++) {
                        if (parameterList.item(p).getNodeType() == Node.ELEMENT_NODE) {
                            Element parameter = (Element) parameterList.item(p);
                            String name = parameter.getAttribute("name");
                            String value = parameter.getAttribute("value");
                            entry.addParameter(new BasicNameValuePair(name, value));
                        }
                    }
                    services.put(entry.getId(), entry);
                }
            }
        } catch (Exception e) {
            // error code 2: the configuration could not be parsed
            throw new ConfigException(e, 2);
        }
    }

    /**
     * Returns null both for an unknown id and when building the service throws an Exception.
     */
    public Object getService(String id) {
        if (this.services.containsKey(id)) {
            try {
                return services.get(id).invoke();
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}
