/*
 * An IntentService that accepts intents and ignores them; the class's simple name becomes its
 * worker thread's name.
 */
package com.pellabex.gcmbackend;

import android.app.IntentService;
import android.content.Intent;

public class DeleteTokenService extends IntentService {
    public static final String TAG = DeleteTokenService.class.getSimpleName();

    public DeleteTokenService() {
        super(TAG);
    }
    // Intentionally does nothing.
    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
