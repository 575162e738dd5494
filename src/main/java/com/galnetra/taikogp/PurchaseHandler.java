/*
 * Connects Google Play Billing subscriptions to Unity. It opens a BillingClient, queries
 * subscription product details, launches purchases and acknowledges them, and restores the latest
 * purchase from history. It reports each outcome to Unity through UnityPlayerHandler as JSON or as
 * an error message. getProductDetails fills productDetailsHash, and productPurchase reads from it,
 * so details must be fetched before a purchase can start. purchaseOrder carries the purchase from
 * handlePurchase to onAcknowledgePurchaseResponse, and bindService must run first because every
 * request uses billingClient.
 */
package com.galnetra.taikogp;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHandler implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
    /**
     * Shared message sent as the OnNativeError payload for purchase and acknowledgement failures.
     */
    private static final String PurchaseErrorMessage = "購入できませんでした。";
    /**
     * IDs that are queried for details and whose new purchases are handled; the no-argument
     * constructor leaves this empty, so nothing is then queried or accepted.
     */
    private final List<String> PurchasableProductIDs;
    /**
     * IDs accepted in addition to PurchasableProductIDs, but only when restoring from history, not
     * in onPurchasesUpdated.
     */
    private final Set<String> RestorableProductIDHash;

    private BillingClient billingClient;
    /**
     * True until the first setup callback, so a later successful setup can be told apart as a
     * reconnection.
     */
    private boolean isFirstConnection = true;
    /**
     * Maps product ID to details; productsInformationNotice clears and refills it on each
     * successful query.
     */
    private final HashMap<String, ProductDetails> productDetailsHash = new HashMap<>();
    /**
     * Purchase waiting for its acknowledgement result; it holds one purchase at a time.
     */
    private Purchase purchaseOrder;

    public PurchaseHandler(){
        PurchasableProductIDs = new ArrayList<>();
        RestorableProductIDHash = new HashSet<>();
    }

    /**
     * Both collections are wrapped unmodifiable; onlyPossibleProductID becomes the single member
     * of the restorable set.
     */
    public PurchaseHandler(String[] purchasableProductIDs, final  String onlyPossibleProductID){
        PurchasableProductIDs = Collections.unmodifiableList(Arrays.asList(purchasableProductIDs));
        RestorableProductIDHash = Collections.unmodifiableSet(new HashSet<String>(){ {
            add(onlyPossibleProductID);
        }});
    }

    void bindService(){
        // The client is bound to Unity's current activity, and this object receives purchase
        // updates in onPurchasesUpdated.
        this.billingClient = BillingClient.newBuilder(UnityPlayer.currentActivity)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A failed setup goes to OnTicketReset with the response code; a successful setup
                // after the first asks Unity to reconfirm the ticket, while the first successful
                // one sends nothing.
                if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK){
                    UnityPlayerHandler.unitySendMessage("OnTicketReset", "onBillingSetupFinished() is fail >> " + billingResult.getResponseCode());
                }else if(!isFirstConnection){
                    UnityPlayerHandler.unitySendSubscriptionTicketReconfirmationMessage();
                }

                // Cleared after any result, so a failed first attempt also uses up the first
                // connection.
                isFirstConnection = false;
            }
            @Override
            public void onBillingServiceDisconnected() { }
        });
    }

    void endConnection(){
        // Guards against endConnection being called before bindService has created the client.
        if(this.billingClient != null){
            this.billingClient.endConnection();
        }
    }

    // ------------------------ Request ----------------------------------

    void getProductDetails(){
        // Every ID is requested as a subscription (SUBS) product.
        List<QueryProductDetailsParams.Product> productList = PurchasableProductIDs.stream()
            .map(id -> QueryProductDetailsParams.Product
                .newBuilder()
                .setProductId(id)
                .setProductType(BillingClient.ProductType.SUBS)
                .build())
            .collect(Collectors.toList());

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build();

        // 商品情報の取得 -> 商品情報の通知
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> details) {
                // A null details list and a non-OK response both produce the same error message.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && details != null) {
                    String errorMessage = "アイテム情報の取得に失敗しました。";
                    PurchaseHandler.this.productsInformationNotice(details, errorMessage);
                }else{
                    UnityPlayerHandler.unitySendErrorMessage("アイテム情報の取得に失敗しました。");
                }
            }
        });
    }

    // ------------------------ Response ----------------------------------

    private void productsInformationNotice(List<ProductDetails> details, String errorMessage){
        // Cleared first, so if the loop returns early the map holds only the products processed up
        // to that point.
        productDetailsHash.clear();

        try {
            // Takes the first run of digits in the formatted price; for example "¥480" yields
            // "480".
            Pattern pattern = Pattern.compile("\\d+");
            JSONArray productArray = new JSONArray();

            for(ProductDetails detail : details){
                // Reads only the first offer; the first phase with infinite recurrence is taken as
                // the ongoing price, which skips trial or introductory phases.
                Optional<ProductDetails.PricingPhase> phase = detail.getSubscriptionOfferDetails().get(0).getPricingPhases()
                    .getPricingPhaseList()
                    .stream()
                    .filter(p -> p.getRecurrenceMode() == ProductDetails.RecurrenceMode.INFINITE_RECURRING)
                    .findFirst();

                // One product without such a phase aborts the whole notice, so no
                // OnNativeProductRequest is sent.
                if (!phase.isPresent()) {
                    UnityPlayerHandler.unitySendErrorMessage(errorMessage);
                    return;
                }

                Matcher matcher = pattern.matcher(phase.get().getFormattedPrice());
                if (!matcher.find()) {
                    UnityPlayerHandler.unitySendErrorMessage(errorMessage);
                    return;
                }

                JSONObject productObject = new JSONObject();
                productObject.put("product_id", detail.getProductId());
                productObject.put("price", matcher.group());
                productArray.put(productObject);

                productDetailsHash.put(detail.getProductId(), detail);
            }

            // The payload has the shape {"product_items":[{"product_id":…,"price":…}]}.
            JSONObject notice = new JSONObject();
            notice.put("product_items", productArray);

            UnityPlayerHandler.unitySendMessage("OnNativeProductRequest", notice.toString());
        } catch (Exception e) {
            UnityPlayerHandler.unitySendErrorMessage(errorMessage);
        }
    }

    // ------------------------ Restoring ----------------------------------

    void getPurchases() {
        // Looks through subscription purchase history, which the BillingClient returns
        // asynchronously.
        billingClient.queryPurchaseHistoryAsync(BillingClient.ProductType.SUBS, new PurchaseHistoryResponseListener() {
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecords) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Empty history is reported as an OnPurchaseSuccess with an empty payload,
                    // meaning there is nothing to restore.
                    if (purchaseHistoryRecords == null || purchaseHistoryRecords.size() == 0) {
                        UnityPlayerHandler.unitySendPurchaseSuccessMessage();
                        return;
                    }

                    // 購入日時で降順に並び替え
                    Collections.sort(purchaseHistoryRecords, new Comparator<PurchaseHistoryRecord>() {
                        public int compare(PurchaseHistoryRecord a, PurchaseHistoryRecord b) {
                            return (int) (b.getPurchaseTime() / 1000 - a.getPurchaseTime() / 1000);
                        }
                    });

                    for (PurchaseHistoryRecord record : purchaseHistoryRecords) {
                        // Only the first product of each record is checked.
                        String productId = record.getProducts().get(0);

                        // The first record matching either ID set ends the callback; the order ID
                        // is passed as empty because restores send none.
                        if (PurchasableProductIDs.contains(productId) || RestorableProductIDHash.contains(productId)) {
                            String errorMessage = "チケット購入情報を復元できませんでした。";

                            PurchaseHandler.this.purchaseInformationNotice(productId, record.getOriginalJson(), record.getSignature(), "", errorMessage);
                            return;
                        }
                    }

                    // History exists but no record matches a known ID, so the empty success is
                    // sent as well.
                    UnityPlayerHandler.unitySendPurchaseSuccessMessage();
                }else{
                    UnityPlayerHandler.unitySendErrorMessage("チケット購入情報を復元できませんでした。");
                }
            }
        });
    }

    // ------------------------ Purchase ----------------------------------

    void productPurchase(String id){
        // Cleared so that an acknowledgement arriving later cannot report an earlier purchase.
        purchaseOrder = null;

        // Purchases are possible only for IDs loaded by a successful getProductDetails.
        if(!productDetailsHash.containsKey(id)){
            UnityPlayerHandler.unitySendErrorMessage("存在しないアイテムの購入処理が行われました。");
            return;
        }

        try {
            List<BillingFlowParams.ProductDetailsParams> detailsParams = getProductDetailsParamsList(productDetailsHash.get(id));

            BillingFlowParams params = BillingFlowParams
                .newBuilder()
                .setProductDetailsParamsList(detailsParams)
                .build();

            // 購入処理開始
            BillingResult billingResult = billingClient.launchBillingFlow(UnityPlayer.currentActivity, params);
            // Only a failure to launch is reported here; the outcome of the flow arrives in
            // onPurchasesUpdated.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                UnityPlayerHandler.unitySendErrorMessage(PurchaseErrorMessage);
            }
        } catch (Exception e) {
            UnityPlayerHandler.unitySendErrorMessage(PurchaseErrorMessage);
        }
    }

    private List<BillingFlowParams.ProductDetailsParams> getProductDetailsParamsList(ProductDetails productDetails) {
        try {
            List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();

            // 有限回の定期課金フェーズを含むオファーがあればそれを選択
            // 無かった場合、最初のオファーデータを選択
            int selectedOfferIndex = IntStream.range(0, offerDetails.size())
                    .filter(offerDetailsIndex -> offerDetails.get(offerDetailsIndex)
                            .getPricingPhases()
                            .getPricingPhaseList()
                            .stream()
                            .anyMatch(phase -> phase.getRecurrenceMode() == ProductDetails.RecurrenceMode.FINITE_RECURRING))
                    .findAny()
                    .orElse(0);

            String offerToken = productDetails.getSubscriptionOfferDetails().get(selectedOfferIndex).getOfferToken();
            return Arrays.asList(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setOfferToken(offerToken)
                            .setProductDetails(productDetails)
                            .build()
            );
        } catch (Exception e) {
            // Rethrown so that productPurchase's catch reports it as a purchase error.
            throw e;
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Only IDs in PurchasableProductIDs are handled; restorable-only IDs are ignored for new
        // purchases.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Only the first product of each purchase is checked.
                String productId = purchase.getProducts().get(0);
                if (PurchasableProductIDs.contains(productId)) {
                    handlePurchase(purchase);
                }
            }
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            UnityPlayerHandler.unitySendErrorMessage("購入はキャンセルされました。");
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
            UnityPlayerHandler.unitySendErrorMessage("購入処理がタイムアウトしました。");
        } else {
            UnityPlayerHandler.unitySendErrorMessage(PurchaseErrorMessage);

        }
    }

    private void handlePurchase(Purchase purchase) {

        // Pending and other non-purchased states are neither acknowledged nor reported here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            //承認されていない購入のみ受け付ける。
            if(purchase.isAcknowledged()){
                return;
            }

            // Stored before the asynchronous acknowledgement so the callback can report it; each
            // handled purchase replaces the previous one.
            this.purchaseOrder = purchase;

            AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Success needs an OK result and a stored purchase; otherwise the generic purchase error
        // is sent.
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && this.purchaseOrder != null){
            this.purchaseInformationNotice(
                this.purchaseOrder.getProducts().get(0),
                this.purchaseOrder.getOriginalJson(),
                this.purchaseOrder.getSignature(),
                this.purchaseOrder.getOrderId(),
                PurchaseErrorMessage);
        }else{
            UnityPlayerHandler.unitySendErrorMessage(PurchaseErrorMessage);
        }
    }

    /**
     * Sends subscription_id, inapp_signed_data, inapp_signature and order_id in an
     * OnPurchaseSuccess message; order_id is empty for restored purchases.
     */
    private void purchaseInformationNotice(String id, String data, String signature, String orderId, String errorMessage){
        try {
            JSONObject notice = new JSONObject();
            notice.put("subscription_id", id);
            notice.put("inapp_signed_data", data);
            notice.put("inapp_signature", signature);
            notice.put("order_id", orderId);

            UnityPlayerHandler.unitySendPurchaseSuccessMessage(notice.toString());
        } catch (JSONException e) {
            UnityPlayerHandler.unitySendErrorMessage(errorMessage);
        }
    }
}
