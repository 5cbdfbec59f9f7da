// Stand-in for the obfuscated key-value store (Hawk 1.x "Hawk"): values kept in a private SharedPreferences file.
package com.b.a;

import android.content.Context;
import android.content.SharedPreferences;

public class o {
    static SharedPreferences storage;

    /** Starts the builder (Hawk.init). */
    public static p a(Context context) {
        return new p();
    }

    /** Stores the value as text (Hawk.put). */
    public static <T> boolean a(String key, T value) {
        return storage.edit().putString(key, String.valueOf(value)).commit();
    }

    /** Reads a stored value, null when absent (Hawk.get). */
    @SuppressWarnings("unchecked")
    public static <T> T a(String key) {
        return (T) storage.getString(key, null);
    }
}
