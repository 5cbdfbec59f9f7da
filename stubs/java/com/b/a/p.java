// Stand-in for the obfuscated key-value store's builder (Hawk 1.x "HawkBuilder").
package com.b.a;

import android.content.Context;
import android.content.SharedPreferences;

public class p {
    private SharedPreferences storage;

    /** The private preferences file the values go to (newSharedPrefStorage). */
    public static SharedPreferences a(Context context) {
        return context.getSharedPreferences("com.b.a.store", Context.MODE_PRIVATE);
    }

    public p a(r encryption) {
        return this;
    }

    public p a(SharedPreferences storage) {
        this.storage = storage;
        return this;
    }

    public p a(y logLevel) {
        return this;
    }

    /** Makes the store ready for o's put and get (build). */
    public void i() {
        o.storage = storage;
    }
}
