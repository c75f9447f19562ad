/*
 * Declares an empty final class with no members in this package.
 */
package com.pellabex.dialogs;

public final class DialogsUtil {
}
