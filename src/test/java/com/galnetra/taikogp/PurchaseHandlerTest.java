/*
 * Tests PurchaseHandler, the billing bridge, by what it sends to Unity. The tests read those
 * messages back from the log under the tag "Unity". One test runs with no Play Store, so every
 * request fails. The others bind a handler and then put FedClient into its private billingClient
 * field; FedClient answers at once with the products, purchase history and acknowledgement result
 * the test has set. Product details are built through the ProductDetails constructor that parses
 * Play's JSON. unity() clears the log as it reads, so each assertion sees only the messages since
 * the previous read.
 */
package com.galnetra.taikogp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.*;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PurchaseHandlerTest {
	/**
	 * Shared success result, also FedClient's default acknowledgement answer.
	 */
	static final BillingResult OK = result(BillingClient.BillingResponseCode.OK);

	static BillingResult result(int code) {
		return BillingResult.newBuilder().setResponseCode(code).build();
	}

	/** What Unity has received so far, as "GameObject.Method message". */
	static List<String> unity() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		// Clearing the log makes each call return only what arrived since the previous call.
		ShadowLog.clear();
		return messages;
	}

	/** A subscription as Play describes it; each phase is {recurrenceMode, formattedPrice}. */
	static ProductDetails product(String id, Object... phases) throws Exception {
		StringBuilder list = new StringBuilder();
		// Arguments come in pairs, recurrence mode then price. For example, ("monthly", 2, "¥100",
		// 1, "¥480") gives two phases with modes 2 and 1; an odd count of arguments throws on
		// phases[i + 1].
		for (int i = 0; i < phases.length; i += 2) {
			list.append(i == 0 ? "" : ",").append("{\"recurrenceMode\":").append(phases[i])
					.append(",\"formattedPrice\":\"").append(phases[i + 1]).append("\",\"billingPeriod\":\"P1M\"}");
		}
		// The String constructor is not public, so reflection opens it before creating the
		// instance.
		Constructor<ProductDetails> c = ProductDetails.class.getDeclaredConstructor(String.class);
		c.setAccessible(true);
		return c.newInstance("{\"productId\":\"" + id + "\",\"type\":\"subs\",\"subscriptionOfferDetails\":"
				+ "[{\"basePlanId\":\"b\",\"offerIdToken\":\"token-" + id + "\",\"pricingPhases\":[" + list + "]}]}");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The test's own billing client: answers each request at once with what the test gave it. */
	static class FedClient extends BillingClient {
		/**
		 * Handed to the product details listener as they are, so the test controls which products
		 * Play appears to know.
		 */
		List<ProductDetails> details = new ArrayList<>();
		List<PurchaseHistoryRecord> history = new ArrayList<>();
		/**
		 * Result given to every acknowledgePurchase call; a test sets ERROR to make
		 * acknowledgement fail.
		 */
		BillingResult acknowledgement = OK;

		/**
		 * These three answer synchronously on the caller's thread, so the handler's messages are
		 * logged before the call returns and no looper idle is needed.
		 */
		public void queryProductDetailsAsync(QueryProductDetailsParams p, ProductDetailsResponseListener l) { l.onProductDetailsResponse(OK, details); }
		public void queryPurchaseHistoryAsync(String t, PurchaseHistoryResponseListener l) { l.onPurchaseHistoryResponse(OK, history); }
		public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) { l.onAcknowledgePurchaseResponse(acknowledgement); }
		public BillingResult launchBillingFlow(Activity a, BillingFlowParams p) { return OK; }
		public int getConnectionState() { return ConnectionState.CONNECTED; }
		public boolean isReady() { return true; }
		public BillingResult isFeatureSupported(String f) { return OK; }
		public BillingResult showAlternativeBillingOnlyInformationDialog(Activity a, AlternativeBillingOnlyInformationDialogListener l) { return OK; }
		public BillingResult showExternalOfferInformationDialog(Activity a, ExternalOfferInformationDialogListener l) { return OK; }
		public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) { return OK; }
		/**
		 * The remaining methods only satisfy the abstract class; none of them ever calls its
		 * listener.
		 */
		public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) {}
		public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) {}
		public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) {}
		public void endConnection() {}
		public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) {}
		public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) {}
		public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) {}
		/**
		 * Only the String overload above answers with history; this params overload never answers.
		 */
		public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams p, PurchaseHistoryResponseListener l) {}
		public void queryPurchasesAsync(QueryPurchasesParams p, PurchasesResponseListener l) {}
		public void queryPurchasesAsync(String t, PurchasesResponseListener l) {}
		public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) {}
		public void startConnection(BillingClientStateListener l) {}
	}

	/** A handler as Unity makes it, bound, then given the test's own client. */
	static FedClient fed(PurchaseHandler handler) {
		Robolectric.buildActivity(TaikoPlayerActivity.class).setup();
		handler.bindService();
		idle();
		// Throws away whatever binding logged, so each test sees only the messages from its own
		// requests.
		unity();
		FedClient client = new FedClient();
		// Replaces the client after binding, so every later request from the handler goes to
		// FedClient.
		ReflectionHelpers.setField(handler, "billingClient", client);
		return client;
	}

	@Test
	public void withNoPlayStoreEachRequestEndsInItsOwnError() {
		TaikoPlayerActivity activity = Robolectric.buildActivity(TaikoPlayerActivity.class).setup().get();
		TaikoPlayerActivity unity = new TaikoPlayerActivity(activity, new String[] {"monthly"}, "old");
		unity.bindService();
		idle();
		unity.getProductDetails();
		unity.getPurchases();
		unity.productPurchase("monthly");
		idle();
		// Binding reports setup failure with response code 3, BILLING_UNAVAILABLE, and each of the
		// three requests then sends its own error in the order the requests were made.
		assertEquals(Arrays.asList(
				"PurchaseExecutor.OnTicketReset onBillingSetupFinished() is fail >> 3",
				"PurchaseExecutor.OnNativeError アイテム情報の取得に失敗しました。",
				"PurchaseExecutor.OnNativeError チケット購入情報を復元できませんでした。",
				"PurchaseExecutor.OnNativeError 存在しないアイテムの購入処理が行われました。"), unity());
	}

	@Test
	public void productsPurchaseCancelAndRestoreReachUnity() throws Exception {
		PurchaseHandler handler = new PurchaseHandler(new String[] {"monthly", "yearly"}, "old");
		FedClient client = fed(handler);
		// monthly has a mode-2 phase at "¥100" and a mode-1 phase at "¥480"; the message carries
		// "480". So the price comes from the mode-1 phase, with the currency sign dropped.
		client.details = Arrays.asList(product("monthly", 2, "¥100", 1, "¥480"), product("yearly", 1, "¥4800"));
		handler.getProductDetails();
		assertEquals(Arrays.asList("PurchaseExecutor.OnNativeProductRequest {\"product_items\":["
				+ "{\"product_id\":\"monthly\",\"price\":\"480\"},{\"product_id\":\"yearly\",\"price\":\"4800\"}]}"), unity());

		String data = "{\"orderId\":\"GPA.1\",\"productId\":\"monthly\",\"purchaseState\":0,\"purchaseToken\":\"t\",\"acknowledged\":false}";
		handler.productPurchase("monthly");
		// An unacknowledged purchase with state 0 of a listed product is acknowledged (OK here)
		// and reported with its product id, order id, signature and the raw JSON it was signed
		// over.
		handler.onPurchasesUpdated(OK, Arrays.asList(new Purchase(data, "sig")));
		JSONObject notice = new JSONObject(unity().get(0).substring("PurchaseExecutor.OnPurchaseSuccess ".length()));
		assertEquals("monthly GPA.1 sig " + data, notice.getString("subscription_id") + " " + notice.getString("order_id")
				+ " " + notice.getString("inapp_signature") + " " + notice.getString("inapp_signed_data"));

		// USER_CANCELED with a null list maps to the cancel error message.
		handler.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
		assertEquals(Arrays.asList("PurchaseExecutor.OnNativeError 購入はキャンセルされました。"), unity());

		// Of the three records, only the one for "old", the second constructor argument, is
		// reported. The later "other" and the listed "yearly" are not, and the order id is empty
		// because the record has none.
		client.history = new ArrayList<>(Arrays.asList(
				new PurchaseHistoryRecord("{\"productId\":\"old\",\"purchaseTime\":5000}", "s1"),
				new PurchaseHistoryRecord("{\"productId\":\"other\",\"purchaseTime\":9000}", "s2"),
				new PurchaseHistoryRecord("{\"productId\":\"yearly\",\"purchaseTime\":1000}", "s3")));
		handler.getPurchases();
		notice = new JSONObject(unity().get(0).substring("PurchaseExecutor.OnPurchaseSuccess ".length()));
		assertEquals("old s1 ", notice.getString("subscription_id") + " " + notice.getString("inapp_signature") + " " + notice.getString("order_id"));

		// With this list, in which "trial" is not one of the handler's ids and has only a mode-2
		// phase, the request sends a single error in place of a product list.
		client.details = Arrays.asList(product("monthly", 1, "¥480"), product("trial", 2, "¥0"));
		handler.getProductDetails();
		assertEquals(Arrays.asList("PurchaseExecutor.OnNativeError アイテム情報の取得に失敗しました。"), unity());
	}

	@Test
	public void updatesThatAreNoFreshPurchaseOfAListedProductSendNothingOrTheirError() throws Exception {
		PurchaseHandler handler = new PurchaseHandler(new String[] {"monthly"}, "old");
		FedClient client = fed(handler);
		String fresh = "{\"productId\":\"monthly\",\"purchaseState\":0,\"purchaseToken\":\"t\",\"acknowledged\":false}";
		// None of these sends anything: one is for the old product, one has a purchase state other
		// than 0, and one has no acknowledged flag.
		handler.onPurchasesUpdated(OK, Arrays.asList(
				new Purchase("{\"productId\":\"old\",\"purchaseState\":0,\"acknowledged\":false}", "s"),
				new Purchase("{\"productId\":\"monthly\",\"purchaseState\":4,\"acknowledged\":false}", "s"),
				new Purchase("{\"productId\":\"monthly\",\"purchaseState\":0}", "s")));
		// A timeout and a generic error each map to their own message; both arrive in the expected
		// list below.
		handler.onPurchasesUpdated(result(BillingClient.BillingResponseCode.SERVICE_TIMEOUT), null);
		handler.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ERROR), null);
		// When acknowledging a fresh purchase fails, the same message is sent as for an ERROR
		// response.
		client.acknowledgement = result(BillingClient.BillingResponseCode.ERROR);
		handler.onPurchasesUpdated(OK, Arrays.asList(new Purchase(fresh, "s")));
		// History holding only an unlisted product still sends OnPurchaseSuccess, with an empty
		// message.
		client.history = new ArrayList<>(Arrays.asList(new PurchaseHistoryRecord("{\"productId\":\"other\"}", "s")));
		handler.getPurchases();
		// No product details were fetched in this test, so buying "monthly" is reported as an
		// unknown item even though it is listed.
		handler.productPurchase("monthly");
		assertEquals(Arrays.asList(
				"PurchaseExecutor.OnNativeError 購入処理がタイムアウトしました。",
				"PurchaseExecutor.OnNativeError 購入できませんでした。",
				"PurchaseExecutor.OnNativeError 購入できませんでした。",
				"PurchaseExecutor.OnPurchaseSuccess ",
				"PurchaseExecutor.OnNativeError 存在しないアイテムの購入処理が行われました。"), unity());
	}
}
