// Stand-in for Firebase Unity's MessageForwardingService: the service that hands an incoming
// message on to Firebase Messaging in Unity. With no Unity here, it logs each message it is given.
package com.google.firebase.messaging;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class MessageForwardingService extends IntentService {
    public MessageForwardingService() {
        super("MessageForwardingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("MessageForwardingService", intent.getAction() + " " + intent.getExtras());
    }
}
