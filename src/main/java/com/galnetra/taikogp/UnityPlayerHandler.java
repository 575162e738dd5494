/*
 * Static helpers that send Unity messages. Purchase results, errors and reconfirmation go to the
 * GameObject "PurchaseExecutor", and screen events go to "RootManager". The overloads without a
 * payload send an empty string.
 */
package com.galnetra.taikogp;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerHandler {
    static void unitySendMessage(String methodName){
        unitySendMessage(methodName, "");
    }

    static void unitySendMessage(String methodName, String message){
        UnityPlayer.UnitySendMessage("PurchaseExecutor", methodName, message);
    }

    static void unitySendPurchaseSuccessMessage() {
        unitySendPurchaseSuccessMessage("");
    }

    static void unitySendPurchaseSuccessMessage(String message){
        // An empty payload is what getPurchases sends when there is no purchase to restore.
        unitySendMessage("OnPurchaseSuccess", message);
    }

    static void unitySendSubscriptionTicketReconfirmationMessage() {
        unitySendMessage("SubscriptionTicketReconfirmation");
    }

    static void unitySendErrorMessage() {
        unitySendErrorMessage("");
    }

    static void unitySendErrorMessage(String message) {
        unitySendMessage("OnNativeError", message);
    }


    /**
     * The argument is always empty.
     */
    static void unitySendRootMessage(String methodName) {
        // Targets a different GameObject from the purchase messages.
        UnityPlayer.UnitySendMessage("RootManager", methodName, "");
    }

}
