/*
 * Activity subclass whose onCreate only passes the saved state to PlAndroidActivity, so all
 * startup work happens in that base class.
 */
package jp.co.norlelix.android.taikocore_oglfw;

import android.os.Bundle;

import jp.co.norlelix.android.plandroid.PlAndroidActivity;

public class ActivityMain extends PlAndroidActivity {

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		//////////////////////////////////////////////////
		// プラットフォーム共通初期化
		super.onCreate(savedInstanceState);
	}
	
}
