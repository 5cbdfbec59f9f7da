// Stand-in for the obfuscated key-value store's encryption choice (Hawk 1.x "EncryptionMethod").
package com.b.a;

public enum r {
    MEDIUM
}
