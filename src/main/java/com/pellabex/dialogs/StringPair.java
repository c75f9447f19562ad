/*
 * Holds two strings: a goes into first, b into second.
 */
package com.pellabex.dialogs;

public class StringPair {

    String first;
    String second;

    public StringPair(String a, String b) {
        first = a;
        second = b;
    }
}
