// Stand-in for the Google Mobile Ads SDK: the request the SDK hands a mediation adapter.
package com.google.android.gms.ads.mediation;

/**
 * Declares none of the SDK interface's getters, such as isTesting.
 */
public interface MediationAdRequest {
}
