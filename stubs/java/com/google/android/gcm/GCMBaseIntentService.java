// Stand-in for the GCM client library's GCMBaseIntentService (gcm.jar, not served): the service that
// takes what the device's GCM service delivers, handed on by GCMBroadcastReceiver, keeps the
// registration id in the shared preferences "com.google.android.gcm" and calls the app's callbacks,
// under the short names the app overrides: d registered, e unregistered, a(int) messages deleted on
// the server, a(Context, Intent) a message, a(Context, String) a registration error.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public abstract class GCMBaseIntentService extends IntentService {
    protected GCMBaseIntentService(String senderId) {
        super("GCMIntentService-" + senderId);
    }

    protected abstract void d();

    protected abstract void e();

    protected abstract void a(int total);

    protected abstract void a(Context context, Intent intent);

    // Answers whether to register again later (the library's default: yes); this stand-in keeps no
    // retry schedule.
    protected boolean a(Context context, String errorId) {
        return true;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
            String registrationId = intent.getStringExtra("registration_id");
            SharedPreferences.Editor editor = getSharedPreferences(GCMRegistrar.PREFERENCES, MODE_PRIVATE).edit();
            if (registrationId != null) {
                editor.putString("regId", registrationId).commit();
                d();
            } else if (intent.getStringExtra("unregistered") != null) {
                editor.remove("regId").commit();
                e();
            } else {
                // Every registration error comes here and its answer is dropped. The library sends
                // only SERVICE_NOT_AVAILABLE here, retrying when the answer is true, and passes
                // other errors to a separate error callback.
                a(this, intent.getStringExtra("error"));
            }
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            String messageType = intent.getStringExtra("message_type");
            if (messageType == null) {
                a(this, intent);
            } else if (messageType.equals("deleted_messages")) {
                a(Integer.parseInt(intent.getStringExtra("total_deleted")));
            }
        }
    }
}
