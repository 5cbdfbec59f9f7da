package com.bravetia.syas.common.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Resolves class names and builds configured objects by reflection.
 */
public class ClassResolver {

    public static Class<?> resolve(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    /**
     * Builds ref with its no-argument constructor and sets each field named by a parameter, static
     * fields included; int fields are parsed from the text. Returns null when anything fails.
     */
    public static Object resolve(String ref, List<NameValuePair> params) {
        try {
            Constructor<?> constructor = resolve(ref).getDeclaredConstructor();
            constructor.setAccessible(true);
            Object object = constructor.newInstance();
            for (NameValuePair param : params) {
                Field field = object.getClass().getDeclaredField(param.getName());
                field.setAccessible(true);
                if (field.getType() == int.class)
                    field.setInt(object, Integer.parseInt(param.getValue().trim()));
                else
                    field.set(object, param.getValue());
            }
            return object;
        } catch (Exception e) {
            return null;
        }
    }
}
