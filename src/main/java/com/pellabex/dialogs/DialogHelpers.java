/*
 * Declares a final class with no fields, methods or behavior of its own.
 */
package com.pellabex.dialogs;

public final class DialogHelpers {}
