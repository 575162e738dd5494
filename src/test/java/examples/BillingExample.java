/*
 * Drives the subscription billing helper the way Unity calls it and prints every message logged
 * under the "Unity" tag. The service is bound and the looper idled before any request, so the
 * connection exists first. The second idle delivers the replies to the product, restore and
 * purchase requests.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galnetra.taikogp.TaikoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part on the subscription screen: makes the billing helper as Unity does, asks for
 * the products, a restore and a purchase, and prints each message Unity receives.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingExample {
	@Test
	public void run() {
		TaikoPlayerActivity activity = Robolectric.buildActivity(TaikoPlayerActivity.class).setup().get();
		// Passes the product list and the current product id, both "monthly".
		TaikoPlayerActivity unity = new TaikoPlayerActivity(activity, new String[] {"monthly"}, "monthly");
		unity.bindService();
		shadowOf(Looper.getMainLooper()).idle();
		unity.getProductDetails();
		unity.getPurchases();
		unity.productPurchase("monthly");
		shadowOf(Looper.getMainLooper()).idle();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println("Unity receives: " + item.msg);
		}
	}
}
