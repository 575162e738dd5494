/*
 * Tracks wired headset plug events. Each ACTION_HEADSET_PLUG broadcast stores the state extra,
 * stamps the time and marks the receiver ready, and other code reads these through synchronized
 * getters.
 */
package com.galnetra.taikogp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IyahonReceiver extends BroadcastReceiver{

	private synchronized void setHeadsetState(int value) {
		headsetState = value;
	}
	
	private synchronized void updateTimestamp() {
		timestamp = System.currentTimeMillis();
	}
	
	private int headsetState = 0;
	
	/**
	 * ready状態を設定する。
	 * @param ready 設定するready状態
	 */
	public final synchronized void setReady(boolean ready) {
		// Once a headset broadcast sets it, ready stays true until a caller passes false here.
		this.ready = ready;
	}
	
	/**
	 * ヘッドフォン接続状態を返す。
	 * @return ヘッドフォン接続状態。(true:接続されている。false:接続なし。)
	 */
	public final synchronized boolean isHeadsetPlugged() {
		return headsetState > 0;
	}
	/**
	 * ヘッドフォン接続タイムスタンプを返す。
	 * @return タイムスタンプ。
	 */
	public final synchronized long getTimestamp()
	{
		return timestamp;
	}

	/**
	 * ready状態を返す。
	 * @return ready状態
	 */
	public final synchronized boolean isReady() {
		return ready;
	}

	/**
	 * ヘッドフォン接続状態の更新時刻。
	 */
	public long timestamp = 0;
	
	/**
	 * 選択行index情報。
	 */
	public int selectedIndex = -1;
	
	/**
	 * 行情報
	 */
	public String [][] rows = new String [0][];
	
	/**
	 * ready状態保持。ヘッドフォン状態を受信したとき、trueにする。
	 */
	public boolean ready = false;
	
	/* (非 Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Other broadcasts delivered to this receiver are ignored and leave every field unchanged.
		if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
			// The state extra defaults to 0, so a broadcast without it counts as unplugged.
			int state = intent.getIntExtra("state", 0);
			setHeadsetState(state);
			updateTimestamp();
			setReady(true);
		}
	}
}
