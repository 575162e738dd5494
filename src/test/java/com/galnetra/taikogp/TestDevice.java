/*
 * Registers a package named com.google.android.gsf with Robolectric's package manager, so
 * activities that check for it can start in tests.
 */
package com.galnetra.taikogp;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

/**
 * The device's part in tests: TaikoGPActivity.onCreate refuses to start without the Google services
 * framework package.
 */
public final class TestDevice {
	private TestDevice() {}

	public static void installGsf() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.google.android.gsf";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}
