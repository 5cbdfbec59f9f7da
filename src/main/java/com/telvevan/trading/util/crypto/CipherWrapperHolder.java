/*
 * Holds one package-wide CipherWrapper built by the plain constructor rather than getInstance.
 */
package com.telvevan.trading.util.crypto;

class CipherWrapperHolder {
    static final CipherWrapper instance = new CipherWrapper();
}
