/*
 * A Unity activity that owns a PurchaseHandler, exposes its requests as public methods for Unity
 * to call, and relays lifecycle events to Unity. A static flag set through UserSwitchReceiver on
 * account changes makes the next onResume send subscription reconfirmation again. onNewIntent
 * passes incoming intents to Firebase's MessageForwardingService.
 */
package com.galnetra.taikogp;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.firebase.messaging.MessageForwardingService;
import com.unity3d.player.UnityPlayerActivity;

public class TaikoPlayerActivity extends UnityPlayerActivity {

	private PurchaseHandler purchaseHandler;
	/**
	 * Static so that setSubscriptionTicketReconfirmation, which the receiver calls without an
	 * instance, can set it.
	 */
	private static boolean isSubscriptionTicketReconfirmation = false;
	/**
	 * Marks the first onResume so that launch is not reported as a return to the foreground.
	 */
	private boolean isBoot = true;

	/**
	 * The Android framework creates activities through the no-argument constructor, which gives a
	 * handler with empty product lists.
	 */
	public TaikoPlayerActivity() {
		this.purchaseHandler = new PurchaseHandler();
	}

	/**
	 * Also registers a UserSwitchReceiver on the given context for account-change broadcasts.
	 */
	public TaikoPlayerActivity(Context context, String[] productIds, final String restoreProductId){
		this.purchaseHandler = new PurchaseHandler(productIds, restoreProductId);

		UserSwitchReceiver receiver = new UserSwitchReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION);
		context.registerReceiver(receiver, filter);
	}

	public void bindService(){
		this.purchaseHandler.bindService();
	}

	/**
	 * Notifies Unity at once and also sets the flag so the message is sent again on the next
	 * onResume.
	 */
	static void setSubscriptionTicketReconfirmation(){
		UnityPlayerHandler.unitySendSubscriptionTicketReconfirmationMessage();
		isSubscriptionTicketReconfirmation = true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// 構成が変わった時に画面サイズの更新を通知する
		UnityPlayerHandler.unitySendRootMessage("ResizeScreen");
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(isSubscriptionTicketReconfirmation){
			isSubscriptionTicketReconfirmation = false;
			UnityPlayerHandler.unitySendSubscriptionTicketReconfirmationMessage();
		}

		// The first resume only clears the flag; each later resume sends OnEnterForeground.
		if (isBoot) {
			isBoot = false;
		}else{
			UnityPlayerHandler.unitySendRootMessage("OnEnterForeground");
		}
	}

	@Override
	public void onDestroy() {
		// Ends the billing connection before the activity itself is torn down.
		if(this.purchaseHandler != null){
			this.purchaseHandler.endConnection();
		}

		super.onDestroy();
	}

	/**
	 * 購入可能な商品の情報を取得する。
	 * 結果は「OnNativeProductRequest」としてUnityに通知する。
	 */
	public void getProductDetails() {
		purchaseHandler.getProductDetails();
	}

	/**
	 * 購入履歴の中から対象商品の最新の購入情報を取得する。
	 * 結果は「OnPurchaseSuccess」「OnNativeError」にてUnityに通知する。
	 *
	 * ・存在しない場合 -> 空の「OnPurchaseSuccess」
	 * ・存在する場合 -> 購入情報付きの「OnPurchaseSuccess」
	 */
	public void getPurchases() {
		purchaseHandler.getPurchases();
	}

	/**
	 * 商品のIDを指定して購入処理を行い、購入を承認する。
	 * 処理の終了後「OnPurchaseSuccess」「OnNativeError」にてUnityに通知する。
	 *
	 * ・成功した場合 -> 「OnPurchaseSuccess」
	 * ・失敗した場合 -> 「OnNativeError」
	 * @param productId 購入する商品のID
	 */
	public void productPurchase(String productId){
		purchaseHandler.productPurchase(productId);
	}

	/**
	 * 受け取ったインテントをMessageForwardingServiceへ転送する
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// Copies the extras and data onto an intent with the messaging RECEIVE action and starts
		// the forwarding service.
		Intent i = new Intent(this, MessageForwardingService.class);
		i.setAction("com.google.android.c2dm.intent.RECEIVE");
		i.putExtras(intent);

		i.setData(intent.getData());
		startService(i);
	}

	/**
	 * 既存のUnityPlayerがあれば終了させてから生成する
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Quits any leftover UnityPlayer before super.onCreate builds a new one.
		if(mUnityPlayer != null){
			mUnityPlayer.quit();
			mUnityPlayer = null;
		}

		super.onCreate(savedInstanceState);
	}
}
