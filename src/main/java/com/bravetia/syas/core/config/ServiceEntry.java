/*
 * Holds one configured service: its id, a ref string and the parameters parsed for it, and builds
 * the object on request.
 */
package com.bravetia.syas.core.config;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

import com.bravetia.syas.common.util.ClassResolver;

public class ServiceEntry {
    private String id;
    private String ref;
    private List<NameValuePair> parameters;

    public ServiceEntry(String id, String ref) {
        this.parameters = new ArrayList<NameValuePair>();
        this.id = id;
        this.ref = ref;
    }

    public String getId() {
        return id;
    }

    public void addParameter(NameValuePair parameter) {
        this.parameters.add(parameter);
    }

    /**
     * Passes ref and the parameter list to ClassResolver.resolve on every call; nothing is cached
     * here.
     */
    public Object invoke() {
        return ClassResolver.resolve(this.ref, this.parameters);
    }
}
