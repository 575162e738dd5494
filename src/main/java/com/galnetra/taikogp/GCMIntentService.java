/*
 * Receives push messages through the GCM base service and turns each one into a status-bar
 * notification that opens TaikoGPActivity. It also keeps two static flags that d and e set and
 * reset clears. The message payload is split on commas into a title and a body. The notification
 * is built with the framework builder on Android 4.1 and later and with the support library
 * builder below that, then posted under a fixed id.
 */
package com.galnetra.taikogp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Public and static, so the flags are shared by every instance and can be read directly as
	 * well as through the synchronized getters.
	 */
	public static boolean registered = false;
	public static boolean unregistered = false;

	/**
	 * Clears both flags so a later registration or unregistration can be detected afresh.
	 */
	public static void reset(){
		setRegistered(false);
		setUnregistered(false);
	}
	private static synchronized void setRegistered(boolean value){
		registered=value;
	}
	private static synchronized void setUnregistered(boolean value){
		unregistered=value;
	}
	public static synchronized boolean isRegistered(){
		return registered;
	}
	public static synchronized boolean isUnregistered(){
		return unregistered;
	}
	/**
	 * sender id を指定する
	 */
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected final void d() {
		setRegistered(true);
	}

	@Override
	protected final void e() {
		setUnregistered(true);
	}

	@Override
	protected final void a(int total) {
		getString(R.string.gcm_deleted, total);
	}

	@Override
	protected final void a(Context context, Intent intent) {
		//GCMサーバーからのメッセージを取得
		String rev_message = intent.getExtras().getString("message");

		//デフォルト文言作成
		String from = context.getString(R.string.app_name);
		// Without a comma, the whole payload becomes the body and the app name becomes the title.
		String message = rev_message;

		// GCMサーバーからのメッセージを挿入（"タイトル,本文" の形式）
		String[] parts = rev_message.split(",");
		// For "News,Event started" the title is "News" and the body is "Event started"; in "A,B,C"
		// the part "C" is dropped.
		if (parts.length >= 2) {
			from = parts[0];
			message = parts[1];
		}

		// Notification作成前にランチャーアイテムを作成する
		Intent mainIntent = new Intent(context, TaikoGPActivity.class);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				mainIntent, 0);

		// Notification作成
		final Resources res = context.getResources();
		Notification notification = null;
		// Notification.Builder.build() exists only from API 16, which is why older devices go
		// through NotificationCompat.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Android 4.1以上
			Notification.Builder builder = new Notification.Builder(context)
					.setSmallIcon(R.drawable.googleplay_icon) // アイコン画像
					.setLargeIcon(
							BitmapFactory.decodeResource(res, R.drawable.icon)) // ステータスバーに出る画像
					.setTicker(message) // 到着通知時 バーに流れるテキスト
					.setContentText(message) // 通知に表示される文字
					.setContentTitle(from) // 通知のタイトル
					.setWhen(System.currentTimeMillis()) // 通知時刻
					.setContentIntent(pendingIntent) // ItemClick時のイベント
					.setAutoCancel(true) // アイテムがタップされたら通知済を解除
					.setContentInfo(""); // 右下の文字

			notification = builder.build();
		} else {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

			builder.setSmallIcon(R.drawable.googleplay_icon); // アイコン画像
			builder.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.icon)); // ステータスバーに出る画像
			builder.setContentText(message); // 通知に表示される文字
			builder.setContentTitle(from); // 通知のタイトル
			builder.setWhen(System.currentTimeMillis()); // 通知時刻
			builder.setTicker(message); // 到着通知時 バーに流れるテキスト
			builder.setContentIntent(pendingIntent); // ItemClick時のイベント
			builder.setAutoCancel(true); // アイテムがタップされたら通知済を解除
			builder.setContentInfo(""); // 右下の文字

			notification = builder.build();
		}

		// 0を指定されたID以外に変更すると一度に複数のNotificationを表示させることが可能。
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// A fixed id of 0 makes each new message replace the previous notification instead of
		// adding another.
		notificationManager.notify(0, notification);
	}

	@Override
	protected final boolean a(Context context, String errorId) {
		return super.a(context, errorId);
	}
}
