/*
 * Declares an empty final class with no members or behavior.
 */
package com.pellabex.dialogs;

public final class DialogPlaceholder {
}
