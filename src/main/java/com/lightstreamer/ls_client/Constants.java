/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lightstreamer.ls_client;

class Constants {
}
