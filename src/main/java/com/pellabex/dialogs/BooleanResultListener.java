/*
 * Callback that delivers a single yes-or-no outcome through confirmed.
 */
package com.pellabex.dialogs;

public interface BooleanResultListener {
    void onResult(boolean confirmed);
}
