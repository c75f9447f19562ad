/*
 * Holds a final class with no members.
 */
package com.pellabex.dialogs;

public final class EmptyDialog {
}
