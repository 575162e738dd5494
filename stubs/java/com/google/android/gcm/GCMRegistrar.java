// Stand-in for the GCM client library's GCMRegistrar (gcm.jar, not served), under the short names the
// app calls: a checks the manifest, b unregisters, c is the library's onDestroy. Registering and
// unregistering ask the device's GCM service (com.google.android.gsf) as the library does; its answer
// reaches GCMBroadcastReceiver. The registration id and the server flag are kept in the shared
// preferences "com.google.android.gcm".
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public final class GCMRegistrar {
    static final String PREFERENCES = "com.google.android.gcm";
    // How long the server flag counts: the library's default of 7 days.
    private static final long ON_SERVER_LIFESPAN_MS = 7L * 24 * 60 * 60 * 1000;

    private GCMRegistrar() {
    }

    // The manifest must declare a receiver in the app for each action GCM delivers.
    public static void a(Context context) {
        for (String action : new String[] {"com.google.android.c2dm.intent.REGISTRATION",
                "com.google.android.c2dm.intent.RECEIVE"}) {
            Intent intent = new Intent(action).setPackage(context.getPackageName());
            // Only the receivers are checked; the library also checks the manifest's permissions.
            if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
                throw new IllegalStateException("No receiver allowed to receive " + action);
            }
        }
    }

    public static void b(Context context) {
        ask(context, new Intent("com.google.android.c2dm.intent.UNREGISTER"));
    }

    // The library drops its retry receiver here; this stand-in keeps none.
    public static void c(Context context) {
    }

    public static void register(Context context, String... senderIds) {
        ask(context, new Intent("com.google.android.c2dm.intent.REGISTER")
                .putExtra("sender", TextUtils.join(",", senderIds)));
    }

    private static void ask(Context context, Intent intent) {
        intent.setPackage("com.google.android.gsf");
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        context.startService(intent);
    }

    public static String getRegistrationId(Context context) {
        // Returns the stored id as it is. The library also stores the app version with the id and
        // answers "" once the app's version has changed.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("regId", "");
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean("onServer", flag)
                .putLong("onServerExpirationTime", System.currentTimeMillis() + ON_SERVER_LIFESPAN_MS)
                .commit();
    }
}
