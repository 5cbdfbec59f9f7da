// Stand-in for the obfuscated key-value store's log level (Hawk 1.x "LogLevel").
package com.b.a;

public enum y {
    FULL
}
