/*
 * Forwards every broadcast it receives to TaikoPlayerActivity to trigger subscription ticket
 * reconfirmation.
 */
package com.galnetra.taikogp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserSwitchReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TaikoPlayerActivity.setSubscriptionTicketReconfirmation();
    }
}
