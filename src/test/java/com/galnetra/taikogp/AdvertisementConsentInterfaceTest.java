package com.galnetra.taikogp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementConsentInterfaceTest {
	@Test
	public void refusedPersonalizationAsksForNonPersonalizedAds() {
		new AdvertisementConsentInterface().RegisterAdNetworkExtras(false);
		new AdvertisementConsentInterface().RegisterAdNetworkExtras(true);
		assertEquals("AdRequest Bundle[{com.google.ads.mediation.admob.AdMobAdapter=Bundle[{npa=1}]}]",
				ShadowLog.getLogsForTag("Ads").get(0).msg);
		assertEquals("AdRequest Bundle[{com.google.ads.mediation.admob.AdMobAdapter=Bundle[{npa=0}]}]",
				ShadowLog.getLogsForTag("Ads").get(1).msg);
	}
}
