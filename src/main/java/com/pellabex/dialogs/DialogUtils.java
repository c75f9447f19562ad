/*
 * Declares a final class with no members, so it has no behaviour.
 */
package com.pellabex.dialogs;

public final class DialogUtils 
{
}
